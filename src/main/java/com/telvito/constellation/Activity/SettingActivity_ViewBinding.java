/*
 * Connects SettingActivity's five click methods to their views in a given layout. The constructor
 * looks up each view by id and gives it a listener that forwards to the matching method on the
 * target. unbind detaches those listeners and drops every reference, so the views no longer hold
 * the activity.
 */
package com.telvito.constellation.Activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvito.constellation.R;

public class SettingActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind and acts as the flag that binding has already been released.
     */
    private SettingActivity target;

    private View feedbackView;
    private View scoreView;
    private View editView;
    private View logOffView;
    private View aboutView;

    @UiThread
    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        // findRequiredView fails at bind time if the layout lacks the id; the text names the
        // method for that error message.
        feedbackView = Utils.findRequiredView(source, R.id.feedback, "method 'feedback'");
        // DebouncingOnClickListener ignores extra clicks that arrive in quick succession, so a
        // double tap cannot open two screens or two dialogs.
        feedbackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.feedback();
            }
        });

        scoreView = Utils.findRequiredView(source, R.id.score, "method 'score'");
        scoreView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.score();
            }
        });

        editView = Utils.findRequiredView(source, R.id.edit, "method 'edit'");
        editView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.edit();
            }
        });

        // The logoff view is bound even when onCreate later hides it; a hidden view keeps its
        // listener.
        logOffView = Utils.findRequiredView(source, R.id.logoff, "method 'logOff'");
        logOffView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.logOff();
            }
        });

        aboutView = Utils.findRequiredView(source, R.id.about, "method 'about'");
        aboutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.about();
            }
        });
    }

    @Override
    public void unbind() {
        // A second call returns here, which makes unbind safe to repeat.
        if (target == null) {
            return;
        }
        target = null;

        // Clearing each listener removes the anonymous class's reference to the activity before
        // the view fields are nulled.
        feedbackView.setOnClickListener(null);
        feedbackView = null;
        scoreView.setOnClickListener(null);
        scoreView = null;
        editView.setOnClickListener(null);
        editView = null;
        logOffView.setOnClickListener(null);
        logOffView = null;
        aboutView.setOnClickListener(null);
        aboutView = null;
    }
}
