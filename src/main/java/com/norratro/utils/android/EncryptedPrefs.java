/*
 * Stores strings in a private SharedPreferences file as AES-CBC ciphertext. put writes a fresh
 * random 16-byte IV followed by the ciphertext, Base64-encoded without line breaks. get splits
 * that record at byte 16 and decrypts it with a key rebuilt from the same key string. Both methods
 * absorb failures: put logs and writes nothing, and get logs and returns "".
 */
package com.norratro.utils.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 暗号化して SharedPreferences に保存する。<br/>
 * 鍵は渡された鍵文字列の SHA-256 から作る。
 */
public final class EncryptedPrefs {

    private static final String PREFS_NAME = "encrypted_prefs";

    public static void put(final Context context, final String name, final String value, final String key) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            // String.valueOf turns a null value into the text "null", so get later returns "null"
            // rather than "".
            byte[] data = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(String.valueOf(value).getBytes("UTF-8"));
            // Record layout: bytes 0 to 15 are the IV and the rest is ciphertext. A 5-byte value
            // pads to 16 bytes, which gives a 32-byte record and 44 Base64 characters.
            byte[] stored = Arrays.copyOf(iv, iv.length + data.length);
            System.arraycopy(data, 0, stored, iv.length, data.length);
            // commit writes synchronously, so a get right after this call sees the value.
            prefs(context).edit().putString(name, Base64.encodeToString(stored, Base64.NO_WRAP)).commit();
        } catch (Exception e) {
            DebugLog.error("EncryptedPrefs put error:" + e);
        }
    }

    /**
     * 保存されていない、または復号できないときは ""
     */
    public static String get(final Context context, final String name, final String key) {
        String stored = prefs(context).getString(name, null);
        if (stored == null) {
            return "";
        }
        try {
            byte[] raw = Base64.decode(stored, Base64.NO_WRAP);
            // A record under 16 bytes, or a body that no longer fits the padding, as with a
            // different key string, usually throws here and falls into the catch, which returns
            // "".
            byte[] data = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(raw, 16)).doFinal(raw, 16, raw.length - 16);
            return new String(data, "UTF-8");
        } catch (Exception e) {
            DebugLog.error("EncryptedPrefs get error:" + e);
            return "";
        }
    }

    private static Cipher cipher(final int mode, final String key, final byte[] iv) throws Exception {
        // The key string is hashed with SHA-256 and only the first 16 bytes are used, which gives
        // AES-128 for a key string of any length.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(hash, 0, 16, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    private static SharedPreferences prefs(final Context context) {
        // Uses the application context, so the same prefs file is reached whichever activity or
        // service calls.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
