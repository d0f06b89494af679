// Plain stand-in for the analytics SDK named com.analytics.sdk (a renamed Umeng analytics): the
// calls are only written to the log; nothing is sent anywhere.
package com.analytics.sdk;

import android.content.Context;
import android.util.Log;

public class Analytics {
    private static final String TAG = "Analytics";
    private static AnalyticsType scenarioType = AnalyticsType.E_UM_NORMAL;
    private static AnalyticsConfig config;

    public enum AnalyticsType {
        E_UM_NORMAL,
        E_UM_GAME
    }

    public static class AnalyticsConfig {
        public final Context context;
        public final String appKey;
        public final String channelId;

        public AnalyticsConfig(Context context, String appKey, String channelId) {
            this.context = context;
            this.appKey = appKey;
            this.channelId = channelId;
        }
    }

    public static void setScenarioType(Context context, AnalyticsType type) {
        scenarioType = type;
    }

    public static void startWithConfig(AnalyticsConfig cfg) {
        config = cfg;
        Log.d(TAG, "start, channel " + cfg.channelId);
    }

    public static void signOff() {
        Log.d(TAG, "sign off");
    }
}
