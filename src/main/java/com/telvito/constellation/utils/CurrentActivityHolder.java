/*
 * Process-wide single instance holding a weak link to an activity: setActivity replaces the link,
 * and getActivity reads it back.
 */
package com.telvito.constellation.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the activity last created or resumed, without keeping it alive.
 */
public class CurrentActivityHolder {
    private static final CurrentActivityHolder instance = new CurrentActivityHolder();
    private WeakReference<Activity> current;

    public static CurrentActivityHolder getInstance() {
        return instance;
    }

    public Activity getActivity() {
        // Null both before any setActivity call and once the activity has been garbage collected.
        return current == null ? null : current.get();
    }

    public void setActivity(Activity activity) {
        current = new WeakReference<Activity>(activity);
    }
}
