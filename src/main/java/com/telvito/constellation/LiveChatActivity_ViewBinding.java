/*
 * Wires LiveChatActivity's bg, tvSend and etInput fields to the views with those ids and nulls
 * them on unbind. Each view is required, and unbinding twice throws.
 */
package com.telvito.constellation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LiveChatActivity_ViewBinding<T extends LiveChatActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LiveChatActivity_ViewBinding(T target, View source) {
    this.target = target;

    // bg is taken as a plain View, so no type check is made for it.
    target.bg = Utils.findRequiredView(source, R.id.bg, "field 'bg'");
    target.tvSend = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tvSend'", TextView.class);
    target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bg = null;
    target.tvSend = null;
    target.etInput = null;

    this.target = null;
  }
}
