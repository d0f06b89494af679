/*
 * Connects ShoppingCarAccessoriesActivity's container and allPrice fields to the inflated layout.
 * Taps on the submit view go to submit through a debouncing listener that ignores rapid repeats.
 * The submit view is held only here, not in the activity, so unbind can detach its listener. A
 * second unbind throws because target is already null.
 */
package com.telvito.constellation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ShoppingCarAccessoriesActivity_ViewBinding<T extends ShoppingCarAccessoriesActivity> implements Unbinder {
  protected T target;

  private View submitView;

  @UiThread
  public ShoppingCarAccessoriesActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.allPrice = Utils.findRequiredViewAsType(source, R.id.allPrice, "field 'allPrice'", TextView.class);
    submitView = Utils.findRequiredView(source, R.id.submit, "method 'submit'");
    submitView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.container = null;
    target.allPrice = null;

    submitView.setOnClickListener(null);
    submitView = null;

    this.target = null;
  }
}
