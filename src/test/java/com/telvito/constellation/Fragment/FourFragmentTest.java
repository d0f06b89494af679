/*
 * Tests the "me" tab fragment of MainActivity: the profile card when logged in and logged out, the
 * entries and the screens they start, the reminder time text, the app store link and the turning
 * clover image. `openMeTab` builds the activity through TestHelper and keeps the root view of the
 * FourFragment. `text` and `opens` read from that view, so `openMeTab` must run first. State is
 * set in RemindPrefs before the tab opens. Changes made later take effect after
 * `controller.pause().resume()`.
 */
package com.telvito.constellation.Fragment;

import static com.telvito.constellation.TestHelper.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvito.constellation.Activity.BirthInfoActivity;
import com.telvito.constellation.Activity.CareListActivity;
import com.telvito.constellation.Activity.FateTestActivity;
import com.telvito.constellation.Activity.LoginActivity;
import com.telvito.constellation.Activity.LuckyRemindActivity;
import com.telvito.constellation.Activity.MainActivity;
import com.telvito.constellation.Activity.SettingActivity;
import com.telvito.constellation.R;
import com.telvito.constellation.TestHelper;
import com.telvito.constellation.Utils.RemindPrefs;
import com.telvito.constellation.model.AppConfig;
import com.telvito.constellation.model.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FourFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tests can pause and resume the activity and make the tab reload its state.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private View me;

    private void openMeTab() {
        controller = TestHelper.meTab();
        main = controller.get();
        // If several FourFragment instances are attached, the last one wins. If there is none,
        // `me` stays null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FourFragment) {
                me = f.getView();
            }
        }
    }

    private String text(int id) {
        return ((TextView) me.findViewById(id)).getText().toString();
    }

    /** Clicks the view and returns the class name of the screen it started. */
    private String opens(int id) {
        click(me.findViewById(id));
        // Fails with a NullPointerException if the click started nothing, since
        // getNextStartedActivity then returns null.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loggedInCardShowsTheProfileWithItsAvatarAndOpensItForEditing() throws Exception {
        // Writes a real 40×40 PNG so the avatar can be decoded from a file path.
        File picture = new File(app.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TestHelper.storeProfile("小明");
        Contact profile = RemindPrefs.getBirthInfo();
        profile.setAvatar(picture.getPath());
        RemindPrefs.save(profile);
        RemindPrefs.saveSettings(app, new AppConfig());
        openMeTab();
        assertEquals("小明 ♂", text(R.id.info1));
        assertEquals("巨蟹座|属马", text(R.id.info2));
        assertEquals("关闭中", text(R.id.remindTime));
        // When logged in, the image view has no background, and its drawable is loaded later from
        // the file. A createdFromResId of -1 means the drawable did not come from a resource.
        assertNull(me.findViewById(R.id.baby).getBackground());
        ImageView avatar = (ImageView) me.findViewById(R.id.baby);
        TestHelper.await(() -> avatar.getDrawable() != null && shadowOf(avatar.getDrawable()).getCreatedFromResId() == -1);
        assertEquals(BirthInfoActivity.class.getName(), opens(R.id.card));
    }

    @Test
    public void loggedOutCardAndCareListLeadToLoginUntilLoggedIn() {
        openMeTab();
        assertEquals("注册/登录", text(R.id.info1));
        assertEquals("你的运势小顾问", text(R.id.info2));
        // When logged out, the placeholder resource is the background instead.
        assertEquals(R.drawable.baby, shadowOf(me.findViewById(R.id.baby).getBackground()).getCreatedFromResId());
        assertEquals(LoginActivity.class.getName(), opens(R.id.card));
        assertEquals(LoginActivity.class.getName(), opens(R.id.LayoutCare));
        // The care entry also shows a toast asking the user to log in first.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        // Saving settings and then resuming makes the card show the profile and open the care list
        // directly.
        RemindPrefs.saveSettings(app, new AppConfig());
        controller.pause().resume();
        assertEquals("小明 ♂", text(R.id.info1));
        assertEquals(CareListActivity.class.getName(), opens(R.id.LayoutCare));
    }

    @Test
    public void entriesOpenTheirScreensAndTheReminderShowsItsTime() {
        RemindPrefs.setRemindOn(true);
        // 8×60+5 = 485 minutes, shown as "8时5分" (8 hours 5 minutes) with no zero padding.
        RemindPrefs.setRemindMinutes(8 * 60 + 5);
        openMeTab();
        assertEquals("8时5分", text(R.id.remindTime));
        assertEquals(LuckyRemindActivity.class.getName(), opens(R.id.LayoutRemind));
        RemindPrefs.setRemindOn(false);
        controller.pause().resume();
        assertEquals("关闭中", text(R.id.remindTime));

        assertEquals(FateTestActivity.class.getName(), opens(R.id.LayoutTools));
        assertEquals(SettingActivity.class.getName(), opens(R.id.LayoutSetting));
        click(me.findViewById(R.id.LayoutApp));
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://search?q=pname:com.telvito.birthdayplus", market.getDataString());

        // Makes Robolectric refuse to start activities that nothing can handle. The store link
        // then starts nothing, and the tab shows a toast instead.
        shadowOf(app).checkActivities(true);
        click(me.findViewById(R.id.LayoutApp));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    /** Lets the clock run in frame steps; a paused Choreographer draws one frame per step. */
    private static void run(int ms) {
        // A call with 2500 ms takes 125 steps of 20 ms.
        for (int t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void cloverTurnsOnlyWhileTheTabShows() {
        // Frames then come with the clock, not all at once.
        ShadowChoreographer.setPaused(true);
        openMeTab();
        View clover = me.findViewById(R.id.clover);
        run(2500);
        float turned = clover.getRotation();
        // A range rather than an exact angle, because the rotation depends on how frames line up
        // with the steps.
        assertTrue("turned " + turned, turned > 10 && turned < 350);

        // Switching to another tab must freeze the rotation at its current angle.
        click(main.findViewById(R.id.taba));
        float stopped = clover.getRotation();
        run(2500);
        assertEquals(stopped, clover.getRotation(), 0.01f);

        // Shown again it turns anew, from 0.
        click(main.findViewById(R.id.tabd));
        run(5000);
        // 180° after 5 s means a full turn every 10 s. That puts the 2500 ms reading near 90°,
        // well inside the 10–350 window.
        assertEquals(180, clover.getRotation(), 5f);
    }
}
