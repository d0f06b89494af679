package com.telvito.constellation.Fragment;

import android.support.v4.app.Fragment;

/**
 * A tab page of MainActivity. The index is the tab it belongs to; onShow and onHide are called
 * when its tab is selected or left.
 */
public class BaseFragment extends Fragment {
    private int index;

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void onShow() {
    }

    public void onHide() {
    }
}
