// Plain stand-in for the analytics SDK named com.stats.analytics (a renamed Umeng analytics): page
// start/end reports, only written to the log.
package com.stats.analytics;

import android.util.Log;

public class PageTracker {
    public static void onPageStart(String page) {
        Log.d("PageTracker", "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.d("PageTracker", "page end " + page);
    }
}
