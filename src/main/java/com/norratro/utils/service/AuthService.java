/*
 * Reads an auth token from the encrypted preferences under auth_token_ plus the token name, with
 * the key LoginInfoStore uses. The two flags don't change the result.
 */
package com.norratro.utils.service;

import android.content.Context;

import com.norratro.utils.android.PreferenceStore;

/**
 * プラットフォームのログインの認証トークン
 */
public final class AuthService {

    /**
     * トークン名に対してログインが保存した認証トークン、無いときは ""
     * @param useCache 保存済みのトークンを使うか、この端末では常に保存済みのもの
     * @param notifyFailure 失敗をログインに通知するか、ログインはここでは動かない
     */
    public static String getAuthToken(final Context context, final String token, final boolean useCache,
            final boolean notifyFailure) {
        return PreferenceStore.load(context, "auth_token_" + token, LoginInfoStore.SIGN_IN_KEY);
    }
}
