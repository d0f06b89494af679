package com.telvito.constellation;

import android.os.Bundle;

import com.telvito.constellation.Activity.BaseActivity;

/**
 * "我的咨询": the user's consultations, opened from the center tab. Its caller gives it no content.
 */
public class CenterAskOtherActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的咨询");
    }
}
