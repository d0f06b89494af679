/*
 * Lets the user rate a service order with stars and optional text, then sends the rating to the
 * server. submit requires at least one star and posts orderId, the star count and the text. The
 * screen closes with RESULT_OK only when the server's status is "0"; any other status keeps it
 * open for another try.
 */
package com.telvito.constellation;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telvito.constellation.Activity.BaseActivity;
import com.telvito.constellation.api.ApiCallback;
import com.telvito.constellation.api.ApiClient;
import com.telvito.constellation.api.ApiException;
import com.telvito.constellation.api.ApiResponse;
import com.telvito.constellation.view.ColoredRatingBar;

/**
 * Rates a finished service order (extra "orderId"): stars and an optional comment. A saved rating
 * closes the screen with RESULT_OK; the chat that opened it reloads on return.
 */
public class MasterEvaluateActivity extends BaseActivity {
    private String orderId;
    private ColoredRatingBar ratingBar;
    private EditText contentInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_evaluate);
        // Read once and reused by every submit; a missing extra stays null and is passed to
        // evaluateOrder as it is.
        orderId = getIntent().getStringExtra("orderId");
        ratingBar = (ColoredRatingBar) findViewById(R.id.rb_evaluate);
        contentInput = (EditText) findViewById(R.id.et_evaluate);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((Button) findViewById(R.id.btn_submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // A rating below one star is refused before any request is made.
        if (ratingBar.getRating() < 1) {
            showToast("最少一星哦");
            return;
        }
        // The cast truncates, so a half-star rating of 3.5 is sent as 3.
        ApiClient.evaluateOrder(orderId, (int) ratingBar.getRating(),
                contentInput.getText().toString(), new ApiCallback<ApiResponse>() {
                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onComplete(int code, ApiResponse response) {
                        hideLoading();
                        if (isFinishing() || response == null) {
                            return;
                        }
                        // The server's message is shown for success and failure alike, so the user
                        // learns why a rating was refused.
                        showToast(response.getString("message"));
                        if ("0".equals(response.getString("status"))) {
                            // Only this path sets RESULT_OK; leaving the screen any other way
                            // returns the default RESULT_CANCELED.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        hideLoading();
                        showToast(e.getMessage());
                    }
                });
    }
}
