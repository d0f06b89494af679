package com.telvito.constellation.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the app's main screen, the one later screens lead back to.
 */
public class ActivityNavigator {
    private static WeakReference<Activity> main = new WeakReference<Activity>(null);

    public static void setup(Activity activity) {
        main = new WeakReference<Activity>(activity);
    }
}
