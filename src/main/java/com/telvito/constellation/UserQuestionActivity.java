/*
 * Shows two tabs, the user's questions and the user's answers, each a fragment inside a ViewPager.
 * The pages and their titles are built once in onCreate, in matching order. The TabLayout takes
 * its labels from the adapter's page titles.
 */
package com.telvito.constellation;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telvito.constellation.Activity.BaseFragmentActivity;
import com.telvito.constellation.fragement.MuQuestionAnswerFragment;
import com.telvito.constellation.fragement.MuQuestionFragment;

/**
 * My questions and my answers, one tab each (the "my questions" entry of the Me tab).
 */
public class UserQuestionActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_question);
        // Both fragments are created up front, and getItem hands back these same instances. titles
        // must keep the same order as pages and have at least as many entries.
        final Fragment[] pages = {new MuQuestionFragment(), new MuQuestionAnswerFragment()};
        final String[] titles = {getString(R.string.uq_questions), getString(R.string.uq_answers)};
        // setupWithViewPager below makes one tab per page and labels each tab from getPageTitle.
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public int getCount() {
                // The count comes from pages, and getPageTitle indexes titles by the same
                // positions.
                return pages.length;
            }
        });
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
