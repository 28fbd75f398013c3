/*
 * Keeps the application context in a static field for code that has none, such as
 * RecordRepository, and installs the OkDownload singleton before any download task is built.
 */
package com.evnovo.starmaker;

import android.app.Application;
import android.content.Context;

import com.liulishuo.okdownload.OkDownload;

public class MyApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        OkDownload.setSingletonInstance(new OkDownload.Builder(context).build());
    }
}
