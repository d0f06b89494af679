/*
 * Checks the main screen when a profile is stored: its four tab pages, the back-twice exit, the
 * start of the reminder service, and that no profile screen is requested. storeProfile runs before
 * each screen is built, because the screen reads the profile as it starts. Tab taps are checked by
 * which fragment is not hidden, and by each tab's text colour and top drawable.
 */
package com.telvito.constellation.Activity;

import static com.telvito.constellation.TestHelper.click;
import static com.telvito.constellation.TestHelper.storeProfile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;

import com.telvito.constellation.Fragment.FourFragment;
import com.telvito.constellation.Fragment.HomeFragment;
import com.telvito.constellation.R;
import com.telvito.constellation.Service.RemindService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void tabsShowOneFragmentAndMarkTheSelectedTab() {
        storeProfile("小明");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // All four pages are added at once and switched by hiding; only the first, the home page,
        // starts out shown.
        List<Fragment> added = main.getSupportFragmentManager().getFragments();
        assertEquals(4, added.size());
        assertTrue(added.get(0) instanceof HomeFragment && !added.get(0).isHidden());

        click(main, R.id.tabd);
        for (Fragment f : added) {
            // After the fourth tab is tapped, the FourFragment is the one page not hidden.
            assertEquals(f instanceof FourFragment, !f.isHidden());
        }
        // The selected tab takes the teal colour and its _after drawable, while an unselected tab
        // keeps grey and its plain drawable. Index 1 of the compound drawables is the top one.
        assertEquals(Color.parseColor("#5ecfce"), main.tabd.getCurrentTextColor());
        assertEquals(Color.parseColor("#b8b8b8"), main.taba.getCurrentTextColor());
        assertEquals(R.drawable.tabbard_after,
                shadowOf(main.tabd.getCompoundDrawables()[1]).getCreatedFromResId());
        assertEquals(R.drawable.tabbara,
                shadowOf(main.taba.getCompoundDrawables()[1]).getCreatedFromResId());

        click(main, R.id.tabb);
        assertEquals(R.drawable.tabbarb_after,
                shadowOf(main.tabb.getCompoundDrawables()[1]).getCreatedFromResId());

        // Made anew from saved state (a turn of the screen): still four pages, one shown.
        main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        added = main.getSupportFragmentManager().getFragments();
        assertEquals(4, added.size());
        // Recreating must not add the pages a second time, and exactly one of them must be
        // visible.
        assertEquals(1, added.stream().filter(f -> !f.isHidden()).count());
    }

    @Test
    public void storedBirthInfoOpensNoProfileScreen() {
        storeProfile("小明");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No activity was started for a result, so the profile screen was not opened.
        assertEquals(null, shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        storeProfile("小明");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first press only shows the toast; a second press within two seconds calls
        // System.exit.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        SecurityManager previous = System.getSecurityManager();
        // A security manager that throws from checkExit turns System.exit into an exception the
        // test can catch, so the JVM keeps running. checkPermission is overridden to allow every
        // other check, including putting the previous manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            main.onBackPressed();
            fail("the second press exits");
        } catch (SecurityException exit) {
            // The exit status 0 is carried in the exception's message.
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // The screen is finishing even though the exit call was stopped.
        assertTrue(main.isFinishing());
    }

    @Test
    public void mainStartsTheReminderService() {
        storeProfile("小明");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Setting up the main screen is enough to start a service, and the first service intent
        // the application recorded is for the reminder service.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(service);
        assertEquals(RemindService.class.getName(), service.getComponent().getClassName());
    }
}
