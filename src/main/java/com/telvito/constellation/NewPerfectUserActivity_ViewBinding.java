/*
 * Connects NewPerfectUserActivity's fields to views found by id in a given root and gives the
 * avatar and birth views debounced click listeners that call chooseAvatar and setBirth. The
 * constructor has to run before the activity uses any bound field. unbind can succeed only once:
 * it nulls every field, detaches both listeners and clears target, and a second call throws.
 */
package com.telvito.constellation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvito.constellation.view.HintTextView;

/**
 * Assigns the activity's view fields by id and wires the avatar and birth clicks. unbind() clears
 * them again.
 */
public class NewPerfectUserActivity_ViewBinding<T extends NewPerfectUserActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses null as its already-cleared marker.
     */
    protected T target;

    /**
     * Kept only so unbind can detach the click listener.
     */
    private View avatarView;

    /**
     * Kept only so unbind can detach the click listener.
     */
    private View birthView;

    @UiThread
    public NewPerfectUserActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // A missing id or a view of another type makes the lookup throw with the quoted
        // description, so a layout mismatch shows up at bind time.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
        // The view is kept in avatarView so that unbind() can remove the click listener set
        // below.
        View view = Utils.findRequiredView(source, R.id.avatar, "field 'avatar' and method 'chooseAvatar'");
        target.avatar = Utils.castView(view, R.id.avatar, "field 'avatar'", ImageView.class);
        this.avatarView = view;
        // The debouncing listener drops rapid repeat taps, so a double tap opens one chooser.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.chooseAvatar();
            }
        });
        target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
        target.maleRadio = Utils.findRequiredViewAsType(source, R.id.male, "field 'maleRadio'", RadioButton.class);
        target.femaleRadio = Utils.findRequiredViewAsType(source, R.id.female, "field 'femaleRadio'", RadioButton.class);
        target.genderGroup = Utils.findRequiredViewAsType(source, R.id.genderGroup, "field 'genderGroup'", RadioGroup.class);
        view = Utils.findRequiredView(source, R.id.tvBirth, "field 'tvBirth' and method 'setBirth'");
        target.tvBirth = Utils.castView(view, R.id.tvBirth, "field 'tvBirth'", HintTextView.class);
        this.birthView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setBirth();
            }
        });
        target.skip = Utils.findRequiredViewAsType(source, R.id.skip, "field 'skip'", TextView.class);
        target.infoLayout = Utils.findRequiredViewAsType(source, R.id.infoLayout, "field 'infoLayout'", LinearLayout.class);
        target.ivCertifyState = Utils.findRequiredViewAsType(source, R.id.iv_certifyState, "field 'ivCertifyState'", ImageView.class);
        // natantView is a plain View, so no cast is needed.
        target.natantView = Utils.findRequiredView(source, R.id.natantView, "field 'natantView'");
    }


    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.ivBack = null;
            target.tvSave = null;
            target.avatar = null;
            target.etName = null;
            target.maleRadio = null;
            target.femaleRadio = null;
            target.genderGroup = null;
            target.tvBirth = null;
            target.skip = null;
            target.infoLayout = null;
            target.ivCertifyState = null;
            target.natantView = null;
            // Listeners are removed before the references are dropped, so the views stop calling
            // into the activity.
            this.avatarView.setOnClickListener(null);
            this.avatarView = null;
            this.birthView.setOnClickListener(null);
            this.birthView = null;
            this.target = null;
        }
    }
}
