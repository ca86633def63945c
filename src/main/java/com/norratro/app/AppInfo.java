/*
 * Singleton that reads the app's display name from its manifest label through the AppController
 * instance, so it works only after AppController.onCreate has run.
 */
package com.norratro.app;

import android.content.Context;

/**
 * アプリの情報
 */
public final class AppInfo {

    private static final AppInfo instance = new AppInfo();

    public static AppInfo getInstance() {
        return instance;
    }

    /** アプリ名、ラベルから */
    public String getAppName() {
        Context context = AppController.getInstance();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
