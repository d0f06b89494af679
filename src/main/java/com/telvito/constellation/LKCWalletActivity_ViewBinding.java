/*
 * Binds each @BindView field of LKCWalletActivity to the view with its id inside the source view,
 * and clears them again on unbind. Every lookup is required: a missing id or a view of the wrong
 * type makes it throw, with the field named in the message. unbind works once per binding; a
 * second call throws because target has already been nulled.
 */
package com.telvito.constellation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;

public class LKCWalletActivity_ViewBinding<T extends LKCWalletActivity> implements Unbinder {
  /**
   * Kept so that unbind can reach the fields; it is null after unbind, which marks the binding as
   * used up.
   */
  protected T target;

  @UiThread
  public LKCWalletActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each class passed here must match the field's declared type, or the typed lookup fails.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tvCode'", TextView.class);
    target.ivSwitch = Utils.findRequiredViewAsType(source, R.id.iv_switch, "field 'ivSwitch'", ImageView.class);
    target.tvCopy = Utils.findRequiredViewAsType(source, R.id.tv_copy, "field 'tvCopy'", TextView.class);
    target.tvTrade = Utils.findRequiredViewAsType(source, R.id.tv_trade, "field 'tvTrade'", TextView.class);
    target.listTrade = Utils.findRequiredViewAsType(source, R.id.list_trade, "field 'listTrade'", IRecyclerView.class);
    target.btnReceive = Utils.findRequiredViewAsType(source, R.id.btn_receive, "field 'btnReceive'", Button.class);
    target.btnGive = Utils.findRequiredViewAsType(source, R.id.btn_give, "field 'btnGive'", Button.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to the view tree once it is unbound.
    target.ivBack = null;
    target.tvBalance = null;
    target.tvCode = null;
    target.ivSwitch = null;
    target.tvCopy = null;
    target.tvTrade = null;
    target.listTrade = null;
    target.btnReceive = null;
    target.btnGive = null;
    target.tvEmpty = null;

    this.target = null;
  }
}
