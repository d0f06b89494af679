/*
 * Opens the system app-details settings page for this package, then finishes at once, so it leaves
 * no screen of its own behind.
 */
package com.telvito.constellation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

public class RequestPermissionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.telvito.constellation")));
        finish();
    }
}
