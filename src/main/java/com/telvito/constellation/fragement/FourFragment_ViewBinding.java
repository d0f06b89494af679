/*
 * Connects FourFragment to its inflated layout. The constructor looks up each bound view by id,
 * stores it in the fragment's field, and installs click listeners that call the fragment's handler
 * methods. Each clickable view is also kept in a private field so unbind can detach its listener.
 * unbind then nulls the fragment's fields and its own, and a second unbind throws. The constructor
 * must run on the UI thread after inflation, which ButterKnife.bind in the fragment does.
 */
package com.telvito.constellation.fragement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.telvito.constellation.R;

public class FourFragment_ViewBinding<T extends FourFragment> implements Unbinder {
  /**
   * target is null after unbind, and unbind checks this to reject a second call.
   */
  protected T target;

  /**
   * Each of these private fields holds a clickable view only so unbind can remove its listener.
   */
  private View myConsultView;

  private View layoutCareView;

  private View layoutRemindView;

  private View cardView;

  private View layoutToolsView;

  private View layoutSettingView;

  private View layoutAppView;

  private View myChatView;

  private View myAskView;

  private View walletLayoutView;

  @UiThread
  public FourFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // One local is reused for every view that gets a click listener.
    View view;
    // A required lookup throws with its description string when the id is missing or the view has
    // another type. So the layout must contain every id used here.
    target.remindTime = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.remindTime, "field 'remindTime'", TextView.class);
    target.tvChatHint = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_chat_hint, "field 'tvChatHint'", TextView.class);
    target.tvMyaskHint = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_myask_hint, "field 'tvMyaskHint'", TextView.class);
    // myconsult is both a field and a click target, so it is found once, cast for the field, and
    // then given the listener.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.myconsult, "field 'myconsult' and method 'gotoMyConsule'");
    target.myconsult = butterknife.internal.Utils.castView(view, R.id.myconsult, "field 'myconsult'", LinearLayout.class);
    myConsultView = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread re-enables
    // it, so a quick double tap runs the handler once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoMyConsule();
      }
    });
    target.tvConsultHint = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_myconsult_hint, "field 'tvConsultHint'", TextView.class);
    target.avatar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.baby, "field 'avatar'", ImageView.class);
    target.info1 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.info1, "field 'info1'", TextView.class);
    target.info2 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.info2, "field 'info2'", TextView.class);
    // From here on, views get only a click handler and no fragment field.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.LayoutCare, "method 'IntentToCare'");
    layoutCareView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.IntentToCare();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.LayoutRemind, "method 'IntentToRemind'");
    layoutRemindView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.IntentToRemind();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.card, "method 'loginOrNot'");
    cardView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loginOrNot();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.LayoutTools, "method 'IntentToTools'");
    layoutToolsView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.IntentToTools();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.LayoutSetting, "method 'IntentToSetting'");
    layoutSettingView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.IntentToSetting();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.LayoutApp, "method 'IntentToApp'");
    layoutAppView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.IntentToApp();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.mychat, "method 'gotoChat'");
    myChatView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoChat();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.walletLayout, "method 'gotoWallet'");
    walletLayoutView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoWallet();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.myask, "method 'gotoAsk'");
    myAskView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoAsk();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The null check runs before any write, so a repeated unbind fails at once without touching
    // the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, fragment code that reads these view fields sees null.
    target.remindTime = null;
    target.tvChatHint = null;
    target.tvMyaskHint = null;
    target.myconsult = null;
    target.tvConsultHint = null;
    target.avatar = null;
    target.info1 = null;
    target.info2 = null;

    // Each listener captures the fragment, so it is removed from its view before the view
    // reference is dropped.
    myConsultView.setOnClickListener(null);
    myConsultView = null;
    layoutCareView.setOnClickListener(null);
    layoutCareView = null;
    layoutRemindView.setOnClickListener(null);
    layoutRemindView = null;
    cardView.setOnClickListener(null);
    cardView = null;
    layoutToolsView.setOnClickListener(null);
    layoutToolsView = null;
    layoutSettingView.setOnClickListener(null);
    layoutSettingView = null;
    layoutAppView.setOnClickListener(null);
    layoutAppView = null;
    myChatView.setOnClickListener(null);
    myChatView = null;
    walletLayoutView.setOnClickListener(null);
    walletLayoutView = null;
    myAskView.setOnClickListener(null);
    myAskView = null;

    // Clearing target marks this binder as used up.
    this.target = null;
  }
}
