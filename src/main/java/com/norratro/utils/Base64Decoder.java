package com.norratro.utils;

import android.util.Base64;

/**
 * Base64 のデコード
 */
public final class Base64Decoder {

    /**
     * @throws IllegalArgumentException Base64 として読めないとき
     */
    public byte[] decode(final String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
