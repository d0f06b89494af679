package com.telvito.constellation.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.telvito.constellation.R;
import com.telvito.constellation.Utils.RemindPrefs;
import com.telvito.constellation.api.ApiClient;
import com.telvito.constellation.model.BirthDate;
import com.telvito.constellation.model.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** Settings (from the Me tab) and the About screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** Taps a view, lets the click run, and returns the activity it started. */
    static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The Me tab of the main screen, with a stored profile so no profile screen opens. */
    static MainActivity meTab() {
        Contact me = new Contact();
        me.setName("小明");
        me.setGender(1);
        me.setBirth(new BirthDate(1990, 6, 25, false));
        RemindPrefs.save(me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tabd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void meTabSettingsOpensAboutWithNameAndVersion() {
        Intent open = tap(meTab(), R.id.LayoutSetting);
        assertEquals(SettingActivity.class.getName(), open.getComponent().getClassName());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, open).setup().get();

        Intent about = tap(setting, R.id.about);
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        assertTrue(setting.isFinishing());
        AboutActivity shown = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("星座1.0", ((TextView) shown.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void logOffIsShownOnlyWhenLoggedIn() {
        assertEquals(View.GONE, settings().findViewById(R.id.logoff).getVisibility());
        RemindPrefs.saveSettings(RuntimeEnvironment.getApplication(), null);
        assertEquals(View.VISIBLE, settings().findViewById(R.id.logoff).getVisibility());
    }

    @Test
    public void feedbackAndEditOpenTheirScreensAndClose() throws Exception {
        SettingActivity setting = settings();
        Intent feedback = tap(setting, R.id.feedback);
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        assertTrue(setting.isFinishing());
        FeedbackActivity write = Robolectric.buildActivity(FeedbackActivity.class, feedback).setup().get();
        write.findViewById(R.id.submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ApiServer server = ApiServer.start(0);
        try {
            PreferenceManager.getDefaultSharedPreferences(write).edit()
                    .putString(ApiClient.PREF_BASE_URL, server.baseUrl()).commit();
            ((TextView) write.findViewById(R.id.content)).setText("提醒再早一点");
            tap(write, R.id.submit);
            for (int i = 0; i < 500 && !write.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
            assertEquals("[提醒再早一点]", server.feedback.toString());
        } finally {
            server.stop();
        }

        setting = settings();
        Intent edit = tap(setting, R.id.edit);
        assertEquals(BirthInfoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("type", 0));
        assertTrue(setting.isFinishing());
    }

    @Test
    public void rateOpensTheMarketOrToastsWhyNot() {
        SettingActivity setting = settings();
        Intent market = tap(setting, R.id.score);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://search?q=pname:com.telvito.constellation", market.getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(setting, R.id.score);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(setting.isFinishing());
    }
}
