/*
 * Small working replacement for the IRecyclerView library (com.aspsine.irecyclerview), which no
 * registry serves: a RecyclerView whose adapter is wrapped with a refresh header (shown by pulling
 * the list down at its top, or by setRefreshing), a header container and a load-more footer. The
 * footer view comes from the layout attribute app:loadMoreFooterLayout; scrolling to the end of
 * the list calls the OnLoadMoreListener.
 */
package com.aspsine.irecyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Wraps the caller's adapter in WrapperAdapter, which puts its three containers at position 0,
 * position 1 and the last position and shifts every caller row by 2; the observer applies the same
 * shift when it forwards change notices. The three view types sit at the very bottom of the int
 * range, so the grid span lookup's single "<= FOOTER" test finds all three and gives each a whole
 * row. A pull at the top grows the refresh container by half the finger's movement. If the
 * container is at least the header's height on release, setRefreshing(true) runs; if it is
 * shorter, collapse() runs. The refreshing flag blocks both further pulls and load-more calls
 * until setRefreshing(false) clears it.
 */
public class IRecyclerView extends RecyclerView {
    private static final int REFRESH_HEADER = Integer.MIN_VALUE;
    private static final int HEADER = Integer.MIN_VALUE + 1;
    private static final int FOOTER = Integer.MIN_VALUE + 2;

