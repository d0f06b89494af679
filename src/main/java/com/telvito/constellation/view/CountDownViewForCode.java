package com.telvito.constellation.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The sign-in code screen's send button: CountTextView's count under the names AuthCodeActivity
 * calls.
 */
public class CountDownViewForCode extends CountTextView {

    public CountDownViewForCode(Context context) {
        super(context);
    }

    public CountDownViewForCode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownViewForCode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start() {
        start(null);
    }

    public void stop() {
        reset();
    }
}
