package com.telvito.constellation.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A "get code" button that counts down once tapped: it is disabled and shows the seconds left,
 * then gets its text back, is enabled again and tells its listener.
 */
public class CountTextView extends TextView {
    private static final int SECONDS = 60;

    public interface OnCountFinishListener {
        void onCountFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CharSequence idleText;
    private int left;
    private OnCountFinishListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            left--;
            if (left <= 0) {
                OnCountFinishListener l = listener;
                reset();
                if (l != null) {
                    l.onCountFinish();
                }
                return;
            }
            setText(left + "秒后重新获取");
            handler.postDelayed(this, 1000);
        }
    };

    public CountTextView(Context context) {
        super(context);
    }

    public CountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start(OnCountFinishListener listener) {
        handler.removeCallbacks(tick);
        if (idleText == null) {
            idleText = getText();
        }
        this.listener = listener;
        left = SECONDS;
        setEnabled(false);
        setText(left + "秒后重新获取");
        handler.postDelayed(tick, 1000);
    }

    /**
     * Stops the count and gives the button its text back, without telling the listener.
     */
    public void reset() {
        handler.removeCallbacks(tick);
        listener = null;
        if (idleText != null) {
            setText(idleText);
            idleText = null;
        }
        setEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
