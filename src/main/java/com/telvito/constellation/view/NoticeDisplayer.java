/*
 * One shared instance holds the single banner view on screen. show looks up the current activity,
 * then on that activity's UI thread removes the previous banner, builds a new one, adds it at the
 * top of the content frame and schedules its removal. Both the timer and hide check the banner
 * field, so an older banner's timer cannot remove a newer banner. A tap removes the banner before
 * starting the chat screen.
 */
package com.telvito.constellation.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.impl.customization.DefaultP2PSessionCustomization;
import com.telvito.constellation.entity.ChatNotification;
import com.telvito.constellation.utils.CommonUtils;
import com.telvito.constellation.utils.CurrentActivityHolder;

/**
 * Shows a ChatNotification as a banner across the top of the current activity for its duration.
 * A new banner replaces the one still showing; a tap on it opens the chat of its session.
 */
public class NoticeDisplayer {
    private static final NoticeDisplayer instance = new NoticeDisplayer();
    /**
     * Set and cleared only in code that runs on the UI thread; it may still point to a view in an
     * activity that is no longer current, and hide removes it from whichever parent it has.
     */
    private View banner;

    public static NoticeDisplayer getInstance() {
        return instance;
    }

    /**
     * Does nothing while no activity is current.
     */
    public void show(final ChatNotification notification) {
        // The activity is taken now, while the Runnable below may run later on that activity's UI
        // thread.
        final Activity activity = CurrentActivityHolder.getInstance().getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hiding comes first, so at most one banner exists at a time; the old banner goes
                // even when the content lookup below fails.
                hide();
                ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
                if (content == null) {
                    return;
                }
                final View view = build(activity, notification);
                // Added last, the banner is drawn over the content frame's existing children and
                // is pinned to the top by Gravity.TOP.
                content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
                banner = view;
                // After getDuration milliseconds the banner is removed, but only if it is still
                // the current one; a banner already replaced is left to the show call that
                // replaced it.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (banner == view) {
                            hide();
                        }
                    }
                }, notification.getDuration());
            }
        });
    }

    private void hide() {
        // Does nothing for a null banner or one that is no longer attached, so it is harmless to
        // call twice.
        if (banner != null && banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        banner = null;
    }

    private View build(final Activity activity, final ChatNotification notification) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = CommonUtils.dip2px(activity, 12);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(0xE6333333);
        TextView title = new TextView(activity);
        title.setText(notification.getTitle());
        title.setTextColor(Color.WHITE);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        layout.addView(title);
        TextView text = new TextView(activity);
        text.setText(notification.getContent());
        text.setTextColor(Color.WHITE);
        // Only the content is cut to one line with an ellipsis; the title can wrap.
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.END);
        layout.addView(text);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                Intent intent = new Intent();
                intent.setData(Uri.parse("constellation://imchat"));
                intent.putExtra("account", notification.getSessionId());
                intent.putExtra("customization", new DefaultP2PSessionCustomization());
                // If the chat activity is already in the task, these flags clear the activities
                // above it and deliver the intent to that instance instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            }
        });
        return layout;
    }
}
