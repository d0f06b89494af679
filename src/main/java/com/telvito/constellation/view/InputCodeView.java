/*
 * An EditText limited by one LengthFilter to nums characters, with a number keyboard. A
 * TextWatcher calls the listener whenever an edit leaves exactly nums characters, and getCode
 * returns whatever text is there at the time. nums is read once, in the constructor.
 */
package com.telvito.constellation.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A field for a code of a fixed number of characters (android:maxLength, 4 without it); its
 * listener hears when the code is filled in.
 */
public class InputCodeView extends EditText {
    /**
     * The android namespace, so getAttributeIntValue can read android:maxLength from the layout.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    public interface OnCompleteListener {
        void onComplete();
    }

    private final int nums;
    private OnCompleteListener listener;

    public InputCodeView(Context context) {
        this(context, null);
    }

    public InputCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // android:maxLength="6" gives 6; with no attribute, or with the code-only constructor,
        // nums is 4.
        nums = attrs == null ? 4 : attrs.getAttributeIntValue(ANDROID, "maxLength", 4);
        // setFilters replaces every filter the field had, so this LengthFilter is its only one.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(nums)});
        setInputType(InputType.TYPE_CLASS_NUMBER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires again after any edit that ends at full length, such as replacing the last
                // digit, and it never fires for a listener set after the code was already full
                // until the next edit.
                if (listener != null && s.length() == nums) {
                    listener.onComplete();
                }
            }
        });
    }

    public void setOnListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * The code may be shorter than nums when the field is not yet full.
     */
    public String getCode() {
        return getText().toString();
    }

    public int getNums() {
        return nums;
    }
}
