/*
 * Offers a choice after a call that was not answered. Close only finishes. Chat asks the server
 * for the other user's IM account by the uid passed in, then starts the chat screen with that
 * account and finishes. A missing uid, an empty account or a failed request never opens the chat.
 */
package com.telvito.constellation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.telvito.constellation.Activity.BaseActivity;
import com.telvito.constellation.api.ApiCallback;
import com.telvito.constellation.api.ApiClient;
import com.telvito.constellation.api.ApiException;
import com.telvito.constellation.api.ApiResponse;

/**
 * Offered after a call the other side did not answer (extra "uid"): open a private chat with them
 * instead, or close.
 */
public class VoiceGoToChatActivity extends BaseActivity {
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_go_to_chat);
        // The uid is read once here and is null when the intent has no "uid"; openChat handles
        // that case by closing the screen.
        uid = getIntent().getStringExtra("uid");
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChat();
            }
        });
    }

    /**
     * The chat is keyed by the IM account, so the user's account is looked up first.
     */
    private void openChat() {
        if (TextUtils.isEmpty(uid)) {
            finish();
            return;
        }
        // The loading indicator shown in onStart is hidden first on both completion and error.
        ApiClient.getUserImAccount(uid, new ApiCallback<ApiResponse>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onComplete(int code, ApiResponse response) {
                hideLoading();
                // A reply that arrives after the screen began finishing, or one with no body, is
                // dropped without a message.
                if (isFinishing() || response == null) {
                    return;
                }
                String account = response.getString("accid");
                // A reply without "accid" shows a toast and keeps the screen open, so the user can
                // still close it.
                if (TextUtils.isEmpty(account)) {
                    showToast("暂时无法私信对方");
                    return;
                }
                IMChatActivity.startChat(VoiceGoToChatActivity.this, account);
                finish();
            }

            @Override
            public void onError(ApiException e) {
                hideLoading();
                // The screen stays open after an error, so the chat button can be tapped again.
                showToast(e.getMessage());
            }
        });
    }
}
