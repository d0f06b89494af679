/*
 * Connects LuckyRemindActivity to its layout. toggle and time are filled from required ids, and
 * the time label also gets a debounced click listener that calls selectTime. unbind clears both
 * fields and that listener, and throws if called again.
 */
package com.telvito.constellation.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvito.constellation.R;

public class LuckyRemindActivity_ViewBinding implements Unbinder {
    private LuckyRemindActivity target;

    private View selectTimeView;

    @UiThread
    public LuckyRemindActivity_ViewBinding(final LuckyRemindActivity target, View source) {
        this.target = target;

        target.toggle = Utils.findRequiredViewAsType(source, R.id.toggle, "field 'toggle'", ToggleButton.class);
        View view;
        // One lookup covers both the time field and its click handler; castView then checks that
        // the view is a TextView.
        view = Utils.findRequiredView(source, R.id.time, "field 'time' and method 'selectTime'");
        target.time = Utils.castView(view, R.id.time, "field 'time'", TextView.class);
        selectTimeView = view;
        selectTimeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectTime();
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        LuckyRemindActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toggle = null;
        target.time = null;

        // Removing the listener releases the anonymous class that captured the activity.
        selectTimeView.setOnClickListener(null);
        selectTimeView = null;

    }
}
