/*
 * Connects AddCareFriendActivity's annotated fields to the views in its layout and routes clicks
 * on four of them to its handler methods. ButterKnife.bind in the activity's onCreate finds this
 * class by its name and runs the constructor. The constructor looks up each view by id and casts
 * it to the field's type. For clickable views it also keeps the view so that unbind can detach the
 * listener. unbind clears every field and listener and may run only once.
 */
package com.telvito.constellation.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvito.constellation.R;

public class AddCareFriendActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity; it becomes null once unbind has run, which is how a second call is
     * detected.
     */
    private AddCareFriendActivity target;
    /**
     * Clickable views are kept here only so unbind can remove their listeners; views without a
     * handler need no such field.
     */
    private View contactView;
    private View selectBirthView;
    private View selectTimeView;
    private View okView;

    @UiThread
    public AddCareFriendActivity_ViewBinding(final AddCareFriendActivity target, final View view) {
        this.target = target;
        // findRequiredViewAsType throws when the id is missing from the layout or the view has
        // another type, and the quoted text names the field in that error.
        target.inputName = Utils.findRequiredViewAsType(view, R.id.inputName, "field 'inputName'", EditText.class);
        final View contactTarget = Utils.findRequiredView(view, R.id.contact, "field 'contact' and method 'chooseContact'");
        target.contact = Utils.castView(contactTarget, R.id.contact, "field 'contact'", ImageView.class);
        contactView = contactTarget;
        // Butter Knife's debouncing listener ignores a click that arrives before the previous
        // click has finished being handled, so rapid repeat taps do not run chooseContact several
        // times.
        contactView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.chooseContact();
            }
        });
        target.male = Utils.findRequiredViewAsType(view, R.id.male, "field 'male'", RadioButton.class);
        target.female = Utils.findRequiredViewAsType(view, R.id.female, "field 'female'", RadioButton.class);
        target.genderGroup = Utils.findRequiredViewAsType(view, R.id.genderGroup, "field 'genderGroup'", RadioGroup.class);
        final View selectBirthTarget = Utils.findRequiredView(view, R.id.selectBirth, "field 'selectBirth' and method 'selectBirth'");
        target.selectBirth = Utils.castView(selectBirthTarget, R.id.selectBirth, "field 'selectBirth'", TextView.class);
        selectBirthView = selectBirthTarget;
        selectBirthView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.selectBirth();
            }
        });
        final View selectTimeTarget = Utils.findRequiredView(view, R.id.selectTime, "field 'selectTime' and method 'selectTime'");
        target.selectTime = Utils.castView(selectTimeTarget, R.id.selectTime, "field 'selectTime'", TextView.class);
        selectTimeView = selectTimeTarget;
        selectTimeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.selectTime();
            }
        });
        target.selectPhone = Utils.findRequiredViewAsType(view, R.id.selectPhone, "field 'selectPhone'", EditText.class);
        final View okTarget = Utils.findRequiredView(view, R.id.ok, "field 'ok' and method 'save'");
        target.ok = Utils.castView(okTarget, R.id.ok, "field 'ok'", Button.class);
        okView = okTarget;
        // The ok button runs save, which validates the form and, if it passes, sends it.
        okView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.save();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        final AddCareFriendActivity target = this.target;
        // A second unbind throws instead of quietly doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first marks the binding as used up before the fields are released.
        this.target = null;
        target.inputName = null;
        target.contact = null;
        target.male = null;
        target.female = null;
        target.genderGroup = null;
        target.selectBirth = null;
        target.selectTime = null;
        target.selectPhone = null;
        target.ok = null;
        // Listeners are removed before the references are dropped, so the views no longer call
        // into the activity.
        this.contactView.setOnClickListener(null);
        this.contactView = null;
        this.selectBirthView.setOnClickListener(null);
        this.selectBirthView = null;
        this.selectTimeView.setOnClickListener(null);
        this.selectTimeView = null;
        this.okView.setOnClickListener(null);
        this.okView = null;
    }
}
