/*
 * Phone sign-in: getCode or sendVoice asks the server for a verification code by SMS or by call,
 * and confirm sends the phone, the typed code and the ticket to Api.login. The ticket field is
 * shared state filled by whichever code request last succeeded, so confirm only carries a ticket
 * after one of them has returned. On login success the screen stores settings and birth info,
 * posts the LogStatusEvent that closes LoginActivity, and finishes. Every request shows the
 * loading view in onStart and hides it in both outcomes.
 */
package com.telvito.constellation.Activity;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvito.constellation.R;
import com.telvito.constellation.Utils.ChoiceDialog;
import com.telvito.constellation.Utils.DialogCallbacks;
import com.telvito.constellation.Utils.RemindPrefs;
import com.telvito.constellation.Utils.ValidationUtils;
import com.telvito.constellation.api.ApiCallback;
import com.telvito.constellation.api.Api;
import com.telvito.constellation.api.ApiException;
import com.telvito.constellation.model.LoginResponse;
import com.telvito.constellation.model.LogStatusEvent;
import com.telvito.constellation.model.ResponseData;
import com.telvito.constellation.view.CountTextView;

import org.greenrobot.eventbus.EventBus;

public class LoginWithPhoneActivity extends BaseActivity {

    @BindView(R.id.inputPhone)
    EditText inputPhone;

    @BindView(R.id.inputCode)
    EditText inputCode;

    @BindView(R.id.getCode)
    CountTextView getCode;
    /**
     * Server ticket from the latest successful code request. It stays null until one succeeds and
     * is passed to Api.login as it stands.
     */
    String ticket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_phone_layout);
        ButterKnife.bind(this);
    }

    @OnClick
    public void getCode() {
        final String phone = inputPhone.getText().toString();
        if (ValidationUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }
        if (!ValidationUtils.isPhoneNumber(phone)) {
            showToast("请输入正确手机号");
            return;
        }
        // The countdown starts at once, before the server replies; sendCode's onError resets it,
        // so the button works again after a failure.
        sendCode(phone);
        getCode.start(new CountTextView.OnCountFinishListener() {
            @Override
            public void onCountFinish() {
            }
        });

    }

    @OnClick
    public void confirm() {
        // Both inputs are trimmed, so a code made only of spaces counts as empty.
        String phone = inputPhone.getText().toString().trim();
        String code = inputCode.getText().toString().trim();
        if (!ValidationUtils.isPhoneNumber(phone)) {
            showToast("请输入正确手机号");
            return;
        }

        if (ValidationUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }
        Api.login(phone, code, ticket, new ApiCallback<LoginResponse>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(int code, LoginResponse response) {
                dismissLoading();
                RemindPrefs.saveSettings(MyApplication.getInstance().getApplicationContext(), response.getSettings());
                Api.reset();
                // Complete birth info from the response is cached locally. Otherwise
                // Api.syncBirthInfo is called with no callback, so its outcome is not reported on
                // this screen.
                if (response.getBirthInfo().isComplete()) {
                    RemindPrefs.saveBirthInfo(response.getBirthInfo());
                } else {
                    Api.syncBirthInfo(null);
                }
                showToast("登陆成功！");
                // LoginActivity listens for this exact message and finishes, so both login screens
                // close together.
                EventBus.getDefault().post(new LogStatusEvent("log_status_changed"));
                finish();
            }

            @Override
            public void onError(ApiException exception) {
                dismissLoading();
                showToast(exception.getMessage());
            }
        });

    }

    /**
     * Requests an SMS code. On success it keeps the response's ticket for confirm; on failure it
     * shows the error and stops the getCode countdown.
     */
    private void sendCode(String phone) {
        Api.requestSmsCode(phone, 5, "", "", new ApiCallback<ResponseData>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(int code, ResponseData response) {
                dismissLoading();
                showToast("发送成功！");
                ticket = response.getString("ticket");
            }

            @Override
            public void onError(ApiException exception) {
                dismissLoading();
                showToast(exception.getMessage());
                getCode.reset();
            }
        });
    }


    @OnClick
    public void sendVoice() {
        // The phone is read and checked only inside the dialog's choice callback, so a bad number
        // is reported after the dialog closes, and the choice flag is never examined.
        ChoiceDialog.show(this, "接下来我们会电话通知您验证码，请不要拒接", "确定", new DialogCallbacks.ChoiceCallback() {
            @Override
            public void onChoice(int flag) {
                final String phone = inputPhone.getText().toString().trim();
                if (!ValidationUtils.isPhoneNumber(phone)) {
                    showToast("请输入正确手机号");
                } else {
                    Api.requestVoiceCode(phone, 8, new ApiCallback<ResponseData>() {
                        @Override
                        public void onStart() {
                            showLoading();
                        }

                        @Override
                        public void onSuccess(int code, ResponseData response) {
                            dismissLoading();
                            showToast("发送成功");
                            // Overwrites any ticket from an earlier SMS request, so confirm uses
                            // whichever code was sent last.
                            ticket = response.getString("ticket");
                        }

                        @Override
                        public void onError(ApiException exception) {
                            // Unlike sendCode, a failure here leaves the getCode countdown
                            // running.
                            dismissLoading();
                            showToast(exception.getMessage());

                        }
                    });
                }
            }
        });
    }
}
