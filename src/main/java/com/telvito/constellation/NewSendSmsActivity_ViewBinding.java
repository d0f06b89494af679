/*
 * Looks up each view of NewSendSmsActivity in the given root and stores it in the activity's
 * matching field; unbind clears all of them. The constructor must run after the layout is in
 * place, because every lookup is required and fails on a missing id. unbind may be called once,
 * since a second call throws. Both methods cover the same eighteen fields, so a field added to one
 * must be added to the other.
 */
package com.telvito.constellation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds NewSendSmsActivity's views to the ids named after its fields; unbind clears them.
 */
public class NewSendSmsActivity_ViewBinding<T extends NewSendSmsActivity> implements Unbinder {
  /**
   * Held only until unbind so the fields can be cleared; null afterwards marks the binding as
   * spent.
   */
  protected T target;

  /**
   * Must run on the UI thread, as the annotation requires, because it reads the view tree.
   */
  @UiThread
  public NewSendSmsActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field when the id is absent
    // or the view has another type, so a layout change surfaces at bind time.
    target.btnSms = Utils.findRequiredViewAsType(source, R.id.btnSms, "field 'btnSms'", Button.class);
    target.btnWx = Utils.findRequiredViewAsType(source, R.id.btnWx, "field 'btnWx'", Button.class);
    target.dataLayout = Utils.findRequiredViewAsType(source, R.id.dataLayout, "field 'dataLayout'", LinearLayout.class);
    target.etSender = Utils.findRequiredViewAsType(source, R.id.etSender, "field 'etSender'", EditText.class);
    target.ivContact = Utils.findRequiredViewAsType(source, R.id.ivContact, "field 'ivContact'", ImageView.class);
    target.ivFavour = Utils.findRequiredViewAsType(source, R.id.ivFavour, "field 'ivFavour'", ImageView.class);
    target.ivStamp = Utils.findRequiredViewAsType(source, R.id.ivStamp, "field 'ivStamp'", ImageView.class);
    target.senddate = Utils.findRequiredViewAsType(source, R.id.senddate, "field 'senddate'", TextView.class);
    target.sendeeLayout = Utils.findRequiredViewAsType(source, R.id.sendeeLayout, "field 'sendeeLayout'", LinearLayout.class);
    target.senderLayout = Utils.findRequiredViewAsType(source, R.id.senderLayout, "field 'senderLayout'", LinearLayout.class);
    target.sendtime = Utils.findRequiredViewAsType(source, R.id.sendtime, "field 'sendtime'", TextView.class);
    target.tbTiming = Utils.findRequiredViewAsType(source, R.id.tbTiming, "field 'tbTiming'", ToggleButton.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    target.tvNext = Utils.findRequiredViewAsType(source, R.id.tvNext, "field 'tvNext'", TextView.class);
    target.etSendee = Utils.findRequiredViewAsType(source, R.id.etSendee, "field 'etSendee'", EditText.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tvHint, "field 'tvHint'", TextView.class);
    target.wishLayout = Utils.findRequiredViewAsType(source, R.id.wishLayout, "field 'wishLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the views be collected even if the activity object outlives its
    // layout.
    target.btnSms = null;
    target.btnWx = null;
    target.dataLayout = null;
    target.etSender = null;
    target.ivContact = null;
    target.ivFavour = null;
    target.ivStamp = null;
    target.senddate = null;
    target.sendeeLayout = null;
    target.senderLayout = null;
    target.sendtime = null;
    target.tbTiming = null;
    target.tvContent = null;
    target.tvNext = null;
    target.etSendee = null;
    target.ivBack = null;
    target.tvHint = null;
    target.wishLayout = null;

    // Dropping the target makes any later unbind fail the check above.
    this.target = null;
  }
}
