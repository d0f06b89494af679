/*
 * Connects MainFrameActivity's annotated fields to the views of its layout and routes taps on the
 * five bottom-bar layouts to the matching click methods. The constructor looks up each view by id,
 * casts it to the field's type and keeps its own reference to each clickable view, so unbind can
 * remove their listeners. unbind reverses this by nulling every field on the activity, clearing
 * the listeners and dropping the target; a second call throws because target is then null.
 */
package com.telvito.constellation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainFrameActivity_ViewBinding<T extends MainFrameActivity> implements Unbinder {
  /**
   * Activity whose fields are filled; it becomes null once unbind has run, which is how a repeated
   * unbind is detected.
   */
  protected T target;

  /**
   * Held apart from the target's field so unbind can still clear this view's listener after the
   * target's fields are nulled.
   */
  private View bottomHomeLayoutView;

  private View bottomBirthLayoutView;

  private View bottomActivityLayoutView;

  private View bottomGiftLayoutView;

  private View bottomCenterLayoutView;

  /**
   * The required-view lookups throw when an id is missing from source, so every bound id must
   * exist in the layout; each description string names the field, and the method where one is
   * attached, for that error.
   */
  @UiThread
  public MainFrameActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // view is reused for each clickable layout: it is found untyped, then cast to RelativeLayout
    // for the field, then given a listener.
    View view;
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'containerLayout'", FrameLayout.class);
    target.bottomHomeIcon = Utils.findRequiredViewAsType(source, R.id.bottomHomeIcon, "field 'bottomHomeIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.bottomHomeLayout, "field 'bottomHomeLayout' and method 'clickHome'");
    target.bottomHomeLayout = Utils.castView(view, R.id.bottomHomeLayout, "field 'bottomHomeLayout'", RelativeLayout.class);
    bottomHomeLayoutView = view;
    // The debouncing listener ignores taps that arrive before it re-enables itself after the
    // first, so a quick double tap calls clickHome once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHome();
      }
    });
    target.bottomBirthIcon = Utils.findRequiredViewAsType(source, R.id.bottomBirthIcon, "field 'bottomBirthIcon'", ImageView.class);
    target.bottomBirthDot = Utils.findRequiredViewAsType(source, R.id.bottomBirthDot, "field 'bottomBirthDot'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.bottomBirthLayout, "field 'bottomBirthLayout' and method 'clickBirth'");
    target.bottomBirthLayout = Utils.castView(view, R.id.bottomBirthLayout, "field 'bottomBirthLayout'", RelativeLayout.class);
    bottomBirthLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBirth();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottomActivityLayout, "field 'bottomActivityLayout' and method 'clickActivity'");
    target.bottomActivityLayout = Utils.castView(view, R.id.bottomActivityLayout, "field 'bottomActivityLayout'", RelativeLayout.class);
    bottomActivityLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickActivity();
      }
    });
    target.bottomActivityIcon = Utils.findRequiredViewAsType(source, R.id.bottomActivityIcon, "field 'bottomActivityIcon'", ImageView.class);
    target.bottomGiftIcon = Utils.findRequiredViewAsType(source, R.id.bottomGiftIcon, "field 'bottomGiftIcon'", ImageView.class);
    target.bottomGiftDot = Utils.findRequiredViewAsType(source, R.id.bottomGiftDot, "field 'bottomGiftDot'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.bottomGiftLayout, "field 'bottomGiftLayout' and method 'clickGift'");
    target.bottomGiftLayout = Utils.castView(view, R.id.bottomGiftLayout, "field 'bottomGiftLayout'", RelativeLayout.class);
    bottomGiftLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGift();
      }
    });
    target.bottomCenterIcon = Utils.findRequiredViewAsType(source, R.id.bottomCenterIcon, "field 'bottomCenterIcon'", ImageView.class);
    target.bottomCenterDot = Utils.findRequiredViewAsType(source, R.id.bottomCenterDot, "field 'bottomCenterDot'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.bottomCenterLayout, "field 'bottomCenterLayout' and method 'clickCenter'");
    target.bottomCenterLayout = Utils.castView(view, R.id.bottomCenterLayout, "field 'bottomCenterLayout'", RelativeLayout.class);
    bottomCenterLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCenter();
      }
    });
    // The remaining views are bound as fields only, without listeners.
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", LinearLayout.class);
    target.selectAll = Utils.findRequiredViewAsType(source, R.id.selectAll, "field 'selectAll'", CheckBox.class);
    target.convertLayout = Utils.findRequiredViewAsType(source, R.id.convert_layout, "field 'convertLayout'", TextView.class);
    target.alarmLayout = Utils.findRequiredViewAsType(source, R.id.alarm_layout, "field 'alarmLayout'", TextView.class);
    target.deleteLayout = Utils.findRequiredViewAsType(source, R.id.delete_layout, "field 'deleteLayout'", TextView.class);
    target.managerLayout = Utils.findRequiredViewAsType(source, R.id.managerLayout, "field 'managerLayout'", LinearLayout.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
  }

  /**
   * Clears the fields first, then the listeners, then the target; it may run only once per
   * binding.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.containerLayout = null;
    target.bottomHomeIcon = null;
    target.bottomHomeLayout = null;
    target.bottomBirthIcon = null;
    target.bottomBirthDot = null;
    target.bottomBirthLayout = null;
    target.bottomActivityLayout = null;
    target.bottomActivityIcon = null;
    target.bottomGiftIcon = null;
    target.bottomGiftDot = null;
    target.bottomGiftLayout = null;
    target.bottomCenterIcon = null;
    target.bottomCenterDot = null;
    target.bottomCenterLayout = null;
    target.bottomLayout = null;
    target.selectAll = null;
    target.convertLayout = null;
    target.alarmLayout = null;
    target.deleteLayout = null;
    target.managerLayout = null;
    target.root = null;

    // Removing each listener drops its reference to target, so the views no longer call into the
    // activity.
    bottomHomeLayoutView.setOnClickListener(null);
    bottomHomeLayoutView = null;
    bottomBirthLayoutView.setOnClickListener(null);
    bottomBirthLayoutView = null;
    bottomActivityLayoutView.setOnClickListener(null);
    bottomActivityLayoutView = null;
    bottomGiftLayoutView.setOnClickListener(null);
    bottomGiftLayoutView = null;
    bottomCenterLayoutView.setOnClickListener(null);
    bottomCenterLayoutView = null;

    this.target = null;
  }
}
