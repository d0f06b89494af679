/*
 * Part of the small working replacement for the IRecyclerView library (com.aspsine.irecyclerview),
 * which no registry serves: the holder type of the rows that an IRecyclerView's adapter makes.
 */
package com.aspsine.irecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class IViewHolder extends RecyclerView.ViewHolder {
    public IViewHolder(View itemView) {
        super(itemView);
    }
}
