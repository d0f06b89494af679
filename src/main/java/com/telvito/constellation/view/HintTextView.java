package com.telvito.constellation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A field that is filled by a picker rather than typed: it shows its hint until a value is set.
 */
public class HintTextView extends TextView {
    public HintTextView(Context context) {
        super(context);
    }

    public HintTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HintTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
