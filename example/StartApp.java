/*
 * Runs the app under Robolectric as a scripted session. run prints the link service's catalogue,
 * registers disk space, launches or shares, then passes each step to step(), which calls act,
 * settles the app, prints what happened and dumps the top screen. The stack holds one
 * ActivityController per open screen, with the last one on top; events, toasts and seen carry what
 * watch notices between dumps. watch must run after every looper idle so that started intents
 * become screens and finishing screens are destroyed, with the screen below resumed.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import com.evnovo.starmaker.R;
import com.evnovo.starmaker.ui.MainActivity;
import com.evnovo.starmaker.ui.ShareUrlActivity;
import com.evnovo.starmaker.ui.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.data.RecordRepository;
import app.task.DownloadTaskManager;
import linkservice.LinkService;

/**
 * The start command. Under Robolectric it does the host's part: it starts the app as the launcher
 * does (or shares the text of -Dshare with it), with the link-service stand-in running, then runs
 * each step of -Dsteps (separated by |) as a user would, and after each prints what the screen
 * shows. Steps: type:LINK (into the Home field, then Download), click:VIEW_ID, row:N (a Downloads
 * row), dialog:N (list item N, star rating N, or button -1 positive / -2 negative of the open
 * dialog), page:JSON (what the page script hands to ParseUtil.parsingData), page:error (the WebView
 * reports a load error of the page), tab:N (taps tab N of the main screen), back. When the last
 * screen closes, the run ends there.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Open screens, oldest first; top() reads the last entry, and only start and watch add or
     * remove entries.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Keys of what was already reported; a snackbar counts once per view instance, keyed by its
     * identity hash.
     */
    private final Set<String> seen = new LinkedHashSet<>();
    /**
     * Messages gathered by watch while a step settles; step prints them and clears the list.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Toast count already reported, compared with ShadowToast's running count so that only a toast
     * shown since the last check is noted.
     */
    private int toasts;

    @Test
    public void run() throws Exception {
        LinkService service = LinkService.get();
        System.out.println("link service: " + service.url("/") + "  catalogue:");
        // Each catalogue entry is printed with its short link, so a run's steps can type one of
        // them.
        for (LinkService.Recording r : LinkService.CATALOGUE) {
            System.out.println("  " + r.id + " (" + r.mediaType + ", " + r.title + " by " + r.user + ", " + r.media.length
                    + " bytes" + (r.inApi ? "" : ", page only") + ")  short link " + service.url("/s/" + r.code));
        }
        // Registers StatFs figures for "/" of 1<<20 = 1048576 blocks, with 1<<19 = 524288 free and
        // available, so StatFs queries on that path report free room instead of none.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        // With no share property the main screen is launched as the launcher does; otherwise the
        // text reaches ShareUrlActivity as a plain-text ACTION_SEND.
        String share = System.getProperty("share", "");
        if (share.isEmpty()) {
            step("launch", () -> start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(app(), MainActivity.class)));
        } else {
            step("share " + share, () -> start(new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, share).setClass(app(), ShareUrlActivity.class)));
        }
        // Steps are split on "|" and blank pieces are skipped, so an empty property or a doubled
        // separator adds no step: "type:X| |back" runs two steps.
        for (String s : System.getProperty("steps", "").split("\\|")) {
            String name = s.trim();
            if (name.isEmpty()) {
                continue;
            }
            // With no screen left, act has no top activity to work on, so this step and all later
            // ones are reported and dropped.
            if (stack.isEmpty()) {
                System.out.println("\n(no screen is left: step " + name + " and those after it are not run)");
                break;
            }
            step(name, () -> act(name));
        }
        String png = System.getProperty("png");
        // The PNG is written only when a path is given, a screen remains and Robolectric's
        // graphics mode is NATIVE.
        if (png != null && !stack.isEmpty() && "NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            Bitmap bitmap = draw();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen written to " + png);
        }
        // Every file under the public Download folder is listed recursively, with its path
        // relative to that folder and its size.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        System.out.println("files in the download folder:");
        for (File f : listFiles(dir)) {
            System.out.println("  " + f.getPath().substring(dir.getPath().length()) + "  " + f.length() + " bytes");
        }
    }

    private void act(String s) {
        // The argument is everything after the first colon, so page:JSON keeps any colons inside
        // the JSON; a step without a colon gets "".
        String arg = s.contains(":") ? s.substring(s.indexOf(':') + 1) : "";
        Activity top = top();
        if (s.startsWith("type:")) {
            ((EditText) top.findViewById(R.id.link_et)).setText(arg);
            // The Download button is clicked after the text is set, so the app reads the field as
            // it would after a user's tap.
            top.findViewById(R.id.download_btn).performClick();
        } else if (s.startsWith("click:")) {
            // The view id is looked up by its resource name in the app's package, as in
            // click:download_btn.
            top.findViewById(top.getResources().getIdentifier(arg, "id", top.getPackageName())).performClick();
        } else if (s.startsWith("row:")) {
            ListView list = top.findViewById(R.id.records_lv);
            int n = Integer.parseInt(arg);
            // The row view is the list's child n, and n is passed as both position and id.
            list.performItemClick(list.getChildAt(n), n, n);
        } else if (s.startsWith("dialog:")) {
            // Acts on the dialog Robolectric recorded as created last.
            Dialog dialog = ShadowDialog.getLatestDialog();
            int n = Integer.parseInt(arg);
            // A dialog containing a RatingBar takes n as the star rating; otherwise a negative n
            // picks a button, with framework and AppCompat alert dialogs cast separately because
            // the two classes are unrelated.
            RatingBar bar = find(dialog.getWindow().getDecorView(), RatingBar.class);
            if (bar != null) {
                bar.setRating(n);
            } else if (n < 0 && dialog instanceof android.app.AlertDialog) {
                ((android.app.AlertDialog) dialog).getButton(n).performClick();
            } else if (n < 0) {
                ((AlertDialog) dialog).getButton(n).performClick();
            } else if (dialog instanceof AlertDialog) {
                // A non-negative n on an AppCompat alert dialog taps its list item n.
                ListView list = ((AlertDialog) dialog).getListView();
                list.performItemClick(list.getChildAt(n), n, n);
            } else {
                // Any other dialog gets its first Button in view order clicked, and n is not used.
                find(dialog.getWindow().getDecorView(), android.widget.Button.class).performClick();
            }
        } else if (s.equals("page:error")) {
            // The WebView's load error is reproduced by calling the activity's PageClient callback
            // with that activity's own webView and url.
            WebViewActivity web = (WebViewActivity) top;
            web.new PageClient().onReceivedError(web.webView, -2, "net::ERR_CONNECTION_REFUSED", web.url);
        } else if (s.startsWith("page:")) {
            ((WebViewActivity) top).new ParseJsBridge().parsingData(arg);
        } else if (s.startsWith("tab:")) {
            ((com.google.android.material.tabs.TabLayout) top.findViewById(R.id.tabLl)).getTabAt(Integer.parseInt(arg)).view.performClick();
        } else if (s.equals("back")) {
            // Back goes through the activity's own onBackPressed; if it finishes the screen, watch
            // closes it during settle.
            top.onBackPressed();
        } else {
            // An unknown step throws out of run, so the test ends there with that message.
            throw new IllegalArgumentException("unknown step " + s);
        }
    }

    private void step(String name, Runnable action) throws Exception {
        // The action runs first and settle follows, so screens it started, downloads and toasts
        // have happened before anything is printed.
        System.out.println("\n>>> " + name);
        action.run();
        settle();
        for (String e : events) {
            System.out.println("  * " + e);
        }
        // Cleared so the next step prints only its own events.
        events.clear();
        if (stack.isEmpty()) {
            System.out.println("screen: none (the app has left the screen)");
            return;
        }
        Activity top = top();
        System.out.println("screen: " + top.getClass().getSimpleName());
        DrawerLayout drawer = top.findViewById(R.id.drawer_layout);
        // On a screen with drawer_layout whose drawer is not visible, the layout's child 1 is
        // passed as the subtree to leave out; with the drawer visible nothing is left out.
        dump(top.getWindow().getDecorView(), "  ", drawer != null && !drawer.isDrawerVisible(Gravity.LEFT) ? drawer.getChildAt(1) : null);
        if (drawer != null) {
            // The screen holding drawer_layout also holds the pager vp, whose current page is
            // printed.
            System.out.println("  (tab " + ((androidx.viewpager.widget.ViewPager) top.findViewById(R.id.vp)).getCurrentItem() + " shown)");
            System.out.println("  (drawer " + (drawer.isDrawerVisible(Gravity.LEFT) ? "open" : "closed") + ")");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog stays recorded after it is dismissed, so it is printed only while it
        // still shows.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            dump(dialog.getWindow().getDecorView(), "  ", null);
        }
    }

    /** Runs the main looper and the app's own threads until the links are resolved and downloads end. */
    private void settle() throws InterruptedException {
        // Each round moves the main looper's clock 100 ms and sleeps 100 ms of real time so
        // background threads can progress; the loop ends after at least 2.5 s once no record is
        // waiting or downloading, or after 20 s in any case, so a step with no downloads takes
        // about 25 rounds.
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < 20_000) {
            // idleFor advances the paused main looper by 100 ms and runs the posts due in that
            // time, such as download callbacks posted to the main thread.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            watch();
            if (!stack.isEmpty()) {
                draw(); // a frame, as the host draws one: it moves animations such as the drawer's on
            }
            Thread.sleep(100);
            if (System.currentTimeMillis() - start > 2_500 && !busy()) {
                break;
            }
        }
        // A final idle runs whatever is due now, and watch picks up the screens, closes and toasts
        // it caused.
        shadowOf(Looper.getMainLooper()).idle();
        watch();
    }

    /**
     * True while any stored record is waiting or downloading; finished and failed records do not
     * hold settle back.
     */
    private boolean busy() {
        for (com.evnovo.starmaker.dbbean.RecordBean r : RecordRepository.getInstance().getAll()) {
            if (r.getDownloadState() == DownloadTaskManager.STATE_WAITING || r.getDownloadState() == DownloadTaskManager.STATE_DOWNLOADING) {
                return true;
            }
        }
        return false;
    }

    /** Starts what the app asks for, closes what it finished, and notes toasts and snackbars. */
    private void watch() {
        Intent intent;
        // Drains, in order, every intent the app started since the previous call.
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            // Intents for this app's own package become screens through start; any other intent is
            // only reported, with a chooser unwrapped through EXTRA_INTENT so the request inside
            // it is shown, such as shareApp's ACTION_SEND with its text.
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app().getPackageName())) {
                events.add("starts " + intent.getComponent().getShortClassName());
                start(intent);
            } else {
                Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                Intent shown = inner != null ? inner : intent;
                events.add("asks the system to open: " + shown.getAction() + " " + (shown.getData() != null ? shown.getData() : "")
                        + (shown.getStringExtra(Intent.EXTRA_SUBJECT) != null ? " subject=" + shown.getStringExtra(Intent.EXTRA_SUBJECT) : "")
                        + (shown.getStringExtra(Intent.EXTRA_TEXT) != null ? " text=" + shown.getStringExtra(Intent.EXTRA_TEXT) : ""));
            }
        }
        // Scans from the top down, so removing an entry by index does not shift the entries still
        // to be checked.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                stack.remove(i);
                c.pause().stop().destroy();
                events.add("closes " + c.get().getClass().getSimpleName());
                // After the removal, i equal to the stack size means the removed screen was the
                // top, so the one now on top is brought back through restart, start and resume;
                // closing a lower screen changes nothing visible.
                if (i == stack.size() && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().start().resume();
                }
            }
        }
        // ShadowToast's count only grows, so a larger count means a new toast; only the latest
        // text is reported, so two toasts in one round show as one.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            events.add("toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (!stack.isEmpty()) {
            TextView snack = top().getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
            // A snackbar text view found in the top window is reported once, keyed by its identity
            // in seen.
            if (snack != null && seen.add("snackbar " + System.identityHashCode(snack))) {
                events.add("snackbar: " + snack.getText());
            }
        }
    }

    private void start(Intent intent) {
        for (int i = 0; i < stack.size(); i++) {
            ActivityController<? extends Activity> c = stack.get(i);
            // Matching is by class name only, and the lowest matching screen on the stack wins.
            if (c.get().getClass().getName().equals(intent.getComponent().getClassName())
                    && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) == 0) {
                // singleTask: the screens above it close and it gets the new intent
                while (stack.size() > i + 1) {
                    stack.remove(stack.size() - 1).pause().stop().destroy();
                }
                // The new intent is delivered while the screen is paused, then it resumes.
                c.pause().newIntent(intent).resume();
                return;
            }
        }
        // FLAG_ACTIVITY_CLEAR_TASK, as restartApp sets it, destroys every screen before the new
        // one is built; otherwise the current top is paused and stopped as it goes behind the new
        // screen.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
            }
        } else if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        try {
            // The class named by the intent is loaded by reflection, and setup() takes the new
            // activity through create, start, postCreate, resume and visible.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private Bitmap draw() {
        View root = top().getWindow().getDecorView();
        // Width and height are at least 1 because Bitmap.createBitmap rejects zero sizes, which a
        // decor view has before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private void dump(View v, String indent, View skip) {
        // A view that is not shown, or the left-out subtree, is skipped together with all its
        // descendants.
        if (!v.isShown() || v == skip) {
            return;
        }
        // Only ids in the app's resource package, whose top byte is 0x7f, are named; framework ids
        // and generated ids print without a name.
        String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : null;
        // Checkable buttons print their state, text views print their text if it is non-empty (an
        // EditText always, as the +1 makes its length count above zero), and clickable images with
        // an app id print as buttons.
        if (v instanceof android.widget.CompoundButton) {
            System.out.println(indent + "[" + id + "] " + (((android.widget.CompoundButton) v).isChecked() ? "[x]" : "[ ]"));
        } else if (v instanceof TextView && ((TextView) v).getText().length() + (v instanceof EditText ? 1 : 0) > 0) {
            System.out.println(indent + (id != null ? "[" + id + "] " : "") + "\"" + ((TextView) v).getText() + "\"");
        } else if (v instanceof ImageView && id != null && v.isClickable()) {
            System.out.println(indent + "[" + id + "] (button)");
        }
        if (v instanceof AbsListView && v.getId() == R.id.records_lv) {
            // The row count is the adapter's count, which can exceed the rows that have views.
            System.out.println(indent + "Downloads rows: " + ((AbsListView) v).getCount());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Children of a list view are indented with "| " to mark them as rows.
                dump(((ViewGroup) v).getChildAt(i), v instanceof AbsListView ? indent + "  | " : indent, skip);
            }
        }
    }

    /**
     * Depth-first search in view order that counts the root itself; returns the first match, or
     * null if none.
     */
    private static <T> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<File> listFiles(File dir) {
        List<File> files = new ArrayList<>();
        // A null from listFiles, as for a missing folder, yields an empty list.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File f : children) {
                if (f.isDirectory()) {
                    files.addAll(listFiles(f));
                } else {
                    files.add(f);
                }
            }
        }
        return files;
    }
}
