// Plain stand-in for the maker's analytics (com.telvito.analytics): events are only written to
// the log; nothing is sent anywhere.
package com.telvito.analytics;

import android.content.Context;
import android.util.Log;

public class EventTracker {
    public static void onEvent(Context context, String eventId, String from, String label) {
        Log.d("EventTracker", "event " + eventId + " " + from + " " + label);
    }
}
