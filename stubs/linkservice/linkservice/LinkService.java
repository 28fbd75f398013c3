package linkservice;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

/**
 * Stand-in for the singing app's link service, which can't be had here. It serves HTTPS on
 * 127.0.0.1 at the port of the system property linkservice.port (0: any free port), answering
 * from the catalogue below:
 * <pre>
 * GET /s/CODE                      302 to the recording's long link
 * GET /recording?recording_id=ID   the JSON that RecordingBean reads
 * GET /share?sm_id=ID              the JSON that ShareBean reads
 *   (asked for a page, Accept: text/html, either link answers HTML with the media in it)
 * GET|HEAD /media/ID.EXT           the media file, with its length and byte ranges
 * </pre>
 * An unknown id, or a recording whose answer hides its media (inApi false), answers JSON with no
 * media. Its certificate is written to the trust store that javax.net.ssl.trustStore names (with
 * javax.net.ssl.trustStorePassword), which the JVM reads at its first TLS call, so one service is
 * started per JVM.
 */
public class LinkService {

    public static class Recording {
        public final String id, code, title, user, mediaType;
        public final boolean inApi;
        public final byte[] media;

        Recording(String id, String code, String title, String user, String mediaType, boolean inApi, int size) {
            this.id = id;
            this.code = code;
            this.title = title;
            this.user = user;
            this.mediaType = mediaType;
            this.inApi = inApi;
            this.media = new byte[size];
            new Random(id.hashCode()).nextBytes(media);
        }

        public String ext() {
            return mediaType.startsWith("audio") ? "mp3" : "mp4";
        }
    }

    public static final Recording[] CATALOGUE = {
            new Recording("duet01", "aB3dE", "Evening duet", "Mia", "video_native", true, 300_000),
            new Recording("solo02", "xY7zQ", "Morning song", "Leo", "audio", true, 150_000),
            new Recording("page03", "pQ9rS", "Live on stage", "Ana", "video_native", false, 200_000),
            new Recording("collab04", "kL5mN", "Sing with me", "Kai", "audio_collab_invite", true, 120_000),
    };

    private static LinkService instance;
    private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger(MockWebServer.class.getName());
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    public final MockWebServer server;

    public static synchronized LinkService get() throws IOException, GeneralSecurityException {
        if (instance == null) {
            instance = new LinkService(Integer.getInteger("linkservice.port", 0));
        }
        return instance;
    }

    private LinkService(int port) throws IOException, GeneralSecurityException {
        HeldCertificate certificate = new HeldCertificate.Builder()
                .addSubjectAlternativeName("127.0.0.1").addSubjectAlternativeName("localhost").build();
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        trustStore.setCertificateEntry("linkservice", certificate.certificate());
        try (OutputStream out = new FileOutputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            trustStore.store(out, System.getProperty("javax.net.ssl.trustStorePassword").toCharArray());
        }
        LOG.setLevel(java.util.logging.Level.WARNING);
        server = new MockWebServer(); // after the trust store: its class loads the JVM's trust store
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), port);
    }

    public String url(String path) {
        return "https://127.0.0.1:" + server.getPort() + path;
    }

    public String recordingLink(String id) {
        return url("/recording?recording_id=" + id);
    }

    public String shareLink(String id) {
        return url("/share?sm_id=" + id);
    }

    public static Recording find(String id) {
        for (Recording r : CATALOGUE) {
            if (r.id.equals(id) || r.code.equals(id)) {
                return r;
            }
        }
        return null;
    }

    MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        if (path.startsWith("/s/")) {
            Recording r = find(path.substring(3));
            return r == null ? new MockResponse().setResponseCode(404)
                    : new MockResponse().setResponseCode(302).setHeader("Location", recordingLink(r.id));
        }
        if (path.startsWith("/media/")) {
            Recording r = find(path.substring(7).replaceFirst("\\.\\w+$", ""));
            return r == null ? new MockResponse().setResponseCode(404) : media(request, r);
        }
        String recordingId = url.queryParameter("recording_id");
        String smId = url.queryParameter("sm_id");
        if (recordingId == null && smId == null) {
            return new MockResponse().setResponseCode(404);
        }
        Recording r = find(recordingId != null ? recordingId : smId);
        String accept = request.getHeader("Accept");
        if (accept != null && accept.contains("text/html")) {
            return page(r);
        }
        boolean withMedia = r != null && r.inApi;
        String body;
        if (recordingId != null) {
            body = withMedia ? String.format("{\"sm\":{\"record\":{\"recording\":{\"media_url\":\"%s\",\"cover_image\":\"%s\","
                    + "\"duration\":%d,\"raw_text\":\"%s\",\"media_type\":\"%s\"},\"user\":{\"name\":\"%s\",\"profile_image\":\"%s\"}}}}",
                    mediaUrl(r), coverUrl(r), r.media.length / 1000, r.title, r.mediaType, r.user, coverUrl(r))
                    : "{\"sm\":{\"record\":{\"recording\":{}}}}";
        } else {
            body = withMedia ? String.format("{\"sm\":{\"raw_text\":\"%s\",\"user\":{\"name\":\"%s\",\"profile_image\":\"%s\"},"
                    + "\"videos\":[{\"media_url\":\"%s\",\"cover_url\":\"%s\",\"duration\":%d}]}}",
                    r.title, r.user, coverUrl(r), mediaUrl(r), coverUrl(r), r.media.length / 1000)
                    : "{\"sm\":{\"videos\":[]}}";
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    private MockResponse page(Recording r) {
        if (r == null) {
            return new MockResponse().setResponseCode(404).setHeader("Content-Type", "text/html").setBody("<html><body>Not found</body></html>");
        }
        String tag = r.mediaType.startsWith("audio") ? "audio" : "video";
        return new MockResponse().setHeader("Content-Type", "text/html").setBody(String.format(
                "<html><head><title>%s</title><meta property=\"og:title\" content=\"%s\"><meta property=\"og:image\" content=\"%s\">"
                        + "<meta name=\"author\" content=\"%s\"></head><body><%s controls src=\"%s\"></%s></body></html>",
                r.title, r.title, coverUrl(r), r.user, tag, mediaUrl(r), tag));
    }

    /** The file, whole or the byte range asked for; a HEAD request gets the headers alone. */
    private MockResponse media(RecordedRequest request, Recording r) {
        int from = 0, to = r.media.length - 1;
        MockResponse response = new MockResponse().setHeader("Content-Type", r.ext().equals("mp3") ? "audio/mpeg" : "video/mp4")
                .setHeader("Accept-Ranges", "bytes");
        String range = request.getHeader("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        if (m != null && m.matches()) {
            from = Integer.parseInt(m.group(1));
            if (!m.group(2).isEmpty()) {
                to = Math.min(to, Integer.parseInt(m.group(2)));
            }
            response.setResponseCode(206).setHeader("Content-Range", "bytes " + from + "-" + to + "/" + r.media.length);
        }
        if ("HEAD".equals(request.getMethod())) {
            return response.setHeader("Content-Length", to - from + 1);
        }
        return response.setBody(new Buffer().write(Arrays.copyOfRange(r.media, from, to + 1)));
    }

    public String mediaUrl(Recording r) {
        return url("/media/" + r.id + "." + r.ext());
    }

    private String coverUrl(Recording r) {
        return url("/media/" + r.id + "-cover.jpg");
    }
}
