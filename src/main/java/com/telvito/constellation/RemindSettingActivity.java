/*
 * Shows the reminder settings screen and writes each change straight to UserPrefs. Every onResume
 * reloads the current user and rebuilds the screen through refreshSettings: alarm time and
 * ringtone list, then the toggles, the WeChat reminder link and the notification rows. The
 * ringtone list grows or shrinks in steps posted on one Handler, and ringListExpanded records
 * which state it ended in. Picking a ringtone does one of three things: it stores the ringtone,
 * opens the system picker (whose answer comes back through onActivityResult), or offers to
 * download the ringtone package. When the screen is destroyed the settings are marked unsynced and
 * sent to the server, and only a successful reply marks them synced again.
 */
package com.telvito.constellation;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.telvito.constellation.Activity.BaseActivity;
import com.telvito.constellation.Activity.LoginActivity;
import com.telvito.constellation.Activity.WebActivity;
import com.telvito.constellation.adapter.RingtoneListAdapter;
import com.telvito.constellation.api.ApiCallback;
import com.telvito.constellation.api.ApiResponse;
import com.telvito.constellation.api.ApiClient;
import com.telvito.constellation.api.ApiException;
import com.telvito.constellation.entity.NotifyGuide;
import com.telvito.constellation.entity.CurrentUser;
import com.telvito.constellation.utils.DownloadDialog;
import com.telvito.constellation.utils.ReminderScheduler;
import com.telvito.constellation.utils.UserPrefs;
import com.telvito.constellation.utils.RingtoneStore;
import com.telvito.constellation.utils.ActivityNavigator;
import com.telvito.constellation.utils.ThemeUtils;
import com.telvito.constellation.utils.CommonUtils;
import com.telvito.constellation.utils.DialogHelper;
import com.telvito.constellation.utils.AlertHelper;
import com.telvito.constellation.view.SpringbackListView;
import com.telvito.constellation.Utils.TimePickerDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class RemindSettingActivity extends BaseActivity {
    /**
     * Set true only when expandRingList finishes growing the list, and false only when
     * collapseRingList has shrunk it to zero height. While either animation is still running, it
     * keeps its previous value.
     */
    private boolean ringListExpanded;
    /**
     * Alarm time as minutes since midnight. For example, 450 means 07:30, because 450 / 60 = 7 and
     * 450 % 60 = 30.
     */
    private int alarmMinutes;
    private SpringbackListView ringList;
    /**
     * The list object comes from RingtoneStore. Every adapter built here wraps this same list,
     * including the one rebuilt after a download.
     */
    private ArrayList<RingtoneStore.RingtoneItem> ringtones;
    private ToggleButton alwaysToggle;
    private TextView ringNameView;
    private CurrentUser user;
    /**
     * Created while the activity is constructed on the main thread, so each animation step it
     * posts runs on the main thread.
     */
    private final Handler handler = new Handler();
    /**
     * Page name reported to MobclickAgent.onPageStart on every resume.
     */
    private String pageName = "RemindSettingActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so that the inflated
        // layout uses it.
        setTheme(ThemeUtils.getThemeId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remind_setting_layout);
        setTitle("提醒");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The user is read again on every resume, so a login finished in LoginActivity is
        // reflected in the lucky toggle once the user comes back here.
        this.user = UserPrefs.getCurrentUser(getApplicationContext());

        // Views and listeners are bound here rather than in onCreate, so prefs changed on other
        // screens appear each time this screen comes to the front.
        refreshSettings();
        MobclickAgent.onPageStart(this.pageName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 256 is the request code used when the system ringtone picker is launched in
        // onRingtoneSelected.
        if (resultCode == RESULT_OK && requestCode == 256) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri != null) {
                // A picked URI is stored as a "system" ringtone item. If no URI comes back, the
                // earlier saved ringtone stays in prefs and on the label.
                UserPrefs.saveRingtone(getApplicationContext(), new RingtoneStore.RingtoneItem("system", "系统铃声", uri.toString()));
                this.ringNameView.setText("系统铃声");
            }
            // The list is collapsed whether or not a URI came back; collapseRingList returns at
            // once if the list is not expanded.
            collapseRingList();
        }
        // Request code 1 is the one refreshNotifySection passes to openNotificationSettings. This
        // check ignores resultCode, so coming back from system settings always re-reads the
        // notification state.
        if (requestCode == 1) {
            refreshNotifySection();
        }
    }

    /**
     * Each step finds its views by id and attaches new listeners, so calling this again replaces
     * the click listeners set earlier.
     */
    private void refreshSettings() {
        initTimeAndRingList();
        setupToggles();
        setupWeixinReminder();
        refreshNotifySection();
    }

    /**
     * With notifications enabled, the per-type notify rows are shown and the "enable
     * notifications" prompt is hidden. With them disabled, the reverse applies, and tapping the
     * prompt opens system settings.
     */
    public void refreshNotifySection() {

        // Asked on every refresh rather than cached, because the user can change it in system
        // settings between visits.
        boolean notifyEnabled = CommonUtils.isNotificationEnabled(this);
        if (notifyEnabled) {
            TextView textView = (TextView) findViewById(R.id.rubbuish);
            new NotifyGuide(this).bind(textView);
        } else {
            findViewById(R.id.notify_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.openNotificationSettings(RemindSettingActivity.this, 1);
                }
            });
        }
        // One flag drives both sides: the enable prompt shows only when notifications are off, and
        // the five type rows only when they are on. The always-notify row stays hidden in both
        // cases.
        findViewById(R.id.notify_layout).setVisibility(notifyEnabled ? View.GONE : View.VISIBLE);
        findViewById(R.id.ll_recomm_notify).setVisibility(notifyEnabled ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_lucky_notify).setVisibility(notifyEnabled ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_funny_notify).setVisibility(notifyEnabled ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_push_notify).setVisibility(notifyEnabled ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_push_strategy).setVisibility(notifyEnabled ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_always_notify).setVisibility(View.GONE);
    }

    private void setupWeixinReminder() {
        // Opens WebActivity on a fixed page, using the enter and exit animations supplied by
        // CommonUtils.
        findViewById(R.id.weixinReminder).setOnClickListener(new View.OnClickListener() {
                                                                 @Override
                                                                 public void onClick(View view) {
                                                                     // 打开微信生日提醒设置
                                                                     Intent intent = new Intent();
                                                                     intent.setClass(RemindSettingActivity.this, WebActivity.class);
                                                                     intent.putExtra("url", "https://m.remind-app.example/a/wechat?src=setup");
                                                                     // NO_USER_ACTION keeps onUserLeaveHint from firing
                                                                     // on this screen for the switch, and SINGLE_TOP
                                                                     // reuses a WebActivity already at the top of the
                                                                     // stack instead of adding another.
                                                                     intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                                                     intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                                     startActivity(intent);
                                                                     overridePendingTransition(CommonUtils.getEnterAnim(RemindSettingActivity.this), CommonUtils.getExitAnim(RemindSettingActivity.this));
                                                                 }
                                                             }
        );
    }

    public void initTimeAndRingList() {
        LinearLayout timeLayout = (LinearLayout) findViewById(R.id.setting_time_layout);
        final TextView alarmTimeView = (TextView) findViewById(R.id.alarm_time);
        this.alarmMinutes = UserPrefs.getAlarmMinutes(getApplicationContext());
        // Formats the stored minutes as zero-padded hours and minutes. For example, 65 minutes
        // gives 01:05.
        alarmTimeView.setText(String.format("%02d:%02d", this.alarmMinutes / 60, this.alarmMinutes % 60));
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the saved time, split back into hour and minute the same way
                // the label was built.
                TimePickerDialog dialog = new TimePickerDialog(RemindSettingActivity.this, RemindSettingActivity.this.alarmMinutes / 60, RemindSettingActivity.this.alarmMinutes % 60);
                dialog.show(new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(int hourOfDay, int minute, String shortDate) {
                        // The label shows the dialog's own formatted string rather than the %02d
                        // format used when the screen loads.
                        alarmTimeView.setText(shortDate);
                        // Converted back to minutes since midnight. For example, 7 h 30 m gives 7
                        // * 60 + 30 = 450.
                        RemindSettingActivity.this.alarmMinutes = (hourOfDay * 60) + minute;
                        UserPrefs.setAlarmMinutes(RemindSettingActivity.this.getApplicationContext(), RemindSettingActivity.this.alarmMinutes);
                        // Both prefs are written before rescheduling, so the new minutes and the
                        // reset last-remind date are already stored when
                        // ActivityNavigator.rescheduleAlarm runs.
                        UserPrefs.setLastRemindDate(RemindSettingActivity.this.getApplicationContext(), "00-00");
                        ActivityNavigator.rescheduleAlarm(RemindSettingActivity.this);
                    }
                });
            }
        });
        this.ringList = (SpringbackListView) findViewById(R.id.ringlist);
        this.ringtones = RingtoneStore.getInstance().getRingtones();
        this.ringNameView = (TextView) findViewById(R.id.ring_name);
        this.ringNameView.setText(RingtoneStore.getInstance().getCurrentRingtoneName(getApplicationContext()));
        // The adapter is given the current ringtone name as it stands at this moment. After a
        // download it is built again with whatever name the label shows by then.
        this.ringList.setAdapter(new RingtoneListAdapter(this, this.ringtones, this.ringNameView.getText().toString()));
        ((LinearLayout) findViewById(R.id.alarm_sound_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the sound row picks expand or collapse from ringListExpanded.
                if (RemindSettingActivity.this.ringListExpanded) {
                    RemindSettingActivity.this.collapseRingList();
                } else {
                    RemindSettingActivity.this.expandRingList();
                }
            }
        });
        this.ringList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row position is used as an index into RingtoneStore, which works because the
                // adapter wraps the store's own list in the same order.
                RemindSettingActivity.this.onRingtoneSelected(position);
            }
        });
    }

    // Shrinks the ring list step by step until it is hidden.
    void collapseRingList() {
        if (!this.ringListExpanded) {
            return;
        }
        // Upward overscroll is switched off for the collapse; expandRingList switches it back on.
        this.ringList.setOverscrollUpEnabled(false);
        // The first step runs at once and later steps are posted with a 1 ms delay, each removing
        // 40 px. For example, a 440 px list reaches 0 after 11 steps.
        new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) RemindSettingActivity.this.ringList.getLayoutParams();
                lp.height -= 40;
                // Clamped at zero. A negative layout height would be read as MATCH_PARENT (-1) or
                // WRAP_CONTENT (-2) rather than as hidden.
                if (lp.height < 0) {
                    lp.height = 0;
                }
                RemindSettingActivity.this.ringList.requestLayout();
                if (lp.height > 0) {
                    RemindSettingActivity.this.handler.postDelayed(this, 1);
                } else {
                    // The flag turns false only when the height actually reaches zero, not when
                    // the collapse starts.
                    RemindSettingActivity.this.ringListExpanded = false;
                }
            }
        }.run();
    }

    // Grows the ring list one item height at a time until it shows 11 children.
    void expandRingList() {
        if (this.ringListExpanded) {
            return;
        }
        this.ringList.setOverscrollUpEnabled(true);
        this.ringList.requestLayout();
        // Each step adds one row of 44 dp, converted to pixels.
        final int itemHeight = CommonUtils.dip2px(this, 44.0f);
        new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) RemindSettingActivity.this.ringList.getLayoutParams();
                lp.height += itemHeight;
                RemindSettingActivity.this.ringList.requestLayout();
                // Growth stops once the list has at least 11 child views. Because requestLayout
                // only schedules a layout pass, the count seen here reflects the layout from an
                // earlier step.
                if (RemindSettingActivity.this.ringList.getChildCount() < 11) {
                    RemindSettingActivity.this.handler.postDelayed(this, 1);
                } else {
                    RemindSettingActivity.this.ringListExpanded = true;
                }
            }
        }.run();
    }

    private void onRingtoneSelected(int position) {
        // One of three branches runs. The picker entry opens the system ringtone picker; a
        // built-in, default or already downloaded ringtone is applied at once; anything else
        // offers the package download.
        RingtoneStore.RingtoneItem selected = RingtoneStore.getInstance().getRingtone(position);
        if (RingtoneStore.isSystemPicker(selected)) {
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
            // The picker lists a default entry but leaves out the silent choice.
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
            // The picker opens on the default phone ringtone.
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            // 256 must match the check in onActivityResult, which saves the picked URI as a system
            // ringtone.
            startActivityForResult(intent, 256);
        } else if (RingtoneStore.isBuiltIn(selected) || RingtoneStore.isDefault(selected) || selected.isDownloaded()) {
            // The choice is set in the store and saved in prefs, then the label is updated and the
            // list closed.
            RingtoneStore.getInstance().select(getApplicationContext(), selected);
            UserPrefs.saveRingtone(getApplicationContext(), selected);
            this.ringNameView.setText(selected.getName());
            collapseRingList();
        } else {
            // The package is saved in the app's own files, where RingtoneStore reads it.
            String path = RingtoneStore.packageFile().getPath();
            // When the download completes, the adapter is rebuilt over the same ringtones list so
            // the rows reflect the new files. The tapped ringtone is not selected, so the user has
            // to tap it again. onStart does nothing.
            new DownloadDialog(this, "提示", "需要从服务器下载铃声包，共9首，约700k,是否需要立即下载", "https://static.remind-app.example/uploads/other/import/ringtones.zip", path, new DownloadDialog.DownloadListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete() {
                    Toast.makeText(RemindSettingActivity.this.getApplicationContext(), "下载完成", Toast.LENGTH_SHORT).show();
                    RemindSettingActivity.this.ringList.setAdapter(new RingtoneListAdapter(RemindSettingActivity.this, RemindSettingActivity.this.ringtones, RemindSettingActivity.this.ringNameView.getText().toString()));
                }

                @Override
                public void onFailure(String result) {
                    // The failure text from DownloadDialog is shown as it is, in a long toast.
                    Toast.makeText(RemindSettingActivity.this.getApplicationContext(), result, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private void setupToggles() {
        final ToggleButton thedayToggle = (ToggleButton) findViewById(R.id.thedayToggle);
        // Each toggle is first set from its pref, and its listener then writes every change back
        // to the same pref.
        thedayToggle.setChecked(UserPrefs.isTheDayRemindEnabled(getApplicationContext()));
        thedayToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                UserPrefs.setTheDayRemindEnabled(RemindSettingActivity.this.getApplicationContext(), isChecked);
                // Turning the toggle off cancels the reminders; turning it on schedules them again
                // using the application context.
                if (!isChecked) {
                    ReminderScheduler.cancelReminders(RemindSettingActivity.this);
                } else {
                    ReminderScheduler.scheduleReminders(RemindSettingActivity.this.getApplicationContext());
                }
            }
        });
        ToggleButton viberToggle = (ToggleButton) findViewById(R.id.viberToggle);
        viberToggle.setChecked(UserPrefs.isVibrateEnabled(this));
        viberToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserPrefs.setVibrateEnabled(RemindSettingActivity.this, isChecked);
            }
        });
        this.alwaysToggle = (ToggleButton) findViewById(R.id.alwaysToggle);
        ToggleButton funnyToggle = (ToggleButton) findViewById(R.id.funnyToggle);
        funnyToggle.setChecked(UserPrefs.isFunnyNotifyEnabled(getApplicationContext()));
        funnyToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                UserPrefs.setFunnyNotifyEnabled(RemindSettingActivity.this.getApplicationContext(), isChecked);
            }
        });
        final ToggleButton luckyToggle = (ToggleButton) findViewById(R.id.luckyToggle);
        boolean shouldShowLucky = UserPrefs.isLuckyNotifyEnabled(getApplicationContext());
        // Shown as on only when the user is logged in and the pref is set. A logged-out user
        // always sees it off, whatever is stored. The last resume's listener is taken off first,
        // so this setting does not run it.
        luckyToggle.setOnCheckedChangeListener(null);
        luckyToggle.setChecked(this.user.isLoggedIn() && shouldShowLucky);
        luckyToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                   @Override
                                                   public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                                       // Login is checked at tap time, against the user
                                                       // read on the most recent resume.
                                                       if (RemindSettingActivity.this.user.isLoggedIn()) {
                                                           UserPrefs.setLuckyNotifyEnabled(RemindSettingActivity.this.getApplicationContext(), isChecked);
                                                       } else {
                                                           // The toggle is forced back off and the pref is left
                                                           // as it was. The dialog offers a route to
                                                           // LoginActivity, and on return onResume reloads the
                                                           // user.
                                                           luckyToggle.setChecked(false);
                                                           AlertHelper.showDialog(RemindSettingActivity.this,
                                                                   "",
                                                                   "每日运势推送是生日管家注册用户的特权功能，您可以在注册登录之后使用此功能",
                                                                   "去登录",
                                                                   new DialogHelper.DialogClickListener() {
                                                                       @Override
                                                                       public void onClick(int which) {
                                                                           Intent intent = new Intent();
                                                                           intent.setClass(RemindSettingActivity.this, LoginActivity.class);
                                                                           intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                                           intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                                                           startActivity(intent);
                                                                       }
                                                                   },
                                                                   "知道了",
                                                                   null);
                                                       }
                                                   }
                                               }
        );
        final ToggleButton pushNotificationToggle = (ToggleButton) findViewById(R.id.pushNotification);
        // The push, push strategy and recommend-pop toggles only mirror their prefs. They pass the
        // activity, not the application context, to UserPrefs.
        pushNotificationToggle.setChecked(UserPrefs.isPushNotificationEnabled(this));
        pushNotificationToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserPrefs.setPushNotificationEnabled(RemindSettingActivity.this, isChecked);
            }
        });

        ToggleButton pushStrategyToggle = (ToggleButton) findViewById(R.id.pushStrategy);
        pushStrategyToggle.setChecked(UserPrefs.isPushStrategyEnabled(this));
        pushStrategyToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                UserPrefs.setPushStrategyEnabled(RemindSettingActivity.this, isChecked);
            }
        });

        final ToggleButton recommendPopToggle = (ToggleButton) findViewById(R.id.recommendPopNotification);
        recommendPopToggle.setChecked(UserPrefs.isRecommendPopEnabled(this));
        recommendPopToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                UserPrefs.setRecommendPopEnabled(RemindSettingActivity.this, isChecked);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is cleared before the request is sent, so it stays false if the call fails or
        // never completes.
        UserPrefs.setRemindSettingsSynced(getApplicationContext(), false);
        // Sent after super.onDestroy. The callback touches only the application context, not the
        // finished activity's views.
        ApiClient.syncRemindSettings(new ApiCallback<ApiResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ApiResponse response) {
                // Only a successful reply sets the flag back to true; onError leaves it false.
                UserPrefs.setRemindSettingsSynced(RemindSettingActivity.this.getApplicationContext(), true);
            }

            @Override
            public void onError(ApiException error) {
            }
        });
    }
}
