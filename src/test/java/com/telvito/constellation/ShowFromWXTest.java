/*
 * Exercises the screen that receives a WeChat message as a JSON extra. It asks a yes/no question
 * chosen by the message's type and acts on the answer by adding a friend's birthday, replying
 * through the WeChat SDK, or opening the splash to upgrade. show() drives each case: it opens the
 * screen, checks the question, presses a button and expects the screen to finish. Tests that add
 * birthdays log in to a local server, then check both the server's stored user and the local
 * BirthDao. A last test covers RequestPermissionActivity, which only opens this app's details
 * page.
 */
package com.telvito.constellation;

import static com.telvito.constellation.TestHelper.await;
import static com.telvito.constellation.TestHelper.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.telvito.constellation.Activity.SplashActivity;
import com.telvito.constellation.api.ApiException;
import com.telvito.constellation.dao.BirthDao;
import com.telvito.constellation.entity.Person;
import com.telvito.constellation.manager.PersonLoader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** A birthday message from WeChat, as its WeChat entry hands it on; and the app-details trampoline. */
@RunWith(RobolectricTestRunner.class)
public class ShowFromWXTest {
    /**
     * A type 1 message carrying the friend's name, phone and birth date.
     */
    private static final String FRIEND =
            "{\"type\":1,\"name\":\"小红\",\"gender\":2,\"phone\":\"13900000002\",\"birth_y\":1992,\"birth_m\":3,\"birth_d\":8,\"birth_t\":0}";

    /**
     * Returns the screen so callers can inspect what it started after it finished.
     */
    private static ShowFromWXActivity show(String message, String asked, int button) {
        ShowFromWXActivity screen = Robolectric.buildActivity(ShowFromWXActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShowFromWXActivity.class)
                        .putExtra("showmsg_message", message)).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(asked, shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(button));
        assertTrue(screen.isFinishing());
        return screen;
    }

    @Test
    public void acceptedFriendsBirthdayIsKeptOnTheServerAndLocally() throws Exception {
        ApiServer server = TestHelper.startServer();
        TestHelper.logInRoot(server, "13800000021");
        // Accepting uploads the birthday. The server's stored entry and the local row share one
        // uuid, and the local row gets a nonzero local id.
        show(FRIEND, "你的好友小红已告诉Ta的生日，是否添加？", DialogInterface.BUTTON_POSITIVE);
        await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject kept = server.storedUser("13800000021").getJSONArray("birthdays").getJSONObject(0);
        Person added = BirthDao.getInstance().getByUuid(kept.getString("uuid"));
        assertEquals("小红 13900000002", added.getName() + " " + added.getPhone());
        assertTrue(added.getLocalId() != 0);

        Person[] loaded = new Person[1];
        // PersonLoader loads by uuid asynchronously; the callback stores the result in a
        // one-element array that await polls.
        PersonLoader.getInstance().load(kept.getString("uuid"), new PersonLoader.PersonLoadCallback() {
            public void onStart() {
            }

            public void onLoaded(Person person) {
                loaded[0] = person;
            }

            public void onError(ApiException e) {
            }
        });
        await(() -> loaded[0] != null);
        // The birth text is built as year年month月day日 from the same date.
        assertEquals("1992年3月8日 13900000002", loaded[0].getBirthText() + " " + loaded[0].getPhone());
    }

    @Test
    public void askedForMyBirthdayRepliesThroughTheWeChatSdkWhichFindsNoWeChat() {
        // Type 2 asks to share your own birthday; with no WeChat installed the SDK logs sendReq
        // failed and no activity is started.
        show("{\"type\":2}", "你的好友想加入你的生日，是否通过微信告诉Ta?", DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.startsWith("sendReq failed")));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void unknownTypeAsksToUpgradeAndOpensTheSplash() {
        // Type 3 is not handled, so the screen asks to upgrade. Accepting opens the splash with
        // FLAG_ACTIVITY_NEW_TASK.
        ShowFromWXActivity screen = show("{\"type\":3}", "生日管家客户端版本过低，无法处理此消息，请升级到最新版",
                DialogInterface.BUTTON_POSITIVE);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void refusedUnreadableOrUnsignedMessagesAddNothing() throws Exception {
        ApiServer server = TestHelper.startServer();
        TestHelper.logInRoot(server, "13800000022");
        show(FRIEND, "你的好友小红已告诉Ta的生日，是否添加？", DialogInterface.BUTTON_NEGATIVE);
        // The reset means a null from getLatestDialog afterwards proves no new dialog was shown.
        ShadowDialog.reset();
        // A message that is not JSON shows no dialog and the screen just finishes.
        ShowFromWXActivity unread = Robolectric.buildActivity(ShowFromWXActivity.class,
                new Intent().putExtra("showmsg_message", "小红 1992-3-8")).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(unread.isFinishing());
        // Clearing user_prefs logs the user out, so accepting only toasts a login request. The
        // server keeps no birthdays from either the refusal or this attempt.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_prefs", 0).edit().clear().commit();
        show(FRIEND, "你的好友小红已告诉Ta的生日，是否添加？", DialogInterface.BUTTON_POSITIVE);
        TestHelper.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.storedUser("13800000022").optJSONArray("birthdays"));
    }

    @Test
    public void requestPermissionOpensThisAppsDetailsAndCloses() {
        // The screen starts this package's app details settings and finishes at once.
        RequestPermissionActivity screen = Robolectric.buildActivity(RequestPermissionActivity.class).setup().get();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        assertEquals("package:com.telvito.constellation", next.getDataString());
        assertTrue(screen.isFinishing());
    }
}
