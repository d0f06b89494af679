/*
 * Implements RefreshTrigger by swapping the string resource of one centred TextView. The move
 * callback picks between the pull and the release text, the refresh callback shows the refreshing
 * text, and reset goes back to the pull text. The constructor calls onReset, so the header has
 * text before the first pull.
 */
package com.telvito.constellation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aspsine.irecyclerview.RefreshTrigger;
import com.telvito.constellation.R;

/**
 * The refresh header of the app's IRecyclerView lists: one line telling the pull state.
 */
public class FavouriteRefreshHeaderView extends FrameLayout implements RefreshTrigger {
    private final TextView text;

    public FavouriteRefreshHeaderView(Context context) {
        this(context, null);
    }

    public FavouriteRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        text.setTextColor(getResources().getColor(R.color.list_hint));
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        onReset();
    }

    @Override
    public void onMove(boolean ready) {
        // ready chooses the release text over the pull text, and the text is set again on each
        // call.
        text.setText(ready ? R.string.list_release_to_refresh : R.string.list_pull_to_refresh);
    }

    @Override
    public void onRefresh() {
        text.setText(R.string.list_refreshing);
    }

    @Override
    public void onReset() {
        text.setText(R.string.list_pull_to_refresh);
    }
}
