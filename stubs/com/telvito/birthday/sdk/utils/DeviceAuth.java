// Plain stand-in for the maker's device check (com.telvito.birthday.sdk): this device is never
// authorised here, and unMagicString decodes nothing (answers an empty string, as callers do
// when the device check is not ready).
package com.telvito.birthday.sdk.utils;

import android.content.Context;

public class DeviceAuth {
    /** Whether this device passed the check; never here. */
    public static boolean isReady(Context context) {
        return false;
    }

    public static String unMagicString(Context context, byte[] data) {
        return "";
    }
}
