/*
 * Wires BirthInfoActivity's fields to its layout and routes clicks: the avatar to chooseAvatar,
 * the birth label to addBirth, the ok button to save and the back view to back. The constructor is
 * run by ButterKnife.bind in onCreate. It finds each view by id and keeps the clickable ones so
 * that unbind can detach their listeners. unbind then clears every field and may run only once.
 */
package com.telvito.constellation.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvito.constellation.R;

public class BirthInfoActivity_ViewBinding implements Unbinder {
    private BirthInfoActivity target;
    private View avatarView;
    private View selectBirthView;
    private View okView;
    /**
     * The back view has no field on the activity, only a handler, so this is the only reference to
     * it.
     */
    private View backView;

    @UiThread
    public BirthInfoActivity_ViewBinding(final BirthInfoActivity target, final View view) {
        this.target = target;
        final View avatarTarget = Utils.findRequiredView(view, R.id.avatar, "field 'avatar' and method 'chooseAvatar'");
        target.avatar = Utils.castView(avatarTarget, R.id.avatar, "field 'avatar'", ImageView.class);
        avatarView = avatarTarget;
        avatarView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.chooseAvatar();
            }
        });
        final View selectBirthTarget = Utils.findRequiredView(view, R.id.selectBirth, "field 'selectBirth' and method 'addBirth'");
        target.selectBirth = Utils.castView(selectBirthTarget, R.id.selectBirth, "field 'selectBirth'", TextView.class);
        selectBirthView = selectBirthTarget;
        selectBirthView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.addBirth();
            }
        });
        // genderGroup and nameTv only get fields with no handler; the radiogroup id binds to
        // genderGroup and the inputName id to nameTv.
        target.genderGroup = Utils.findRequiredViewAsType(view, R.id.radiogroup, "field 'genderGroup'", RadioGroup.class);
        target.nameTv = Utils.findRequiredViewAsType(view, R.id.inputName, "field 'nameTv'", TextView.class);
        final View okTarget = Utils.findRequiredView(view, R.id.ok, "field 'okBtn' and method 'save'");
        target.okBtn = Utils.castView(okTarget, R.id.ok, "field 'okBtn'", Button.class);
        okView = okTarget;
        okView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.save();
            }
        });
        // findRequiredView throws if the layout has no back view, and the message names the back
        // method.
        final View backTarget = Utils.findRequiredView(view, R.id.back, "method 'back'");
        backView = backTarget;
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.back();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        final BirthInfoActivity target = this.target;
        // A second unbind throws instead of running again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.avatar = null;
        target.selectBirth = null;
        target.genderGroup = null;
        target.nameTv = null;
        target.okBtn = null;
        // Each listener is removed before its view reference is dropped, so the views stop calling
        // into the activity.
        this.avatarView.setOnClickListener(null);
        this.avatarView = null;
        this.selectBirthView.setOnClickListener(null);
        this.selectBirthView = null;
        this.okView.setOnClickListener(null);
        this.okView = null;
        this.backView.setOnClickListener(null);
        this.backView = null;
    }
}
