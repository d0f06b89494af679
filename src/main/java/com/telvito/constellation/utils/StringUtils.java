package com.telvito.constellation.utils;

/**
 * String checks.
 */
public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** Holds text: neither empty nor the word "null". */
    public static boolean isValid(String s) {
        return isNotEmpty(s) && !"null".equals(s);
    }

    /** The items as text, joined by the separator. */
    public static String join(java.util.List<?> items, String separator) {
        return android.text.TextUtils.join(separator, items);
    }

    /** A uid as analytics takes it. */
    public static String formatUid(int uid) {
        return String.valueOf(uid);
    }
}
