/*
 * Forwards debug, info and error messages unchanged to DebugLog, so they share its single tag.
 */
package com.norratro.utils.android;

/**
 * C2DM、購入処理のログ出力
 */
public final class LogUtil {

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
