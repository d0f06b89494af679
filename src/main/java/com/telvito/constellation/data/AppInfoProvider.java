/*
 * Caches the installed app's version name in one static AppInfo. The value is filled by init, or
 * on the first getAppInfo call when init has not run yet.
 */
package com.telvito.constellation.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.telvito.constellation.data.entity.AppInfo;

/**
 * Reads the installed app's package info once, at application start, and hands it out.
 */
public class AppInfoProvider {
    private static AppInfo appInfo;

    /**
     * Each call reads the package info again and replaces any value cached earlier.
     */
    public static void init(Context context) {
        appInfo = read(context);
    }

    public static AppInfo getAppInfo(Context context) {
        // Null means nothing has been read yet. read never returns null, so the field is set after
        // this branch.
        if (appInfo == null) {
            init(context);
        }
        return appInfo;
    }

    private static AppInfo read(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return new AppInfo(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name gives an empty version name instead of an exception, so
            // callers still get an AppInfo.
            return new AppInfo("");
        }
    }
}
