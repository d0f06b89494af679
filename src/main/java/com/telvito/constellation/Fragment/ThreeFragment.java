/*
 * Third tab page: newInstance gives a fresh fragment whose view is inflated from layout_three with
 * no data bound to it.
 */
package com.telvito.constellation.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvito.constellation.R;

/**
 * Third tab; its page has no content of its own.
 */
public class ThreeFragment extends BaseFragment {

    public static ThreeFragment newInstance() {
        return new ThreeFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves the view detached, because the fragment manager
        // adds the returned view to the container itself.
        return inflater.inflate(R.layout.layout_three, container, false);
    }
}
