/*
 * Wires FourFragment's views by id: the constructor assigns four view fields and attaches six
 * click handlers, and unbind undoes all of it. Each handler is a ButterKnife
 * DebouncingOnClickListener that forwards to one fragment method, which filters out rapid repeated
 * taps. The clickable views are kept in fields so that unbind can detach their listeners. A second
 * unbind call throws, because target is null after the first.
 */
package com.telvito.constellation.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.telvito.constellation.R;

public class FourFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private FourFragment target;

  @UiThread
  public FourFragment_ViewBinding(final FourFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, naming the field in its message.
    target.remindTime = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.remindTime, "field 'remindTime'", TextView.class);
    target.avatar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.baby, "field 'avatar'", ImageView.class);
    target.info1 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.info1, "field 'info1'", TextView.class);
    target.info2 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.info2, "field 'info2'", TextView.class);
    // The clicked view is kept in a field so unbind can remove its listener later.
    viewCare = butterknife.internal.Utils.findRequiredView(source, R.id.LayoutCare, "method 'IntentToCare'");
    viewCare.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.IntentToCare();
      }
    });
    viewRemind = butterknife.internal.Utils.findRequiredView(source, R.id.LayoutRemind, "method 'IntentToRemind'");
    viewRemind.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.IntentToRemind();
      }
    });
    // Tapping the profile card runs loginOrNot.
    viewCard = butterknife.internal.Utils.findRequiredView(source, R.id.card, "method 'loginOrNot'");
    viewCard.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loginOrNot();
      }
    });
    viewTools = butterknife.internal.Utils.findRequiredView(source, R.id.LayoutTools, "method 'IntentToTools'");
    viewTools.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.IntentToTools();
      }
    });
    viewSetting = butterknife.internal.Utils.findRequiredView(source, R.id.LayoutSetting, "method 'IntentToSetting'");
    viewSetting.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.IntentToSetting();
      }
    });
    viewApp = butterknife.internal.Utils.findRequiredView(source, R.id.LayoutApp, "method 'IntentToApp'");
    viewApp.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.IntentToApp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FourFragment target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.remindTime = null;
    target.avatar = null;
    target.info1 = null;
    target.info2 = null;

    // Removing each listener drops the handler's reference to the fragment before the field is
    // cleared.
    viewCare.setOnClickListener(null);
    viewCare = null;
    viewRemind.setOnClickListener(null);
    viewRemind = null;
    viewCard.setOnClickListener(null);
    viewCard = null;
    viewTools.setOnClickListener(null);
    viewTools = null;
    viewSetting.setOnClickListener(null);
    viewSetting = null;
    viewApp.setOnClickListener(null);
    viewApp = null;
  }

  /**
   * The six clickable views whose listeners unbind removes.
   */
  private View viewCare;
  private View viewRemind;
  private View viewCard;
  private View viewTools;
  private View viewSetting;
  private View viewApp;
}
