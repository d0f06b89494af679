/*
 * Looks up each view of LiveListActivity by id, stores it in the matching target field, and wires
 * the open and back views to the target's methods. unbind nulls those fields and listeners, so the
 * binding holds no views afterwards. The constructor needs the activity's layout already set, and
 * unbind may run only once.
 */
package com.telvito.constellation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;

/**
 * Binds LiveListActivity's views to the ids named after its fields: the open button runs
 * gotoOpenLive and the back icon runs back. unbind reverses this.
 */
public class LiveListActivity_ViewBinding<T extends LiveListActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so that unbind can remove the listener set on this view.
     */
    private View tvActionOpenView;

    private View ivBackView;

    @UiThread
    public LiveListActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails with the given description when the id is missing from
        // source, so a layout without the view stops here instead of leaving a null field.
        view = Utils.findRequiredView(source, R.id.tvActionOpen, "field 'tvActionOpen' and method 'gotoOpenLive'");
        target.tvActionOpen = Utils.castView(view, R.id.tvActionOpen, "field 'tvActionOpen'", TextView.class);
        tvActionOpenView = view;
        // The debouncing listener ignores a second tap in quick succession, so one double tap does
        // not run gotoOpenLive twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoOpenLive();
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.llNoData = Utils.findRequiredViewAsType(source, R.id.llNoData, "field 'llNoData'", LinearLayout.class);
        target.llNoInternet = Utils.findRequiredViewAsType(source, R.id.llNoInternet, "field 'llNoInternet'", LinearLayout.class);
        target.tvNointernet = Utils.findRequiredViewAsType(source, R.id.tvNointernet, "field 'tvNointernet'", TextView.class);
        target.icv = Utils.findRequiredViewAsType(source, R.id.icv, "field 'icv'", IRecyclerView.class);
        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'back'");
        target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws, so callers must unbind exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvActionOpen = null;
        target.tvTitle = null;
        target.llNoData = null;
        target.llNoInternet = null;
        target.tvNointernet = null;
        target.icv = null;
        target.titleLayout = null;
        target.ivBack = null;

        // Removing the listeners drops their references to target, so the views no longer point
        // back at the activity.
        tvActionOpenView.setOnClickListener(null);
        tvActionOpenView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;

        this.target = null;
    }
}
