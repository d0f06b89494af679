/*
 * Robolectric tests of the daily luck reminder. Settings come either from the reminder screen or
 * straight from RemindPrefs, a RemindService is created, and tick sends ACTION_TIME_TICK and
 * returns what was posted. @Before moves the default time zone so local time is near noon, which
 * keeps now minus 45 and now plus 60 inside the same day, and @After puts the zone back. The tests
 * check the window in which a reminder fires, that it fires once a day, and that a newly picked
 * time arms it again.
 */
package com.telvito.constellation.Activity;

import static com.telvito.constellation.TestHelper.click;
import static com.telvito.constellation.TestHelper.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telvito.constellation.R;
import com.telvito.constellation.TestHelper;
import com.telvito.constellation.Service.RemindService;
import com.telvito.constellation.Utils.RemindPrefs;
import com.telvito.constellation.model.ConstellationStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class LuckyRemindTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private final TimeZone zone = TimeZone.getDefault();

    /** Moves the local clock to around noon with a time zone, so the test runs at any hour. */
    @Before
    public void localNoon() {
        // Minutes past midnight UTC, 0 to 1439.
        long utcMinutes = System.currentTimeMillis() / 60000 % 1440;
        // Offset that brings local time to 12:00, folded into -720..720; at 03:10 UTC (190) it is
        // 530, giving GMT+08:50, and at 20:00 UTC (1200) it is 960, folded to -480, giving
        // GMT-08:00.
        long offset = (720 - utcMinutes + 1440) % 1440;
        offset = offset > 720 ? offset - 1440 : offset;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
                offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static int nowMinutes() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    /** Opens the reminder screen from the Me tab, as the user does. */
    private LuckyRemindActivity openFromMeTab() {
        return TestHelper.open(LuckyRemindActivity.class, tap(TestHelper.meTab().get(), R.id.LayoutRemind));
    }

    private void pickTime(LuckyRemindActivity remind, int minutes) {
        click(remind.findViewById(R.id.time));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets hour and minute from minutes since midnight, so 715 becomes 11:55, then confirms
        // with the positive button.
        picker.updateTime(minutes / 60, minutes % 60);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The notifications posted since the last call. */
    private List<Notification> tick() {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Cancelling everything first means only what this tick posts is returned.
        nm.cancelAll();
        // Sends a minute tick, then idles the main looper so anything handling it runs before the
        // notifications are read.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(nm).getAllNotifications();
    }

    @Test
    public void reminderSetOnItsScreenIsPostedOnceAtItsTimeAndOpensMain() {
        int now = nowMinutes();
        LuckyRemindActivity remind = openFromMeTab();
        ToggleButton toggle = (ToggleButton) remind.findViewById(R.id.toggle);
        TextView time = (TextView) remind.findViewById(R.id.time);
        assertFalse(toggle.isChecked());
        assertEquals("未开启", time.getText().toString());

        click(time);
        assertEquals("请先打开提醒", ShadowToast.getTextOfLatestToast());
        // With the reminder off, tapping the time only shows a toast and opens no picker.
        assertEquals(null, ShadowDialog.getLatestDialog());

        click(toggle);
        assertTrue(RemindPrefs.isRemindOn());
        // Switched on, it asks for leave to post notifications, as Android 13 and later need.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(remind).getLastRequestedPermission().requestedPermissions[0]);
        // Five minutes before now falls inside the firing window.
        int at = now - 5;
        pickTime(remind, at);
        // The time label shows hours and minutes without zero padding, so 715 reads 11时55分.
        assertEquals(at / 60 + "时" + at % 60 + "分", time.getText().toString());

        // The service has to exist before the tick for the reminder to be posted.
        Robolectric.buildService(RemindService.class).create();
        List<Notification> posted = tick();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("嘿,进来看看今天运气咋样吧", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        // A second tick on the same day posts nothing.
        assertEquals(0, tick().size());
    }

    @Test
    public void reminderFiresOnlyInTheHalfHourFromItsTimeOnceADayWhileOn() {
        int now = nowMinutes();
        // The store's value for today, which getLastRemindDay must return once the reminder has
        // fired.
        int today = ConstellationStore.getInstance().getToday();
        RemindPrefs.setRemindOn(true);
        Robolectric.buildService(RemindService.class).create();

        // Before the time: not due.
        RemindPrefs.setRemindMinutes(now + 60);
        assertEquals(0, tick().size());
        // A last remind day of 0 means nothing has been posted yet.
        assertEquals(0, RemindPrefs.getLastRemindDay());
        // More than half an hour after it: missed for today.
        RemindPrefs.setRemindMinutes(now - 45);
        assertEquals(0, tick().size());

        // The time is due but the reminder is switched off, so the tick posts nothing.
        RemindPrefs.setRemindOn(false);
        RemindPrefs.setRemindMinutes(now - 10);
        assertEquals(0, tick().size());

        RemindPrefs.setRemindOn(true);
        assertEquals(1, tick().size());
        assertEquals(today, RemindPrefs.getLastRemindDay());
        assertEquals(0, tick().size());

        // A new time picked on the screen re-arms today's reminder.
        LuckyRemindActivity remind = openFromMeTab();
        pickTime(remind, now - 2);
        assertEquals(now - 2, RemindPrefs.getRemindMinutes());
        assertEquals(1, tick().size());

        // Toggling off clears the flag, and the time label goes back to its off text.
        click(remind.findViewById(R.id.toggle));
        assertFalse(RemindPrefs.isRemindOn());
        assertEquals("未开启", ((TextView) remind.findViewById(R.id.time)).getText().toString());
    }
}
