/*
 * Holds the platform server base URL. init must run first, because getBaseUrl returns null until
 * then.
 */
package com.norratro.utils.service;

import android.content.Context;

import com.norratro.vividruntime.game_ticket_1791.R;

/**
 * プラットフォームサーバーの接続先。<br/>
 * システムプロパティ "norratro.platform.url" があればそれを、無ければリソースの既定値を使う。
 */
public final class ServiceEnvironment {

    private static String baseUrl;

    public static void init(final Context context) {
        // Each init call reads the property again, so a later init picks up a changed value.
        baseUrl = System.getProperty("norratro.platform.url", context.getString(R.string.ggee_platform_url));
    }

    public static String getBaseUrl() {
        return baseUrl;
    }
}
