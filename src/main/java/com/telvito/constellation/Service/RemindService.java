/*
 * Runs in the background and, on each time, date, time zone, unlock or package-restart broadcast,
 * checks the reminder preferences and posts a daily horoscope notification that opens
 * MainActivity. The receiver is registered in onCreate and removed in onDestroy. Due checks read
 * and write the last-remind day in RemindPrefs, compared against ConstellationStore's today, so a
 * notification is posted once per day. The service cannot be bound and asks to be started again
 * when destroyed.
 */
package com.telvito.constellation.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.telvito.constellation.Activity.MainActivity;
import com.telvito.constellation.R;
import com.telvito.constellation.Utils.RemindPrefs;
import com.telvito.constellation.model.ConstellationStore;

import java.util.Calendar;

public class RemindService extends Service {
    private static final String CHANNEL_ID = "remind";

    /**
     * Runs on the main thread for each matching broadcast; TIME_TICK arrives about once a minute
     * while registered, so the reminder window is checked minute by minute.
     */
    BroadcastReceiver timeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isRemindDue()) {
                showRemindNotification();
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, never bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("android.intent.action.TIME_TICK");
        mFilter.addAction("android.intent.action.DATE_CHANGED");
        mFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
        mFilter.addAction("android.intent.action.TIME_SET");
        mFilter.addAction("android.intent.action.USER_PRESENT");
        mFilter.addAction("android.intent.action.PACKAGE_RESTARTED");
        // TIME_TICK can only be received by a receiver registered at runtime, which is why
        // registration happens here rather than in the manifest.
        registerReceiver(timeChangeReceiver, mFilter);
    }

    /**
     * Check-and-set: a true result also stores today as the last remind day, so later calls on the
     * same day return false.
     */
    private boolean isRemindDue() {
        boolean result = false;
        boolean remindOn = RemindPrefs.isRemindOn();
        if (remindOn) {
            Calendar calendar = Calendar.getInstance();
            // Only remind once per day
            if (RemindPrefs.getLastRemindDay() != ConstellationStore.getInstance().getToday()) {
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int min = calendar.get(Calendar.MINUTE);
                // Minutes since midnight minus the stored reminder minute. For example, with a
                // reminder at 8:15 (495), at 8:40 this is 520 - 495 = 25. It fires within the
                // 30 minutes from the reminder time on.
                int delta = min + hour * 60 - RemindPrefs.getRemindMinutes();
                if (delta >= 0 && delta <= 30) {
                    result = true;
                    // Recording the day here stops the next ticks inside the same 30-minute window
                    // from notifying again.
                    RemindPrefs.setLastRemindDay(ConstellationStore.getInstance().getToday());
                }
            }
        }
        return result;
    }

    private void showRemindNotification() {
        Notification.Builder builder;
        // From Android 8 a notification is shown only on a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager channels = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            channels.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "每日运势提醒",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(getApplicationContext(), CHANNEL_ID);
        } else {
            builder = new Notification.Builder(getApplicationContext());
        }
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentText("嘿,进来看看今天运气咋样吧");
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one pending intent across reminders
        // instead of creating a new one each time.
        PendingIntent paIntent = PendingIntent.getActivity(getApplicationContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(paIntent);
        builder.getNotification();
        NotificationManager manager = (NotificationManager) getApplication().getSystemService(NOTIFICATION_SERVICE);
        Notification notif = builder.getNotification();
        // Auto-cancel removes the notification once the user taps it.
        notif.flags |= Notification.FLAG_AUTO_CANCEL;
        // A fixed id makes a new reminder replace any earlier one still shown instead of stacking.
        manager.notify(10086, notif);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restart the service so reminders keep being checked
        try {
            // Any exception from the restart request is ignored so the receiver is still
            // unregistered below.
            startService(new Intent(getApplicationContext(), RemindService.class));
        } catch (Exception ex) {
        }
        unregisterReceiver(timeChangeReceiver);
    }
}
