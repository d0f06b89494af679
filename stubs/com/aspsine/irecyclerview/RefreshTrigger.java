/*
 * Part of the small working replacement for the IRecyclerView library (com.aspsine.irecyclerview),
 * which no registry serves: a refresh header view implements it to show the pull state.
 */
package com.aspsine.irecyclerview;

public interface RefreshTrigger {
    /** The header is being pulled; ready is true once releasing it would refresh. */
    void onMove(boolean ready);

    void onRefresh();

    void onReset();
}
