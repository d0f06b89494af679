/*
 * Drives one centred TextView from a Status value, and setStatus is the only code that changes its
 * text or visibility. The constructor starts in GONE, so canLoadMore is already true before the
 * first page is asked for.
 */
package com.telvito.constellation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telvito.constellation.R;

/**
 * The load-more footer of the app's IRecyclerView lists (layout_irecyclerview_load_more_footer).
 * Its status tells whether another page may be asked for: only when nothing is loading and the
 * end was not reached.
 */
public class FavouriteLoadFooterView extends FrameLayout {
    public enum Status {
        GONE, LOADING, ERROR, THE_END
    }

    private final TextView text;
    /**
     * Never null once the constructor has run, because the constructor calls setStatus(GONE).
     */
    private Status status;

    public FavouriteLoadFooterView(Context context) {
        this(context, null);
    }

    public FavouriteLoadFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        text.setTextColor(getResources().getColor(R.color.list_hint));
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        text.setPadding(0, pad, 0, pad);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setStatus(Status.GONE);
    }

    public void setStatus(Status status) {
        this.status = status;
        // GONE hides only the text; the frame itself stays in the layout.
        text.setVisibility(status == Status.GONE ? View.GONE : View.VISIBLE);
        // For GONE no branch matches, so the last text stays set but hidden.
        if (status == Status.LOADING) {
            text.setText(R.string.list_loading);
        } else if (status == Status.ERROR) {
            text.setText(R.string.list_load_error);
        } else if (status == Status.THE_END) {
            text.setText(R.string.list_the_end);
        }
    }

    public Status getStatus() {
        return status;
    }

    public boolean canLoadMore() {
        // ERROR allows a retry, LOADING blocks a second request while one is running, and THE_END
        // stops further requests.
        return status == Status.GONE || status == Status.ERROR;
    }
}
