// Plain stand-in for the maker's event tracker (com.telvito.tracker): uploads are queued in memory
// and flush only logs and drops them; events are only logged; nothing is sent anywhere.
package com.telvito.tracker;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class EventTracker {
    private static final List<Object> pending = new ArrayList<>();

    public static synchronized void upload(Context context, String data) {
        pending.add(data);
    }

    public static synchronized void upload(Context context, List<?> operations) {
        if (operations != null) {
            pending.addAll(operations);
        }
    }

    /** An event with where it came from and a label; only logged. */
    public static void onEvent(Context context, String eventId, String from, String label) {
        Log.d("EventTracker", eventId + " " + from + " " + label);
    }

    public static synchronized void flush(Context context) {
        Log.d("EventTracker", "flush " + pending.size() + " item(s)");
        pending.clear();
    }
}
