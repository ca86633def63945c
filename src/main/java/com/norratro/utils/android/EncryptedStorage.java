/*
 * Thin wrappers over EncryptedPrefs. The declared IOException never comes from these bodies,
 * because EncryptedPrefs catches its own failures and read yields "" instead.
 */
package com.norratro.utils.android;

import android.content.Context;

import java.io.IOException;

/**
 * 暗号化した値の保存領域
 */
public final class EncryptedStorage {

    public static String read(final Context context, final String name, final String key) throws IOException {
        return EncryptedPrefs.get(context, name, key);
    }

    public static void write(final Context context, final String name, final String value, final String key)
            throws IOException {
        EncryptedPrefs.put(context, name, value, key);
    }
}
