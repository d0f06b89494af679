package com.telvito.constellation.utils;

import android.util.Base64;

/**
 * The transport encoding of protected response bodies: plain Base64.
 */
public class MagicCodec {

    /**
     * Returns null when the text is not valid Base64.
     */
    public static byte[] decode(String text) {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
