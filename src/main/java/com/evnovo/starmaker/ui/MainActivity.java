/*
 * Runs the main screen: a two-page ViewPager with a home tab and a downloads tab, a left
 * navigation drawer, and toolbar icons that drive delete mode on the downloads page. onCreate
 * registers with EventBus, then binds views, attaches listeners and builds the pager, and each
 * step uses fields filled by the one before it. editMode and allSelected are shared state: toolbar
 * clicks set them and post DeleteModeEvent or SelectAllEvent, while back presses, page changes and
 * TabResetEvent read or reset them. onResume sends any pending shared link from UserModel to the
 * home tab through events.
 */
package com.evnovo.starmaker.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.evnovo.starmaker.R;
import com.evnovo.starmaker.bean.UserModel;
import com.evnovo.starmaker.ui.howtouse.HowToUseActivity;
import com.evnovo.starmaker.widgets.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.download.AppUtil;
import app.download.LanguageUtil;
import app.download.Logger;
import app.download.PermissionHelper;
import app.download.SnackbarUtil;

import adapter.TabPagerAdapter;
import manager.ReportManager;
import base.BaseActivity;
import dialog.ChoiceDialog;
import dialog.RatingDialog;
import event.MessageEvent;
import event.SelectAllEvent;
import event.ShareUrlEvent;
import event.TabResetEvent;
import event.TabSelectEvent;
import event.DeleteModeEvent;
import fragment.DownloadsFragment;
import fragment.HomeFragment;
import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own click and page-change listener, so onClick tells the toolbar icons, start
 * button, menu icon and drawer rows apart by view id.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Parallel lists: fragments[i] is the page shown under tabTitles[i]. setupViewPager fills both
     * in the same order, with home at 0 and downloads at 1.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public List<String> tabTitles = new ArrayList<>();
    public Toolbar toolbar;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public ImageView deleteIcon, selectAllIcon, unselectAllIcon; // 删除相关
    public CircleImageView startDyButton; // 启动 StarMaker 按钮
    /**
     * 0 is normal and 1 is delete mode on the downloads page. Only the delete icon click sets 1,
     * and only the TabResetEvent handler sets it back to 0.
     */
    public int editMode = 0;
    public DrawerLayout drawerLayout;
    /**
     * Toggled by the select-all icon. The value after the toggle is what SelectAllEvent carries.
     * The TabResetEvent handler clears it and restores the icon when delete mode ends.
     */
    public boolean allSelected = false;
    public ImageView menuIv;
    public RelativeLayout languageOpt;
    public TextView downloadLocation,languageText;
    public RelativeLayout howToUse;
    public RelativeLayout familyApps;
    public RelativeLayout policyPolicy;
    public RelativeLayout fiveStar;
    public RelativeLayout feedbackLayout;
    public RelativeLayout shareApp;

    public TextView versionName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Registered before anything can post to it, and unregistered in onDestroy to match.
        EventBus.getDefault().register(this);
        // bindViews must run first, because bindListeners, setupToolbar and setupViewPager use the
        // toolbar, pager, tab layout and icons it looks up. initViews likewise fills the drawer
        // fields that setClickListeners uses.
        bindViews();

        initViews();

        bindListeners();

        setClickListeners();

        setupToolbar();

        setupViewPager();

        showHowToUseIfFirst();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public final void setClickListeners() {
        languageOpt.setOnClickListener(this);
        howToUse.setOnClickListener(this);
        familyApps.setOnClickListener(this);
        policyPolicy.setOnClickListener(this);
        fiveStar.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        shareApp.setOnClickListener(this);
    }

    public final void initViews(){
        drawerLayout = findViewById(R.id.drawer_layout);
        menuIv = findViewById(R.id.menu_iv);

        languageOpt = findViewById(R.id.language_opt);
        howToUse = findViewById(R.id.how_use);
        familyApps = findViewById(R.id.familyApps);
        policyPolicy = findViewById(R.id.policy_policy);
        fiveStar = findViewById(R.id.five_star);
        feedbackLayout = findViewById(R.id.feedback);
        shareApp = findViewById(R.id.share_app);


        versionName = findViewById(R.id.version_name);
        downloadLocation = findViewById(R.id.downloadLocTv);
        // The label is fixed text and is not derived from any storage query.
        downloadLocation.setText("/storage/emulated/0/Download/StarMakerSaver");

        languageText = findViewById(R.id.languageTv);
        languageText.setText(LanguageUtil.getLanguageName(this));


        String version = AppUtil.getVersionName(this);
        versionName.setText(getString(R.string.version)+ "：" +version);
    }

    public final void setupViewPager() {
        HomeFragment homeFragment = new HomeFragment();
        DownloadsFragment downloadsFragment = new DownloadsFragment();

        fragments.add(homeFragment);
        fragments.add(downloadsFragment);

        tabTitles.add(getString(R.string.home));
        tabTitles.add(getString(R.string.downloads));

        // The adapter takes both lists, so they must be filled before it is built.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The limit equals the page count (2), so neither fragment is torn down when swiping, and
        // the downloads page keeps its state while home is shown.
        viewPager.setOffscreenPageLimit(tabTitles.size());

        // Must come after setupWithViewPager, because initTabs decorates the tabs that call
        // created from the adapter titles.
        initTabs();
    }

    @Override
    public void onPageSelected(int position) {
        // Both updates key off the new position: the tab icons and colors swap, and the delete
        // icons appear only on the downloads page.
        updateTabIcons(position);
        updateDeleteButtons(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public final void bindListeners() {
        selectAllIcon.setOnClickListener(this);
        unselectAllIcon.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        startDyButton.setOnClickListener(this);
        menuIv.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    public final void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        viewPager = findViewById(R.id.vp);
        tabLayout = findViewById(R.id.tabLl);
        deleteIcon = findViewById(R.id.deleteIv);
        selectAllIcon = findViewById(R.id.sele_all_iv);
        unselectAllIcon = findViewById(R.id.unseleAllIv);
        startDyButton = findViewById(R.id.startDy);
    }

    /**
     * Preselects the stored language index. Choosing an item stores the new index, restarts the
     * app and finishes this activity so the new language applies on relaunch. An exception while
     * building the dialog is printed and no dialog appears.
     */
    public final void showLanguageDialog() {
        try {
            ChoiceDialog choiceDialog = new ChoiceDialog(this);
            int selectedLanguage = UserModel.getIntance().getLanguage();
            choiceDialog.setSingleChoice(LanguageUtil.languageNames, selectedLanguage, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    LanguageUtil.setLanguage(MainActivity.this, which);
                    dialog.dismiss();
                    AppUtil.restartApp(MainActivity.this);
                    finish();
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showRatingDialog() {
        RatingDialog ratingDialog = new RatingDialog(MainActivity.this);
        ratingDialog.show();
    }

    /**
     * Gives each tab a layout_tab view holding its title and icon. Tab 0 starts with the selected
     * icon and tab 1 with the unselected one, then updateTabIcons(0) applies the title colors,
     * which this loop does not set.
     */
    public final void initTabs() {
        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View view = View.inflate(this, R.layout.layout_tab, null);
            TextView titleTv = view.findViewById(R.id.tab_txt);
            titleTv.setText(tabTitles.get(i));
            ImageView tab_Iv = view.findViewById(R.id.tab_Iv);
            // Keeps the icon from taking the tap, so the tab itself handles selection.
            tab_Iv.setClickable(false);
            if (i == 0) {
                tab_Iv.setImageDrawable(getDrawable(R.drawable.tab_url_sele));
            }
            if (i == 1) {
                tab_Iv.setImageDrawable(getDrawable(R.drawable.tab_record_unsele));
            }
            tab.setCustomView(view);
        }

        // 默认选中第一个Tab
        updateTabIcons(0);

    }

    /**
     * Colors the title of the selected tab with tab_selected and the other with tab_unselected,
     * and sets the icons from a fixed table. Position 0 gives url_sele on tab 0 and record_unsele
     * on tab 1; position 1 gives url_unsele and record_sele. Any other position leaves the icons
     * unchanged. Example: swiping to downloads calls this with 1, so tab 0 turns unselected and
     * tab 1 selected.
     */
    public final void updateTabIcons(int selectedPosition) {
        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            int color = getResources().getColor(selectedPosition == i ? R.color.tab_selected : R.color.tab_unselected);

            View tabCustomView = tab.getCustomView();
            // If a tab has no custom view yet, a fresh layout_tab is inflated and given the same
            // color and icon rules.
            if (tabCustomView == null) {
                // 如果没有自定义视图，创建新的视图
                View view = LayoutInflater.from(this).inflate(R.layout.layout_tab, null);
                TextView titleTv = view.findViewById(R.id.tab_txt);
                titleTv.setTextColor(color);

                ImageView tab_Iv = view.findViewById(R.id.tab_Iv);
                tab_Iv.setClickable(false);
                if (selectedPosition == 0) {
                    if (i == 0) {
                        tab_Iv.setImageDrawable(getDrawable(R.drawable.tab_url_sele));
                    } else if (i == 1) {
                        tab_Iv.setImageDrawable(getDrawable(R.drawable.tab_record_unsele));
                    }
                }
                if (selectedPosition == 1) {
                    if (i == 0) {
                        tab_Iv.setImageDrawable(getDrawable(R.drawable.tab_url_unsele));
                    } else if (i == 1) {
                        tab_Iv.setImageDrawable(getDrawable(R.drawable.tab_record_sele));
                    }
                }
                tab.setCustomView(view);
            } else {
                TextView titleTv = tabCustomView.findViewById(R.id.tab_txt);
                titleTv.setTextColor(color);

                ImageView tab_Iv = tabCustomView.findViewById(R.id.tab_Iv);
                tab_Iv.setClickable(false);

                if (selectedPosition == 0) {
                    if (i == 0) {
                        tab_Iv.setImageDrawable(getDrawable(R.drawable.tab_url_sele));
                    } else if (i == 1) {
                        tab_Iv.setImageDrawable(getDrawable(R.drawable.tab_record_unsele));
                    }
                }
                if (selectedPosition == 1) {
                    if (i == 0) {
                        tab_Iv.setImageDrawable(getDrawable(R.drawable.tab_url_unsele));
                    } else if (i == 1) {
                        tab_Iv.setImageDrawable(getDrawable(R.drawable.tab_record_sele));
                    }
                }


            }
        }
    }

    /**
     * Sets icon visibility from the page and editMode. On downloads in delete mode only select-all
     * shows; on downloads otherwise only delete shows; any other page hides both. Example: with
     * editMode 1, page 0 hides both icons, and returning to page 1 shows select-all again.
     */
    public final void updateDeleteButtons(int currentPage) {
        if (currentPage == downloadsTabPosition) {
            if (editMode==1) {
                deleteIcon.setVisibility(View.GONE);
                selectAllIcon.setVisibility(View.VISIBLE);
                // The early return skips the shared hide below, which would otherwise undo the
                // select-all just shown.
                return;
            } else {
                deleteIcon.setVisibility(View.VISIBLE);
            }
        } else {
            deleteIcon.setVisibility(View.GONE);
        }
        selectAllIcon.setVisibility(View.GONE);
    }

    // 首次使用检查
    public final void showHowToUseIfFirst() {
        // Opens the guide on top of this activity. This method does not change the first-use flag.
        if (UserModel.getIntance().isFirst()) {
            Intent intent = new Intent(this, HowToUseActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 20:
                // An empty result array, which Android delivers when the request is interrupted,
                // takes neither branch.
                if (grantResults.length > 0) {
                    List<String> deniedPermissions = new ArrayList<>();
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {  // 0是授权成功，其他形式为失败
                            deniedPermissions.add(permissions[i]);
                        }
                    }
                    // A single denial shows the permission dialog. The stored pending callback
                    // runs only when every permission is granted; with two permissions and one
                    // denied, the dialog shows.
                    if (deniedPermissions.size() > 0) {
                        PermissionHelper.showPermissionDialog(MainActivity.this);
                    } else {
                        PermissionHelper.pendingCallback.onPermissionGranted();
                    }
                }
                break;
        }
    }

    /**
     * Index of DownloadsFragment, matching the order in which setupViewPager adds it.
     */
    private static final int downloadsTabPosition = 1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deleteIv:
                // Enters delete mode: the delete icon gives way to select-all, and DeleteModeEvent
                // tells subscribers.
                editMode = 1;
                selectAllIcon.setVisibility(View.VISIBLE);
                deleteIcon.setVisibility(View.GONE);
                EventBus.getDefault().post(new DeleteModeEvent());
                break;

            case R.id.sele_all_iv:
                selectAllIcon.setVisibility(View.VISIBLE);
                deleteIcon.setVisibility(View.GONE);
                // The icon is picked from the value before the toggle. The first tap shows
                // icon_unselect_all and posts true; the next shows icon_sele_all and posts false.
                selectAllIcon.setImageResource(allSelected ? R.drawable.icon_sele_all : R.drawable.icon_unselect_all);
                allSelected = !allSelected;
                EventBus.getDefault().post(new SelectAllEvent(allSelected));
                break;

            case R.id.startDy:
                // 启动 StarMaker
                if (!AppUtil.isAppInstalled(this, "com.starmakerinteractive.starmaker")) {
                    Toast.makeText(MainActivity.this, getString(R.string.install_first), Toast.LENGTH_SHORT).show();
                } else {
                    AppUtil.openApp(MainActivity.this, "com.starmakerinteractive.starmaker");
                }
                break;
            case R.id.menu_iv:
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawers();
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
                break;
            case R.id.language_opt:
                showLanguageDialog();
                // Drawer rows close the drawer after acting, except familyApps and five_star,
                // which leave it open behind their dialogs.
                drawerLayout.closeDrawers();
                break;
            case R.id.how_use:
                Intent intent = new Intent(MainActivity.this, HowToUseActivity.class);
                startActivity(intent);
                drawerLayout.closeDrawers();
                break;
            case R.id.familyApps:
                showMoreAppsDialog();
                break;
            case R.id.policy_policy:
                Intent intentPolicy = new Intent(MainActivity.this, PrivacyPolicyActivity.class);
                startActivity(intentPolicy);
                drawerLayout.closeDrawers();
                break;
            case R.id.five_star:
                showRatingDialog();
                break;
            case R.id.feedback:
                AppUtil.sendFeedback(MainActivity.this, getString(R.string.app_name) + " Feedback");
                drawerLayout.closeDrawers();
                break;
            case R.id.share_app:
                AppUtil.shareApp(MainActivity.this);
                drawerLayout.closeDrawers();
                break;
        }
    }

    /**
     * Cancel dismisses the dialog with no action; yes hands off to AppUtil.openMoreApps.
     */
    public final void showMoreAppsDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.view_more_apps));
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUtil.openMoreApps(MainActivity.this);
            }
        });
        builder.show();
    }

    public final void setupToolbar() {
        // The title is cleared before the toolbar is installed as the action bar, so no text title
        // is drawn.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }

    /**
     * Back steps out in layers. First it leaves edit mode on the downloads tab through
     * TabResetEvent, whose handler below clears editMode and the select-all state. Next, any tab
     * other than 0 returns to home. Only on home does back leave the activity.
     */
    @Override public void onBackPressed() {
        if (viewPager.getCurrentItem() == downloadsTabPosition && editMode == 1){
            EventBus.getDefault().post(new TabResetEvent());
            return;
        }else if (viewPager.getCurrentItem() != 0){
            viewPager.setCurrentItem(0);
            return;
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Resets delete mode no matter who posts the event, including onBackPressed. Selection is
     * cleared and the icon returns to icon_sele_all, so the next tap posts true. Visibility is
     * then recomputed for the current page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TabResetEvent event) {
        editMode = 0;
        allSelected = false;
        selectAllIcon.setImageResource(R.drawable.icon_sele_all);
        updateDeleteButtons(viewPager.getCurrentItem());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TabSelectEvent event) {
        // Ignores null events and negative positions; other positions go to the ViewPager as
        // given.
        if (viewPager != null&&event!=null&&event.position>=0){
            viewPager.setCurrentItem(event.position);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        if (viewPager != null&&event!=null){
            // Shows the message in a snackbar anchored to the pager; the 1 is passed unchanged to
            // SnackbarUtil.
            SnackbarUtil.showSnackbar(viewPager,event.message, 1);
        }
    }

    /**
     * A link stored by ShareUrlActivity is delivered 200 ms after resume. ShareUrlEvent carries
     * the link, TabSelectEvent(0) switches to home, and the stored value is then set empty so a
     * later resume does not send it again.
     */
    @Override public void onResume() {
        super.onResume();
        ReportManager.getInstance().onResume(this);

        String shareUrl = UserModel.getIntance().getShareUrl();
        // A null or empty value means no pending link, and nothing is scheduled.
        if (!TextUtils.isEmpty(shareUrl)){
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    Logger.log("shareUrl:"+shareUrl );
                    EventBus.getDefault().post(new ShareUrlEvent(shareUrl));
                    EventBus.getDefault().post(new TabSelectEvent(0));
                    UserModel.getIntance().setShareUrl("");
                }
            },200);
        }
    }
}
