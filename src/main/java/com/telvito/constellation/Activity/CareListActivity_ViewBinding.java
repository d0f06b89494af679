/*
 * Binds CareListActivity's recyclerView field to the recyclerview id when ButterKnife.bind runs,
 * and clears it in unbind, which throws if called a second time.
 */
package com.telvito.constellation.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvito.constellation.R;

public class CareListActivity_ViewBinding implements Unbinder {
    private CareListActivity target;

    @UiThread
    public CareListActivity_ViewBinding(final CareListActivity target, final View view) {
        this.target = target;
        // Throws if the id is missing from the layout or the view is not a RecyclerView.
        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        final CareListActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.recyclerView = null;
    }
}
