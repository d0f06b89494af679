/*
 * Fills AnswerEvaluateActivity's view fields from a source view by id, and clears them again. The
 * constructor looks up each id with findRequiredView or findRequiredViewAsType, which throw when a
 * view is missing or of the wrong type, naming the field in the message. unbind nulls all fields
 * and then the stored target, so a second call throws IllegalStateException.
 */
package com.telvito.constellation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvito.constellation.view.ColoredRatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

public class AnswerEvaluateActivity_ViewBinding<T extends AnswerEvaluateActivity> implements Unbinder {
    /**
     * The bound activity; it is null after unbind, which is how a repeated unbind is detected.
     */
    protected T target;

    @UiThread
    public AnswerEvaluateActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.tvActionRight = Utils.findRequiredViewAsType(source, R.id.tv_action_right, "field 'tvActionRight'", TextView.class);
        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", RelativeLayout.class);
        target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleImageView.class);
        target.descRating = Utils.findRequiredViewAsType(source, R.id.rb_desc, "field 'descRating'", ColoredRatingBar.class);
        target.gvWords = Utils.findRequiredViewAsType(source, R.id.gv_words, "field 'gvWords'", RecyclerView.class);
        target.btnCommit = Utils.findRequiredViewAsType(source, R.id.btn_commit, "field 'btnCommit'", Button.class);
        // Uses the untyped lookup because the field is a plain View, so no cast is needed.
        target.playProgress = Utils.findRequiredView(source, R.id.playProgress, "field 'playProgress'");
        target.ivAudio = Utils.findRequiredViewAsType(source, R.id.iv_audio, "field 'ivAudio'", ImageView.class);
        // The audio area is bound as a TextView, matching the activity's field type.
        target.audioLayout = Utils.findRequiredViewAsType(source, R.id.audioLayout, "field 'audioLayout'", TextView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvActionTitle = Utils.findRequiredViewAsType(source, R.id.tv_action_title, "field 'tvActionTitle'", TextView.class);
        target.cbFocus = Utils.findRequiredViewAsType(source, R.id.cb_focus, "field 'cbFocus'", CheckBox.class);
        target.tvFocus = Utils.findRequiredViewAsType(source, R.id.tv_focus, "field 'tvFocus'", TextView.class);
        target.llFocus = Utils.findRequiredViewAsType(source, R.id.ll_focus, "field 'llFocus'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Read into a local before the null check; clearing this.target last means a failed check
        // leaves the fields untouched.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvActionRight = null;
        target.titleLayout = null;
        target.tvDuration = null;
        target.ivAvatar = null;
        target.descRating = null;
        target.gvWords = null;
        target.btnCommit = null;
        target.playProgress = null;
        target.ivAudio = null;
        target.audioLayout = null;
        target.ivBack = null;
        target.tvActionTitle = null;
        target.cbFocus = null;
        target.tvFocus = null;
        target.llFocus = null;

        this.target = null;
    }
}
