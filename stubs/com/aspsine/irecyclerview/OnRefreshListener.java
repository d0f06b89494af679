/*
 * Part of the small working replacement for the IRecyclerView library (com.aspsine.irecyclerview),
 * which no registry serves: called when the list refreshes.
 */
package com.aspsine.irecyclerview;

public interface OnRefreshListener {
    void onRefresh();
}
