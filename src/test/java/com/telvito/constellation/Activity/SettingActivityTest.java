/*
 * Checks the settings screen and the screens its rows lead to, whether it is opened from the Me
 * tab or built directly. Each row tap is checked by the intent it starts. The settings screen is
 * then expected to finish, except on the rating row's failure path, where it stays open. Feedback
 * goes to an ApiServer started only for that part and stopped in a finally block, so a failed
 * assertion does not leave it running.
 */
package com.telvito.constellation.Activity;

import static com.telvito.constellation.TestHelper.await;
import static com.telvito.constellation.TestHelper.open;
import static com.telvito.constellation.TestHelper.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telvito.constellation.R;
import com.telvito.constellation.TestHelper;
import com.telvito.constellation.Utils.RemindPrefs;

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

    /**
     * Builds a fresh settings screen through its whole lifecycle, so each call reads the stored
     * login state anew.
     */
    private static SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void meTabSettingsOpensAboutWithNameAndVersion() {
        SettingActivity setting = open(SettingActivity.class, tap(TestHelper.meTab().get(), R.id.LayoutSetting));
        AboutActivity shown = open(AboutActivity.class, tap(setting, R.id.about));
        assertTrue(setting.isFinishing());
        assertEquals("星座1.0", ((TextView) shown.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void logOffIsShownOnlyWhenLoggedIn() {
        // With nothing saved, the log-off row is hidden. After RemindPrefs.saveSettings has run,
        // even with a null value, a newly built screen shows it.
        assertEquals(View.GONE, settings().findViewById(R.id.logoff).getVisibility());
        RemindPrefs.saveSettings(RuntimeEnvironment.getApplication(), null);
        assertEquals(View.VISIBLE, settings().findViewById(R.id.logoff).getVisibility());
    }

    @Test
    public void feedbackAndEditOpenTheirScreensAndClose() throws Exception {
        SettingActivity setting = settings();
        FeedbackActivity write = open(FeedbackActivity.class, tap(setting, R.id.feedback));
        assertTrue(setting.isFinishing());
        // An empty content field is refused with a toast before any request is made, which is why
        // no server is running yet.
        write.findViewById(R.id.submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ApiServer server = TestHelper.startServer();
        try {
            ((TextView) write.findViewById(R.id.content)).setText("提醒再早一点");
            tap(write, R.id.submit);
            await(write::isFinishing);
            assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
            // The server records each feedback text it received; a single entry shows the
            // submission reached it exactly once.
            assertEquals("[提醒再早一点]", server.feedback.toString());
        } finally {
            server.stop();
        }

        setting = settings();
        Intent edit = tap(setting, R.id.edit);
        assertEquals(BirthInfoActivity.class.getName(), edit.getComponent().getClassName());
        // The edit row passes type 1; reading the extra with default 0 makes a missing extra fail.
        assertEquals(1, edit.getIntExtra("type", 0));
        assertTrue(setting.isFinishing());
    }

    @Test
    public void rateOpensTheMarketOrToastsWhyNot() {
        SettingActivity setting = settings();
        Intent market = tap(setting, R.id.score);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://search?q=pname:com.telvito.constellation", market.getDataString());

        // With activity checking on, starting an intent that no installed activity can handle
        // fails. The second tap therefore takes the toast path, and the screen does not finish.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(setting, R.id.score);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(setting.isFinishing());
    }
}
