/*
 * Links MyComplainActivity's three view fields to views found by id in source, and fails if any
 * view is missing or of the wrong type. unbind sets the fields back to null.
 */
package com.telvito.constellation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MyComplainActivity_ViewBinding<T extends MyComplainActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyComplainActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws, so each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.tabLayout = null;
    target.viewPager = null;

    this.target = null;
  }
}
