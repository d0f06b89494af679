package com.telvito.constellation.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.nlf.calendar.I18n;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.LunarYear;
import com.nlf.calendar.Solar;
import com.nlf.calendar.util.LunarUtil;
import com.nlf.calendar.util.SolarUtil;
import com.telvito.constellation.model.BirthDate;
import com.telvito.constellation.model.ConstellationStore;
import com.telvito.constellation.model.Contact;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Date picker for the solar (公历) or lunar (农历) calendar: year, month and day wheels and a
 * switch between the two calendars. Lunar months list the leap month of the year as "闰…".
 */
public class DatePickerDialog {
    static {
        // Fills the lunar library's name tables (see ZodiacUtils).
        I18n.init();
    }

    private static final int MIN_YEAR = 1901;
    private static final int MAX_YEAR = 2099;

    /**
     * Receives the picked date. Implement either method: onDatePicked is the one called, and by
     * default it hands the date on to onPicked.
     */
    public interface DateTimePickedListener {
        default void onDatePicked(BirthDate date) {
            onPicked(date);
        }

        default void onPicked(BirthDate date) {
        }
    }

    private final Activity activity;
    private final BirthDate preset;

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private boolean lunar;
    /** Month numbers behind the month wheel's positions; negative for a leap month. */
    private final List<Integer> months = new ArrayList<>();

    public DatePickerDialog(Activity activity) {
        this(activity, null);
    }

    /** Presets the wheels to the contact's birth date when it has one. */
    public DatePickerDialog(Activity activity, Contact contact) {
        this.activity = activity;
        this.preset = contact == null ? null : contact.getBirth();
    }

    public void show(boolean lunar, DateTimePickedListener listener) {
        show(lunar, false, listener);
    }

    /**
     * @param lunar       start on the lunar calendar (a preset date keeps its own calendar)
     * @param notInFuture refuse dates after today, as for a birthday
     */
    public void show(boolean lunar, final boolean notInFuture, final DateTimePickedListener listener) {
        this.lunar = preset != null ? preset.isLunar() : lunar;

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);

        RadioGroup calendarGroup = new RadioGroup(activity);
        calendarGroup.setOrientation(RadioGroup.HORIZONTAL);
        final RadioButton solarButton = new RadioButton(activity);
        solarButton.setText("公历");
        RadioButton lunarButton = new RadioButton(activity);
        lunarButton.setText("农历");
        calendarGroup.addView(solarButton);
        calendarGroup.addView(lunarButton);
        root.addView(calendarGroup);

        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        yearPicker = new NumberPicker(activity);
        monthPicker = new NumberPicker(activity);
        dayPicker = new NumberPicker(activity);
        wheels.addView(yearPicker);
        wheels.addView(monthPicker);
        wheels.addView(dayPicker);
        root.addView(wheels);

        Calendar today = Calendar.getInstance();
        int year = preset != null ? preset.getYear() : today.get(Calendar.YEAR);
        int month = preset != null ? preset.getMonth() : (this.lunar ? 1 : today.get(Calendar.MONTH) + 1);
        int day = preset != null ? preset.getDay() : (this.lunar ? 1 : today.get(Calendar.DAY_OF_MONTH));

        yearPicker.setMinValue(MIN_YEAR);
        yearPicker.setMaxValue(notInFuture ? today.get(Calendar.YEAR) : MAX_YEAR);
        yearPicker.setValue(year);
        yearPicker.setWrapSelectorWheel(false);
        fillMonths(month);
        fillDays(day);

        NumberPicker.OnValueChangeListener refill = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (picker == yearPicker) {
                    fillMonths(selectedMonth());
                }
                fillDays(dayPicker.getValue());
            }
        };
        yearPicker.setOnValueChangedListener(refill);
        monthPicker.setOnValueChangedListener(refill);

        (this.lunar ? lunarButton : solarButton).setChecked(true);
        solarButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The wheels move to the same day in the other calendar.
                int y = yearPicker.getValue();
                int m = selectedMonth();
                int d = dayPicker.getValue();
                if (isChecked) {
                    Solar solar = Lunar.fromYmd(y, m, d).getSolar();
                    y = solar.getYear();
                    m = solar.getMonth();
                    d = solar.getDay();
                } else {
                    Lunar date = Solar.fromYmd(y, m, d).getLunar();
                    y = date.getYear();
                    m = date.getMonth();
                    d = date.getDay();
                }
                DatePickerDialog.this.lunar = !isChecked;
                yearPicker.setValue(y);
                fillMonths(m);
                fillDays(d);
            }
        });

        new AlertDialog.Builder(activity)
                .setTitle("选择日期")
                .setView(root)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BirthDate date = new BirthDate(yearPicker.getValue(), selectedMonth(),
                                dayPicker.getValue(), DatePickerDialog.this.lunar);
                        if (notInFuture && isAfterToday(date.getSolarDate())) {
                            Toast.makeText(activity, "日期不能大于今天", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        listener.onDatePicked(date);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private int selectedMonth() {
        return months.get(monthPicker.getValue());
    }

    /** Fills the month wheel for the chosen year and calendar and selects the given month. */
    private void fillMonths(int month) {
        months.clear();
        List<String> names = new ArrayList<>();
        if (lunar) {
            for (LunarMonth m : LunarYear.fromYear(yearPicker.getValue()).getMonthsInYear()) {
                months.add(m.getMonth());
                names.add((m.isLeap() ? "闰" : "") + LunarUtil.MONTH[Math.abs(m.getMonth())] + "月");
            }
        } else {
            for (int m = 1; m <= 12; m++) {
                months.add(m);
                names.add(m + "月");
            }
        }
        setValues(monthPicker, names, 0, Math.max(0, months.indexOf(month)));
    }

    /** Fills the day wheel for the chosen month and selects the given day, or the last one. */
    private void fillDays(int day) {
        int year = yearPicker.getValue();
        int month = selectedMonth();
        int count = lunar ? LunarMonth.fromYm(year, month).getDayCount() : SolarUtil.getDaysOfMonth(year, month);
        List<String> names = new ArrayList<>();
        for (int d = 1; d <= count; d++) {
            names.add(lunar ? LunarUtil.DAY[d] : d + "日");
        }
        setValues(dayPicker, names, 1, Math.min(day, count));
    }

    /** Shows the names as the values min, min + 1, ... and selects value. */
    private static void setValues(NumberPicker picker, List<String> names, int min, int value) {
        picker.setDisplayedValues(null);
        picker.setMinValue(min);
        picker.setMaxValue(min + names.size() - 1);
        picker.setDisplayedValues(names.toArray(new String[0]));
        picker.setValue(value);
    }

    private static boolean isAfterToday(ConstellationStore date) {
        int key = date.getYear() * 10000 + date.getMonth() * 100 + date.getDay();
        return key > ConstellationStore.getInstance().getToday();
    }
}