    private final FrameLayout refreshHeaderContainer;
    private final LinearLayout headerContainer;
    private final FrameLayout loadMoreFooterContainer;
    private View refreshHeaderView;
    private View loadMoreFooterView;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private Adapter adapter;
    private float lastY = -1;
    private boolean footerShown;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            getAdapter().notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int start, int count) {
            getAdapter().notifyItemRangeChanged(start + 2, count);
        }

        @Override
        public void onItemRangeInserted(int start, int count) {
            getAdapter().notifyItemRangeInserted(start + 2, count);
        }

        @Override
        public void onItemRangeRemoved(int start, int count) {
            getAdapter().notifyItemRangeRemoved(start + 2, count);
        }

        @Override
        public void onItemRangeMoved(int from, int to, int count) {
            getAdapter().notifyDataSetChanged();
        }
    };

    public IRecyclerView(Context context) {
        this(context, null);
    }

    public IRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeaderContainer = new FrameLayout(context);
        refreshHeaderContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        headerContainer = new LinearLayout(context);
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        headerContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        loadMoreFooterContainer = new FrameLayout(context);
        loadMoreFooterContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        int footerAttr = context.getResources().getIdentifier("loadMoreFooterLayout", "attr", context.getPackageName());
        if (attrs != null && footerAttr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{footerAttr});
            int layout = a.getResourceId(0, 0);
            a.recycle();
            if (layout != 0) {
                loadMoreFooterView = LayoutInflater.from(context).inflate(layout, loadMoreFooterContainer, false);
                loadMoreFooterContainer.addView(loadMoreFooterView);
            }
        }
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Once per arrival: when scrolling down brings the footer onto the screen.
                boolean atEnd = loadMoreFooterContainer.getParent() == IRecyclerView.this;
                if (atEnd && !footerShown && dy > 0 && loadMoreEnabled && !refreshing
                        && onLoadMoreListener != null && adapter != null && adapter.getItemCount() > 0) {
                    onLoadMoreListener.onLoadMore();
                }
                footerShown = atEnd;
            }
        });
    }

    /** A footer pushed off by new rows has left: the next arrival loads again. */
    @Override
    public void onChildDetachedFromWindow(View child) {
        super.onChildDetachedFromWindow(child);
        if (child == loadMoreFooterContainer) {
            footerShown = false;
        }
    }

    public void setIAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(observer);
        setAdapter(new WrapperAdapter());
        fullWidthSpecialRows();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        fullWidthSpecialRows();
    }

    /** In a grid the refresh header, the header container and the footer take a whole row. */
    private void fullWidthSpecialRows() {
        if (!(getLayoutManager() instanceof GridLayoutManager) || adapter == null) {
            return;
        }
        final GridLayoutManager grid = (GridLayoutManager) getLayoutManager();
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return getAdapter().getItemViewType(position) <= FOOTER ? grid.getSpanCount() : 1;
            }
        });
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setRefreshHeaderView(View view) {
        refreshHeaderContainer.removeAllViews();
        refreshHeaderView = view;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, headerHeight(), Gravity.BOTTOM);
        refreshHeaderContainer.addView(view, params);
    }

    public LinearLayout getHeaderContainer() {
        return headerContainer;
    }

    public void addHeaderView(View view) {
        headerContainer.addView(view);
    }

    public View getLoadMoreFooterView() {
        return loadMoreFooterView;
    }

    /** true shows the refresh header and calls the OnRefreshListener; false hides the header. */
    public void setRefreshing(boolean refresh) {
        if (refresh && !refreshing && refreshEnabled && refreshHeaderView != null) {
            refreshing = true;
            setPulled(headerHeight());
            if (refreshHeaderView instanceof RefreshTrigger) {
                ((RefreshTrigger) refreshHeaderView).onRefresh();
            }
            scrollToPosition(0);
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh();
            }
        } else if (!refresh) {
            refreshing = false;
            collapse();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!refreshEnabled || refreshHeaderView == null || refreshing) {
            return super.onTouchEvent(e);
        }
        int pulled = refreshHeaderContainer.getLayoutParams().height;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY < 0 ? 0 : e.getY() - lastY;
                lastY = e.getY();
                // At the top the refresh header (of height 0 until pulled) is on screen.
                boolean atTop = refreshHeaderContainer.getParent() == this
                        && refreshHeaderContainer.getTop() >= getPaddingTop();
                if (atTop && (dy > 0 || pulled > 0)) {
                    setPulled(Math.max(0, pulled + (int) (dy / 2)));
                    if (refreshHeaderView instanceof RefreshTrigger) {
                        ((RefreshTrigger) refreshHeaderView).onMove(pulled >= headerHeight());
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (pulled >= headerHeight()) {
                    setRefreshing(true);
                    return true;
                } else if (pulled > 0) {
                    collapse();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    private int headerHeight() {
        ViewGroup.LayoutParams params = refreshHeaderView.getLayoutParams();
        return params != null && params.height > 0 ? params.height : refreshHeaderView.getMeasuredHeight();
    }

    private void collapse() {
        setPulled(0);
        if (refreshHeaderView instanceof RefreshTrigger) {
            ((RefreshTrigger) refreshHeaderView).onReset();
        }
    }

    private void setPulled(int height) {
        ViewGroup.LayoutParams params = refreshHeaderContainer.getLayoutParams();
        params.height = height;
        refreshHeaderContainer.setLayoutParams(params);
    }

    /** Rows: the refresh header, the header container, the caller's rows, the load-more footer. */
    private class WrapperAdapter extends Adapter<ViewHolder> {
        @Override
        public int getItemCount() {
            return adapter.getItemCount() + 3;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return REFRESH_HEADER;
            } else if (position == 1) {
                return HEADER;
            } else if (position == getItemCount() - 1) {
                return FOOTER;
            }
            return adapter.getItemViewType(position - 2);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View container = viewType == REFRESH_HEADER ? refreshHeaderContainer
                    : viewType == HEADER ? headerContainer
                    : viewType == FOOTER ? loadMoreFooterContainer : null;
            if (container == null) {
                return adapter.onCreateViewHolder(parent, viewType);
            }
            if (container.getParent() != null) {
                ((ViewGroup) container.getParent()).removeView(container);
            }
            return new ViewHolder(container) {
            };
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position > 1 && position < getItemCount() - 1) {
                adapter.onBindViewHolder(holder, position - 2);
            }
        }
    }
}
