package com.telvito.constellation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telvito.constellation.Activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the sign-in screens. Each open one is kept on the login stack, so that a finished
 * sign-in closes them all (finishLoginStack); fromStart (extra "fromStart") tells that the sign-in
 * came from the app's start.
 */
public class LoginStackHelpActivity extends BaseActivity {
    private static final List<Activity> STACK = new ArrayList<Activity>();

    protected boolean fromStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromStart = getIntent().getBooleanExtra("fromStart", false);
        STACK.add(this);
    }

    @Override
    protected void onDestroy() {
        STACK.remove(this);
        super.onDestroy();
    }

    /** Closes every open sign-in screen. */
    public static void finishLoginStack() {
        for (Activity activity : new ArrayList<Activity>(STACK)) {
            activity.finish();
        }
    }

    /** After a sign-in: the main frame (the one open, else a new one), and the sign-in screens close. */
    protected void navigateAfterLogin() {
        Intent intent = new Intent(this, MainFrameActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finishLoginStack();
    }
}
