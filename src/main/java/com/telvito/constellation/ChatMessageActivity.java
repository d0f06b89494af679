package com.telvito.constellation;

import android.os.Bundle;

import com.telvito.constellation.Activity.BaseActivity;

/**
 * The private-message screen. While it is in front, new IM messages raise no banner and no dots.
 */
public class ChatMessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_message);
    }
}
