/*
 * Gives the signed-out user two ways out: the back icon closes the screen, and the login button
 * opens LoginActivity.
 */
package com.telvito.constellation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telvito.constellation.Activity.BaseActivity;
import com.telvito.constellation.Activity.LoginActivity;

/**
 * The wallet entry of a logged-out user: asks to log in and opens the login screen.
 */
public class CouponNoLogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_no_log);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CouponNoLogActivity.this, LoginActivity.class));
                // This screen closes once login has started, so returning from login, whether or
                // not it succeeded, skips this prompt and lands on the screen below it.
                finish();
            }
        });
    }
}
