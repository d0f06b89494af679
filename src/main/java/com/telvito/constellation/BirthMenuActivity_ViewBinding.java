/*
 * Binds the activity's grid field from the source view and clears it again on unbind. A second
 * unbind throws, because the target is already null.
 */
package com.telvito.constellation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BirthMenuActivity_ViewBinding<T extends BirthMenuActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BirthMenuActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.gv = Utils.findRequiredViewAsType(source, R.id.gv, "field 'gv'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gv = null;

    this.target = null;
  }
}
