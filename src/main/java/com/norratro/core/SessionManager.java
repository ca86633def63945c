/*
 * Singleton that reports the session's app ID by reading AppController's field, so it sees
 * whatever value the launcher last stored.
 */
package com.norratro.core;

import com.norratro.app.AppController;

/**
 * 現在のセッション
 */
public final class SessionManager {

    private static final SessionManager instance = new SessionManager();

    public static SessionManager getInstance() {
        return instance;
    }

    /** セッションのアプリID、AppController のもの */
    public String getAppId() {
        return AppController.getInstance().getAppId();
    }
}
