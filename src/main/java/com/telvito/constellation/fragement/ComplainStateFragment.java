package com.telvito.constellation.fragement;

import android.os.Bundle;

/**
 * One tab of MyComplainActivity: the complaints in one state (0 unhandled, 1 handled). Its callers
 * give it no content.
 */
public class ComplainStateFragment extends BaseFragment {

    public static ComplainStateFragment newInstance(int state) {
        ComplainStateFragment fragment = new ComplainStateFragment();
        Bundle args = new Bundle();
        args.putInt("state", state);
        fragment.setArguments(args);
        return fragment;
    }
}
