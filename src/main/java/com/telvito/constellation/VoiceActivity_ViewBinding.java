/*
 * Connects the views of the voice call screen to the fields of a VoiceActivity and later releases
 * them. The constructor looks up each view in the given root by its id and stores it in the
 * matching field of the target. unbind() then sets each of those fields, and the stored target, to
 * null. Both steps run on the UI thread, and unbind() works only once: a second call finds no
 * target and throws.
 */
package com.telvito.constellation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvito.constellation.view.RadarView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The type is generic in T so that a subclass of VoiceActivity can be bound through the same field
 * names.
 */
public class VoiceActivity_ViewBinding<T extends VoiceActivity> implements Unbinder {
    protected T target;

    @UiThread
    public VoiceActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the layout or the view is not of the given
        // class, and the quoted text names the field in that error. Several fields differ from
        // their ids; for example, llCall takes rl_call and ivCallingPlaytype takes
        // btn_calling_playtype. Renaming a layout id therefore means editing the matching line
        // here.
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RadarView.class);
        target.rv2 = Utils.findRequiredViewAsType(source, R.id.rv2, "field 'rv2'", RadarView.class);
        target.ivBackgroundBlue = Utils.findRequiredViewAsType(source, R.id.iv_background_blue, "field 'ivBackgroundBlue'", ImageView.class);
        target.rlCallme = Utils.findRequiredViewAsType(source, R.id.rl_call_me, "field 'rlCallme'", RelativeLayout.class);
        target.btnCallOn = Utils.findRequiredViewAsType(source, R.id.btn_call_on, "field 'btnCallOn'", ImageView.class);
        target.btnCallOff = Utils.findRequiredViewAsType(source, R.id.btn_call_off, "field 'btnCallOff'", ImageView.class);
        target.rlCallh = Utils.findRequiredViewAsType(source, R.id.rl_call_h, "field 'rlCallh'", RelativeLayout.class);
        target.btnCallhOff = Utils.findRequiredViewAsType(source, R.id.btn_callh_off, "field 'btnCallhOff'", ImageView.class);
        target.rlCalling = Utils.findRequiredViewAsType(source, R.id.rl_calling, "field 'rlCalling'", RelativeLayout.class);
        target.btnCallingType = Utils.findRequiredViewAsType(source, R.id.btn_calling_speaktype, "field 'btnCallingType'", ImageView.class);
        target.btnCallingOff = Utils.findRequiredViewAsType(source, R.id.btn_calling_off, "field 'btnCallingOff'", ImageView.class);
        target.llCall = Utils.findRequiredViewAsType(source, R.id.rl_call, "field 'llCall'", RelativeLayout.class);
        target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
        target.civ = Utils.findRequiredViewAsType(source, R.id.civ, "field 'civ'", CircleImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.btnPay = Utils.findRequiredViewAsType(source, R.id.btn_pay, "field 'btnPay'", TextView.class);
        target.ivCallingPlaytype = Utils.findRequiredViewAsType(source, R.id.btn_calling_playtype, "field 'ivCallingPlaytype'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is read into a local so that the null check and the clearing below act on the
        // same instance.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Dropping every view reference lets the views be freed along with the layout, even while
        // the activity object lives on.
        target.rv = null;
        target.rv2 = null;
        target.ivBackgroundBlue = null;
        target.rlCallme = null;
        target.btnCallOn = null;
        target.btnCallOff = null;
        target.rlCallh = null;
        target.btnCallhOff = null;
        target.rlCalling = null;
        target.btnCallingType = null;
        target.btnCallingOff = null;
        target.llCall = null;
        target.rlRoot = null;
        target.civ = null;
        target.tvName = null;
        target.tvHint = null;
        target.tvTime = null;
        target.btnPay = null;
        target.ivCallingPlaytype = null;

        // With the target cleared, any later unbind() fails with the exception above instead of
        // clearing twice.
        this.target = null;
    }
}
