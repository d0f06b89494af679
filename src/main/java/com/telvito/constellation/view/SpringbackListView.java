package com.telvito.constellation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that, while overscroll is on, can be pulled past its ends by up to 40 dp and springs
 * back when let go.
 */
public class SpringbackListView extends ListView {
    private boolean overscrollEnabled;

    public SpringbackListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOverscrollUpEnabled(boolean enabled) {
        overscrollEnabled = enabled;
        setOverScrollMode(enabled ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
            int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        int max = overscrollEnabled ? (int) (40 * getResources().getDisplayMetrics().density) : 0;
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, max, isTouchEvent);
    }
}
