/*
 * Stores a profile, logs in through TestHelper, opens settings from the Me tab and presses log-off
 * twice. The negative button of the confirmation dialog keeps the session and the screen. The
 * positive button finishes settings, clears the local login and signs the token out on the stub
 * server, after which the Me tab shows the logged-out label again.
 */
package com.telvito.constellation.Activity;

import static com.telvito.constellation.TestHelper.await;
import static com.telvito.constellation.TestHelper.click;
import static com.telvito.constellation.TestHelper.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.telvito.constellation.R;
import com.telvito.constellation.TestHelper;
import com.telvito.constellation.Utils.RemindPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    private ApiServer server;

    @Rule
    public final TestRule serverRule = TestHelper.server(started -> server = started);

    @Test
    public void logOutFromSettingsEndsTheSessionAndTheMeTabShowsLoggedOut() throws Exception {
        TestHelper.storeProfile("小明");
        TestHelper.logIn(server, LoginWithPhoneTest.PHONE);
        // The token is read before logging out because the server check at the end needs it.
        String token = RemindPrefs.getSettings(RuntimeEnvironment.getApplication()).getToken();
        ActivityController<MainActivity> main = TestHelper.meTab();
        assertEquals("小明 ♂", LoginWithPhoneTest.meTabName(main));

        SettingActivity settings = TestHelper.open(SettingActivity.class, tap(main.get(), R.id.LayoutSetting));
        click(settings, R.id.logoff);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs whatever the dialog click posted before the login state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RemindPrefs.isLoggedIn(RuntimeEnvironment.getApplication()));
        assertFalse(settings.isFinishing());

        click(settings, R.id.logoff);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
        assertFalse(RemindPrefs.isLoggedIn(RuntimeEnvironment.getApplication()));
        // The server sign-out completes asynchronously, so the test polls for it.
        await(() -> !server.isSignedIn(token));
        assertEquals("注册/登录", LoginWithPhoneTest.meTabName(main));
    }
}
