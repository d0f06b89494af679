/*
 * Shows the about screen with a fixed title and the app name from resources, followed by the
 * version name read through AppInfoProvider, in the name text view.
 */
package com.telvito.constellation.Activity;

import android.os.Bundle;
import android.widget.TextView;

import com.telvito.constellation.R;
import com.telvito.constellation.data.AppInfoProvider;
import com.telvito.constellation.data.entity.AppInfo;

public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.about_layout);
        setTitle("关于");
        final TextView textView = (TextView) this.findViewById(R.id.name);
        final AppInfo appInfo = AppInfoProvider.getAppInfo(this.getApplicationContext());
        // No separator is added, so the version name follows the app name directly.
        textView.setText(this.getResources().getString(R.string.app_name) + appInfo.getVersionName());
    }
}
