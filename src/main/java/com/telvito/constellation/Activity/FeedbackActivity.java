/*
 * Collects a feedback text from one input, refuses it when blank, and posts it with
 * Api.sendFeedback. The request's callbacks drive the loading indicator and decide whether the
 * screen stays open or closes.
 */
package com.telvito.constellation.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.telvito.constellation.R;
import com.telvito.constellation.Utils.ValidationUtils;
import com.telvito.constellation.api.Api;
import com.telvito.constellation.api.ApiCallback;
import com.telvito.constellation.api.ApiException;
import com.telvito.constellation.model.ResponseData;

/**
 * Sends the user's written feedback to the server and closes once it arrived.
 */
public class FeedbackActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_layout);
        setTitle("意见反馈");
        final EditText content = (EditText) findViewById(R.id.content);
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means input of only spaces or line breaks counts as empty, so it
                // triggers the prompt below instead of a request.
                String text = content.getText().toString().trim();
                if (ValidationUtils.isEmpty(text)) {
                    showToast("请输入反馈内容");
                    return;
                }
                // Each tap that passes the check starts a fresh request; the callback shows
                // loading when the request starts and hides it on either outcome.
                Api.sendFeedback(text, new ApiCallback<ResponseData>() {
                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(int code, ResponseData response) {
                        dismissLoading();
                        showToast("感谢您的反馈");
                        finish();
                    }

                    @Override
                    public void onError(ApiException exception) {
                        // On failure the screen stays open with the typed text intact, so the user
                        // can tap submit again.
                        dismissLoading();
                        showToast(exception.getMessage());
                    }
                });
            }
        });
    }
}
