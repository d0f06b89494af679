/*
 * Built once per bound MainActivity: the constructor fills five view fields and attaches four
 * debounced click listeners, and unbind undoes exactly that. The two must stay in step whenever a
 * bound view is added or removed.
 */
package com.telvito.constellation.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvito.constellation.R;

/**
 * Binds the container and the four tab labels. Each label is also its own click target calling
 * tabA, tabB, tabC or tabD. All ids are required.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null afterwards marks the binding as spent.
   */
  private MainActivity target;

  /**
   * Kept so that unbind can detach each tab's listener; these refer to the same views as taba to
   * tabd.
   */
  private View tabAView;
  private View tabBView;
  private View tabCView;
  private View tabDView;

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    View view;
    // Each tab uses one lookup for both roles: findRequiredView fails if the id is absent, and
    // castView fails if the view is not a TextView. The quoted text names the members in that
    // error message.
    view = Utils.findRequiredView(source, R.id.taba, "field 'taba' and method 'tabA'");
    target.taba = Utils.castView(view, R.id.taba, "field 'taba'", TextView.class);
    tabAView = view;
    // DebouncingOnClickListener ignores taps on any debounced view until the main thread loop
    // comes round again after one is handled, so a fast double tap calls tabA once.
    tabAView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tabA();
      }
    });

    view = Utils.findRequiredView(source, R.id.tabb, "field 'tabb' and method 'tabB'");
    target.tabb = Utils.castView(view, R.id.tabb, "field 'tabb'", TextView.class);
    tabBView = view;
    tabBView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tabB();
      }
    });

    view = Utils.findRequiredView(source, R.id.tabc, "field 'tabc' and method 'tabC'");
    target.tabc = Utils.castView(view, R.id.tabc, "field 'tabc'", TextView.class);
    tabCView = view;
    tabCView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tabC();
      }
    });

    view = Utils.findRequiredView(source, R.id.tabd, "field 'tabd' and method 'tabD'");
    target.tabd = Utils.castView(view, R.id.tabd, "field 'tabd'", TextView.class);
    tabDView = view;
    tabDView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tabD();
      }
    });

  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Calling unbind twice throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity must not touch container or the tabs, or selectTab would hit null.
    target.container = null;
    target.taba = null;
    target.tabb = null;
    target.tabc = null;
    target.tabd = null;

    tabAView.setOnClickListener(null);
    tabAView = null;
    tabBView.setOnClickListener(null);
    tabBView = null;
    tabCView.setOnClickListener(null);
    tabCView = null;
    tabDView.setOnClickListener(null);
    tabDView = null;

  }
}
