/*
 * Connects BirthInfoActivity to its layout as a ButterKnife view binding. The constructor looks up
 * each required view in source, stores it in the activity's fields and attaches debounced click
 * listeners. The avatar, birth label, ok button and back view call chooseAvatar, addBirth, save
 * and back. unbind reverses this by clearing the fields, removing the listeners and dropping the
 * target, and calling it a second time throws.
 */
package com.telvito.constellation;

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

public class BirthInfoActivity_ViewBinding<T extends BirthInfoActivity> implements Unbinder {
    protected T target;

    /**
     * References to the clickable views are kept only so that unbind can detach their listeners.
     */
    private View avatarView;
    private View selectBirthView;
    private View okView;
    private View backView;

    @UiThread
    public BirthInfoActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is not in the layout; the description string appears
        // in that error message.
        view = Utils.findRequiredView(source, R.id.avatar, "field 'avatar' and method 'chooseAvatar'");
        target.avatar = Utils.castView(view, R.id.avatar, "field 'avatar'", ImageView.class);
        avatarView = view;
        // The debouncing listener ignores clicks that arrive in quick succession, so one tap
        // cannot start the action twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.chooseAvatar();
            }
        });
        view = Utils.findRequiredView(source, R.id.selectBirth, "field 'selectBirth' and method 'addBirth'");
        target.selectBirth = Utils.castView(view, R.id.selectBirth, "field 'selectBirth'", TextView.class);
        selectBirthView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addBirth();
            }
        });
        target.genderGroup = Utils.findRequiredViewAsType(source, R.id.radiogroup, "field 'genderGroup'", RadioGroup.class);
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.inputName, "field 'nameTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ok, "field 'okBtn' and method 'save'");
        target.okBtn = Utils.castView(view, R.id.ok, "field 'okBtn'", Button.class);
        okView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.save();
            }
        });
        // The back view binds only a method and no field, so only the listener and the local
        // reference are set.
        view = Utils.findRequiredView(source, R.id.back, "method 'back'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a second call fails fast instead of touching
        // released views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.avatar = null;
        target.selectBirth = null;
        target.genderGroup = null;
        target.nameTv = null;
        target.okBtn = null;
        avatarView.setOnClickListener(null);
        avatarView = null;
        selectBirthView.setOnClickListener(null);
        selectBirthView = null;
        okView.setOnClickListener(null);
        okView = null;
        backView.setOnClickListener(null);
        backView = null;

        // Dropping the target marks this binding as cleared for the check above.
        this.target = null;
    }
}
