/*
 * These tests cover WebViewActivity, which loads the link it is given. Parsed page data reaches it
 * through ParseJsBridge and opens an action menu whose button starts a download and closes the
 * screen. A page load error is reported as parse_fail on MainActivity's snackbar, and a missing
 * link closes the screen at once.
 */
package com.evnovo.starmaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.evnovo.starmaker.dbbean.RecordBean;
import com.evnovo.starmaker.ui.MainActivity;
import com.evnovo.starmaker.ui.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

import app.task.DownloadTaskManager;
import linkservice.LinkService;

public class WebViewActivityTest extends AppTestCase {

    private WebViewActivity open(String link) {
        Intent intent = new Intent().setClassName("com.evnovo.starmaker", WebViewActivity.class.getName());
        // A null link leaves out the "link" extra entirely, rather than putting a null extra.
        return Robolectric.buildActivity(WebViewActivity.class, link == null ? intent : intent.putExtra("link", link)).setup().get();
    }

    @Test
    public void pageDataShowsTheMenuWhoseDownloadSavesTheMediaAndCloses() throws Exception {
        LinkService.Recording page = LinkService.find("page03");
        WebViewActivity web = open(service.recordingLink("page03"));
        assertEquals(service.recordingLink("page03"), shadowOf(web.webView).getLastLoadedUrl());
        // The bridge is called directly, standing in for page script, with JSON whose videoAddress
        // is page03's media URL and whose desc and userName become the record's fields.
        web.new ParseJsBridge().parsingData("{\"videoAddress\":\"" + service.mediaUrl(page)
                + "\",\"desc\":\"Live on stage\",\"userName\":\"Ana\",\"type\":1}");
        // Runs work posted to the main looper by the bridge, so the menu is shown before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.actionMenu.isShowing());
        assertEquals("Live on stage", web.obtainData.getDesc());
        find(web.actionMenu.getWindow().getDecorView(), Button.class).performClick();
        assertTrue(web.isFinishing());
        // Downloads come from the menu, not from MainActivity, so the test waits on the records
        // themselves.
        settle(() -> !records().isEmpty() && records().get(0).getDownloadState() == DownloadTaskManager.STATE_FINISHED);
        RecordBean record = records().get(0);
        assertEquals("Ana", record.getUserName());
        assertArrayEquals(page.media, Files.readAllBytes(new File(record.getFilePath(), record.getFileName()).toPath()));
    }

    @Test
    public void pageLoadErrorShowsParseFailOnTheMainScreenAndCloses() {
        // MainActivity is built first because the web screen reports its error on that activity's
        // snackbar.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebViewActivity web = open(service.recordingLink("nope"));
        // Error code -2 with a refused-connection description simulates a failed load of the
        // current url.
        web.new PageClient().onReceivedError(web.webView, -2, "net::ERR_CONNECTION_REFUSED", web.url);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.isFinishing());
        assertEquals(main.getString(R.string.parse_fail),
                ((TextView) main.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void noLinkClosesTheScreen() {
        assertTrue(open(null).isFinishing());
    }
}
