package com.telvito.constellation.fragement;

/**
 * The birth tab (position 1) of MainFrameActivity. Its callers give it no content.
 */
public class ThreeFragment extends BaseHomeFragment {

    public static ThreeFragment newInstance() {
        return new ThreeFragment();
    }
}
