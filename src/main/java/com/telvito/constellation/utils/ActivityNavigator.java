package com.telvito.constellation.utils;

import android.app.Activity;

import com.telvito.constellation.LoginStackHelpActivity;

import java.lang.ref.WeakReference;

/**
 * Keeps the app's main screen, the one later screens lead back to.
 */
public class ActivityNavigator {
    private static WeakReference<Activity> main = new WeakReference<Activity>(null);

    public static void setup(Activity activity) {
        main = new WeakReference<Activity>(activity);
    }

    /** Closes the sign-in screens (the login stack) and the given screen, which followed them. */
    public static void finishLoginFlow(Activity activity) {
        LoginStackHelpActivity.finishLoginStack();
        activity.finish();
    }

    /** Moves the daily birthday alarm to the alarm time just set (ReminderScheduler). */
    public static void rescheduleAlarm(Activity activity) {
        ReminderScheduler.scheduleReminders(activity.getApplicationContext());
    }

    /** Closes a screen as going back does: the one beneath slides in, this one out. */
    public static void finish(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(CommonUtils.getEnterAnim(activity), CommonUtils.getExitAnim(activity));
    }
}
