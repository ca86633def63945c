/*
 * Does the same forwarding as LogUtil: each level goes straight to DebugLog and its single tag.
 */
package com.norratro.utils.android;

/**
 * 課金処理のログ出力
 */
public final class Logger {

    public static void debug(final String msg) {
        DebugLog.debug(msg);
    }

    public static void info(final String msg) {
        DebugLog.info(msg);
    }

    public static void error(final String msg) {
        DebugLog.error(msg);
    }
}
