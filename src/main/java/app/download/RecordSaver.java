/*
 * Turns a resolved ObtainDataModel into a RecordBean in the waiting state, then stores it,
 * announces it on EventBus and queues it for download.
 */
package app.download;

import android.content.Context;
import android.text.TextUtils;

import app.data.RecordRepository;
import app.event.RecordEvent;
import app.task.DownloadTaskManager;

import com.evnovo.starmaker.bean.ObtainDataModel;
import com.evnovo.starmaker.dbbean.RecordBean;

import org.greenrobot.eventbus.EventBus;

public class RecordSaver {

    public static void saveRecord(Context context, ObtainDataModel dataModel) {
        // A null or empty description is stored as an empty string; the user name and thumbnail
        // are copied as they are.
        String desc = TextUtils.isEmpty(dataModel.getDesc())
                ? ""
                : dataModel.getDesc();

        long now = System.currentTimeMillis();

        // The id is the MD5 hex of the current time in milliseconds, the same instant stored as
        // the download date.
        String downloadId = Md5Util.md5(String.valueOf(now));

        // Type 2 becomes an mp3 Music name, and any other type, including an unset one, becomes an
        // mp4 Video name. Either call advances the shared daily counter.
        String fileName = (dataModel.getType() == 2)
                ? FileNameFactory.buildFileName(2)
                : FileNameFactory.buildFileName(1);

        String saveDir = FileNameFactory.getSavePath(context);

        RecordBean record = new RecordBean();
        record.setDownloadId(downloadId);
        record.setDownloadDate(now);

        record.setFileType(dataModel.getType());

        record.setDesc(desc);
        record.setUserName(dataModel.getUserName());
        record.setUserThumb(dataModel.getUserThumb());

        record.setDownloadUrl(dataModel.getVideoAddress());
        record.setDownloadThumb(dataModel.getVideoThumb());

        record.setFileName(fileName);
        record.setFilePath(saveDir);

        record.setDownloadState(DownloadTaskManager.STATE_WAITING);

        // 1. 保存记录
        RecordRepository.getInstance().save(record);

        // 2. 发送记录事件
        EventBus.getDefault().post(new RecordEvent(record));

        // 3. 加入下载任务
        DownloadTaskManager.getInstance().addTask(record);
    }

}
