/*
 * Drives the main frame opened on position 3 and inspects the view of its FourFragment. The test
 * checks the profile texts, which screen each row starts, and when the red dots show or hide. The
 * rule hands each test a running ApiServer, which the logged-in case uses to log in. Each test
 * sets login, user and reminder preferences before openCenterTab, so the asserted texts are those
 * the tab shows once set up. Taps are read back through shadowOf(activity).getNextStartedActivity,
 * which takes one started intent per call in order.
 */
package com.telvito.constellation.fragement;

import static com.telvito.constellation.TestHelper.click;
import static com.telvito.constellation.TestHelper.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.telvito.constellation.Activity.CareListActivity;
import com.telvito.constellation.Activity.FateTestActivity;
import com.telvito.constellation.Activity.LoginActivity;
import com.telvito.constellation.Activity.LuckyRemindActivity;
import com.telvito.constellation.Activity.SettingActivity;
import com.telvito.constellation.BirthInfoActivity;
import com.telvito.constellation.CenterAskOtherActivity;
import com.telvito.constellation.ChatMessageActivity;
import com.telvito.constellation.CouponNoLogActivity;
import com.telvito.constellation.LKCWalletActivity;
import com.telvito.constellation.MainFrameActivity;
import com.telvito.constellation.MyApplication;
import com.telvito.constellation.R;
import com.telvito.constellation.TestHelper;
import com.telvito.constellation.UserQuestionActivity;
import com.telvito.constellation.Utils.RemindPrefs;
import com.telvito.constellation.api.ApiResponse;
import com.telvito.constellation.entity.BirthDate;
import com.telvito.constellation.entity.Person;
import com.telvito.constellation.utils.UserPrefs;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** The root generation's center tab (我), as the main frame shows it on position 3. */
@RunWith(RobolectricTestRunner.class)
public class CenterTabTest {
    /**
     * Filled by the rule's callback before each test runs.
     */
    private ApiServer server;

    @Rule
    public final TestRule serverRule = TestHelper.server(started -> server = started);
    private ActivityController<MainFrameActivity> frame;
    private View tab;

