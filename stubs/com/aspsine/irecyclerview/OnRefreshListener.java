/*
 * Part of the small working replacement for the IRecyclerView library (com.aspsine.irecyclerview),
 * which no registry serves. Own code written from the app's callers: called when the list refreshes.
 */
package com.aspsine.irecyclerview;

public interface OnRefreshListener {
    void onRefresh();
}
