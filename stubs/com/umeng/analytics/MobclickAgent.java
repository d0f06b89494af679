// Plain stand-in for the Umeng analytics SDK: the calls are only written to the log; nothing is
// sent anywhere.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static UMAnalyticsConfig config;
    /**
     * Only E_UM_NORMAL here; Umeng's enum also has a game scenario, E_UM_GAME.
     */
    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static class UMAnalyticsConfig {
        public final Context context;
        public final String appKey;
        public final String channelId;

        public UMAnalyticsConfig(Context context, String appKey, String channelId) {
            this.context = context;
            this.appKey = appKey;
            this.channelId = channelId;
        }
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        Log.d(TAG, "scenario " + type);
    }

    /**
     * The stored config is never read again, while Umeng's SDK uses its app key and channel to
     * start collecting.
     */
    public static void startWithConfigure(UMAnalyticsConfig cfg) {
        config = cfg;
        Log.d(TAG, "start, channel " + cfg.channelId);
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "event " + eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.d(TAG, "event " + eventId + " " + map);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "page end " + page);
    }

    public static void onProfileSignIn(String provider, String uid) {
        Log.d(TAG, "sign in " + provider + " " + uid);
    }

    public static void onProfileSignOff() {
        Log.d(TAG, "sign off");
    }
}
