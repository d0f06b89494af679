/*
 * Connects two layout views to LoginActivity's click handlers. The constructor looks up each
 * required id in the source view and routes its clicks through a DebouncingOnClickListener to
 * loginWithPhone or loginWithWX. unbind detaches both listeners and drops the references, and may
 * run only once.
 */
package com.telvito.constellation.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvito.constellation.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    private View loginWithPhoneView;
    private View loginWithWXView;

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        // findRequiredView throws if the id is absent from source; the quoted string names the
        // member in that error.
        loginWithPhoneView = Utils.findRequiredView(source, R.id.loginwithphone, "method 'loginWithPhone'");
        loginWithPhoneView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.loginWithPhone();
            }
        });

        loginWithWXView = Utils.findRequiredView(source, R.id.loginWithWX, "method 'loginWithWX'");
        loginWithWXView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.loginWithWX();
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        // A second unbind fails here, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        loginWithPhoneView.setOnClickListener(null);
        loginWithPhoneView = null;
        loginWithWXView.setOnClickListener(null);
        loginWithWXView = null;

    }
}
