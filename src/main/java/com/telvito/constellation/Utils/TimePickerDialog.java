/*
 * Wraps the platform time picker. The constructor stores the preset hour and minute, and each
 * show() opens a new dialog that passes the picked time to the listener both as numbers and as
 * zero-padded text.
 */
package com.telvito.constellation.Utils;

import android.app.Activity;
import android.widget.TimePicker;

import java.util.Locale;

/**
 * A 24-hour time picker preset to the given hour and minute.
 */
public class TimePickerDialog {

    public interface OnTimeSetListener {
        /** The picked time, and the same as text "HH:mm". */
        void onTimeSet(int hourOfDay, int minute, String time);
    }

    private final Activity activity;
    private final int hour;
    private final int minute;

    public TimePickerDialog(Activity activity, int hour, int minute) {
        this.activity = activity;
        this.hour = hour;
        this.minute = minute;
    }

    public void show(final OnTimeSetListener listener) {
        // The last argument, true, selects the 24-hour view; the listener passed to show() is
        // called only when the user confirms a time.
        new android.app.TimePickerDialog(activity, new android.app.TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Locale.US keeps the digits ASCII whatever the device language is; for example, 9
                // and 5 give "09:05".
                listener.onTimeSet(hourOfDay, minute, String.format(Locale.US, "%02d:%02d", hourOfDay, minute));
            }
        }, hour, minute, true).show();
    }
}
