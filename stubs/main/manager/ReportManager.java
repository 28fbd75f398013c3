package manager;

import android.app.Activity;

/**
 * Stand-in for the analytics reporter, which is not rebuilt here: it records which screen resumed
 * last and sends nothing anywhere.
 */
public class ReportManager {

    private static final ReportManager instance = new ReportManager();

    public String lastScreen;

    public static ReportManager getInstance() {
        return instance;
    }

    public void onResume(Activity activity) {
        lastScreen = activity.getClass().getSimpleName();
    }
}
