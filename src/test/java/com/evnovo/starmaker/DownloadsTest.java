/*
 * Tests the Downloads tab and the save-and-download path against LinkService. Records saved
 * through RecordSaver download on background threads, and settle with ended waits until none is
 * still running; tests then compare file bytes, list rows, delete mode, retry of a failed record,
 * a full DAO round trip and the daily file-name counter.
 */
package com.evnovo.starmaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.evnovo.starmaker.bean.ObtainDataModel;
import com.evnovo.starmaker.bean.UserModel;
import com.evnovo.starmaker.dbbean.RecordBean;
import com.evnovo.starmaker.ui.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.List;

import app.data.RecordRepository;
import app.download.DateFormatUtil;
import app.download.FileNameFactory;
import app.download.RecordSaver;
import app.task.DownloadTaskManager;
import event.DeleteModeEvent;
import event.SelectAllEvent;
import fragment.DownloadsFragment;
import linkservice.LinkService;

public class DownloadsTest extends AppTestCase {

    private MainActivity main;
    private DownloadsFragment downloads;

    private void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity's fragment at index 1 is the Downloads tab.
        downloads = (DownloadsFragment) main.fragments.get(1);
    }

    private void save(String url, String title) {
        // Only the video address and title are set; every other model field keeps its default.
        ObtainDataModel model = new ObtainDataModel();
        model.setVideoAddress(url);
        model.setDesc(title);
        RecordSaver.saveRecord(RuntimeEnvironment.getApplication(), model);
    }

    private static boolean ended() {
        for (RecordBean r : records()) {
            // States below STATE_FINISHED count as still running; the failed-download test waits
            // with this too, so STATE_FAILED must not be below it.
            if (r.getDownloadState() < DownloadTaskManager.STATE_FINISHED) {
                return false;
            }
        }
        return true;
    }

    private static File file(RecordBean r) {
        return new File(r.getFilePath(), r.getFileName());
    }

    private void click(int row) {
        ListView list = main.findViewById(R.id.records_lv);
        // The row index serves as both position and id; idling runs the main-thread work the click
        // posts.
        list.performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savedRecordDownloadsItsFileAndListsAsFinished() throws Exception {
        open();
        LinkService.Recording duet = LinkService.find("duet01");
        save(service.mediaUrl(duet), "Evening duet");
        settle(DownloadsTest::ended);
        RecordBean record = records().get(0);
        assertEquals(DownloadTaskManager.STATE_FINISHED, record.getDownloadState());
        assertEquals(100, record.getProgress());
        assertEquals(duet.media.length, record.getTotalSize());
        // The download task id must have been set to a non-zero value.
        assertNotEquals(0, record.getDownTaskId());
        assertArrayEquals(duet.media, Files.readAllBytes(file(record).toPath()));
        assertTrue(record.getFilePath().endsWith("Download/StarMakerSaver"));
        assertEquals(1, downloads.records.size());
        // getView with no recycled row inflates a new one, so the state text comes straight from
        // stateText.
        assertEquals(main.getString(R.string.state_finished), ((android.widget.TextView) downloads.adapter
                .getView(0, null, main.findViewById(R.id.records_lv)).findViewById(R.id.record_state)).getText().toString());
    }

    @Test
    public void storedRecordsListNewestFirstWithNameTitleUserAndDate() {
        RecordBean older = new RecordBean();
        // Dates of 1,000 and 2,000 ms; the older is saved first, so the newest-first order cannot
        // come from insertion order.
        older.setDownloadDate(1_000L);
        older.setDesc("old");
        RecordBean newer = new RecordBean();
        newer.setDownloadDate(2_000L);
        newer.setDesc("new");
        newer.setUserName("Leo");
        newer.setFileName("Video-1.mp4");
        RecordRepository.getInstance().save(older);
        RecordRepository.getInstance().save(newer);
        open();
        assertEquals(List.of(newer, older), downloads.records);
        android.view.View row = downloads.adapter.getView(0, null, main.findViewById(R.id.records_lv));
        // Each pair is a view id and the text that row view must show.
        for (Object[] check : new Object[][]{{R.id.record_name, "Video-1.mp4"}, {R.id.record_title, "new"},
                {R.id.record_user, "Leo"}, {R.id.record_date, DateFormatUtil.formatDate(2_000L, "yyyy-MM-dd HH:mm")}}) {
            assertEquals(check[1], ((android.widget.TextView) row.findViewById((int) check[0])).getText().toString());
        }
    }

    @Test
    public void deleteRemovesCheckedRecordsWithTheirFilesAndKeepsTheRest() throws Exception {
        open();
        save(service.mediaUrl(LinkService.find("duet01")), "first");
        save(service.mediaUrl(LinkService.find("solo02")), "second");
        settle(DownloadsTest::ended);
        // Newest first: index 0 is the record saved second.
        RecordBean second = downloads.records.get(0);
        RecordBean first = downloads.records.get(1);
        EventBus.getDefault().post(new DeleteModeEvent());
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing delete with nothing checked removes nothing and, through TabResetEvent, leaves
        // delete mode.
        main.findViewById(R.id.delete_btn).performClick();
        assertEquals(2, records().size());
        EventBus.getDefault().post(new DeleteModeEvent());
        EventBus.getDefault().post(new SelectAllEvent(true));
        // Checking all then none leaves every record unchecked, so the one tap below checks only
        // the newest.
        EventBus.getDefault().post(new SelectAllEvent(false));
        shadowOf(Looper.getMainLooper()).idle();
        click(0);
        assertTrue(second.getIsSelect());
        assertFalse(first.getIsSelect());
        main.findViewById(R.id.delete_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(first), records());
        assertEquals(List.of(first), downloads.records);
        assertFalse(file(second).exists());
        assertTrue(file(first).exists());
        assertFalse(downloads.deleteMode);
    }

    @Test
    public void tapOnAFailedDownloadQueuesItAgain() throws Exception {
        open();
        // A download from port 1 of the loopback address is expected to fail, leaving the record
        // in STATE_FAILED.
        save("https://127.0.0.1:1/gone.mp4", "gone");
        settle(DownloadsTest::ended);
        RecordBean record = records().get(0);
        assertEquals(DownloadTaskManager.STATE_FAILED, record.getDownloadState());
        // The DAO session returns one object per row, so this url change reaches the same bean the
        // list hands to RecordHelper on the tap.
        record.setDownloadUrl(service.mediaUrl(LinkService.find("solo02")));
        click(0);
        settle(DownloadsTest::ended);
        assertEquals(DownloadTaskManager.STATE_FINISHED, record.getDownloadState());
        assertArrayEquals(LinkService.find("solo02").media, Files.readAllBytes(file(record).toPath()));
    }

    @Test
    public void daoStoresAndReadsBackEveryColumn() throws Exception {
        // The constructor sets every column, with a null id.
        RecordBean record = new RecordBean(null, "id", 3L, "desc", "user", "thumb", "cover", "url", 2, "/dir", "f.mp3",
                true, true, 23, 45, 6, 7L, 8L, "ave", "add", true, true, "s1", "s2", "s3", 9, 10, 11);
        RecordRepository.getInstance().save(record);
        RecordRepository.instance = null; // a new session reads the row from the database
        RecordBean read = records().get(0);
        // A different object shows the row was read back, not served from the earlier session's
        // identity scope.
        assertNotEquals(record, read);
        // Compares every instance field by name, so a column added to RecordBean is checked too.
        for (Field f : RecordBean.class.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                assertEquals(f.getName(), f.get(record), f.get(read));
            }
        }
    }

    @Test
    public void fileNamesCountPerDayFromZero() {
        String today = DateFormatUtil.getTodayDate();
        // A stored date other than today makes the first name restart the count at 0, whatever the
        // stored count.
        UserModel.getIntance().setCurCountDate("20000101");
        UserModel.getIntance().setCurCount(7);
        // Trace: type 1 gives Video and .mp4 with 0, type 2 Music and .mp3 with 1, type 0 Video
        // and .mp4 with 2, leaving the count at 3.
        assertEquals("Video-" + today + "-0.mp4", FileNameFactory.buildFileName(1));
        assertEquals("Music-" + today + "-1.mp3", FileNameFactory.buildFileName(2));
        assertEquals("Video-" + today + "-2.mp4", FileNameFactory.buildFileName(0));
        assertEquals(3, UserModel.getIntance().getCurCount());
    }
}
