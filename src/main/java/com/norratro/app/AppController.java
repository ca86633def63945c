/*
 * Application subclass that keeps itself in a static field and, on start, plugs this app's
 * service, notification and external handlers into the C2DM manager singleton. It holds the
 * current app ID, which the launcher sets from its intent and SessionManager reads. It also builds
 * intents that reopen the launch activity with that ID.
 */
package com.norratro.app;

import android.app.Application;
import android.content.Intent;

import com.norratro.c2dm.C2DMManager;
import com.norratro.c2dm.C2DMNotification;
import com.norratro.c2dm.C2DMService;
import com.norratro.c2dm.C2DMStatus;
import com.norratro.utils.android.AppInfo;

/**
 * アプリケーションクラス
 */
public class AppController extends Application {

    private static AppController instance;

    private String appId;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, getInstance returns null, so callers must not use it before the
        // application is created.
        instance = this;
        // 受信処理より先に C2DM のインターフェースを登録する
        C2DMManager manager = C2DMManager.getInstance();
        manager.setServiceInterface(new C2DMService());
        manager.setNotificationInterface(new C2DMNotification());
        manager.setExternalInterface(new C2DMStatus());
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

    /**
     * ランチャーを開くインテント。アプリIDが空でなければ appid を付ける。
     */
    public Intent createAppIntent(final String appId) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName(this, AppInfo.getLaunchActivityName(this));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A null or empty ID leaves the extra out, so the launcher keeps whatever app ID is
        // already stored.
        if (appId != null && appId.length() > 0) {
            intent.putExtra("appid", appId);
        }
        return intent;
    }
}
