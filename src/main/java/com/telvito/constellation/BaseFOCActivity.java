package com.telvito.constellation;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.telvito.constellation.Activity.BaseActivity;
import com.telvito.constellation.Activity.LoginActivity;
import com.telvito.constellation.Utils.DensityUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Base of the coin screens: a page title for the page statistics, a network check before
 * requests, a login check before actions (after a login the screen reloads), the clipboard and
 * the progress dialog.
 */
public class BaseFOCActivity extends BaseActivity {
    private static final int REQUEST_LOGIN = 1001;

    /** The name the page statistics use; subclasses set it in onCreate. */
    protected String pageTitle;

    /** False, with a toast, when there is no network to request over. */
    protected boolean canRequest() {
        if (DensityUtils.isNetworkAvailable()) {
            return true;
        }
        showToast("网络连接失败，请检查网络设置");
        return false;
    }

    /** True when a user is logged in; otherwise opens the login screen and answers false. */
    protected boolean checkLogin() {
        if (isLoggedIn()) {
            return true;
        }
        startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN && isLoggedIn()) {
            reload();
        }
    }

    /** Refetches what the screen shows; subclasses add their requests after super.reload(). */
    public void reload() {
    }

    /** Puts a text on the clipboard. */
    protected void clip(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(pageTitle, text));
    }

    /** Counts a dialog opened on this page in the statistics. */
    protected void onDialogShown() {
        MobclickAgent.onEvent(this, "dialog_shown", pageTitle);
    }

    public void showProgress() {
        showLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageTitle);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageTitle);
    }
}
