/*
 * Starts MyComplainActivity and checks that its TabLayout and ViewPager stay in step: selecting
 * the second tab moves the pager to page 1, whose ComplainStateFragment holds state 1 in its
 * arguments. It also passes an anonymous TabLayout subclass to setTabMargins, which leaves such a
 * tab bar's tabs as they are, and closes the screen with the back icon.
 */
package com.telvito.constellation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.telvito.constellation.fragement.ComplainStateFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My complaints, started by its intent: two tabs by state, back closes. */
@RunWith(RobolectricTestRunner.class)
public class MyComplainTest {

    @Test
    public void tabsSwitchBetweenTheStatesAndBackCloses() {
        MyComplainActivity screen = Robolectric.buildActivity(MyComplainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyComplainActivity.class)).setup().get();
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        ViewPager pager = screen.findViewById(R.id.viewPager);
        assertEquals("未处理", tabs.getTabAt(0).getText().toString());
        assertEquals("已处理", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        // Runs pending main-thread work before the pager's page is read.
        TestHelper.idle();
        assertEquals(1, pager.getCurrentItem());
        // The fragment for the current page is taken from the adapter and its state argument
        // checked: 1 for the second tab.
        ComplainStateFragment shown = (ComplainStateFragment) ((android.support.v4.app.FragmentPagerAdapter)
                pager.getAdapter()).getItem(pager.getCurrentItem());
        assertEquals(1, shown.getArguments().getInt("state"));
        // A tab bar of another class keeps its tabs as they are.
        MyComplainActivity.setTabMargins(new TabLayout(screen) {
        }, 10, 10);
        TestHelper.click(screen, R.id.iv_back);
        assertTrue(screen.isFinishing());
    }
}