    private void openCenterTab() {
        // setup() takes the activity through create, start, resume and visible, so the fragments
        // and their views exist afterwards. The "position" extra of 3 picks the tab.
        frame = Robolectric.buildActivity(MainFrameActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainFrameActivity.class).putExtra("position", 3)).setup();
        // tab stays null when no FourFragment is attached, and text() and opens() then fail with a
        // NullPointerException. If there are several, the last one wins.
        for (Fragment f : frame.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof FourFragment) {
                tab = f.getView();
            }
        }
    }

    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    /** Taps a row and returns the screen it opened, which the manifest declares. */
    private String opens(int id) {
        click(tab.findViewById(id));
        // Returns null when the tap started nothing, and the next line then fails.
        Intent started = shadowOf(frame.get()).getNextStartedActivity();
        // A non-null resolve proves that the started screen is declared in the manifest.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0));
        return started.getComponent().getClassName();
    }

    @Test
    public void loggedOutTheCardCareListAndWalletLeadToLoginOrCoupons() {
        openCenterTab();
        assertEquals("注册/登录", text(R.id.info1));
        // While logged out, the card and the care row both lead to login. The wallet row instead
        // leads to the coupon screen, and only the latest toast is read.
        assertEquals(LoginActivity.class.getName(), opens(R.id.card));
        assertEquals(LoginActivity.class.getName(), opens(R.id.LayoutCare));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(CouponNoLogActivity.class.getName(), opens(R.id.walletLayout));
    }

    @Test
    public void loggedInTheCardShowsTheProfileAndEachRowOpensItsScreen() throws Exception {
        // Logs in the root account through the test server before the profile is saved, so the tab
        // opens in the logged-in state.
        TestHelper.logInRoot(server, "13700137000");
        Person me = new Person();
        me.setName("小明");
        me.setGender(1);
        BirthDate birth = new BirthDate();
        birth.setYear(1990);
        birth.setMonth(6);
        birth.setDay(25);
        me.setBirthDate(birth);
        UserPrefs.saveUser(me);
        RemindPrefs.setRemindOn(true);
        // 8 * 60 + 5 = 485 minutes, and 485 / 60 = 8 hours with 485 % 60 = 5 minutes, which is
        // read back as 8时5分.
        RemindPrefs.setRemindMinutes(8 * 60 + 5);
        openCenterTab();
        assertEquals("小明 ♂", text(R.id.info1));
        // Gender 1 is shown as ♂, and the birth date 1990-06-25 is expected as 巨蟹座|属马.
        assertEquals("巨蟹座|属马", text(R.id.info2));
        assertEquals("8时5分", text(R.id.remindTime));

        // The card is tapped directly rather than through opens(), because its intent must also
        // carry type 1. The getIntExtra default of 0 makes a missing extra fail.
        click(tab.findViewById(R.id.card));
        Intent edit = shadowOf(frame.get()).getNextStartedActivity();
        assertEquals(BirthInfoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("type", 0));
        assertEquals(CareListActivity.class.getName(), opens(R.id.LayoutCare));
        assertEquals(LuckyRemindActivity.class.getName(), opens(R.id.LayoutRemind));
        assertEquals(FateTestActivity.class.getName(), opens(R.id.LayoutTools));
        assertEquals(SettingActivity.class.getName(), opens(R.id.LayoutSetting));
        assertEquals(CenterAskOtherActivity.class.getName(), opens(R.id.myconsult));
        assertEquals(ChatMessageActivity.class.getName(), opens(R.id.mychat));
        assertEquals(LKCWalletActivity.class.getName(), opens(R.id.walletLayout));
        assertEquals(UserQuestionActivity.class.getName(), opens(R.id.myask));
        // This row starts a market: URI built from the package id, so its data string is checked
        // instead of a class name.
        click(tab.findViewById(R.id.LayoutApp));
        assertEquals("market://details?id=com.telvito.constellation",
                shadowOf(frame.get()).getNextStartedActivity().getDataString());

        // The label follows the reminder screen's switch.
        RemindPrefs.setRemindOn(false);
        // A pause and resume makes the tab show the reminder switch again, now off.
        frame.pause().resume();
        assertEquals("关闭中", text(R.id.remindTime));
    }

    @Test
    public void redDotsFollowTheNoticesOnTheBusThatIsPostedOn() {
        openCenterTab();
        View chatDot = tab.findViewById(R.id.tv_chat_hint);
        View consultDot = tab.findViewById(R.id.tv_myconsult_hint);
        // The chat dot starts hidden; the consultation dot is not checked before its notice.
        assertEquals(View.GONE, chatDot.getVisibility());

        // A count is set first and the event is posted next. The dot is asserted right after
        // post(), so the subscriber must run during the post on this thread.
        MyApplication.getInstance().setCount(11, 1);
        EventBus.getDefault().post(new ApiResponse("maintab_update_giftdot"));
        assertEquals(View.VISIBLE, chatDot.getVisibility());
        MyApplication.getInstance().setCount(13, 2);
        EventBus.getDefault().post(new ApiResponse("REDDOT_MYCONSULT"));
        assertEquals(View.VISIBLE, consultDot.getVisibility());

        // Opening the chats or consultations clears their notice and dot.
        click(tab.findViewById(R.id.mychat));
        // Tapping the chat row hides its dot at once. The screen it starts is left in the queue
        // and not checked here.
        assertEquals(View.GONE, chatDot.getVisibility());
        MyApplication.getInstance().setCount(11, 1);
        // The count is set again and the login broadcast is sent. idle() runs the main looper so
        // the receiver runs before the dot is checked again.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.telvito.login"));
        idle();
        assertEquals(View.VISIBLE, chatDot.getVisibility());
        click(tab.findViewById(R.id.myconsult));
        assertEquals(View.GONE, consultDot.getVisibility());
    }
}
