package com.telvito.constellation.Activity;

import static com.telvito.constellation.Activity.SettingActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvito.constellation.R;
import com.telvito.constellation.model.ZodiacUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Me tab's tools: the list of tests, and the zodiac and star-sign lookup of a date. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    private static void views(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Sets a wheel as a user's scroll does, with its change listener. */
    private static void turn(NumberPicker picker, int value) {
        int old = picker.getValue();
        picker.setValue(value);
        NumberPicker.OnValueChangeListener listener = shadowOf(picker).getOnValueChangeListener();
        if (listener != null) {
            listener.onValueChange(picker, old, value);
        }
    }

    /** Taps "选择日期", picks the date on the wheels (month by its name) and confirms. */
    private static void pick(Activity screen, boolean lunar, int year, String month, int day) {
        screen.findViewById(R.id.showTime).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<View> all = new ArrayList<>();
        views(dialog.getWindow().getDecorView(), all);
        List<NumberPicker> wheels = new ArrayList<>();
        for (View v : all) {
            if (v instanceof RadioButton && ((RadioButton) v).getText().equals(lunar ? "农历" : "公历")) {
                v.performClick();
            }
            if (v instanceof NumberPicker) {
                wheels.add((NumberPicker) v);
            }
        }
        turn(wheels.get(0), year);
        turn(wheels.get(1), Arrays.asList(wheels.get(1).getDisplayedValues()).indexOf(month));
        turn(wheels.get(2), day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void meTabToolsOpenEachTestAndLookUpADate() {
        Intent tools = tap(SettingActivityTest.meTab(), R.id.LayoutTools);
        FateTestActivity fate = Robolectric.buildActivity(FateTestActivity.class, tools).setup().get();
        Robolectric.buildActivity(XingZuoActivity.class, tap(fate, R.id.xingzuoTest)).setup();
        Robolectric.buildActivity(ShengxiaoActivity.class, tap(fate, R.id.shengxiaoTest)).setup();
        SeeZodiacActivity see = Robolectric.buildActivity(SeeZodiacActivity.class,
                tap(fate, R.id.seeZodiac)).setup().get();
        assertEquals(View.GONE, see.findViewById(R.id.container).getVisibility());

        // After 立春 (3 February) but before the Spring Festival (12 February).
        pick(see, false, 2021, "2月", 5);
        assertEquals(View.VISIBLE, see.findViewById(R.id.container).getVisibility());
        assertEquals("2021年2月5日", text(see, R.id.time));
        assertEquals("公历(阳历)：2021年2月5日", text(see, R.id.solar));
        assertEquals("农历(阴历):二〇二〇年腊月廿四", text(see, R.id.lunar));
        assertEquals("生肖（按春节）：鼠", text(see, R.id.shengxiao));
        assertEquals("星座：水瓶座", text(see, R.id.xingzuo));
        see.findViewById(R.id.shengxiao).performClick();
        assertEquals("生肖（按立春）：牛", text(see, R.id.shengxiao));
        see.findViewById(R.id.shengxiao).performClick();
        assertEquals("生肖（按春节）：鼠", text(see, R.id.shengxiao));
    }

    @Test
    public void lunarLeapMonthIsConvertedAndANewDateShowsTheSpringFestivalRule() {
        SeeZodiacActivity see = Robolectric.buildActivity(SeeZodiacActivity.class).setup().get();
        pick(see, false, 2023, "1月", 25);
        see.findViewById(R.id.shengxiao).performClick();
        // The Spring Festival (22 January) came before 立春 (4 February) that year.
        assertEquals("生肖（按立春）：虎", text(see, R.id.shengxiao));

        pick(see, true, 2020, "闰四月", 1);
        assertEquals("二〇二〇年闰四月初一", text(see, R.id.time));
        assertEquals("公历(阳历)：2020年5月23日", text(see, R.id.solar));
        assertEquals("生肖（按春节）：鼠", text(see, R.id.shengxiao));
        assertEquals("星座：双子座", text(see, R.id.xingzuo));
        see.findViewById(R.id.shengxiao).performClick();
        assertEquals("生肖（按立春）：鼠", text(see, R.id.shengxiao));
    }

    @Test
    public void starSignsChangeOnTheirCuspDays() {
        String[] signs = {"摩羯", "水瓶", "双鱼", "白羊", "金牛", "双子", "巨蟹", "狮子", "处女", "天秤", "天蝎", "射手"};
        int[] firstDay = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        for (int month = 1; month <= 12; month++) {
            int first = firstDay[month - 1];
            assertEquals(month + "/" + (first - 1), signs[month - 1] + "座",
                    ZodiacUtils.getConstellation(month, first - 1));
            assertEquals(month + "/" + first, signs[month % 12] + "座",
                    ZodiacUtils.getConstellation(month, first));
        }
        assertEquals("双鱼座", ZodiacUtils.getConstellation(2, 29));
    }
}
