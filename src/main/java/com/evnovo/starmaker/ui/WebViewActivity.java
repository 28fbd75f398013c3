/*
 * Opens the page passed in the "link" extra in a web view created in code, and after each page
 * load runs a script string from GlideBase. Page script can hand JSON back through the ParseUtil
 * bridge; parsingData parses it into obtainData and shows the action menu. Tapping the menu action
 * checks storage permission, saves the record through RecordSaver and finishes. Load errors and
 * failures creating the view post a MessageEvent with parse_fail and finish. onDestroy detaches
 * and destroys the view.
 */
package com.evnovo.starmaker.ui;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;

import com.alibaba.fastjson.JSON;

import com.evnovo.starmaker.R;
import com.evnovo.starmaker.baseclass.GlideBase;
import com.evnovo.starmaker.bean.ObtainDataModel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.download.Logger;
import app.download.PermissionHelper;
import app.download.RecordSaver;

import base.BaseActivity;
import dialog.ActionMenu;
import event.MessageEvent;
import org.greenrobot.eventbus.EventBus;

public class WebViewActivity extends BaseActivity {
    public WebView webView;
    public String url;
    public FrameLayout container;
    public ProgressBar progressBar;
    public EditText urlEdit;
    public ImageView backButton;
    public ActionMenu actionMenu;
    /**
     * Holds the latest bridge payload; the menu action reads it at tap time, so it uses whichever
     * JSON arrived most recently.
     */
    public ObtainDataModel obtainData;
    public DownloadClickListener downloadClickListener;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initViews();
        setupWebView();
        setupBackButton();
    }

    public final void setupBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
    }

    public final void initViews(){
        // Without a link extra the activity is finished.
        url =  getIntent().getStringExtra("link");
        Logger.log("webview LoadUrl:"+url);
        if (TextUtils.isEmpty(url)){
            finish();
        }
        container = findViewById(R.id.webview_container);
        progressBar = findViewById(R.id.progressbar);
        urlEdit = findViewById(R.id.tv_url);
        backButton = findViewById(R.id.finishIv);
        actionMenu = new ActionMenu(this);
        downloadClickListener = new DownloadClickListener();
        actionMenu.setOnActionClickListener(downloadClickListener);
    }

    public final void setupWebView() {
        // Prevents building a second web view if one already exists.
        if (container != null && webView != null){
            return;
        }
        try {
            // Built in code and added to container at the end, which lets destroyWebView later
            // remove it from its parent.
            webView = new WebView(new ContextThemeWrapper(this, R.style.Theme_AppCompat_Light));
            webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // 设置WebView属性
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setLoadsImagesAutomatically(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            // The user agent from GlideBase replaces the default one for requests this view makes.
            settings.setUserAgentString(GlideBase.getMacUA());
            // 支持屏幕缩放
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            CookieManager.getInstance().setAcceptCookie(true);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            // 设置初始化比例
            webView.setInitialScale(50);
            // 不显示垂直滑动条
            webView.setVerticalScrollBarEnabled(false);
            // Exposes ParseJsBridge to page script under the name ParseUtil, so script can call
            // ParseUtil.parsingData with a JSON string.
            webView.addJavascriptInterface(new ParseJsBridge(), "ParseUtil");
            webView.setWebViewClient(new PageClient());
            webView.setWebChromeClient(new ProgressChromeClient());
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.loadUrl(url);
            container.addView(webView);
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new MessageEvent(getString(R.string.parse_fail)));
            finish();
            return;
        }catch (Error e){
            e.printStackTrace();
            EventBus.getDefault().post(new MessageEvent(getString(R.string.parse_fail)));
            finish();
        }

    }

    public class PageClient extends WebViewClient{
        @Override public void  onLoadResource(WebView view, String url){
            super.onLoadResource(view, url);
        }

        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Mirrors each navigated URL into the address field. Returning the superclass result,
            // which is false, keeps the load inside this view.
            urlEdit.setText(url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // After every finished page, including redirects, loads the string from
            // GlideBase.getString() into the same view.
            WebViewActivity.this.webView.loadUrl(GlideBase.getString());
        }
        /**
         * Any load error reported through this callback posts parse_fail and closes the screen.
         */
        @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            EventBus.getDefault().post(new MessageEvent(getString(R.string.parse_fail)));
            finish();
        }
    }

    /**
     * js回调
     */
    public class ParseJsBridge {
        /**
         * Bridge calls arrive off the UI thread, so the menu is shown through runOnUiThread.
         * obtainData is assigned first so the menu action finds it.
         */
        @JavascriptInterface public void parsingData(String jsonData) {
            Logger.log("parsingData:" + jsonData);
            obtainData = JSON.parseObject(jsonData, ObtainDataModel.class);
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    actionMenu.show();
                }
            });
        }
    }

    public class ProgressChromeClient extends WebChromeClient {
        public void onProgressChanged(WebView webView, int progress) {
            Logger.log("webview progress:" + progress);
            // At 100 the bar is hidden. Below 100 the value animates on API 24 and later, where
            // the two-argument setProgress exists.
            if (progress >= 100) {
                progressBar.setVisibility(View.GONE);
            }else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//API级别增长到24以上
                    progressBar.setProgress(progress, true);
                } else {
                    progressBar.setProgress(progress);
                }
            }
        }
    }

    /**
     * 判断当前页面是否存活
     *
     * @return true or false
     */
    public boolean isActive() {
        // True until the activity starts finishing or is destroyed; checked before downloading so
        // a tap during teardown does nothing.
        return !isDestroyed() && !isFinishing();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        destroyWebView();
        clearWebViewCallback();
    }

    /**
     * 销毁webview
     */
    public final void destroyWebView() {
        // Removes the view from its parent before destroying it. The try keeps a failure in any
        // step, such as a null parent, from escaping onDestroy, and webView is set to null only
        // when every step succeeds.
        if (webView != null) {
            try {
                webView.removeAllViews();
                ((ViewGroup)webView.getParent()).removeView(webView);
                webView.setTag(null);
                webView.clearCache(true);
                webView.clearHistory();
                webView.destroy();
                webView= null;
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * 通过反射清除 BrowserFrame 的 sConfigCallback
     */
    public final void clearWebViewCallback() {
        // Uses reflection to null a static field on a hidden platform class. Where that class or
        // field does not exist, the lookup throws and the exception is only printed.
        try {
            Class<?> class_BrowserFrame = Class.forName("android.webkit.BrowserFrame");
            Field field_sConfigCallback = class_BrowserFrame.getDeclaredField("sConfigCallback");
            if (field_sConfigCallback != null) {
                field_sConfigCallback.setAccessible(true);
                field_sConfigCallback.set(null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void checkPermissionAndDownload(final ObtainDataModel model) {
        // Downloads at once when checkStoragePermission returns true. Otherwise the download waits
        // for a granted callback, and onRequestPermissionsResult runs
        // PermissionHelper.pendingCallback once every permission is granted.
        if (isActive()&&PermissionHelper.checkStoragePermission(this, new PermissionHelper.PermissionCallback() {
            @Override public void onPermissionGranted() {
                Logger.log("check Permission grant");
                downloadModel(model);
            }
        })) {
            downloadModel(model);
        }
    }

    public class DownloadClickListener implements View.OnClickListener {
        @Override public void onClick(View v) {
            checkPermissionAndDownload(obtainData);
        }
    }

    public final void downloadModel(ObtainDataModel model){
        try {
            // finally closes the activity whether saving succeeded or threw, so every save attempt
            // ends this screen.
            RecordSaver.saveRecord(this,model);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only request code 20, as MainActivity does: any denial shows the dialog, full
        // grant runs the pending callback, and an empty result does nothing.
        switch (requestCode) {
            case  20:
                if (grantResults.length > 0) {
                    List<String> deniedPermissions = new ArrayList<>();
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {  // 0是授权成功，其他形式为失败
                            deniedPermissions.add(permissions[i]);
                        }
                    }
                    if (deniedPermissions.size() > 0) {
                        PermissionHelper.showPermissionDialog(WebViewActivity.this);
                    }else {
                        PermissionHelper.pendingCallback.onPermissionGranted();
                    }
                }
                break;
        }
    }

}
