/*
 * Launches MainActivity under Robolectric and checks what the user sees and starts: tab titles,
 * colours and icons, the drawer and its rows, the language pick and restart, the first-launch
 * guide, the companion-app button, back steps out of delete mode, and snackbars from MessageEvent.
 */
package com.evnovo.starmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evnovo.starmaker.bean.UserModel;
import com.evnovo.starmaker.ui.MainActivity;
import com.evnovo.starmaker.ui.PrivacyPolicyActivity;
import com.evnovo.starmaker.ui.howtouse.HowToUseActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.download.AppUtil;
import app.download.LanguageUtil;
import event.MessageEvent;
import event.TabSelectEvent;
import fragment.DownloadsFragment;

public class MainScreenTest extends AppTestCase {

    private MainActivity launch() {
        // setup runs create, start, resume and a visible layout, so views and fragments exist.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Steps the looper 400 ms and draws the window into a bitmap, three times, so the drawer's
     * animation runs far enough for the open or closed check.
     */
    private static void frames(MainActivity a) {
        View root = a.getWindow().getDecorView();
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /**
     * Unwraps a chooser-style EXTRA_INTENT, then returns the class name of an explicit intent, or
     * action, data, subject and text joined by spaces, e.g. the feedback row gives SENDTO's
     * action, mailto:, the subject and null.
     */
    private static String next(MainActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(a).getNextStartedActivity();
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        intent = inner != null ? inner : intent;
        return intent.getComponent() != null ? intent.getComponent().getClassName()
                : intent.getAction() + " " + intent.getData() + " " + intent.getStringExtra(Intent.EXTRA_SUBJECT)
                + " " + intent.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void tabsShowTitlesAndSwitchColoursAndIcons() {
        MainActivity a = launch();
        assertEquals("Home", a.tabLayout.getTabAt(0).getText());
        assertEquals("Downloads", a.tabLayout.getTabAt(1).getText());
        // The switch is driven by the event alone; idling runs what it posts to the main looper.
        EventBus.getDefault().post(new TabSelectEvent(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, a.viewPager.getCurrentItem());
        View home = a.tabLayout.getTabAt(0).getCustomView();
        View downloads = a.tabLayout.getTabAt(1).getCustomView();
        assertEquals(a.getColor(R.color.tab_selected), ((TextView) downloads.findViewById(R.id.tab_txt)).getCurrentTextColor());
        assertEquals(a.getColor(R.color.tab_unselected), ((TextView) home.findViewById(R.id.tab_txt)).getCurrentTextColor());
        // getCreatedFromResId names the drawable resource each icon was loaded from: selected for
        // Downloads, unselected for Home.
        assertEquals(R.drawable.tab_record_sele, shadowOf(((ImageView) downloads.findViewById(R.id.tab_Iv)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.tab_url_unsele, shadowOf(((ImageView) home.findViewById(R.id.tab_Iv)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void menuOpensAndClosesTheDrawerWithFolderLanguageAndVersion() {
        MainActivity a = launch();
        a.menuIv.performClick();
        frames(a);
        assertTrue(a.drawerLayout.isDrawerOpen(Gravity.LEFT));
        // The drawer shows the download folder under the emulated external storage root.
        assertEquals("/storage/emulated/0/Download/StarMakerSaver", a.downloadLocation.getText().toString());
        assertEquals("English", a.languageText.getText().toString());
        // The colon here is a full-width character, so the label must match exactly.
        assertEquals("Version：1.0.0", a.versionName.getText().toString());
        a.menuIv.performClick();
        frames(a);
        assertFalse(a.drawerLayout.isDrawerVisible(Gravity.LEFT));
    }

    @Test
    public void languagePickIsStoredAppliedAndShownAfterTheRestart() {
        MainActivity a = launch();
        a.languageOpt.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(LanguageUtil.languageNames.length, dialog.getListView().getCount());
        // Index 0, English, is checked while no language has been stored.
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        // Picking index 3 stores it, applies German and restarts MainActivity in a cleared task.
        dialog.getListView().performItemClick(null, 3, 3);
        assertEquals(3, UserModel.getIntance().getLanguage());
        assertEquals("de", a.getResources().getConfiguration().locale.getLanguage());
        assertTrue(a.isFinishing());
        Intent restart = shadowOf(a).getNextStartedActivity();
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Launching with the restart intent shows the stored language's name in the drawer.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals("Deutsch", again.languageText.getText().toString());
    }

    @Test
    public void everyLanguageIndexSetsItsOwnLocale() {
        // One code per index of languageNames; indexes 13 and 14 both map to zh.
        String[] codes = {"en", "ar", "bn", "de", "es", "fr", "it", "my", "nl", "pt", "ru", "th", "vi", "zh", "zh"};
        for (int i = 0; i < codes.length; i++) {
            // The language name is the failure message, so a mismatch names its entry.
            assertEquals(LanguageUtil.languageNames[i], codes[i], LanguageUtil.setLanguage(RuntimeEnvironment.getApplication(), i).getLanguage());
        }
    }

    @Test
    public void guideOpensOnTheFirstLaunchOnly() {
        // Undoes the base class's setFirst(false) for this test.
        UserModel.getIntance().setFirst(true);
        MainActivity first = launch();
        Intent guide = shadowOf(first).getNextStartedActivity();
        assertEquals(HowToUseActivity.class.getName(), guide.getComponent().getClassName());
        // Creating the guide stores that the first launch has passed, so the next launch starts
        // nothing.
        Robolectric.buildActivity(HowToUseActivity.class, guide).setup();
        assertNull(shadowOf(launch()).getNextStartedActivity());
    }

    @Test
    public void drawerRowsOpenGuidePolicyStoreRatingMailAndShare() {
        MainActivity a = launch();
        a.howToUse.performClick();
        assertEquals(HowToUseActivity.class.getName(), next(a));
        a.policyPolicy.performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), next(a));
        // This row shows a framework AlertDialog; its positive button starts the view intent
        // checked below.
        a.familyApps.performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(next(a).startsWith(Intent.ACTION_VIEW + " " + AppUtil.MORE_APPS_URL));
        a.fiveStar.performClick();
        // Setting the rating in code fires the dialog's listener, which opens the store page.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RatingBar.class).setRating(5);
        assertTrue(next(a).startsWith(Intent.ACTION_VIEW + " " + AppUtil.STORE_URL + a.getPackageName()));
        a.feedbackLayout.performClick();
        // Feedback is a SENDTO to mailto: with a subject and no text.
        assertEquals(Intent.ACTION_SENDTO + " mailto: Song Saver Feedback null", next(a));
        a.shareApp.performClick();
        // The share text must include this app's store link.
        assertTrue(next(a).contains(AppUtil.STORE_URL + a.getPackageName()));
    }

    @Test
    public void roundButtonOpensTheCompanionAppOrAsksToInstallIt() {
        MainActivity a = launch();
        // With no launcher activity for the companion package, the button shows a toast and starts
        // nothing.
        a.startDyButton.performClick();
        assertEquals(a.getString(R.string.install_first), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        String pkg = "com.starmakerinteractive.starmaker";
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        ShadowPackageManager pm = shadowOf(a.getPackageManager());
        // Registering a main activity with a MAIN/LAUNCHER filter makes the package look installed
        // and launchable.
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
        a.startDyButton.performClick();
        assertEquals(main.getClassName(), next(a));
    }

    @Test
    public void deleteModeSelectAllAndBackStepOutInLayers() {
        MainActivity a = launch();
        DownloadsFragment downloads = (DownloadsFragment) a.fragments.get(1);
        a.viewPager.setCurrentItem(1);
        assertEquals(View.VISIBLE, a.deleteIcon.getVisibility());
        a.deleteIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Entering delete mode swaps the delete icon for the select-all icon and turns the
        // fragment's mode on.
        assertEquals(View.GONE, a.deleteIcon.getVisibility());
        assertEquals(View.VISIBLE, a.selectAllIcon.getVisibility());
        assertTrue(downloads.deleteMode);
        a.selectAllIcon.performClick();
        assertTrue(a.allSelected);
        // Once all are selected, the icon changes to the unselect-all drawable.
        assertEquals(R.drawable.icon_unselect_all, shadowOf(a.selectAllIcon.getDrawable()).getCreatedFromResId());
        // The first back press leaves delete mode instead of leaving the tab.
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(downloads.deleteMode);
        assertEquals(View.VISIBLE, a.deleteIcon.getVisibility());
        a.deleteIcon.performClick();
        a.selectAllIcon.performClick();
        // A single click selects all again, so leaving delete mode reset allSelected.
        assertTrue(a.allSelected);
        assertEquals(R.drawable.icon_unselect_all, shadowOf(a.selectAllIcon.getDrawable()).getCreatedFromResId());
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // From the Downloads tab, back returns to Home without finishing; only back on Home
        // finishes.
        a.onBackPressed();
        assertEquals(0, a.viewPager.getCurrentItem());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void messageEventShowsASnackbar() {
        MainActivity a = launch();
        EventBus.getDefault().post(new MessageEvent("hello"));
        shadowOf(Looper.getMainLooper()).idle();
        // The snackbar's text view is found by the Material library's snackbar_text id.
        assertEquals("hello", ((TextView) a.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }
}
