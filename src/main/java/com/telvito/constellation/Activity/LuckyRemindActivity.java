/*
 * Settings screen for a daily reminder backed by RemindPrefs. The toggle stores the on/off flag,
 * and tapping the time label opens a picker that stores the time as minutes since midnight.
 * refresh re-reads both values after every change and redraws the toggle and the label.
 */
package com.telvito.constellation.Activity;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvito.constellation.R;
import com.telvito.constellation.Utils.RemindPrefs;
import com.telvito.constellation.Utils.TimePickerDialog;

public class LuckyRemindActivity extends BaseActivity {

    @BindView(R.id.toggle)
    ToggleButton toggle;
    @BindView(R.id.time)
    TextView time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.luckyremind_layout);
        ButterKnife.bind(this);
        setTitle("每日运势提醒");

        refresh();
    }


    @OnClick
    public void selectTime() {
        if (!toggle.isChecked()) {
            showToast("请先打开提醒");
            return;
        }

        // No time yet (-1) starts the picker at 0:00.
        int minutes = Math.max(0, RemindPrefs.getRemindMinutes());

        // Example: 450 stored minutes give h = 7 and m = 30.
        int h = minutes / 60;
        int m = minutes % 60;

        new TimePickerDialog(this, h, m).show(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(int hourOfDay, int minute, String selectTime) {
                RemindPrefs.setRemindMinutes(hourOfDay * 60 + minute);
                // Picking a new time also resets the stored remind flag to 0.
                RemindPrefs.setRemindFlag(0);
                refresh();
            }
        });

    }


    private void refresh() {
        boolean remindSwitch = RemindPrefs.isRemindOn();
        int minutes = RemindPrefs.getRemindMinutes();
        // setChecked runs before the listener is replaced. On the first call no listener exists
        // yet, so loading the stored state does not write it back. Later calls set the value the
        // toggle already has, which fires no change.
        toggle.setChecked(remindSwitch);
        time.setText(remindSwitch ? formatTime(minutes) : "未开启");
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                RemindPrefs.setRemindOn(isChecked);
                // On API 33 and later, switching the reminder on also requests the
                // POST_NOTIFICATIONS runtime permission.
                if (isChecked && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
                }
                refresh();
            }
        });
    }

    public String formatTime(int minutes) {
        // Hours and minutes are not zero-padded, so 425 becomes 7时5分; -1, meaning unset, becomes
        // an empty string.
        return minutes == -1 ? "" : minutes / 60 + "时" + minutes % 60 + "分";
    }
}
