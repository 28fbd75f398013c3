/*
 * Static helpers that screens call with their context: checking a link's form, reading the
 * installed version, and starting intents that restart the main screen, check for or open an
 * installed app, mail feedback, share the app's store page or open the developer's store page.
 * None of them keeps state.
 */
package app.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import com.evnovo.starmaker.ui.MainActivity;

public class AppUtil {

    public static final String STORE_URL = "https://play.google.com/store/apps/details?id=";
    public static final String MORE_APPS_URL = "https://play.google.com/store/apps/developer?id=evnovo";

    /**
     * A web link at the start of the text; words after it are allowed.
     */
    public static boolean isValidUrl(String url) {
        // Null or empty gives false before matching; lookingAt anchors the match at the start of
        // the text but lets text follow it.
        return !TextUtils.isEmpty(url) && Patterns.WEB_URL.matcher(url).lookingAt();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty name stands in for a package the package manager cannot find.
            return "";
        }
    }

    /**
     * Starts the main screen again in a new task, so every screen is built anew.
     */
    public static void restartApp(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        // CLEAR_TASK takes effect only together with NEW_TASK; together they remove the current
        // task's screens before MainActivity starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // With no launch intent for the package, nothing is started.
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public static void sendFeedback(Context context, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // ACTION_SENDTO with "mailto:" data limits the choice to mail apps, and the subject
        // doubles as the chooser's title.
        context.startActivity(Intent.createChooser(intent, subject));
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The store page address is built from the app's own package name.
        intent.putExtra(Intent.EXTRA_TEXT, STORE_URL + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, null));
    }

    public static void openMoreApps(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MORE_APPS_URL)));
    }
}
