/*
 * Sends messages to the Android log under a single tag, with one method per priority: verbose,
 * debug, info and error.
 */
package com.norratro.utils.android;

import android.util.Log;

/**
 * アプリ共通のログ出力
 */
public final class DebugLog {

    /**
     * One tag for every call, so a single logcat filter shows them all.
     */
    private static final String TAG = "norratro";

    public static void log(final String msg) {
        Log.v(TAG, msg);
    }

    public static void debug(final String msg) {
        Log.d(TAG, msg);
    }

    public static void info(final String msg) {
        Log.i(TAG, msg);
    }

    public static void error(final String msg) {
        Log.e(TAG, msg);
    }
}
