/*
 * Base of the Robolectric tests: each test's TestApp clears process-wide state before the app's
 * own onCreate, and each @Before fetches the LinkService, registers disk stats for the root and
 * clears the first-launch flag so MainActivity opens no guide. Helpers pump the looper, search
 * view trees and read stored records.
 */
package com.evnovo.starmaker;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.evnovo.starmaker.bean.UserModel;
import com.evnovo.starmaker.dbbean.RecordBean;
import com.liulishuo.okdownload.OkDownload;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.data.RecordRepository;
import app.download.PermissionHelper;
import app.download.PrefsManager;
import linkservice.LinkService;

/**
 * Runs each test on a new application, with the link-service stand-in up and room on the disk.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppTestCase.TestApp.class)
public abstract class AppTestCase {

    /** The app's application, with the process-wide singletons that one sandbox keeps made anew. */
    public static class TestApp extends MyApplication {
        @Override
        public void onCreate() {
            // Robolectric keeps static fields across tests in one JVM, so these singletons are
            // cleared first and the app's onCreate builds new ones.
            ReflectionHelpers.setStaticField(OkDownload.class, "singleton", null);
            ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
            PrefsManager.instance = null;
            RecordRepository.instance = null;
            PermissionHelper.pendingCallback = null;
            UserModel.getIntance().setShareUrl("");
            super.onCreate();
        }
    }

    protected LinkService service;

    @Before
    public void startService() throws Exception {
        service = LinkService.get();
        // 1 << 20 is 1,048,576 blocks in all, with 1 << 19, 524,288, free and available.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        UserModel.getIntance().setFirst(false);
    }

    /** Runs the main looper while the app's threads work, until done or ten seconds. */
    protected static void settle(BooleanSupplier done) throws InterruptedException {
        // Each round advances the looper 50 ms and sleeps 50 ms so real threads progress; after
        // 200 rounds it stops without failing, and a last idle runs what is left.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first: the view itself, then its children in order; null when nothing matches.
     */
    protected static <T> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static List<RecordBean> records() {
        return RecordRepository.getInstance().getAll();
    }
}
