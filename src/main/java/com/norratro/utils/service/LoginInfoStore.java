/*
 * Loads login info stored under login_info_ plus the token name, decrypted with SIGN_IN_KEY; it
 * returns "" when nothing is stored or the value won't decrypt.
 */
package com.norratro.utils.service;

import android.content.Context;

import com.norratro.utils.android.PreferenceStore;

/**
 * プラットフォームのログインがこの端末に保存した情報を読む
 */
public final class LoginInfoStore {

    /** ログインが保存に使う鍵 */
    static final String SIGN_IN_KEY = "nvme0oda4tyu3gjs";

    /**
     * トークン名に対するログイン情報、無いときは ""
     */
    public static String getLoginInfo(final Context context, final String token) {
        return PreferenceStore.load(context, "login_info_" + token, SIGN_IN_KEY);
    }
}
