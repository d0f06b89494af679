/*
 * Runs the phone verification-code screen. It reads the phone number and social-login details from
 * the launching intent, sends a code by SMS or voice call, and, once every digit is typed, either
 * logs in by code or links a social account. Each successful send stores a ticket, and a typed
 * code is only checked while that ticket is set. A 429 reply to an SMS send shows an image
 * captcha; solving it sends the SMS again with the captcha values, while a 428 reply offers a
 * voice call instead. After login, UserSession.login must report success before the screen moves
 * on, either to profile completion or to a three-second success dialog.
 */
package com.telvito.constellation;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvito.constellation.Activity.LoginActivity;
import com.telvito.constellation.api.ApiCallback;
import com.telvito.constellation.api.ApiClient;
import com.telvito.constellation.api.ApiException;
import com.telvito.constellation.api.ApiResponse;
import com.telvito.constellation.api.LoginResult;
import com.telvito.constellation.e.JsonRequest;
import com.telvito.constellation.utils.AlertHelper;
import com.telvito.constellation.utils.CommonUtils;
import com.telvito.constellation.utils.DialogHelper;
import com.telvito.constellation.utils.ImageUtil;
import com.telvito.constellation.utils.StringUtils;
import com.telvito.constellation.utils.UserPrefs;
import com.telvito.constellation.utils.UserSession;
import com.telvito.constellation.view.CountDownViewForCode;
import com.telvito.constellation.view.InputCodeView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class AuthCodeActivity extends LoginStackHelpActivity {

    /**
     * Used only by the Log call in the code listener.
     */
    final private String tag = "AuthCodeActivity";

    String phone;
    @BindView(R.id.phone)
    TextView phoneTv;
    @BindView(R.id.countDownView)
    CountDownViewForCode getCodeView;
    @BindView(R.id.inputCode)
    InputCodeView inputCodeView;
    @BindView(R.id.imgCodeLayout)
    LinearLayout imgCodeLayout;
    @BindView(R.id.imgCode)
    ImageView codeImg;
    @BindView(R.id.inputImgCode)
    InputCodeView inputImgCode;
    /**
     * Built on the first showSuccessDialog call and reused on each countdown tick; set back to
     * null after the last tick so a later login builds it again.
     */
    Dialog successDialog;
    TextView countdownTv;
    /**
     * Seconds left in the success dialog; showSuccessDialog lowers it before each one-second wait
     * and resets it to 3 once navigation starts.
     */
    int countdown = 3;

    /**
     * Ticket from the latest successful SMS or voice send; it is sent back with the typed code,
     * and while it is empty a completed code is ignored.
     */
    String ticket;
    /**
     * Ticket from the latest image-captcha fetch; it must be set before a typed captcha is
     * checked.
     */
    String imgTicket;
    /**
     * Taken from the "type" extra, default 0. Type 0 logs in by code, type 2 links a social
     * account, and verifyCode does nothing for any other value.
     */
    int loginType;
    String accessToken;
    String snsId;
    private int snsType;
    private boolean voiceCodeRequested;
    /**
     * Counts SMS sends only; any value above zero makes requestCode offer a voice call or another
     * SMS instead of sending directly.
     */
    private int sendCount = 0;//获取验证码次数
    /**
     * Code length passed to both send calls; types 0 and 2 set 5, and type 1 leaves the int
     * default of 0.
     */
    private int codeLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authcode_layout);
        // Must run after setContentView so the bound views exist before initViews uses them.
        ButterKnife.bind(this);
        setTitle("");
        initViews();
    }

    private void initViews() {
        phone = getIntent().getStringExtra("phone");
        snsType = getIntent().getIntExtra("snsType", 0);
        accessToken = getIntent().getStringExtra("token");
        snsId = getIntent().getStringExtra("snsId");
        loginType = getIntent().getIntExtra("type", 0);
        phoneTv.setText(phone);
        switch (loginType) {
            case 0:
                codeLength = 5;
                break;
            case 1:
                break;
            case 2:
                codeLength = 5;
                break;
        }
        // Fires when the code box reports completion; it verifies only when the typed length
        // equals the box size and a send has returned a ticket, so a code typed before the send
        // succeeds is dropped.
        inputCodeView.setOnListener(new InputCodeView.OnCompleteListener() {
            @Override
            public void onComplete() {
                Log.e(tag, "onComplete: ");
                String code = inputCodeView.getCode();
                if (code.length() != inputCodeView.getNums()) {
                    return;
                }
                if (TextUtils.isEmpty(ticket)) {
                    return;
                }
                verifyCode(code);
            }
        });
        // Same guard for the captcha box, keyed on imgTicket.
        inputImgCode.setOnListener(new InputCodeView.OnCompleteListener() {
            @Override
            public void onComplete() {
                final String code = inputImgCode.getCode();
                if (code.length() != inputImgCode.getNums()) {
                    return;
                }
                if (TextUtils.isEmpty(imgTicket)) {
                    return;
                }
                checkImgCode(code, imgTicket);
            }
        });
        // The first code is sent as soon as the screen opens.
        requestCode();
    }

    /**
     * Also the click handler for the countdown view.
     */
    @OnClick(R.id.countDownView)
    public void requestCode() {
        // While the captcha row is shown and not fully typed (for example 3 of 4 characters), a
        // resend is refused.
        if (imgCodeLayout.getVisibility() == View.VISIBLE &&
                inputImgCode.getVisibility() == View.VISIBLE &&
                inputImgCode.getCode().length() < inputImgCode.getNums()) {
            showToast("您的操作过于频繁，请输入正确的图形验证码后再点击重新发送");
            return;
        }
        // After the first SMS, each resend asks the user to choose between a voice call and
        // another SMS.
        if (sendCount > 0) {
            AlertHelper.showTwoButtonDialog(this, "没有收到验证码？点击确认按钮后，示例应用将通过电话通知您验证码，请注意接听来电",
                    "确定", new DialogHelper.DialogClickListener() {
                        @Override
                        public void onClick(int which) {
                            requestVoiceCode();
                        }
                    }, "短信验证码", new DialogHelper.DialogClickListener() {
                        @Override
                        public void onClick(int which) {
                            requestSmsCode("", "");
                        }
                    });
            return;
        }
        // Reached only while no SMS has been counted yet.
        if (voiceCodeRequested) {
            requestVoiceCode();
        } else {
            requestSmsCode("", "");
        }
    }

    /**
     * Counts the send and starts the countdown before the request, so each failure path stops it
     * again. Normal sends pass empty captcha values; checkImgCode passes the solved ones.
     */
    public void requestSmsCode(String imgCode, String imgTicket) {
        sendCount++;
        getCodeView.start();
        ApiClient.sendSmsCode(phone, codeLength, imgCode, imgTicket, new ApiCallback<ApiResponse>() {
            @Override
            public void onStart() {
                showProgress("请稍候...");
            }

            @Override
            public void onFailure(ApiException error) {
                hideLoading();
                // Loading is hidden first, then the method returns if the activity is finishing so
                // no views are touched.
                if (isFinishing()) {
                    return;
                }
                getCodeView.stop();
                // 428 leads to a dialog whose button restarts the countdown and requests a voice
                // call; 429 reveals the captcha; any other code is shown as a toast.
                if (error.getCode() == 428) {
                    AlertHelper.showOneButtonDialog(AuthCodeActivity.this, error.getMessage(),
                            "确定", new DialogHelper.DialogClickListener() {
                                @Override
                                public void onClick(int which) {
                                    getCodeView.start();
                                    requestVoiceCode();
                                }
                            });
                } else if (error.getCode() == 429) {
                    requestImgCode();
                } else {
                    showToast(error.getMessage());
                }
            }

            @Override
            public void onSuccess(int statusCode, ApiResponse response) {
                hideLoading();
                if (isFinishing()) {
                    return;
                }
                if (response == null) {
                    showToast("出了点错，请重新发送");
                    getCodeView.stop();
                } else {
                    // Replaces any earlier ticket, so only the newest code can be verified.
                    ticket = response.getString("ticket");
                    showToast("验证码发送成功");
                }
            }
        });
    }

    /**
     * Sets voiceCodeRequested and starts the countdown, but does not add to sendCount.
     */
    public void requestVoiceCode() {
        voiceCodeRequested = true;
        getCodeView.start();
        ApiClient.sendVoiceCode(phone, codeLength, new ApiCallback<ApiResponse>() {
            @Override
            public void onStart() {
                showProgress("请稍候...");
            }

            @Override
            public void onFailure(ApiException error) {
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                showToast(error.getMessage());
                getCodeView.stop();
            }

            @Override
            public void onSuccess(int statusCode, ApiResponse response) {
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                if (response == null) {
                    showToast("出了点错，请重新发送");
                    getCodeView.stop();
                } else {
                    ticket = response.getString("ticket");
                    showToast("验证码发送成功");
                }
            }
        });
    }

    @OnClick(R.id.imgCode)
    public void requestImgCode() {
        // The captcha row is made visible before the request, so it appears even if the fetch
        // fails.
        imgCodeLayout.setVisibility(View.VISIBLE);
        inputImgCode.setVisibility(View.VISIBLE);

        ApiClient.getImgCode(new ApiCallback<ApiResponse>() {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFailure(ApiException error) {
                hideLoading();
            }

            @Override
            public void onSuccess(int statusCode, ApiResponse response) {
                hideLoading();
                if (response == null || isFinishing()) {
                    return;
                }
                imgTicket = response.getString("ticket");
                // The image width follows the captcha length at 18dp per character; a length of 4
                // gives 72dp.
                int length = response.getData().optInt("length");
                Bitmap bitmap = ImageUtil.decodeBitmap(response.getString("img"));
                if (bitmap != null) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) codeImg.getLayoutParams();
                    params.width = CommonUtils.dpToPx(getApplicationContext(), 18 * length);
                    codeImg.setLayoutParams(params);
                    codeImg.setImageBitmap(bitmap);
                } else {
                    // A failed decode leaves the row visible; clicking the image calls
                    // requestImgCode again.
                    showToast("获取异常，点击重试");
                }
            }
        });
    }

    /**
     * On success it sends the SMS again with the captcha code and ticket, then hides the captcha
     * row so requestCode's captcha check stops blocking.
     */
    public void checkImgCode(final String code, String imgTicket) {
        ApiClient.verifyImgCode(code, new ApiCallback<ApiResponse>() {
            @Override
            public void onStart() {
                showProgress("请稍候...");
            }

            @Override
            public void onFailure(ApiException error) {
                if (isFinishing()) {
                    return;
                }
                showToast(error.getMessage());
                hideLoading();
            }

            @Override
            public void onSuccess(int statusCode, ApiResponse response) {
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                requestSmsCode(code, imgTicket);
                imgCodeLayout.setVisibility(View.GONE);
                inputImgCode.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Called from the code listener only after the length and ticket checks have passed.
     */
    public void verifyCode(String code) {
        if (loginType == 2) {
            bindSnsAccount(code, false);
        } else if(loginType==0) {//直接验证码登录
            loginByCode(code);
        }
    }


    /**
     * forceConnect is false on the first try and true when the bind dialog retries. snsType is
     * sent as a string and the flag as "1" or "0"; if building the JSON throws, no request is
     * made.
     */
    private void bindSnsAccount(final String code, boolean forceConnect) {
        JSONObject json = new JSONObject();
        try {
            json.put("sns_type", snsType + "");
            json.put("sns_id", snsId);
            json.put("access_token", accessToken);
            json.put("login", phone);
            json.put("force_connect", forceConnect ? "1" : "0");
            json.put("code", code);
            json.put("ticket", ticket);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        ApiClient.loginWithSns(new JsonRequest(json.toString()), new ApiCallback<LoginResult>() {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFailure(ApiException error) {
                hideLoading();
                // 409 opens a dialog that can retry with forceConnect set to true.
                if (error.getCode() == 409) {// 已经绑定sns, 需要替换
                    showBindDialog(code, error.getMessage());
                } else {
                    showToast(error.getMessage());
                }
            }

            @Override
            public void onSuccess(int statusCode, final LoginResult loginResult) {
                hideLoading();
                if (loginResult == null) {
                    showToast("请重试");
                    return;
                }
                // The sign-in label stays "QQ" if snsType matches none of the three types.
                String type = "QQ";
                if (snsType == ApiClient.SnsType.qq.ordinal()) {// QQ
                    MobclickAgent.onEvent(getApplicationContext(), "Reg_done", "qq");
                    type = "QQ";
                } else if (snsType == ApiClient.SnsType.weixin.ordinal()) {// 微信
                    MobclickAgent.onEvent(getApplicationContext(), "Reg_done", "weixin");
                    type = "WX";
                    MobclickAgent.onEvent(getApplicationContext(), "weixin_login", "done");
                } else if (snsType == ApiClient.SnsType.sina.ordinal()) {// 微博
                    MobclickAgent.onEvent(getApplicationContext(), "Reg_done", "sina");
                    type = "WB";
                }
                MobclickAgent.onProfileSignIn(type, StringUtils.formatUid(loginResult.getUser().getUid()));
                // Navigation waits for UserSession.login to report success. On cancel the screen
                // stays as it is.
                UserSession.login(AuthCodeActivity.this, loginResult, new UserSession.SessionCallback() {
                    @Override
                    public void onSuccess() {
                        // The bind-shown flag is set only for new users who have not already seen
                        // it.
                        if (loginResult.isNewUser() && !UserPrefs.hasShownSnsBind(AuthCodeActivity.this)) {
                            UserPrefs.setSnsBindShown(loginResult.getUser().getUid(), true);
                        }
                        // Here the check uses the profile in loginResult. If it is incomplete, the
                        // application's profile is sent to the server with no callback and the
                        // profile screen opens without this activity finishing.
                        if (!loginResult.getProfile().isComplete()) {
                            ApiClient.updateProfile(MyApplication.getInstance().getProfile(), null);
                            Intent intent = new Intent();
                            intent.setClass(AuthCodeActivity.this, NewPerfectUserActivity.class);
                            intent.putExtra("token", accessToken);
                            intent.putExtra("snsId", snsId);
                            intent.putExtra("snsType", snsType);
                            intent.putExtra("fromStart", fromStart);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            startActivity(intent);
                        } else {
                            navigateAfterLogin();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

    }

    /**
     * "Bind" retries with forceConnect set; the other button opens LoginActivity marked as coming
     * from login and finishes this screen.
     */
    public void showBindDialog(final String code, String content) {
        AlertHelper.showTwoButtonDialog(this, "", content, "绑定", new DialogHelper.DialogClickListener() {
            @Override
            public void onClick(int which) {
                bindSnsAccount(code, true);
            }
        }, "手机号直接登录", new DialogHelper.DialogClickListener() {
            @Override
            public void onClick(int which) {
                Intent intent = new Intent();
                intent.setClass(AuthCodeActivity.this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("fromStart", fromStart);
                intent.putExtra("fromLogin", true);
                startActivity(intent);
                finish();
            }
        });
    }

    private void loginByCode(final String code) {
        // Sends the stored ticket with the code, so it depends on a send having succeeded first.
        ApiClient.verifyLoginCode(phone, code, ticket, new ApiCallback<LoginResult>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(int statusCode, final LoginResult result) {
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                if (result == null) {
                    return;
                }
                //成功登录 判断是否是新用户
                UserSession.login(AuthCodeActivity.this, result, new UserSession.SessionCallback() {
                    @Override
                    public void onSuccess() {
                        if (result.isNewUser()) {
                            MobclickAgent.onEvent(getApplicationContext(), "Reg_done", "code");
                        } else {
                            MobclickAgent.onEvent(getApplicationContext(), "login_old", "code");
                        }
                        if (result.isNewUser() && !UserPrefs.hasShownSnsBind(AuthCodeActivity.this)) {
                            UserPrefs.setSnsBindShown(result.getUser().getUid(), true);
                        }
                        // This check reads the profile held by MyApplication, not the one in
                        // result.
                        if (!MyApplication.getInstance().getProfile().isComplete()) {
                            completeProfileOrNavigate();
                        } else {
                            // A complete profile shows the success dialog, which navigates when
                            // its countdown ends.
                            showSuccessDialog(result.isNewUser());
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }

            @Override
            public void onFailure(ApiException error) {
                hideLoading();
                showToast(error.getMessage());
            }
        });
    }

    /**
     * Each call lowers countdown and schedules the next tick one second later. From 3: the first
     * call builds the dialog and sets 2, the tick shows "2" and calls again (1), the tick shows
     * "1" and calls again (0), and the next tick navigates, dismisses and resets to 3. isRegister
     * only sets the texts when the dialog is built.
     */
    public void showSuccessDialog(final boolean isRegister) {
        if (successDialog == null) {
            successDialog = new Dialog(AuthCodeActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
            View parent = getLayoutInflater().inflate(R.layout.dialog_countdown, null);
            TextView tv_title = (TextView) parent.findViewById(R.id.tv_title);
            TextView tv_content = (TextView) parent.findViewById(R.id.tv_content);
            countdownTv = (TextView) parent.findViewById(R.id.tv_countdown);
            tv_title.setText(isRegister ? "注册成功" : "登录成功");
            tv_content.setText(isRegister ? "在'我的-设置-我的账号'中可以设置新密码" : "在'我的-设置-我的账号'中可以修改登录密码");
            countdownTv.setText("3秒后自动继续");
            WindowManager.LayoutParams params = successDialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.5f;
            successDialog.getWindow().setAttributes(params);
            successDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            successDialog.setContentView(parent);
            successDialog.setCanceledOnTouchOutside(true);
            successDialog.show();
        }
        countdown--;
        // A Handler created on the UI thread posts back to that thread, so the ticks can update
        // views.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (countdown == 0) {
                    completeProfileOrNavigate();
                    successDialog.dismiss();
                    successDialog = null;
                    countdown = 3;
                } else {
                    countdownTv.setText(countdown + "秒后自动继续");
                    showSuccessDialog(isRegister);
                }
            }
        }, 1000);
    }

    /**
     * Opens the profile-completion screen, carrying the social-login extras, when the
     * application's profile is incomplete; otherwise it calls navigateAfterLogin.
     */
    private void completeProfileOrNavigate() {
        if (!MyApplication.getInstance().getProfile().isComplete()) {
            Intent intent = new Intent();
            intent.setClass(AuthCodeActivity.this, NewPerfectUserActivity.class);
            intent.putExtra("token", accessToken);
            intent.putExtra("snsId", snsId);
            intent.putExtra("snsType", snsType);
            intent.putExtra("fromStart", fromStart);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
        } else {
            navigateAfterLogin();
        }
    }
}
