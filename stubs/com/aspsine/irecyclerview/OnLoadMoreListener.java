/*
 * Part of the small working replacement for the IRecyclerView library (com.aspsine.irecyclerview),
 * which no registry serves: called when the list is scrolled to its end.
 */
package com.aspsine.irecyclerview;

public interface OnLoadMoreListener {
    void onLoadMore();
}
