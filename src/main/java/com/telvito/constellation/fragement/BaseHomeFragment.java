package com.telvito.constellation.fragement;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * A bottom-tab page of MainFrameActivity. The host gives it its tab position and the sub
 * positions a deep link asks for, and calls onShow or onHide on every page change. These reach
 * onTabSelected, onTabReselected and onTabUnselected once the page has its view; a page shown
 * before its view exists gets onTabSelected when the view is created.
 */
public class BaseHomeFragment extends BaseFragment {
    private int position;
    protected int subPosition = -1;
    protected int thirdPosition = -1;
    private boolean selected;

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setSubPosition(int subPosition) {
        this.subPosition = subPosition;
    }

    public void setThirdPosition(int thirdPosition) {
        this.thirdPosition = thirdPosition;
    }

    public void onShow() {
        boolean again = selected;
        selected = true;
        if (getView() == null) {
            return;
        }
        if (again) {
            onTabReselected();
        } else {
            onTabSelected();
        }
    }

    public void onHide() {
        boolean was = selected;
        selected = false;
        if (was && getView() != null) {
            onTabUnselected();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (selected) {
            onTabSelected();
        }
    }

    public void onTabSelected() {
    }

    public void onTabReselected() {
    }

    public void onTabUnselected() {
    }
}
