/*
 * Robolectric tests of MainFrameActivity: which tab fragment is shown, the bottom-bar dots, the
 * server-given activity tab, deep links with an intent parameter, NIM notification extras and a
 * profile refresh on a login broadcast. The helper shown reports the position of the first
 * fragment that is not hidden, so tab checks rely on the frame hiding every other tab fragment.
 * Dots are driven by MyApplication counts, EventBus ApiResponse posts and taps; some state
 * outlasts one frame, which the tests check by opening a new one.
 */
package com.telvito.constellation;

import static com.telvito.constellation.TestHelper.await;
import static com.telvito.constellation.TestHelper.click;
import static com.telvito.constellation.TestHelper.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvito.constellation.Activity.WebActivity;
import com.telvito.constellation.api.ApiResponse;
import com.telvito.constellation.fragement.BaseHomeFragment;
import com.telvito.constellation.utils.UserPrefs;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import server.ApiServer;

/** The root generation's main frame: its tabs, dots, deep links and profile refresh. */
@RunWith(RobolectricTestRunner.class)
public class MainFrameTest {
    static final String PHONE = "13900139000";
    final Application app = RuntimeEnvironment.getApplication();
    ApiServer server;

    @Rule
    public final TestRule serverRule = TestHelper.server(started -> server = started);

    /**
     * setup runs the activity through create, start, resume and making it visible before a test
     * looks at it.
     */
    MainFrameActivity open(Intent intent) {
        return Robolectric.buildActivity(MainFrameActivity.class, intent).setup().get();
    }

    Intent main() {
        return new Intent(app, MainFrameActivity.class);
    }

