/*
 * A single Runnable, posted on the view's own queue, moves one page and reposts itself every
 * INTERVAL for as long as autoScroll is true. startAutoScroll and stopAutoScroll set that flag and
 * remove any pending post, so at most one chain runs. The touch handler pauses and resumes the
 * chain through pausedByTouch, canScroll gates ViewPager's own swipe handling, and attach and
 * detach restart and cancel the chain without changing the flag.
 */
package com.telvito.constellation.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that moves to the next page on its own every few seconds. With cycle on it goes
 * from the last page back to the first; a touch can pause it until the finger lifts; swiping can
 * be turned off.
 */
public class MyAutoSwitchPager extends ViewPager {
    private static final long INTERVAL = 4000;
    private boolean autoScroll;
    private boolean cycle;
    private boolean stopScrollWhenTouch;
    private boolean canScroll = true;
    /**
     * Records that a touch stopped the scrolling, so a lift resumes it only then; a pager the
     * caller stopped stays stopped after a touch.
     */
    private boolean pausedByTouch;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // A missing or empty adapter ends the chain without reposting, and nothing restarts it
            // until startAutoScroll or a reattach.
            if (!autoScroll || getAdapter() == null || getAdapter().getCount() == 0) {
                return;
            }
            int item = getCurrentItem() + 1;
            // With 3 pages and page 2 current, item becomes 3: with cycle on it wraps to 0, and
            // with cycle off the chain ends on the last page.
            if (item >= getAdapter().getCount()) {
                if (!cycle) {
                    return;
                }
                item = 0;
            }
            setCurrentItem(item, true);
            // Reposting only after the move keeps 4 seconds between page changes.
            postDelayed(this, INTERVAL);
        }
    };

    public MyAutoSwitchPager(Context context) {
        super(context);
    }

    public MyAutoSwitchPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first means a second call restarts the delay instead of running two chains at
        // twice the speed.
        removeCallbacks(next);
        postDelayed(next, INTERVAL);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        removeCallbacks(next);
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stopScrollWhenTouch) {
            int action = ev.getActionMasked();
            // Pauses only if scrolling was on at the moment of the press.
            if (action == MotionEvent.ACTION_DOWN && autoScroll) {
                pausedByTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pausedByTouch) {
                pausedByTouch = false;
                startAutoScroll();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With canScroll false, neither method takes any touch, so swipes do nothing, while
        // dispatchTouchEvent above still runs the pause logic.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag survives detaching, because onDetachedFromWindow only removes the post.
        if (autoScroll) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
