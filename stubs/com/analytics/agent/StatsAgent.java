// Plain stand-in for the analytics SDK named com.analytics.agent (a renamed Umeng analytics):
// activity resume/pause reports, only written to the log.
package com.analytics.agent;

import android.content.Context;
import android.util.Log;

public class StatsAgent {
    public static void onResume(Context context) {
        Log.d("StatsAgent", "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d("StatsAgent", "pause " + context.getClass().getSimpleName());
    }
}
