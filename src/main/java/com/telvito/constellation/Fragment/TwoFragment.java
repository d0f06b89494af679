/*
 * Second tab page: newInstance gives a fresh fragment, and onCreateView only inflates layout_two,
 * binding nothing.
 */
package com.telvito.constellation.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvito.constellation.R;

/**
 * Second tab; its page has no content of its own.
 */
public class TwoFragment extends BaseFragment {

    public static TwoFragment newInstance() {
        return new TwoFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false keeps the view detached, because the fragment manager attaches it to the
        // container.
        return inflater.inflate(R.layout.layout_two, container, false);
    }
}
