/*
 * Keeps one float rating clamped to 0..5 and draws it as five star paths, one per fifth of the
 * view's width. Programmatic calls and touches both go through the private setRating, which
 * clamps, ignores an unchanged value, redraws and tells the listener whether a user caused the
 * change. onMeasure asks for 36dp per star and 36dp of height, and onDraw fits each star to
 * whatever size the view was given.
 */
package com.telvito.constellation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars to rate with: tapping or dragging sets a whole number of stars (0 when left of the
 * first), filled stars in the accent colour and the rest grey. An indicator only shows its rating.
 */
public class ColoredRatingBar extends View {
    private static final int STARS = 5;
    private static final int FILLED = 0xFFFF5A5F;
    private static final int EMPTY = 0xFFDDDDDD;

    public interface OnRatingChangeListener {
        void onRatingChanged(ColoredRatingBar ratingBar, float rating, boolean fromUser);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    /**
     * Starts at 0 and stays within 0..STARS after every setter; a fractional value such as 2.3 can
     * only come from setRating, because touches always give whole numbers.
     */
    private float rating;
    /**
     * When true, onTouchEvent returns false, so touches pass through to the parent.
     */
    private boolean indicator;
    private OnRatingChangeListener listener;

    public ColoredRatingBar(Context context) {
        this(context, null);
    }

    public ColoredRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColoredRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
    }

    public float getRating() {
        return rating;
    }

    /**
     * Reports fromUser as false, so the listener can tell this change apart from a tap.
     */
    public void setRating(float rating) {
        setRating(rating, false);
    }

    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
    }

    public void setOnRatingBarChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Clamps first, so 7 becomes 5 and -1 becomes 0; a value equal to the current one returns
     * early, skipping both the redraw and the listener.
     */
    private void setRating(float value, boolean fromUser) {
        float r = Math.max(0, Math.min(STARS, value));
        if (r == rating) {
            return;
        }
        rating = r;
        invalidate();
        if (listener != null) {
            listener.onRatingChanged(this, rating, fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The preferred size is 180dp by 36dp, which is 360 by 72 px at density 2; resolveSize
        // lets an exact or smaller parent spec override it.
        int w = resolveSize((int) (STARS * 36 * density), widthMeasureSpec);
        int h = resolveSize((int) (36 * density), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN means this view gets no later events of that gesture.
        if (indicator || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float cell = getWidth() / (float) STARS;
                // Rounding up counts a partly covered star as a whole one. With a width of 500 the
                // cell is 100, so x=250 gives ceil(2.5)=3 stars; an x at or left of 0 clamps to 0,
                // and a drag past the right edge clamps to 5.
                setRating((float) Math.ceil(event.getX() / cell), true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Goes through performClick on lift so that the tap also counts as a click,
                    // which accessibility services can see.
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = getWidth() / (float) STARS;
        // 45% of the smaller of the cell width and the height keeps each star inside its own cell,
        // whichever dimension is tighter.
        float outer = Math.min(cell, getHeight()) * 0.45f;
        float inner = outer * 0.4f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < STARS; i++) {
            float cx = cell * i + cell / 2f;
            star.reset();
            for (int k = 0; k < 10; k++) {
                // The ten points step 36 degrees apart, alternating between the outer and inner
                // radius; starting at -90 degrees puts the first tip straight up, because canvas y
                // grows downward.
                double angle = Math.PI / 5 * k - Math.PI / 2;
                float rad = k % 2 == 0 ? outer : inner;
                float x = cx + (float) (rad * Math.cos(angle));
                float y = cy + (float) (rad * Math.sin(angle));
                if (k == 0) {
                    star.moveTo(x, y);
                } else {
                    star.lineTo(x, y);
                }
            }
            star.close();
            // A rating of 3 fills i=0,1,2; a rating of 2.3 also fills i=2, because 2 < 2.3.
            paint.setColor(i < rating ? FILLED : EMPTY);
            canvas.drawPath(star, paint);
        }
    }
}
