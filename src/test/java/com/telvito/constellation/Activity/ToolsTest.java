/*
 * Checks the Me tab's tool list and the date lookup screen, which shows a date's solar and lunar
 * forms, its zodiac animal and its star sign. pickDate enters a date by calendar, year, month
 * label and day. Tapping the zodiac line switches between the Spring Festival rule and the 立春
 * rule. A date between those two days, as 5 February 2021 is, shows a different animal under each
 * rule.
 */
package com.telvito.constellation.Activity;

import static com.telvito.constellation.TestHelper.open;
import static com.telvito.constellation.TestHelper.pickDate;
import static com.telvito.constellation.TestHelper.tap;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.telvito.constellation.R;
import com.telvito.constellation.TestHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Me tab's tools: the list of tests, and the zodiac and star-sign lookup of a date. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void meTabToolsOpenEachTestAndLookUpADate() {
        // Each row of the tool list opens its own screen, and the lookup screen hides its result
        // area until a date is picked.
        FateTestActivity fate = open(FateTestActivity.class, tap(TestHelper.meTab().get(), R.id.LayoutTools));
        open(XingZuoActivity.class, tap(fate, R.id.xingzuoTest));
        open(ShengxiaoActivity.class, tap(fate, R.id.shengxiaoTest));
        SeeZodiacActivity see = open(SeeZodiacActivity.class, tap(fate, R.id.seeZodiac));
        assertEquals(View.GONE, see.findViewById(R.id.container).getVisibility());

        // After 立春 (3 February) but before the Spring Festival (12 February).
        pickDate(see, R.id.showTime, "公历", 2021, "2月", 5);
        assertEquals(View.VISIBLE, see.findViewById(R.id.container).getVisibility());
        assertEquals("2021年2月5日", text(see, R.id.time));
        assertEquals("公历(阳历)：2021年2月5日", text(see, R.id.solar));
        assertEquals("农历(阴历):二〇二〇年腊月廿四", text(see, R.id.lunar));
        assertEquals("生肖（按春节）：鼠", text(see, R.id.shengxiao));
        assertEquals("星座：水瓶座", text(see, R.id.xingzuo));
        // Each tap flips the rule, so two taps return to the Spring Festival result.
        see.findViewById(R.id.shengxiao).performClick();
        assertEquals("生肖（按立春）：牛", text(see, R.id.shengxiao));
        see.findViewById(R.id.shengxiao).performClick();
        assertEquals("生肖（按春节）：鼠", text(see, R.id.shengxiao));
    }

    @Test
    public void lunarLeapMonthIsConvertedAndANewDateShowsTheSpringFestivalRule() {
        SeeZodiacActivity see = Robolectric.buildActivity(SeeZodiacActivity.class).setup().get();
        pickDate(see, R.id.showTime, "公历", 2023, "1月", 25);
        // In 2023 the festival came first, so 25 January falls after it but before 立春, and the 立春
        // rule gives the earlier year's animal.
        see.findViewById(R.id.shengxiao).performClick();
        // The Spring Festival (22 January) came before 立春 (4 February) that year.
        assertEquals("生肖（按立春）：虎", text(see, R.id.shengxiao));

        // A leap month is picked by its own month label, and 闰四月 初一 of 2020 converts to 23 May
        // 2020. The line shows the Spring Festival rule again although the last tap had switched
        // to 立春. Both rule days are long past by then, so both rules give 鼠.
        pickDate(see, R.id.showTime, "农历", 2020, "闰四月", 1);
        assertEquals("二〇二〇年闰四月初一", text(see, R.id.time));
        assertEquals("公历(阳历)：2020年5月23日", text(see, R.id.solar));
        assertEquals("生肖（按春节）：鼠", text(see, R.id.shengxiao));
        assertEquals("星座：双子座", text(see, R.id.xingzuo));
        see.findViewById(R.id.shengxiao).performClick();
        assertEquals("生肖（按立春）：鼠", text(see, R.id.shengxiao));
    }
}
