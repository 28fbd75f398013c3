/*
 * Builds download file names from a per-day sequence number kept in UserModel, one counter shared
 * by video and audio names, and gets the save directory from StorageHelper.
 */
package app.download;

import android.content.Context;

import app.task.StorageHelper;

import com.evnovo.starmaker.bean.UserModel;

public class FileNameFactory {

    /**
     * type = 1 视频 mp4
     * type = 2 音频 mp3
     */
    public static String buildFileName(int type) {

        String prefix;
        String suffix;

        if (type == 2) {
            prefix = "Music";
            suffix = "mp3";
        } else {
            prefix = "Video";
            suffix = "mp4";
        }

        String today = DateFormatUtil.getTodayDate();

        // The counter starts again at 0 whenever the stored date is not today, so numbering resets
        // each day.
        int count = 0;
        if (today.equals(UserModel.getIntance().getCurCountDate())) {
            count = UserModel.getIntance().getCurCount();
        }

        // 递增后保存，文件名使用递增前的序号
        int nextCount = count + 1;

        UserModel.getIntance().setCurCount(nextCount);
        UserModel.getIntance().setCurCountDate(today);

        // Example: the stored date is today, the count is 3 and type is 2, so this returns
        // Music-<today>-3.mp3 and stores 4. Every call uses up a number.
        return prefix + "-" + today + "-" + count + "." + suffix;
    }

    /**
     * 保存目录
     */
    public static String getSavePath(Context context) {
        return StorageHelper.getInstance().getSaveDir(context);
    }
}
