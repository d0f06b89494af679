/*
 * Exercises the reminder settings screen under Robolectric in three areas. The first is the daily
 * alarm set from a time picker and what it posts when it fires. The second is the ringtone
 * choices: the system picker, a bundled ring and a downloaded package. The third is the toggles
 * that lead to login, web or notification settings and are synced to the server. Each test opens a
 * fresh activity through open(), acts on its views with TestHelper's click and tap, and reads
 * results back through Robolectric shadows of AlarmManager, NotificationManager, dialogs and
 * toasts. Tests that need the backend start a local ApiServer and stop it at the end.
 */
package com.telvito.constellation;

import static com.telvito.constellation.TestHelper.await;
import static com.telvito.constellation.TestHelper.click;
import static com.telvito.constellation.TestHelper.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telvito.constellation.Activity.LoginActivity;
import com.telvito.constellation.Activity.WebActivity;
import com.telvito.constellation.dao.BirthDao;
import com.telvito.constellation.entity.Person;
import com.telvito.constellation.utils.DownloadDialog;
import com.telvito.constellation.utils.RingtoneStore;
import com.telvito.constellation.utils.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.ApiServer;
import server.RemindRoutes;

/** The reminder settings, started by its intent. */
@RunWith(RobolectricTestRunner.class)
public class RemindSettingTest {
    /**
     * The application Robolectric creates for the test; the alarm manager, notification manager
     * and preferences read through it are the ones the activity uses.
     */
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() drives the activity through create, start, resume and visible, so views and dialogs
     * exist on return. The controller is returned so a test can later pause, stop and destroy the
     * screen.
     */
    private ActivityController<RemindSettingActivity> open() {
        return Robolectric.buildActivity(RemindSettingActivity.class, new Intent(app, RemindSettingActivity.class)).setup();
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Presses the positive button of whichever dialog was shown last, so it must follow directly
     * the action that opened the intended dialog.
     */
    private static void confirm() {
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Sends the alarm's PendingIntent as the system would at trigger time. It then idles the main
     * looper so the receiver's work, and any notification it posts, is done before the next
     * assertion.
     */
    private static void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        alarm.operation.send();
        TestHelper.idle();
    }

    @Test
    public void alarmIsSetAndGoesOffOnBirthdays() throws Exception {
        RemindSettingActivity screen = open().get();
        // The time row opens a TimePickerDialog; updateTime sets 21:05 without touching the
        // wheels, and confirm() accepts it.
        click(screen, R.id.setting_time_layout);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(21, 5);
        confirm();
        assertEquals("21:05", text(screen, R.id.alarm_time));
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        // Compares minutes of the day, 21*60+5 = 1265, so hour and minute are checked in one
        // assertion.
        assertEquals(21 * 60 + 5, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
        // The trigger must be in the future, at most one day ahead, and repeat daily. For example,
        // at 22:00 the next 21:05 is 23h05m away, which is under INTERVAL_DAY.
        long wait = alarm.triggerAtTime - System.currentTimeMillis();
        assertTrue(wait > 0 && wait <= alarm.interval && alarm.interval == AlarmManager.INTERVAL_DAY);

        // Switching the toggle off removes the alarm. Switching it back on schedules a new one,
        // which is read again because the old entry is gone.
        click(screen, R.id.thedayToggle);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        click(screen, R.id.thedayToggle);
        alarm = alarms.peekNextScheduledAlarm();

        NotificationManager notes = app.getSystemService(NotificationManager.class);
        // No stored birthday falls on today yet, so firing posts nothing.
        fire(alarm);
        assertEquals("no birthday today", 0, notes.getActiveNotifications().length);
        at.setTimeInMillis(System.currentTimeMillis());
        Person friend = new Person();
        friend.setName("小兰");
        friend.setBirthYear(1990);
        // Calendar.MONTH is zero-based, hence the +1 to get today's calendar month.
        friend.setBirthMonth(at.get(Calendar.MONTH) + 1);
        friend.setBirthDay(at.get(Calendar.DAY_OF_MONTH));
        // The friend is stored and the dao refreshed before firing, so the receiver's lookup of
        // today's birthdays can find the entry.
        BirthDao.getInstance().insert(friend);
        BirthDao.getInstance().refresh();
        // "00-00" can never equal a real month-day, so the receiver does not treat today as
        // already reminded.
        UserPrefs.setLastRemindDate(app, "00-00");
        fire(alarm);
        assertEquals("今天是小兰的生日", shadowOf(notes.getActiveNotifications()[0].getNotification()).getContentText());
        // After the notification is cleared, a third firing on the same day posts nothing, which
        // limits reminders to one a day.
        notes.cancelAll();
        fire(alarm);
        assertEquals("once a day", 0, notes.getActiveNotifications().length);
    }

    @Test
    public void ringsFromPickerAppOrPackage() throws Exception {
        RemindSettingActivity screen = open().get();
        ListView list = screen.findViewById(R.id.ringlist);
        // Row 2 is a bundled ring whose name shows at once; row 0 instead starts the system
        // ringtone picker for a result.
        list.performItemClick(null, 2, 2);
        assertEquals("叮咚", text(screen, R.id.ring_name));
        list.performItemClick(null, 0, 0);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, pick.getAction());
        // Feeds back a picker result as if the user chose a media URI; the screen then labels the
        // choice as a system ringtone.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("content://media/1")));
        assertEquals("系统铃声", text(screen, R.id.ring_name));

        // The package's own address is outside: the download fails. It is kept in the app's files.
        assertEquals(app.getFilesDir(), RingtoneStore.packageFile().getParentFile());
        // Row 3 asks to download the package. Confirming starts it, and await polls until the
        // failure toast appears.
        list.performItemClick(null, 3, 3);
        confirm();
        // String.valueOf turns the null returned before any toast exists into "null", so
        // startsWith never meets a null.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载失败"));

        ApiServer server = TestHelper.startServer();
        // Builds an in-memory zip with a single entry and serves it from the local server under
        // the name the download URL asks for.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(zip);
        out.putNextEntry(new ZipEntry("ring1.mp3"));
        out.write("ring one".getBytes());
        // close() writes the zip's central directory; reading the bytes before it would yield an
        // incomplete archive.
        out.close();
        RemindRoutes.of(server).files.put("ringtones.zip", zip.toByteArray());
        // A one-element array lets the anonymous listener set a flag that the await lambda reads,
        // since captured locals must be effectively final.
        boolean[] done = new boolean[1];
        // Downloads from the local server straight into the package file the screen checks;
        // confirm() starts it.
        new DownloadDialog(screen, "提示", "下载铃声包", server.baseUrl() + "download?name=ringtones.zip",
                RingtoneStore.packageFile().getPath(), new DownloadDialog.DownloadListener() {
                    @Override
                    public void onSuccess() {
                        done[0] = true;
                    }
                });
        confirm();
        await(() -> done[0]);
        // With the package now on disk, row 3 selects a ring from it instead of prompting, shown
        // as 铃声1.
        list.performItemClick(null, 3, 3);
        assertEquals("铃声1", text(screen, R.id.ring_name));
        // The stored ringtone URI is a file URI whose bytes equal the zip entry's content, so the
        // ring was written out of the archive.
        assertEquals("ring one", new String(Files.readAllBytes(Paths.get(URI.create(UserPrefs.getRingtone(app).getUri())))));
        server.stop();
    }

    @Test
    public void switchesRowsAndSync() throws Exception {
        ActivityController<RemindSettingActivity> controller = open();
        RemindSettingActivity screen = controller.get();
        // Robolectric reports notifications as enabled by default, so the notify row stays hidden
        // and the guide text shows.
        assertEquals(View.GONE, screen.findViewById(R.id.notify_layout).getVisibility());
        assertEquals(screen.getString(R.string.remind_notify_guide), text(screen, R.id.rubbuish));
        // While logged out, the lucky toggle stays unchecked. Confirming the dialog it raises
        // starts LoginActivity.
        click(screen, R.id.luckyToggle);
        assertFalse(((ToggleButton) screen.findViewById(R.id.luckyToggle)).isChecked());
        confirm();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // tap returns the intent the click started; the row opens WebActivity with its page passed
        // in the "url" extra.
        Intent web = tap(screen, R.id.weixinReminder);
        assertEquals(WebActivity.class.getName() + " https://m.remind-app.example/a/wechat?src=setup",
                web.getComponent().getClassName() + " " + web.getStringExtra("url"));

        ApiServer server = TestHelper.startServer();
        // Once logged in, flipping the funny toggle and destroying the screen uploads the
        // settings. await polls the stored user until remind_settings appears.
        TestHelper.logInRoot(server, "13800000031");
        click(screen, R.id.funnyToggle);
        controller.pause().stop().destroy();
        await(() -> server.storedUser("13800000031").has("remind_settings"));
        assertFalse(server.storedUser("13800000031").getJSONObject("remind_settings").getBoolean("funny_notify"));
        // A fresh screen reads the saved state back and shows the toggle off.
        screen = open().get();
        assertFalse(((ToggleButton) screen.findViewById(R.id.funnyToggle)).isChecked());
        server.stop();

        // With notifications disabled, the notify row shows and opens the app's notification
        // settings for a result.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        screen = open().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.notify_layout).getVisibility());
        click(screen, R.id.notify_layout);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS,
                shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
    }
}
