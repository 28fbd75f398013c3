/*
 * Formats dates with SimpleDateFormat in the device's default time zone, making a new formatter on
 * every call.
 */
package app.download;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil {

    // 获取今天 yyyyMMdd
    public static String getTodayDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(new Date());
    }

    public static String formatDate(long timestamp, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        // DateFormat.format(Object) takes the boxed long as milliseconds since the epoch.
        return sdf.format(timestamp);
    }

}