    /** The position of the tab page on show, -1 for none. */
    static int shown(MainFrameActivity frame) {
        // The cast throws if any fragment in the manager is not a BaseHomeFragment.
        for (Fragment f : frame.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return ((BaseHomeFragment) f).getPosition();
            }
        }
        return -1;
    }

    static int visibility(MainFrameActivity frame, int id) {
        return frame.findViewById(id).getVisibility();
    }

    @Test
    public void tabsSwitchAndTheCenterPageHearsItIsShown() {
        // Count 11 is set before the frame opens, so the chat hint on the center page is visible
        // once that page is shown.
        MyApplication.getInstance().setCount(11, 1);
        // As the empty question list's button opens it.
        MainFrameActivity frame = open(main().putExtra("position", 2));
        // Tab positions as the taps show: home 0, birth 1, the position-2 page, center 3.
        assertEquals(2, shown(frame));
        click(frame, R.id.bottomBirthLayout);
        assertEquals(1, shown(frame));
        click(frame, R.id.bottomCenterLayout);
        assertEquals(3, shown(frame));
        assertEquals(View.VISIBLE, visibility(frame, R.id.tv_chat_hint));
        click(frame, R.id.bottomHomeLayout);
        assertEquals(0, shown(frame));
    }

    @Test
    public void theActivityTabOpensTheLinkTheServerGave() throws Exception {
        // With no activity_tab config stored, the activity tab is hidden.
        assertEquals(View.GONE, visibility(open(main()), R.id.bottomActivityLayout));
        String link = server.baseUrl() + "activity";
        UserPrefs.saveConfig("activity_tab", new JSONObject().put("url", link).toString());
        MainFrameActivity frame = open(main());
        // The tap opens WebActivity with the stored url, and shown stays 0, so the activity tab
        // opens a page without switching tabs.
        Intent web = TestHelper.tap(frame, R.id.bottomActivityLayout);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(link, web.getStringExtra("url"));
        assertEquals(0, shown(frame));
    }

    @Test
    public void dotsFollowTheEventsAndTheTaps() throws Exception {
        MainFrameActivity frame = open(main());
        // On a new frame the birth dot shows and the center dot is hidden.
        assertEquals(View.VISIBLE, visibility(frame, R.id.bottomBirthDot));
        assertEquals(View.GONE, visibility(frame, R.id.bottomCenterDot));
        // As MyApplication does when a private message comes in, from the thread that hears it.
        MyApplication.getInstance().setCount(11, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The post is made from another thread and joined, so it is done before the main looper is
        // idled; the idle after it lets any work handed to the main thread run.
        Thread post = new Thread(() -> EventBus.getDefault().post(new ApiResponse("maintab_update_giftdot")));
        post.start();
        post.join();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A width above 0 shows that the dot was laid out after turning visible, not only marked
        // visible.
        assertTrue("the dot is laid out", frame.findViewById(R.id.bottomCenterDot).getWidth() > 0);
        // After the center tab is tapped, the same event must leave its dot hidden.
        click(frame, R.id.bottomCenterLayout);
        EventBus.getDefault().post(new ApiResponse("maintab_update_giftdot"));
        assertEquals(View.GONE, visibility(frame, R.id.bottomCenterDot));

        // main_gift and main_birth events switch the shown tab to 2 and 1; idle runs the switch
        // before each check.
        EventBus.getDefault().post(new ApiResponse("main_gift"));
        idle();
        assertEquals(2, shown(frame));
        EventBus.getDefault().post(new ApiResponse("main_birth"));
        idle();
        assertEquals(1, shown(frame));
        click(frame, R.id.bottomGiftLayout);
        assertEquals(View.GONE, visibility(frame, R.id.bottomGiftDot));
        click(frame, R.id.bottomBirthLayout);
        assertEquals(View.GONE, visibility(frame, R.id.bottomBirthDot));
        // A new frame still has no birth dot, so the tap's clearing is kept beyond one frame.
        assertEquals(View.GONE, visibility(open(main()), R.id.bottomBirthDot));
    }

    @Test
    public void aDeepLinkReachesTheFrameAndItsIntentPicksTheTab() {
        // The extras say position 1, while the link's intent JSON says 3; the JSON wins, so 3 is
        // shown.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("constellation://main?r=push&intent="
                + Uri.encode("{\"position\":3}"))).putExtra("position", 1);
        assertEquals(MainFrameActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        assertEquals(3, shown(open(link)));
        // setData reuses the same intent with its extras; a JSON position of 7 is not a tab, so
        // the frame falls back to 0.
        assertEquals(0, shown(open(link.setData(Uri.parse("constellation://main?intent="
                + Uri.encode("{\"position\":7}"))))));
        // What is not JSON leaves the extras in force.
        assertEquals(1, shown(open(link.setData(Uri.parse("constellation://main?intent=tab3")))));
    }

    @Test
    public void aChatNotificationOpensTheChat() {
        ArrayList<IMMessage> messages = new ArrayList<>();
        // A P2P text message to m1001 under NIM's notify-content extra makes the frame start a
        // chat for that account, which must resolve to IMChatActivity.
        messages.add(MessageBuilder.createTextMessage("m1001", SessionTypeEnum.P2P, "你好"));
        MainFrameActivity frame = open(main().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", messages));
        Intent chat = shadowOf(frame).getNextStartedActivity();
        assertEquals("m1001", chat.getStringExtra("account"));
        assertEquals(IMChatActivity.class.getName(),
                app.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
    }

    @Test
    public void aLoginChangeFetchesTheProfileOfTheNewUser() throws Exception {
        // The first user's profile name must be fetched when the frame opens; the login broadcast
        // for the second user must fetch again, replacing 小红 with 小兰.
        TestHelper.logInRoot(server, PHONE);
        server.storedUser(PHONE).put("profile", new JSONObject().put("name", "小红").put("gender", 2));
        open(main());
        await(() -> "小红".equals(UserPrefs.getProfile(app).getName()));

        TestHelper.logInRoot(server, "13900139001");
        server.storedUser("13900139001").put("profile", new JSONObject().put("name", "小兰"));
        app.sendBroadcast(new Intent("com.telvito.login"));
        await(() -> "小兰".equals(UserPrefs.getProfile(app).getName()));
    }
}
