/*
 * Starts a record's download and keeps the record's state in step with it. addTask builds an
 * OkDownload task from the record's url, folder and file name, stores the record as waiting, and
 * enqueues the task. The listener moves the record to downloading as the connection and progress
 * arrive, then to finished or failed. Every transition goes through update, which sets the state,
 * saves the record and posts a RecordEvent, so stored and posted values agree.
 */
package app.task;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evnovo.starmaker.dbbean.RecordBean;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import app.data.RecordRepository;
import app.event.RecordEvent;

/**
 * Downloads a record's file with OkDownload into its folder under its file name. Every change of
 * progress or state is stored on the record and posted as a RecordEvent (OkDownload calls back on
 * the main thread).
 */
public class DownloadTaskManager {

    /**
     * Codes stored in a record's download state: waiting and downloading mark a download still
     * under way.
     */
    public static final int STATE_WAITING = 20;
    public static final int STATE_DOWNLOADING = 21;
    public static final int STATE_FINISHED = 22;
    public static final int STATE_FAILED = 23;

    private static final DownloadTaskManager instance = new DownloadTaskManager();

    public static DownloadTaskManager getInstance() {
        return instance;
    }

    public void addTask(final RecordBean record) {
        // Progress callbacks come at most every 300 ms, and a file that is already complete is
        // downloaded again rather than passed.
        DownloadTask task = new DownloadTask.Builder(record.getDownloadUrl(), new File(record.getFilePath()))
                .setFilename(record.getFileName())
                .setMinIntervalMillisCallbackProcess(300)
                .setPassIfAlreadyCompleted(false)
                .build();
        // The task id and a zeroed progress are saved with the waiting state before the task is
        // enqueued, so the record is stored before any callback runs.
        record.setDownTaskId(task.getId());
        record.setProgress(0);
        update(record, STATE_WAITING);
        task.enqueue(new DownloadListener1() {
            @Override
            public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model) {
                update(record, STATE_DOWNLOADING);
            }

            @Override
            public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {
            }

            @Override
            public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {
                record.setTotalSize(totalLength);
                update(record, STATE_DOWNLOADING);
            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                record.setCurSize(currentOffset);
                record.setTotalSize(totalLength);
                // Whole percent by integer division after multiplying in long: 512 of 2048 bytes
                // gives 25; a total of 0 or less gives 0 instead of a division by zero.
                record.setProgress(totalLength > 0 ? (int) (currentOffset * 100 / totalLength) : 0);
                update(record, STATE_DOWNLOADING);
            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause,
                                @NonNull Listener1Assist.Listener1Model model) {
                if (cause == EndCause.CANCELED) {
                    return; // cancelled by a delete: the record is gone
                }
                // On completion progress is set to 100 and the current size to the total, because
                // the 300 ms throttle can drop the last progress callback.
                if (cause == EndCause.COMPLETED) {
                    record.setProgress(100);
                    record.setCurSize(record.getTotalSize());
                }
                // Every end cause other than completion and cancellation marks the record failed.
                update(record, cause == EndCause.COMPLETED ? STATE_FINISHED : STATE_FAILED);
            }
        });
    }

    /**
     * insertOrReplace stores a new record on its first save and updates it on later ones.
     */
    private void update(RecordBean record, int state) {
        record.setDownloadState(state);
        RecordRepository.getInstance().save(record);
        EventBus.getDefault().post(new RecordEvent(record));
    }
}
