/*
 * Keeps a context, an app key and a source in static fields between begin and end, and logs both
 * ends. end logs the key and source before clearing them. The fields are shared by all callers, so
 * overlapping sessions overwrite each other.
 */
package com.norratro.utils.service;

import android.content.Context;

import com.norratro.utils.android.LogUtil;

/**
 * サービス処理中のセッション情報。begin から end まで保持する。
 */
public final class ServiceSession {

    private static Context context;
    private static String appKey;
    private static String source;

    public static void begin(final String name) {
        LogUtil.debug("ServiceSession begin:" + name);
        // begin clears leftovers, so values from an earlier session that never ended don't carry
        // into this one.
        context = null;
        appKey = null;
        source = null;
    }

    public static void setContext(final Context sessionContext) {
        context = sessionContext;
    }

    public static void setAppKey(final String key) {
        appKey = key;
    }

    public static void setSource(final String sessionSource) {
        source = sessionSource;
    }

    public static void end(final String name) {
        LogUtil.debug("ServiceSession end:" + name + " appKey:" + appKey + " source:" + source);
        context = null;
        appKey = null;
        source = null;
    }
}
