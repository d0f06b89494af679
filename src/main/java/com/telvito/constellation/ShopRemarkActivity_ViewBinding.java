/*
 * Connects ShopRemarkActivity's container and confirm fields to views in the inflated layout.
 * Confirm taps go to onclick through a debouncing listener, which drops rapid repeat taps. unbind
 * reverses this, and a second call throws because target is already null.
 */
package com.telvito.constellation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ShopRemarkActivity_ViewBinding<T extends ShopRemarkActivity> implements Unbinder {
  protected T target;

  private View confirmView;

  @UiThread
  public ShopRemarkActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onclick'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", Button.class);
    // Kept here so unbind can detach the click listener after the activity's field has been
    // cleared.
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.container = null;
    target.confirm = null;

    confirmView.setOnClickListener(null);
    confirmView = null;

    this.target = null;
  }
}
