/*
 * Copies the person's birth into a model.Contact that the Utils wheels take as their preset, then
 * converts the model.BirthDate they hand back into an entity.BirthDate. Year, month and day are
 * copied as they are, and the lunar flag becomes type 1 for lunar and 0 for solar.
 */
package com.telvito.constellation.view;

import android.app.Activity;

import com.telvito.constellation.entity.BirthDate;
import com.telvito.constellation.entity.Person;
import com.telvito.constellation.model.Contact;

/**
 * The root screens' date picker: the zodiac screens' solar/lunar wheels (Utils.DatePickerDialog),
 * preset to the person's birthday and handing back an entity.BirthDate.
 */
public class DatePickerDialog {

    public interface OnDateSelectListener {
        void onClick(BirthDate birthDate);
    }

    private final Activity activity;
    private final Person person;

    public DatePickerDialog(Activity activity, Person person) {
        this.activity = activity;
        this.person = person;
    }

    /** A picker preset to the date. */
    public static DatePickerDialog create(Activity activity, BirthDate date) {
        Person preset = new Person();
        preset.setBirthDate(date);
        return new DatePickerDialog(activity, preset);
    }

    /**
     * Passes false for notInFuture, so dates after today are allowed here.
     */
    public void show(boolean lunar, OnDateSelectListener listener) {
        show(lunar, false, listener);
    }

    /**
     * @param notInFuture refuse dates after today, as for a birthday
     */
    public void show(boolean lunar, boolean notInFuture, final OnDateSelectListener listener) {
        // Stays null when there is no person or no birth date, so the wheels open with no preset.
        Contact preset = null;
        if (person != null && person.hasBirthDate()) {
            preset = new Contact();
            preset.setBirth(person.getBirth());
        }
        new com.telvito.constellation.Utils.DatePickerDialog(activity, preset).show(lunar, notInFuture,
                new com.telvito.constellation.Utils.DatePickerDialog.DateTimePickedListener() {
                    @Override
                    public void onDatePicked(com.telvito.constellation.model.BirthDate date) {
                        BirthDate picked = new BirthDate();
                        picked.setYear(date.getYear());
                        picked.setMonth(date.getMonth());
                        picked.setDay(date.getDay());
                        // Lunar maps to type 1 and solar maps to type 0.
                        picked.setType(date.isLunar() ? 1 : 0);
                        listener.onClick(picked);
                    }
                });
    }
}
