/*
 * Boots the app as its launcher would, from splash to the main screen to the birth-info screen and
 * across the other tabs. Along the way it saves a picture of each screen. Native graphics mode
 * makes the views draw real pixels for those pictures. The rule starts an ApiServer for the
 * screens to talk to.
 */
package com.telvito.constellation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.telvito.constellation.Activity.BirthInfoActivity;
import com.telvito.constellation.Activity.MainActivity;
import com.telvito.constellation.Activity.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import server.ApiServer;

/**
 * The README's start: boots the app from its launcher with the server of stubs/ and writes a PNG
 * of each screen it reaches under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    private ApiServer server;

    @Rule
    public final TestRule serverRule = TestHelper.server(started -> server = started);

    /**
     * Idles the main looper after setup so that work the screen posted while starting has run
     * before the picture is taken.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent, String screen) throws Exception {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TestHelper.saveScreen(activity, screen);
        return activity;
    }

    @Test
    public void startFromTheLauncher() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = open(SplashActivity.class, launch, "01_splash");
        // Advancing two seconds of looper time runs anything the splash screen posted with a delay
        // of up to two seconds. The main screen is then opened from the intent the splash screen
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        MainActivity main = open(MainActivity.class, shadowOf(splash).getNextStartedActivity(), "02_main");
        // The main screen's next started intent leads to the birth-info screen, which is opened
        // and saved next.
        Intent profile = shadowOf(main).getNextStartedActivity();
        open(BirthInfoActivity.class, profile, "03_birth_info");

        // Tab a is already shown. The picture names come from the loop index as "0" + (4 + i) and
        // 'b' + i, so i = 0 gives 04_main_tab_b and i = 2 gives 06_main_tab_d.
        int[] tabs = {R.id.tabb, R.id.tabc, R.id.tabd};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            TestHelper.saveScreen(main, "0" + (4 + i) + "_main_tab_" + (char) ('b' + i));
        }
    }
}
