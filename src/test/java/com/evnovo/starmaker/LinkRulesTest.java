/*
 * Checks the link rules in LinkUtil and AppUtil and how LinkResolveTask maps answers to callbacks,
 * calling parseResponse, run and fetchContent directly and logging each callback, in order, in
 * calls.
 */
package com.evnovo.starmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evnovo.starmaker.bean.ObtainDataModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.download.AppUtil;
import app.download.LinkResolveTask;
import app.download.LinkUtil;

public class LinkRulesTest extends AppTestCase {

    /**
     * JUnit makes a new instance per test, so each test starts with an empty log.
     */
    private final List<String> calls = new ArrayList<>();

    private LinkResolveTask task(String url) {
        return new LinkResolveTask(url, new LinkResolveTask.DownloadCallback() {
            public void onSuccess(ObtainDataModel model) {
                // Logs the model's type number and video address, e.g. "success type 1 u".
                calls.add("success type " + model.getType() + " " + model.getVideoAddress());
            }

            public void onFailure() {
                calls.add("failure");
            }

            public void onEmpty() {
                calls.add("empty");
            }
        });
    }

    @Test
    public void linksAreShortWithoutAMarkerAndNormalizedOutOfTheirText() {
        assertTrue(LinkUtil.isShortLink("https://x.io/s/aB3dE"));
        // A recording_id or sm_id marker makes a link not short.
        assertFalse(LinkUtil.isShortLink("https://x.io/recording?recording_id=1"));
        assertFalse(LinkUtil.isShortLink("https://x.io/share?sm_id=1"));
        // Only the URL is cut out of the surrounding text.
        assertEquals("https://x.io/share?sm_id=1", LinkUtil.normalizeLink("Hear me https://x.io/share?sm_id=1 now!"));
        assertTrue(AppUtil.isValidUrl("https://127.0.0.1:8443/recording?recording_id=1 and more"));
        assertFalse(AppUtil.isValidUrl("https:// nothing"));
        assertFalse(AppUtil.isValidUrl(""));
    }

    @Test
    public void recordingMediaTypesGiveVideoAudioOrNoType() {
        // The %s is filled with the media_type under test; media_url is always u.
        String body = "{\"sm\":{\"record\":{\"recording\":{\"media_url\":\"u\",\"media_type\":\"%s\"}}}}";
        LinkResolveTask task = task("https://x.io/r?recording_id=1");
        task.parseResponse(String.format(body, "video_native"));
        task.parseResponse(String.format(body, "audio_collab_invite"));
        task.parseResponse(String.format(body, "other"));
        task.parseResponse("{\"sm\":{\"record\":{\"recording\":{}}}}");
        // video_native gives type 1, audio_collab_invite 2, any other 0; a recording without
        // fields gives empty.
        assertEquals(List.of("success type 1 u", "success type 2 u", "success type 0 u", "empty"), calls);
    }

    @Test
    public void shareAnswersWithoutVideosAreEmptyAndBadBodiesFail() {
        LinkResolveTask task = task("https://x.io/s?sm_id=1");
        task.parseResponse("{\"sm\":{\"videos\":[]}}");
        task.parseResponse("{\"sm\":{\"videos\":[{\"cover_url\":\"c\"}]}}");
        task.parseResponse("not json");
        // A link with neither marker logs nothing for {}, so the list holds only three entries.
        task("https://x.io/none").parseResponse("{}");
        assertEquals(List.of("empty", "empty", "failure"), calls);
    }

    @Test
    public void unknownShortLinkAndErrorAnswersFail() {
        // run does the whole fetch; fetchContent alone also ends in failure for an unknown short
        // link.
        task(service.url("/s/unknown")).run();
        LinkResolveTask task = task(service.url("/s/unknown"));
        task.fetchContent();
        assertEquals(List.of("failure", "failure"), calls);
    }
}
