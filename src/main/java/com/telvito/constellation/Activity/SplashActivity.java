/*
 * Shows a splash layout for 2000 ms, then opens MainActivity and finishes, so back does not return
 * to the splash. Meanwhile it prepares RemindPrefs and starts Umeng analytics, tagged with the
 * install channel.
 */
package com.telvito.constellation.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.channel.packer.data.ChannelInfo;
import com.telvito.constellation.R;
import com.telvito.constellation.Utils.ChannelHelper;
import com.telvito.constellation.Utils.RemindPrefs;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, so this line comes
        // before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);
        RemindPrefs.init();
        // The Handler is created on the main thread, so the delayed navigation also runs on it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        }, 2000);

        MobclickAgent.setScenarioType(getApplicationContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
        ChannelInfo info = ChannelHelper.getChannelInfo(getApplicationContext());
        // When no channel info can be read, the constant "2000" is used as the channel id.
        String channelid = info == null ? "2000" : info.getChannel();

        MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(getApplicationContext(),
                "YOUR_ANALYTICS_APP_KEY", channelid);
        // Analytics starts with the app key and the chosen channel id; the scenario type set above
        // applies to this session.
        MobclickAgent.startWithConfigure(config);

    }
}
