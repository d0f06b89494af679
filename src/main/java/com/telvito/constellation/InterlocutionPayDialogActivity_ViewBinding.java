/*
 * Connects the activity's @BindView fields to views in its layout and clears them again. The
 * constructor looks up each id under the given source view and casts it to the field's type,
 * failing with the quoted field name when the view is missing or of another type. unbind sets
 * every field back to null.
 */
package com.telvito.constellation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvito.constellation.view.MyListView;

public class InterlocutionPayDialogActivity_ViewBinding<T extends InterlocutionPayDialogActivity> implements Unbinder {
    /**
     * Kept between binding and unbind; null marks the bindings as already cleared.
     */
    protected T target;

    @UiThread
    public InterlocutionPayDialogActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
        target.tvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tvValue'", TextView.class);
        target.gridPrice = Utils.findRequiredViewAsType(source, R.id.gridPrice, "field 'gridPrice'", GridView.class);
        target.payTitle = Utils.findRequiredViewAsType(source, R.id.payTitle, "field 'payTitle'", RelativeLayout.class);
        target.listPay = Utils.findRequiredViewAsType(source, R.id.list_pay, "field 'listPay'", MyListView.class);
        target.btnAction = Utils.findRequiredViewAsType(source, R.id.btn_action, "field 'btnAction'", Button.class);
        target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'tvExplain'", TextView.class);
        target.rootLayout = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.rootLayout, "field 'rootLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivClose = null;
        target.tvValue = null;
        target.gridPrice = null;
        target.payTitle = null;
        target.listPay = null;
        target.btnAction = null;
        target.tvExplain = null;
        target.rootLayout = null;

        this.target = null;
    }
}
