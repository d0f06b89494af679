/*
 * Wires LoginWithPhoneActivity to its layout. The constructor fills the inputPhone, inputCode and
 * getCode fields from required ids, and routes clicks on getCode, confirm and voiceCode through
 * debounced listeners to getCode(), confirm() and sendVoice(). unbind clears the three fields and
 * all three listeners, and must be called at most once.
 */
package com.telvito.constellation.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvito.constellation.R;
import com.telvito.constellation.view.CountTextView;

public class LoginWithPhoneActivity_ViewBinding implements Unbinder {
    private LoginWithPhoneActivity target;

    private View getCodeView;
    private View confirmView;
    private View voiceCodeView;

    @UiThread
    public LoginWithPhoneActivity_ViewBinding(final LoginWithPhoneActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing or the view is not an EditText, rather
        // than leaving the field null.
        target.inputPhone = Utils.findRequiredViewAsType(source, R.id.inputPhone, "field 'inputPhone'", EditText.class);
        target.inputCode = Utils.findRequiredViewAsType(source, R.id.inputCode, "field 'inputCode'", EditText.class);
        View view;
        // The getCode view serves as both the field and the click source, so it is looked up once
        // and cast afterwards.
        view = Utils.findRequiredView(source, R.id.getCode, "field 'getCode' and method 'getCode'");
        target.getCode = Utils.castView(view, R.id.getCode, "field 'getCode'", CountTextView.class);
        getCodeView = view;
        // The anonymous listener captures target, so it keeps the activity reachable until unbind
        // clears it.
        getCodeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.getCode();
            }
        });

        confirmView = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
        confirmView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.confirm();
            }
        });

        voiceCodeView = Utils.findRequiredView(source, R.id.voiceCode, "method 'sendVoice'");
        voiceCodeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendVoice();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginWithPhoneActivity target = this.target;
        // target doubles as the already-unbound marker: null means unbind has run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After these fields are nulled, any later access to them from the activity throws a
        // NullPointerException.
        target.inputPhone = null;
        target.inputCode = null;
        target.getCode = null;

        getCodeView.setOnClickListener(null);
        getCodeView = null;

        confirmView.setOnClickListener(null);
        confirmView = null;
        voiceCodeView.setOnClickListener(null);
        voiceCodeView = null;

    }
}
