/*
 * Adds only a constructor; the inherited static create still returns a plain DatePickerDialog
 * rather than this subclass.
 */
package com.telvito.constellation.view;

import android.app.Activity;

import com.telvito.constellation.entity.Person;

/**
 * DatePickerDialog under the name NewSendSmsActivity uses (DateSelectDialog.create(...).show(...)).
 */
public class DateSelectDialog extends DatePickerDialog {

    public DateSelectDialog(Activity activity, Person person) {
        super(activity, person);
    }
}
