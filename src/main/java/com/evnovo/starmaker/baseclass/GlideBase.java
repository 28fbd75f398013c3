package com.evnovo.starmaker.baseclass;

/**
 * What the app sends and runs to reach a shared link's media: the desktop user agent and origin of
 * its requests, and the script that WebViewActivity runs once a page has loaded.
 */
public class GlideBase {

    public static String getMacUA() {
        return "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/605.1.15 "
                + "(KHTML, like Gecko) Version/17.0 Safari/605.1.15";
    }

    public static String getOri() {
        return "https://localhost";
    }

    /**
     * Reads the page's first video or audio element, its cover, title and user from the page's
     * meta tags, and hands them as ObtainDataModel's JSON to ParseUtil.parsingData. A page without
     * media hands nothing.
     */
    public static String getString() {
        return "javascript:(function(){"
                + "var m=document.querySelector('video[src],audio[src],video source[src],audio source[src]');"
                + "if(!m)return;"
                + "var el=m.tagName=='SOURCE'?m.parentNode:m;"
                + "function meta(n){var e=document.querySelector('meta[property=\"'+n+'\"],meta[name=\"'+n+'\"]');"
                + "return e?e.getAttribute('content'):'';}"
                + "ParseUtil.parsingData(JSON.stringify({videoAddress:m.src,"
                + "videoThumb:el.getAttribute('poster')||meta('og:image'),"
                + "desc:meta('og:title')||document.title,userName:meta('author'),userThumb:meta('author:image'),"
                + "type:el.tagName=='AUDIO'?2:1}));"
                + "})()";
    }
}
