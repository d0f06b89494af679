/*
 * Binds the list view field from the source view and clears it on unbind. The target is nulled
 * afterwards, so a second unbind throws.
 */
package com.telvito.constellation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BirthRecentlyAddedActivity_ViewBinding<T extends BirthRecentlyAddedActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BirthRecentlyAddedActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.listAdded = Utils.findRequiredViewAsType(source, R.id.list_added, "field 'listAdded'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listAdded = null;

    this.target = null;
  }
}
