package com.telvito.constellation.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.telvito.constellation.Activity.WebActivity;
import com.telvito.constellation.action.ActionMessage;

/**
 * Carries out the action of a tapped push notification (extra "action", an ActionMessage): a web
 * address opens in WebActivity, any other uri is viewed through the app's links, and no uri opens
 * the app. It stops once the screen is started.
 */
public class ActionService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ActionMessage action = intent == null ? null : (ActionMessage) intent.getSerializableExtra("action");
        if (action != null) {
            String uri = action.getUri();
            Intent open;
            if (TextUtils.isEmpty(uri)) {
                open = getPackageManager().getLaunchIntentForPackage(getPackageName());
            } else if (uri.startsWith("http://") || uri.startsWith("https://")) {
                open = new Intent(this, WebActivity.class).putExtra("url", uri);
            } else {
                open = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(getPackageName());
            }
            if (open != null) {
                open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(open);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
