package com.telvito.constellation.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

/**
 * What the phone has installed.
 */
public class AppUtils {
    /** The authority of the SMS plugin's provider, which keeps the scheduled SMS. */
    public static final String SMS_PLUGIN_AUTHORITY = "com.telvito.provider.SMS";
    /** The oldest plugin version that keeps the rows this app writes. */
    public static final int SMS_PLUGIN_MIN_VERSION = 2;

    /** The version code of the installed package; 0 when it is not installed. */
    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** -1 when the SMS plugin is not installed, 1 when it is, 0 when its version is too old. */
    public static int getSmsPluginState(Context context) {
        ProviderInfo provider = context.getPackageManager().resolveContentProvider(SMS_PLUGIN_AUTHORITY, 0);
        if (provider == null) {
            return -1;
        }
        return getVersionCode(context, provider.packageName) >= SMS_PLUGIN_MIN_VERSION ? 1 : 0;
    }
}
