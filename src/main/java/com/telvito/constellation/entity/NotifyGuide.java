package com.telvito.constellation.entity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telvito.constellation.R;
import com.telvito.constellation.RequestPermissionActivity;

/**
 * The hint shown while notifications are on: reminders that do not arrive are mostly the app
 * being stopped in the background; a tap opens the app's system page (RequestPermissionActivity).
 */
public class NotifyGuide {
    private final Activity activity;

    public NotifyGuide(Activity activity) {
        this.activity = activity;
    }

    public void bind(TextView view) {
        view.setText(R.string.remind_notify_guide);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, RequestPermissionActivity.class));
            }
        });
    }
}
