/*
 * These tests drive the app's path from a link to a saved download, using the link service held in
 * service. A link arrives either as shared text through ShareUrlActivity, or typed into the home
 * fragment's linkEdit and sent with the download button. Each test then checks one outcome: the
 * finished record and its file bytes against the catalogue media, the tab shown, the page-parse
 * screen started, or the toast or snackbar text shown on failure. The type and downloaded helpers
 * are meant to be used in that order, and the permission test patches SDK_INT and restores it in
 * finally.
 */
package com.evnovo.starmaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evnovo.starmaker.dbbean.RecordBean;
import com.evnovo.starmaker.ui.MainActivity;
import com.evnovo.starmaker.ui.ShareUrlActivity;
import com.evnovo.starmaker.ui.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import app.download.PermissionHelper;
import app.task.DownloadTaskManager;
import fragment.HomeFragment;
import linkservice.LinkService;

public class SharedLinkTest extends AppTestCase {

    /**
     * The activity under test. Each call to type replaces it with a freshly built one, and
     * snackbar reads views from it, so it must be assigned before snackbar is called.
     */
    private MainActivity main;

    /**
     * Builds and sets up a new MainActivity, puts the link into the first fragment's linkEdit and
     * clicks download_btn. It assumes fragment 0 is a HomeFragment; anything else throws
     * ClassCastException.
     */
    private void type(String link) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((HomeFragment) main.fragments.get(0)).linkEdit.setText(link);
        main.findViewById(R.id.download_btn).performClick();
    }

    private RecordBean downloaded(String id) throws Exception {
        // The settle condition requires exactly one record, and that record must be in
        // STATE_FINISHED, so a second download or an unfinished one does not satisfy it.
        settle(() -> records().size() == 1 && records().get(0).getDownloadState() == DownloadTaskManager.STATE_FINISHED);
        RecordBean record = records().get(0);
        // Compares the whole saved file with the catalogue media for id. An id that
        // LinkService.find does not know gives null here and fails with NullPointerException.
        assertArrayEquals(LinkService.find(id).media, Files.readAllBytes(new File(record.getFilePath(), record.getFileName()).toPath()));
        return record;
    }

    private String snackbar() {
        // findViewById gives null when no snackbar is shown, and getText would then throw, so
        // callers settle on the view existing first.
        return ((TextView) main.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void sharedRecordingLinkOpensMainAndEndsInADownload() throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Listen: " + service.recordingLink("duet01") + " sing along");
        ShareUrlActivity activity = Robolectric.buildActivity(ShareUrlActivity.class, share).setup().get();
        assertTrue(activity.isFinishing());
        // The intent ShareUrlActivity started becomes the launch intent of a new MainActivity,
        // which is how the link reaches the main screen.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RecordBean record = downloaded("duet01");
        assertEquals("Evening duet", record.getDesc());
        assertEquals("Mia", record.getUserName());
        // The name is "Video-", eight digits, then "-0.mp4". The audio case below expects Music
        // and mp3 instead.
        assertTrue(record.getFileName().matches("Video-\\d{8}-0\\.mp4"));
        // The field keeps the text from the link onward: the "Listen: " prefix is dropped, but the
        // trailing " sing along" stays.
        assertEquals(service.recordingLink("duet01") + " sing along",
                ((HomeFragment) main.fragments.get(0)).linkEdit.getText().toString());
    }

    @Test
    public void sharedTextWhoseLinkIsRefusedOrMissingShowsAToastAndCloses() {
        // The first text has a link prefix followed by a space, and the second has no link at all;
        // both must end the same way.
        for (String text : new String[]{"Look: https:// nothing", "Look: no link here"}) {
            // Clears earlier toasts so that the latest toast belongs to this iteration.
            ShadowToast.reset();
            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
            ShareUrlActivity activity = Robolectric.buildActivity(ShareUrlActivity.class, share).setup().get();
            // The input text is passed as the assertion message, so a failure names which case
            // broke.
            assertEquals(text, activity.getString(R.string.no_dy_url), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertTrue(text, activity.isFinishing());
        }
    }

    @Test
    public void typedShareLinkDownloadsAndShowsTheDownloadsTab() throws Exception {
        type(service.shareLink("solo02"));
        assertEquals("Morning song", downloaded("solo02").getDesc());
        // After the download, the pager sits on index 1.
        assertEquals(1, main.viewPager.getCurrentItem());
    }

    @Test
    public void shortLinkIsExpandedAndItsAudioNamedMusic() throws Exception {
        // /s/kL5mN is collab04's short code, and the service answers it with a 302 to the
        // recording link. Its media type, "audio_collab_invite", starts with "audio", which is why
        // an mp3 named Music is expected.
        type(service.url("/s/kL5mN"));
        assertTrue(downloaded("collab04").getFileName().matches("Music-\\d{8}-0\\.mp3"));
    }

    @Test
    public void linkWithoutMediaOpensThePageParseScreen() throws Exception {
        // page03 has inApi false, so the recording JSON carries no media, and the app opens
        // WebViewActivity instead of downloading.
        type(service.recordingLink("page03"));
        // peek leaves the intent in place, so the getNextStartedActivity call below still receives
        // it.
        settle(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(service.recordingLink("page03"), page.getStringExtra("link"));
        assertTrue(records().isEmpty());
    }

    @Test
    public void deadPortShowsParseFail() throws Exception {
        // This connection to port 1 on the loopback address is expected to fail, and the failure
        // should surface as parse_fail.
        type("https://127.0.0.1:1/recording?recording_id=duet01");
        settle(() -> main.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals(main.getString(R.string.parse_fail), snackbar());
    }

    @Test
    public void emptyFieldShowsNoLinkAndStartsNothing() throws Exception {
        type("");
        settle(() -> main.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals(main.getString(R.string.no_dy_url), snackbar());
        assertTrue(records().isEmpty());
    }

    @Test
    public void storagePermissionBelowAndroid13AsksThenRunsTheCallbackOrAsksAgain() {
        // The real value is kept so finally can restore it; without that, later tests in the same
        // JVM would run as SDK 32.
        int sdk = Build.VERSION.SDK_INT;
        // 32 is below 33 (Android 13), which selects the read/write external storage request.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            boolean[] granted = {false};
            // The call returns false while the permission is not granted, and keeps the callback
            // for later; the request goes out with code 20.
            assertFalse(PermissionHelper.checkStoragePermission(main, () -> granted[0] = true));
            assertEquals(20, shadowOf(main).getLastRequestedPermission().requestCode);
            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            int denied = PackageManager.PERMISSION_DENIED;
            // Both permissions denied: the callback must not run, and a dialog asking again must
            // be showing.
            main.onRequestPermissionsResult(20, permissions, new int[]{denied, denied});
            assertFalse(granted[0]);
            assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
            // 0 is PERMISSION_GRANTED. The callback kept from the first call still runs after the
            // earlier denial.
            main.onRequestPermissionsResult(20, permissions, new int[]{0, 0});
            assertTrue(granted[0]);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
