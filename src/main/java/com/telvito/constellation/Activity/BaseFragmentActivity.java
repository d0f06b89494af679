/*
 * Fragment-capable base screen whose setContentView only passes the layout on to FragmentActivity.
 */
package com.telvito.constellation.Activity;

import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {
    @Override
    public void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);
    }
}
