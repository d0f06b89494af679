package com.telvito.constellation.fragement;

/**
 * The home tab (position 0) of MainFrameActivity. Its callers give it no content.
 */
public class NewMovementFragment extends BaseHomeFragment {

    public static NewMovementFragment newInstance() {
        return new NewMovementFragment();
    }
}
