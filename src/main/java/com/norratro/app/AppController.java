package com.norratro.app;

import android.app.Application;

/**
 * アプリケーションクラス
 */
public class AppController extends Application {

    private static AppController instance;

    private String appId;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AppController getInstance() {
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(final String appId) {
        this.appId = appId;
    }
}
