/*
 * Keeps a daily birthday alarm and delivers it. scheduleReminders and cancelReminders set or clear
 * one repeating broadcast; every call builds the same PendingIntent through operation, so a cancel
 * matches what was scheduled. When the broadcast arrives, AlarmReceiver checks the switch and the
 * stored last day, records today, then gathers today's solar and lunar birthdays from BirthDao.
 * Only when a name is found does it play the ring, vibrate if that setting is on, and post a
 * notification. All switches, times and the ring are read from UserPrefs at the moment they are
 * needed.
 */
package com.telvito.constellation.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;

import com.nlf.calendar.Lunar;
import com.telvito.constellation.MainFrameActivity;
import com.telvito.constellation.R;
import com.telvito.constellation.dao.BirthDao;
import com.telvito.constellation.entity.Person;
import com.telvito.constellation.model.BirthDate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The daily birthday alarm: while the day's reminders are on, AlarmManager wakes AlarmReceiver
 * every day at the time the user set (UserPrefs.getAlarmMinutes); once a day, when someone kept on
 * the phone has a birthday today, it names them with the chosen ring and, when set, vibration.
 */
public class ReminderScheduler {
    private static final String CHANNEL_ID = "birthday_alarm";

    /** Sets the alarm to the next coming alarm time, then every day; cancels it when reminders are off. */
    public static void scheduleReminders(Context context) {
        // With reminders off, a pending alarm is cleared so it stops firing.
        if (!UserPrefs.isTheDayRemindEnabled(context)) {
            cancelReminders(context);
            return;
        }
        int minutes = UserPrefs.getAlarmMinutes(context);
        Calendar at = Calendar.getInstance();
        // Splits minutes after midnight into hour and minute, e.g. the default 540 gives 9 and 0,
        // so 09:00.
        at.set(Calendar.HOUR_OF_DAY, minutes / 60);
        at.set(Calendar.MINUTE, minutes % 60);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        // A time not strictly after now moves to tomorrow: at 10:15, 09:00 today becomes 09:00
        // tomorrow.
        if (!at.after(Calendar.getInstance())) {
            at.add(Calendar.DAY_OF_MONTH, 1);
        }
        // RTC_WAKEUP wakes the device; the system may deliver repeating alarms later than the set
        // time.
        alarms(context).setRepeating(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                operation(context));
    }

    public static void cancelReminders(Context context) {
        alarms(context).cancel(operation(context));
    }

    private static AlarmManager alarms(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent operation(Context context) {
        // Request code 0 and the same target always give the same PendingIntent, so cancel finds
        // the scheduled one.
        return PendingIntent.getBroadcast(context.getApplicationContext(), 0,
                new Intent(context.getApplicationContext(), AlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Runs at most once a day (UserPrefs.getLastRemindDate): rings, vibrates and names today's birthdays. */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Locale.US keeps the digits ASCII so the text matches what setLastRemindDate stored.
            String today = new SimpleDateFormat("MM-dd", Locale.US).format(new Date());
            // The switch is checked again here because the alarm may still fire after reminders
            // were turned off.
            if (!UserPrefs.isTheDayRemindEnabled(context) || today.equals(UserPrefs.getLastRemindDate(context))) {
                return;
            }
            // Today is marked before the search, so a day with no birthdays also counts and later
            // broadcasts that day return early.
            UserPrefs.setLastRemindDate(context, today);
            String names = birthdaysToday();
            if (names.isEmpty()) {
                return;
            }
            RingtoneStore.RingtoneItem ring = UserPrefs.getRingtone(context);
            // Without a chosen ring, or with a ring whose uri is null, the phone's default
            // notification sound plays.
            Ringtone sound = RingtoneManager.getRingtone(context, ring != null && ring.getUri() != null
                    ? Uri.parse(ring.getUri()) : Settings.System.DEFAULT_NOTIFICATION_URI);
            if (sound != null) {
                sound.play();
            }
            // Vibrates for 800 milliseconds.
            if (UserPrefs.isVibrateEnabled(context)) {
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(800);
            }
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "生日提醒",
                        NotificationManager.IMPORTANCE_DEFAULT);
                // The channel has no sound because the ring above has already played.
                channel.setSound(null, null);
                manager.createNotificationChannel(channel);
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
            Intent open = new Intent(context, MainFrameActivity.class).putExtra("position", 1)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle("生日提醒")
                    .setContentText("今天是" + names + "的生日").setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(context, 2, open,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            // A fixed id means each new day's notice replaces one still showing.
            manager.notify(10087, builder.build());
        }

        /** The names of the people kept on the phone (BirthDao) whose birthday, solar or lunar, is today. */
        private static String birthdaysToday() {
            Calendar now = Calendar.getInstance();
            Lunar lunar = Lunar.fromDate(now.getTime());
            StringBuilder names = new StringBuilder();
            for (Person person : BirthDao.getInstance().getAll()) {
                BirthDate birth = person.getBirth();
                // Lunar births are compared with today's lunar month and day. Solar births use
                // MONTH + 1 because Calendar months start at 0: 5 March gives MONTH 2, so 3.
                if (birth != null && (birth.isLunar() ? birth.getMonth() == lunar.getMonth() && birth.getDay() == lunar.getDay()
                        : birth.getMonth() == now.get(Calendar.MONTH) + 1 && birth.getDay() == now.get(Calendar.DAY_OF_MONTH))) {
                    // The separator goes before every name but the first, so two people give
                    // "A、B".
                    names.append(names.length() > 0 ? "、" : "").append(person.getName());
                }
            }
            return names.toString();
        }
    }
}
