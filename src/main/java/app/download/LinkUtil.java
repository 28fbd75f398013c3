package app.download;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkUtil {

    private static final Pattern LINK = Pattern.compile("https?://\\S+");

    /**
     * A link with neither the recording_id nor the sm_id marker is a short link, which redirects to
     * a long one.
     */
    public static boolean isShortLink(String url) {
        return url != null && !url.contains("recording_id") && !url.contains("sm_id");
    }

    /**
     * Keeps the first http(s) link of a text and drops the words around it.
     */
    public static String normalizeLink(String text) {
        Matcher matcher = LINK.matcher(text);
        return matcher.find() ? matcher.group() : text;
    }
}
