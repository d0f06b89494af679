/*
 * Shows the user's complaints in two tabs, unprocessed (state 0) and processed (state 1). Each tab
 * is a ComplainStateFragment in a ViewPager linked to a TabLayout. setupViews builds the fragment
 * list, and the pager adapter reads that same list by position and pairs it with a title list in
 * the same order. The tabs are then re-laid out so each takes an equal share of the strip, with 25
 * dp side margins, and the back icon closes the screen.
 */
package com.telvito.constellation;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvito.constellation.Activity.BaseFragmentActivity;
import com.telvito.constellation.fragement.BaseFragment;
import com.telvito.constellation.fragement.ComplainStateFragment;
import com.telvito.constellation.utils.CommonUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 我的申诉
 */
public class MyComplainActivity extends BaseFragmentActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    private ArrayList<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_complain);
        // ButterKnife fills the @BindView fields here. setupViews must come after this line, or
        // the views would still be null.
        ButterKnife.bind(this);
        setupViews();
    }

    private void setupViews() {
        // Clearing first keeps the list at exactly two entries if setupViews runs again.
        fragments.clear();
        fragments.add(ComplainStateFragment.newInstance(0));//未处理
        fragments.add(ComplainStateFragment.newInstance(1));//已处理
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new MyComplainPagerAdapter(getSupportFragmentManager()));
        // The tabs are created here from the adapter's titles, so setTabMargins must run after
        // this line to find them.
        tabLayout.setupWithViewPager(viewPager);

        // 25 dp in pixels. For example, at density 2.0 this is 50 px on each side.
        int margin = CommonUtils.dip2px(this, 25.0F);
        setTabMargins(tabLayout, margin, margin);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * An inner class, so getItem and getCount read the activity's fragments list. titles must stay
     * in the same order as that list, because getPageTitle indexes it with the same position.
     */
    public class MyComplainPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<String> titles;

        public MyComplainPagerAdapter(FragmentManager fm) {
            super(fm);
            titles = new ArrayList<String>();
            initTitles();
        }

        public void initTitles() {
            titles.clear();
            titles.add("未处理");
            titles.add("已处理");
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Reads TabLayout's private field slidingTabIndicator (the tab strip) by reflection, and leaves
     * the tabs as they are where that field is not found. Each tab gets width 0 and weight 1 to
     * share the strip evenly, plus the given side margins.
     */
    public static void setTabMargins(TabLayout tabLayout, int left, int right) {
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return;
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return;
        }

        // For example, a 1080 px strip with two tabs and 50 px margins leaves 1080 - 4 * 50 = 880
        // px, which gives 440 px per tab.
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Padding is set to zero so that only the margins set the gap between tabs.
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

}
