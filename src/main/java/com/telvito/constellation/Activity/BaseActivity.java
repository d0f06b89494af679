package com.telvito.constellation.Activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import com.analytics.agent.StatsAgent;
import com.telvito.constellation.Utils.ChoiceDialog;

/**
 * Common base class with toasts, at most one loading dialog, Up navigation, and stats reporting on
 * resume and pause.
 */
public class BaseActivity extends Activity {
    private Dialog loadingDialog;

    public void showToast(final String s) {
        Toast.makeText(this.getApplicationContext(), s, Toast.LENGTH_SHORT).show();
    }

    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Activities without an action bar throw here; the exception is swallowed so they still
        // start.
        try {
            final ActionBar actionBar = this.getActionBar();
            this.getActionBar().setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        } catch (Exception ex) {
        }
    }

    public void showLoading() {
        this.showLoading("");
    }

    public void showLoading(final String s) {
        try {
            // Any earlier dialog is dismissed first, so only one loading dialog is held at a time.
            this.dismissLoading();
            this.loadingDialog = ChoiceDialog.createLoadingDialog(this, s);
            this.loadingDialog.show();
        } catch (Exception ex) {
        }
    }

    protected void dismissLoading() {
        if (this.loadingDialog != null) {
            try {
                this.loadingDialog.dismiss();
                // The field is cleared only if dismiss did not throw.
                this.loadingDialog = null;
            } catch (Exception ex) {
            }
        }
    }

    public void showToast(final String s, final int n) {
        Toast.makeText(this.getApplicationContext(), s, n).show();
    }

    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            default:
                return super.onOptionsItemSelected(menuItem);
            // Home (Up) closes the screen instead of navigating to a parent.
            case android.R.id.home:
                this.finish();
                return super.onOptionsItemSelected(menuItem);
        }
    }

    protected void onResume() {
        super.onResume();
        StatsAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        StatsAgent.onPause(this);
    }
}
