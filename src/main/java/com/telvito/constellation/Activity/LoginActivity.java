/*
 * Entry screen with two sign-in routes: one button opens LoginWithPhoneActivity, and the other
 * sends a WeChat authorization request through the IWXAPI handle made in onCreate. The screen
 * stays registered on the default EventBus from onCreate to onDestroy. It closes itself when a
 * LogStatusEvent matching "log_status_changed" arrives, which LoginWithPhoneActivity posts after a
 * successful login.
 */
package com.telvito.constellation.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvito.constellation.R;
import com.telvito.constellation.model.LogStatusEvent;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginActivity extends BaseActivity {

    /**
     * Created in onCreate, so both click handlers assume onCreate has already run.
     */
    IWXAPI wxApi;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    }

    @OnClick
    public void loginWithPhone() {
        Intent intent = new Intent();
        intent.setClass(this, LoginWithPhoneActivity.class);
        startActivity(intent);
    }

    @OnClick
    public void loginWithWX() {
        // If the app is not installed, no request is sent and only a toast is shown.
        if (wxApi.isWXAppInstalled()) {
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "login";
            wxApi.sendReq(req);
            showToast("正在打开微信...", Toast.LENGTH_SHORT);
            showLoading();
        } else {
            showToast("未安裝微信");
        }

    }


    @Subscribe
    public void logStatusChanged(LogStatusEvent message) {
        if (message.matches("log_status_changed")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the loading view that loginWithWX shows, once this screen is back in front after
        // the authorization request.
        dismissLoading();
    }
}
