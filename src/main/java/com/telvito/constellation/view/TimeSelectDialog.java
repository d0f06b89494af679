package com.telvito.constellation.view;

import android.app.Activity;

/**
 * The 24-hour time picker (Utils.TimePickerDialog) under the name NewSendSmsActivity uses.
 */
public class TimeSelectDialog extends com.telvito.constellation.Utils.TimePickerDialog {

    public TimeSelectDialog(Activity activity, int hour, int minute) {
        super(activity, hour, minute);
    }
}
