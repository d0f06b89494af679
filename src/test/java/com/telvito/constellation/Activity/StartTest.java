package com.telvito.constellation.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.telvito.constellation.Fragment.FourFragment;
import com.telvito.constellation.Fragment.HomeFragment;
import com.telvito.constellation.R;
import com.telvito.constellation.Service.RemindService;
import com.telvito.constellation.Utils.RemindPrefs;
import com.telvito.constellation.model.BirthDate;
import com.telvito.constellation.model.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static void storeBirthInfo(String name) {
        Contact me = new Contact();
        me.setName(name);
        me.setGender(1);
        me.setBirth(new BirthDate(1990, 6, 25, false));
        RemindPrefs.save(me);
    }

    @Test
    public void splashStartsAnalyticsThenOpensMainAfterTwoSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView name = (TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) splash
                .findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals(splash.getString(R.string.app_name), name.getText().toString());
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream()
                .anyMatch(l -> l.msg.contains("start, channel 2000")));

        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(splash.isFinishing());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tabsShowOneFragmentAndMarkTheSelectedTab() {
        storeBirthInfo("小明");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Fragment> added = main.getSupportFragmentManager().getFragments();
        assertEquals(4, added.size());
        assertTrue(added.get(0) instanceof HomeFragment && !added.get(0).isHidden());

        main.findViewById(R.id.tabd).performClick();
        ShadowLooper.idleMainLooper();
        for (Fragment f : added) {
            assertEquals(f instanceof FourFragment, !f.isHidden());
        }
        assertEquals(Color.parseColor("#5ecfce"), main.tabd.getCurrentTextColor());
        assertEquals(Color.parseColor("#b8b8b8"), main.taba.getCurrentTextColor());
        assertEquals(R.drawable.tabbard_after,
                shadowOf(main.tabd.getCompoundDrawables()[1]).getCreatedFromResId());
        assertEquals(R.drawable.tabbara,
                shadowOf(main.taba.getCompoundDrawables()[1]).getCreatedFromResId());

        main.findViewById(R.id.tabb).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.tabbarb_after,
                shadowOf(main.tabb.getCompoundDrawables()[1]).getCreatedFromResId());
    }

    @Test
    public void firstRunAsksForBirthInfoAndHomeShowsItAfterwards() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BirthInfoActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(0, asked.requestCode);
        TextView homeName = (TextView) main.findViewById(R.id.homeName);
        assertEquals("请完善资料", homeName.getText().toString());

        storeBirthInfo("小红");
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals("小红 ♂", homeName.getText().toString());
    }

    @Test
    public void storedBirthInfoOpensNoProfileScreen() {
        storeBirthInfo("小明");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(null, shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        storeBirthInfo("小明");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        SecurityManager previous = System.getSecurityManager();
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
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(main.isFinishing());
    }

    @Test
    public void mainStartsTheReminderService() {
        storeBirthInfo("小明");
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(service);
        assertEquals(RemindService.class.getName(), service.getComponent().getClassName());
    }
}
