/*
 * Loads and saves named values through EncryptedPrefs with the caller's key string; a value that
 * is missing or won't decrypt loads as "".
 */
package com.norratro.utils.android;

import android.content.Context;

/**
 * 暗号化した設定値の保存
 */
public final class PreferenceStore {

    /** 保存されていないときは "" */
    public static String load(final Context context, final String name, final String key) {
        return EncryptedPrefs.get(context, name, key);
    }

    public static void save(final Context context, final String name, final String value, final String key) {
        EncryptedPrefs.put(context, name, value, key);
    }
}
