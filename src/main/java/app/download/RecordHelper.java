/*
 * Cancels a record's download through OkDownload by its task id, or queues a record with
 * DownloadTaskManager; both methods ignore null records.
 */
package app.download;

import app.task.DownloadTaskManager;

import com.liulishuo.okdownload.OkDownload;

import com.evnovo.starmaker.dbbean.RecordBean;

/**
 * 下载记录辅助类
 */
public class RecordHelper {

    /**
     * 取消下载
     */
    public static void cancelDownload(RecordBean recordBean) {
        if (recordBean != null) {
            OkDownload.with().downloadDispatcher().cancel(recordBean.getDownTaskId());
        }
    }

    /**
     * Only queues the task. Unlike RecordSaver, it does not store the record or post an event.
     */
    public static void insertRecord(RecordBean recordBean) {
        if (recordBean != null) {
            DownloadTaskManager.getInstance().addTask(recordBean);
        }
    }
}
