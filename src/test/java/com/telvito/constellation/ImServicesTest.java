/*
 * Robolectric tests that drive the application's IM login, message banners and notice counts,
 * Umeng push handling and sync-account setup against an ApiServer that a JUnit rule starts for
 * each test and that keeps users by phone number. Each test acts through the application or a NIM
 * or Umeng entry point, then runs the main looper with idle or a timed idleFor, and then checks
 * the NIM status, UserPrefs, broadcasts, started intents or counts. The login answer set on
 * AuthService is static, so the @After puts it back after a test that makes it refuse.
 */
package com.telvito.constellation;

import static com.telvito.constellation.TestHelper.await;
import static com.telvito.constellation.TestHelper.click;
import static com.telvito.constellation.TestHelper.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.telvito.constellation.service.ActionService;
import com.telvito.constellation.utils.TabCacheManager;
import com.telvito.constellation.utils.UserPrefs;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import server.ApiServer;
import server.ChatRoutes;

/** The root application's IM, push and sync-account services, against the server of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class ImServicesTest {
    /**
     * Passed to the server rule and used as the key for server.storedUser, so the tests can read
     * this user's im_accid and im_token.
     */
    static final String ME = "13700000001";
    /**
     * Cast to MyApplication so the tests can call its sync, IM login and logout, and notice-count
     * methods.
     */
    final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    ApiServer server;

    /**
     * The callback stores the started server in the field; the test bodies read it, so they depend
     * on the rule having run that callback first.
     */
    @Rule
    public final TestRule serverRule = TestHelper.server(ME, started -> server = started);

    @After
    public void stop() {
        // Puts the static login answer back to 200, so a refusal set by one test does not carry
        // over to later tests in the same run.
        AuthService.answerLogin(200);
    }

    /** Waits for the IM account the server made, then for NIM's login after its 3 s delay. */
    String loginAfterAccount() throws InterruptedException {
        // Polls until UserPrefs holds a non-empty IM account; after a refusal clears it, a second
        // call waits here until the account is set again.
        await(() -> !UserPrefs.getImAccount().isEmpty());
        // Read before the clock is advanced, so this is the token in force for the login attempt
        // that is about to run.
        String token = server.storedUser(ME).optString("im_token");
        // Moves the main looper's clock on by 3 s, so the delayed login runs without a real wait;
        // idle then runs what that login posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        idle();
        return token;
    }

    boolean broadcast(String action) {
        // True if any broadcast the application sent in this test had the action; order and count
        // are not checked.
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
    }

    @Test
    public void aLoginSyncLogsIntoImWithTheServersAccountAndLogoutLeavesIt() throws Exception {
        app.syncLoginState();
        loginAfterAccount();
        // Both the LOGINED status and the nimlogin broadcast are needed to show that the login
        // finished.
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
        assertEquals(server.storedUser(ME).getString("im_accid"), UserPrefs.getImAccount());
        assertTrue(broadcast("com.telvito.nimlogin"));

        // logoutNim must set NIM back to UNLOGIN and also clear the stored account to the empty
        // string.
        app.logoutNim();
        assertEquals(StatusCode.UNLOGIN, NIMClient.getStatus());
        assertEquals("", UserPrefs.getImAccount());
    }

    @Test
    public void afterAnEarlierImLoginTheSyncStoresTheConfigsAndLogsInAsTheServerAsks() throws Exception {
        // Marks the current uid as having logged into IM before; the configs put on the server
        // user below are expected to reach TabCacheManager through the sync.
        UserPrefs.setImLogin("" + app.getCurrentUser().getUid(), true);
        server.storedUser(ME).put("im_accid", "u1").put("configs",
                new JSONObject().put("activity_tab", new JSONObject().put("url", "http://127.0.0.1/a")));
        app.syncLoginState();
        loginAfterAccount();
        assertEquals("http://127.0.0.1/a", TabCacheManager.getInstance().getActivityTabUrl());
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
    }

    @Test
    public void aRefusedLoginClearsTheAccountAndRefreshesItsTokenOnce() throws Exception {
        // From here every login is refused; the test expects exactly one token refresh, which is
        // two waits for an account and then no third attempt.
        AuthService.answerLogin(AuthService.CODE_REFUSED);
        app.loginIm();
        String first = loginAfterAccount();
        // This second wait returns only once the cleared account has been set again, so it returns
        // the refreshed token.
        String refreshed = loginAfterAccount();
        assertTrue(!first.equals(refreshed));
        // A real 300 ms sleep plus idle gives time for a third attempt; if one ran, the stored
        // token would no longer match the refreshed one.
        Thread.sleep(300);
        idle();
        assertEquals(refreshed, server.storedUser(ME).optString("im_token"));
        assertEquals("", UserPrefs.getImAccount());
        assertEquals(StatusCode.UNLOGIN, NIMClient.getStatus());
        assertTrue(!broadcast("com.telvito.nimlogin"));
    }

    /**
     * Returns the TextView whose text is exactly the sender:content line for the message the tests
     * send, or null when the window has no such view.
     */
    TextView banner(Activity screen) {
        for (TextView text : TestHelper.views(screen.getWindow().getDecorView(), TextView.class)) {
            if ("小红:你好".equals(text.getText().toString())) {
                return text;
            }
        }
        return null;
    }

    @Test
    public void aPrivateMessageSetsTheDotsAndShowsABanner() throws Exception {
        Intent page = new Intent(app, HomepageActivity.class).putExtra("uid", "" + app.getCurrentUser().getUid());
        HomepageActivity screen = Robolectric.buildActivity(HomepageActivity.class, page).setup().get();
        NIMClient.getService(MsgService.class).receiveMessage("u2000", "小红", "你好");
        idle();
        // With counts that are not negative, the product is 1 only when counts 11, 12 and 13 are
        // each 1; any zero makes it 0.
        assertEquals(1, app.getNoticeCount(11) * app.getNoticeCount(12) * app.getNoticeCount(13));
        // The parent row is clicked, not the text itself; the chat intent's data and its account
        // extra are then joined so one assertion checks both.
        click((View) banner(screen).getParent());
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals("constellation://imchat u2000", chat.getDataString() + " " + chat.getStringExtra("account"));
        assertNull(banner(screen));
    }

    @Test
    public void anAvatarTapInAChatOpensTheSendersHomepage() throws Exception {
        // Registers master m1 with uid 2001 in the chat routes, so the sender of the chat can be
        // turned into a homepage uid.
        ChatRoutes.of(server).masters.put("m1", new JSONObject().put("uid", 2001).put("name", "星语老师"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IMChatActivity.startChat(host, "m1");
        IMChatActivity chat = Robolectric.buildActivity(IMChatActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        NIMClient.getService(MsgService.class).receiveMessage("m1", "星语老师", "你好");
        idle();
        // Every TextView in the message list is clicked, with no row picked out; only the homepage
        // start that follows is checked.
        for (TextView row : TestHelper.views(chat.findViewById(R.id.nim_message_list), TextView.class)) {
            row.performClick();
        }
        // Polls instead of asserting at once, so the homepage start may come after more looper or
        // server work.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomepageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("2001", home.getStringExtra("uid"));
    }

    @Test
    public void noBannerOrDotsWhileAChatScreenIsInFront() {
        ChatMessageActivity chat = Robolectric.buildActivity(ChatMessageActivity.class).setup().get();
        NIMClient.getService(MsgService.class).receiveMessage("u2000", "小红", "你好");
        idle();
        assertNull(banner(chat));
        // A sum of 0 means none of the three counts moved while ChatMessageActivity was in front.
        assertEquals(0, app.getNoticeCount(11) + app.getNoticeCount(12) + app.getNoticeCount(13));
    }

    /**
     * Builds an Umeng message with the click flag and custom payload and passes it to
     * handleNotification, as the SDK does for a tapped or dismissed notification.
     */
    UMessage push(boolean click, String custom) {
        UMessage msg = new UMessage();
        msg.clickOrDismiss = click;
        msg.custom = custom;
        PushAgent.getInstance(app).handleNotification(msg);
        return msg;
    }

    @Test
    public void aPushClickRunsItsActionThroughActionService() {
        push(true, "{\"uri\":\"constellation://main\"}");
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ActionService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the test creates ActionService
        // with the captured intent and calls onStartCommand.
        Robolectric.buildService(ActionService.class, service).create().startCommand(0, 1);
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(MainFrameActivity.class.getName(),
                app.getPackageManager().resolveActivity(screen, 0).activityInfo.name);
    }

    @Test
    public void aDismissedOrUnreadablePushStartsNothing() {
        push(false, "{\"uri\":\"constellation://main\"}");
        push(true, "not json");
        // Neither the dismissed push nor the one whose payload is not JSON may start a service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void theSyncAccountIsAddedWithItsAuthenticatorAndSyncsEvery240s() {
        Account account = new Account("birthdayplus", "com.telvito.constellation.type");
        // Nothing in this test adds the account, so it must exist already once the application has
        // started.
        assertTrue(Arrays.asList(AccountManager.get(app).getAccounts()).contains(account));
        String authority = "com.telvito.constellation.provider";
        assertEquals(1, ContentResolver.getIsSyncable(account, authority));
        // The period is in seconds, so 240 is a sync every four minutes.
        assertEquals(240, ContentResolver.getPeriodicSyncs(account, authority).get(0).period);
        // Looks up services in this package that answer the authenticator action; the first one
        // found must be BirthAuthenticatorService.
        Intent auth = new Intent("android.accounts.AccountAuthenticator").setPackage(app.getPackageName());
        assertEquals(BirthAuthenticatorService.class.getName(),
                app.getPackageManager().queryIntentServices(auth, 0).get(0).serviceInfo.name);
    }
}
