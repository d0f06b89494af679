package com.telvito.constellation.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.telvito.constellation.R;
import com.telvito.constellation.Utils.RemindPrefs;
import com.telvito.constellation.api.Api;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = LoginWithPhoneTest.startServerForApp();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void logOutFromSettingsEndsTheSessionAndTheMeTabShowsLoggedOut() throws Exception {
        StartTest.storeBirthInfo("小明");
        LoginWithPhoneTest.logIn(server, LoginWithPhoneTest.PHONE, false);
        String token = RemindPrefs.getSettings(RuntimeEnvironment.getApplication()).getToken();
        // The app is started again later: the token is read anew from the stored login.
        Api.reset();
        ActivityController<MainActivity> main = LoginWithPhoneTest.openMeTab();
        assertEquals("小明 ♂", LoginWithPhoneTest.meTabName(main));

        LoginWithPhoneTest.click(main.get(), R.id.LayoutSetting);
        Intent toSettings = shadowOf(main.get()).getNextStartedActivity();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, toSettings).setup().get();
        LoginWithPhoneTest.click(settings, R.id.logoff);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RemindPrefs.isLoggedIn(RuntimeEnvironment.getApplication()));
        assertFalse(settings.isFinishing());

        LoginWithPhoneTest.click(settings, R.id.logoff);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
        assertFalse(RemindPrefs.isLoggedIn(RuntimeEnvironment.getApplication()));
        LoginWithPhoneTest.await(() -> !server.isSignedIn(token));
        assertEquals("注册/登录", LoginWithPhoneTest.meTabName(main));
    }
}
