/*
 * Builds the settings screen, where each row's click handler is attached by
 * SettingActivity_ViewBinding once ButterKnife.bind runs. Feedback, edit and about open another
 * screen and close this one. Rating hands a market link to the system. Log-off asks for
 * confirmation, then clears the session on the server and on the device and broadcasts the change
 * over EventBus.
 */
package com.telvito.constellation.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvito.constellation.R;
import com.telvito.constellation.Utils.ChoiceDialog;
import com.telvito.constellation.Utils.DialogCallbacks;
import com.telvito.constellation.Utils.RemindPrefs;
import com.telvito.constellation.api.Api;
import com.telvito.constellation.model.LogStatusEvent;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        // Binding must happen after setContentView, because the binding looks up the row views in
        // the inflated layout.
        ButterKnife.bind(this);
        setTitle("设置");
        // The log-off row is hidden when no user is logged in, so logOff is only reachable with an
        // active session.
        findViewById(R.id.logoff).setVisibility(RemindPrefs.isLoggedIn(getApplicationContext()) ? View.VISIBLE : View.GONE);
    }

    @OnClick
    public void feedback() {
        startActivity(new Intent(this, FeedbackActivity.class));
        finish();
    }

    @OnClick
    public void score() {
        // startActivity throws when no installed app handles the market scheme; the toast shows
        // that error instead of crashing.
        try {
            Uri uri = Uri.parse("market://search?q=pname:com.telvito.constellation");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick
    public void edit() {
        Intent intent = new Intent();
        intent.setClass(this, BirthInfoActivity.class);
        // The extra "type" is 1 on this path, so the birth-info screen can tell it was opened from
        // settings.
        intent.putExtra("type", 1);
        startActivity(intent);
        // Other screens subscribed to LogStatusEvent learn that birth info may change, even before
        // the edit screen returns.
        EventBus.getDefault().post(new LogStatusEvent("info_changed"));
        finish();
    }

    @OnClick
    public void logOff() {
        ChoiceDialog.showConfirm(this, "确认要退出登录吗? 退出登录后将不能备份生日到云端。", new DialogCallbacks.ChoiceCallback() {
            @Override
            public void onChoice(int index) {
                // Order matters: the server session ends first, then stored credentials are
                // cleared, so listeners reacting to the event already see a logged-out state.
                Api.logout();
                RemindPrefs.clearLogin(getApplicationContext());
                EventBus.getDefault().post(new LogStatusEvent("log_status_changed"));
                MobclickAgent.onProfileSignOff();
                finish();
            }
        });
    }

    @OnClick
    public void about() {
        startActivity(new Intent(this, AboutActivity.class));
        finish();
    }
}
