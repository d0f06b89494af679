/*
 * Shows a name request, identified by the "id" extra and described by the "msg" extra. The user's
 * agree or reject answer is sent to the server as status 3 or 4. Without a non-zero id the screen
 * shows an error and closes. A 200 reply returns the id and status to the caller and finishes the
 * screen; other status codes and errors show a message and leave the screen open.
 */
package com.telvito.constellation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telvito.constellation.Activity.BaseActivity;
import com.telvito.constellation.api.ApiCallback;
import com.telvito.constellation.api.ApiResponse;
import com.telvito.constellation.api.ApiClient;
import com.telvito.constellation.api.ApiException;
import com.telvito.constellation.utils.ThemeUtils;

public class RequestNameActivity extends BaseActivity {
    private String message;
    private int requestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeUtils.getThemeId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.request_name_layout);
        setTitle("谁记了我的生日");
        Intent intent = getIntent();
        // 0 is the default when the extra is missing, and the check below treats it as meaning
        // there is no request.
        this.requestId = intent.getIntExtra("id", 0);
        this.message = intent.getStringExtra("msg");
        if (this.requestId == 0) {
            showMessage("出错了!");
            // The return after finish stops the rest of onCreate from binding views on a screen
            // that is already closing.
            finish();
            return;
        }
        ((TextView) findViewById(R.id.msg)).setText(this.message);
        findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is passed through unchanged; respondToRequest sends it to the server
                // and, on a 200 reply, puts it in the result intent.
                RequestNameActivity.this.respondToRequest(3);
            }
        });
        findViewById(R.id.reject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestNameActivity.this.respondToRequest(4);
            }
        });
    }

    private void respondToRequest(final int status) {
        ApiClient.respondNameRequest(this.requestId, status, new ApiCallback<ApiResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ApiResponse response) {
                // Only HTTP 200 closes the screen. It returns RESULT_OK with the id and the
                // chosen status so the caller can update that request. Any other code keeps the
                // screen open for a retry.
                if (statusCode == 200) {
                    Intent data = new Intent();
                    data.putExtra("id", RequestNameActivity.this.requestId);
                    data.putExtra("status", status);
                    RequestNameActivity.this.setResult(RESULT_OK, data);
                    RequestNameActivity.this.finish();
                    return;
                }
                RequestNameActivity.this.showMessage("出错了！请再试一次");
            }

            @Override
            public void onError(ApiException error) {
                // The exception's message is shown as it is, and the screen stays open.
                RequestNameActivity.this.showMessage(error.getMessage());
            }
        });
    }
}
