package com.telvito.constellation.Activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import com.telvito.constellation.Utils.ChoiceDialog;
import com.umeng.analytics.MobclickAgent;

import io.agora.AgoraAPIOnlySignal;
import io.agora.NativeAgoraAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common base class with toasts, at most one loading dialog, Up navigation, and stats reporting on
 * resume and pause.
 */
public class BaseActivity extends Activity implements com.jph.takephoto.app.TakePhoto.TakeResultListener {
    private Dialog loadingDialog;
    private com.jph.takephoto.app.TakePhoto takePhoto;
    private Bundle savedState;

    public void showToast(final String message) {
        Toast.makeText(this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.savedState = bundle;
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

    public void showLoading(final String message) {
        try {
            // Any earlier dialog is dismissed first, so only one loading dialog is held at a time.
            this.dismissLoading();
            this.loadingDialog = ChoiceDialog.createLoadingDialog(this, message);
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

    public void showToast(final String message, final int duration) {
        Toast.makeText(this.getApplicationContext(), message, duration).show();
    }

    public void hideLoading() {
        this.dismissLoading();
    }

    public void showProgress(final String message) {
        this.showLoading(message);
    }

    public void hideProgress() {
        this.dismissLoading();
    }

    public void showProgressDialog() {
        this.showLoading();
    }

    public void showProgressDialog(final String message) {
        this.showLoading(message);
    }

    /** Copies the text to the clipboard. */
    protected void clip(final String text) {
        ((android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE))
                .setPrimaryClip(android.content.ClipData.newPlainText(null, text));
    }

    public void dismissProgressDialog() {
        this.dismissLoading();
    }

    /**
     * A message the user has to read: shown longer than showToast.
     */
    public void showMessage(final String message) {
        Toast.makeText(this.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    public boolean isLoggedIn() {
        return com.telvito.constellation.MyApplication.getInstance().isLoggedIn();
    }

    public void showProgress() {
        this.showLoading();
    }

    public boolean isNetworkConnected() {
        android.net.NetworkInfo network = ((android.net.ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Picks a picture from the gallery or the camera for the screen, as TakePhotoActivity does;
     * the answer comes to takeSuccess / takeFail / takeCancel.
     */
    public com.jph.takephoto.app.TakePhoto getTakePhoto() {
        if (this.takePhoto == null) {
            this.takePhoto = new com.jph.takephoto.app.TakePhotoImpl(this, this);
            this.takePhoto.onCreate(this.savedState);
        }
        return this.takePhoto;
    }

    public void takeSuccess(com.jph.takephoto.model.TResult result) {
    }

    public void takeFail(com.jph.takephoto.model.TResult result, String msg) {
    }

    public void takeCancel() {
    }

    protected void onSaveInstanceState(final Bundle outState) {
        if (this.takePhoto != null) {
            this.takePhoto.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.takePhoto != null) {
            this.takePhoto.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The query parameters of the data URI that started the screen, as in
     * constellation://livelist?r=hot; null when it was started without one.
     */
    public JSONObject getUriParams() {
        Uri uri = this.getIntent() == null ? null : this.getIntent().getData();
        if (uri == null || uri.isOpaque()) {
            return null;
        }
        JSONObject params = new JSONObject();
        try {
            for (String key : uri.getQueryParameterNames()) {
                params.put(key, uri.getQueryParameter(key));
            }
        } catch (JSONException e) {
        }
        return params;
    }

    /**
     * The JSON arguments of a deep link: the "intent" query parameter of the data URI, as in
     * constellation://voice?intent={"uid":"12","calltype":0}. Null when the screen was started
     * without one or the value is not JSON.
     */
    public JSONObject getExtraJson() {
        Intent intent = this.getIntent();
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null || uri.isOpaque()) {
            return null;
        }
        String json = uri.getQueryParameter("intent");
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The signalling callback belongs to the screen in front. This one has no handlers of its own,
     * so it puts a callback without handlers on the app's signalling object, and events stop
     * reaching a screen that set one earlier. Screens that handle events call this first and then
     * set their own callback.
     */
    public void registerAgoraCallback() {
        AgoraAPIOnlySignal signal = com.telvito.constellation.MyApplication.getInstance().getAgoraSignal();
        if (signal != null) {
            signal.callbackSet(new NativeAgoraAPI.CallBack());
        }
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
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
