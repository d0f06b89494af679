/*
 * Exercises the private chat with a master through IMChatActivity. It runs against the rule's API
 * server and the NIM IM SDK as it behaves under Robolectric. `setUp` logs in ME, registers masters
 * m1 and m2 and builds a bare host activity. `startChat` and `startChatWithOrder` launch from that
 * host, and `started` turns the host's next intent into a running chat. The IM login and the
 * screen's countdowns depend on the clock, so waits go through `run`, which moves the main looper
 * on. Sent messages are read back from the SDK's P2P session with m1.
 */
package com.telvito.constellation;

import static com.telvito.constellation.TestHelper.click;
import static com.telvito.constellation.TestHelper.open;
import static com.telvito.constellation.TestHelper.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvito.constellation.view.ColoredRatingBar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ApiServer;
import server.ChatRoutes;

/** The private chat with a master against the server of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class IMChatTest {
    static final String ME = "13800000021";
    ApiServer server;

    @Rule
    public final TestRule serverRule = TestHelper.server(started -> server = started);
    /**
     * Route data on the server: masters, orders and reports, which tests fill and then inspect.
     */
    ChatRoutes chats;
    /**
     * A plain Activity. Only the intents it starts are used.
     */
    Activity host;

    @Before
    public void setUp() throws Exception {
        TestHelper.logInRoot(server, ME);
        chats = ChatRoutes.of(server);
        // m1 charges 1.5 per minute and takes calls. Its skills feed the header, and its follow
        // quotas (2 before following, 3 more after) feed the tip line.
        chats.masters.put("m1", new JSONObject().put("uid", 2001).put("name", "星语老师").put("label", "塔罗师")
                .put("service_info", new JSONObject().put("price", 1.5).put("call_enabled", 1)
                        .put("skills", new JSONArray().put("塔罗").put("星盘")))
                .put("no_follow_number", 2).put("follow_number", 3));
        chats.masters.put("m2", new JSONObject().put("uid", 2002).put("name", "月亮老师"));
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void headerQuotaFollowAndMessages() throws Exception {
        IMChatActivity.startChat(host, "m1");
        IMChatActivity chat = started();
        // Skills are joined with "、".
        assertEquals("塔罗、星盘", text(chat, R.id.tv_desc));
        assertEquals("1.5元/分钟", text(chat, R.id.tv_price));
        run(() -> text(chat, R.id.tv_tip).equals("可以发送2条私信，关注后可再发3条"));
        click(chat, R.id.tv_follow);
        // Following adds the 3 to the 2, so the day's allowance becomes 5.
        run(() -> text(chat, R.id.tv_tip).equals("今天您可以向Ta发送5条私信"));
        assertEquals("关注成功", toast());
        ((EditText) chat.findViewById(R.id.nim_message_input)).setText("你好");
        click(chat, R.id.nim_message_send);
        // Each message that actually goes out lowers the allowance by one: 5 → 4.
        assertEquals("今天您可以向Ta发送4条私信", text(chat, R.id.tv_tip));
        assertEquals("你好", sent().get(0).getContent());
        // One that does not go through (the IM link is down) leaves the count.
        NIMClient.getService(AuthService.class).logout();
        ((EditText) chat.findViewById(R.id.nim_message_input)).setText("在吗");
        click(chat, R.id.nim_message_send);
        assertEquals("今天您可以向Ta发送4条私信", text(chat, R.id.tv_tip));
        // The server now counts 5 sends to uid 2001. The broadcast makes the screen fetch that
        // count, show the quota as used up and disable the input.
        server.storedUser(ME).put("chat_sent", new JSONObject().put("2001", 5));
        chat.sendBroadcast(new Intent("com.telvito.updateaccompany"));
        run(() -> text(chat, R.id.tv_tip).equals("今天私信次数已经用完"));
        assertFalse(chat.findViewById(R.id.nim_message_input).isEnabled());
    }

    @Test
    public void callHomepageAndAnotherChat() throws Exception {
        IMChatActivity.startChat(host, "m1");
        IMChatActivity chat = started();
        click(chat, R.id.iv_call);
        confirm();
        Intent call = shadowOf(chat).getNextStartedActivity();
        assertEquals(VoiceActivity.class.getName(), call.getComponent().getClassName());
        // The callee account is the master's uid as a string, not the accid "m1".
        assertEquals("2001", call.getStringExtra("account"));
        // The price is passed as 1.5 × 100 = 150.0.
        assertEquals(150.0, call.getDoubleExtra("price", 0), 0.001);
        assertEquals(1, call.getIntExtra("calltype", 0));
        assertEquals("2001", open(HomepageActivity.class, tap(chat, R.id.avatar)).getIntent().getStringExtra("uid"));
        IMChatActivity.startChat(chat, "m2");
        // Robolectric does not deliver the second launch by itself, so the intent is handed to
        // onNewIntent of the open chat. The header must switch to m2.
        chat.onNewIntent(shadowOf(chat).getNextStartedActivity());
        run(() -> text(chat, R.id.tv_commonName).equals("月亮老师"));
    }

    @Test
    public void blacklistAndReportFromTheRoute() throws Exception {
        Intent route = new Intent().setData(Uri.parse("constellation://imchat")).putExtra("account", "m1");
        // Resolves the app's imchat URI through the package manager to whichever activity is
        // registered for it.
        route.setClassName(host, host.getPackageManager().resolveActivity(route, 0).activityInfo.name);
        IMChatActivity chat = chat(route);
        click(chat, R.id.iv_action);
        // The same popup content view is reused when the menu opens again, which lets the test
        // read the updated blacklist label.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(pop.findViewById(R.id.tv_black));
        confirm();
        assertEquals("拉黑成功", toast());
        assertTrue(NIMClient.getService(FriendService.class).isInBlackList("m1"));
        click(chat, R.id.iv_action);
        assertEquals("移出黑名单", ((TextView) pop.findViewById(R.id.tv_black)).getText().toString());
        click(pop.findViewById(R.id.tv_abuse));
        Dialog report = ShadowDialog.getLatestDialog();
        // An empty report is rejected on the device with a toast and never reaches the server.
        click(report.findViewById(R.id.btn_tip_off));
        assertEquals("举报内容不可为空", toast());
        ((EditText) report.findViewById(R.id.edit_tip_off)).setText("骚扰");
        click(report.findViewById(R.id.btn_tip_off));
        run(() -> "举报成功，我们会尽快处理".equals(toast()));
        assertEquals("骚扰", chats.reports.get(0).getString("content"));
    }

    @Test
    public void finishEvaluateAndConsultAgain() throws Exception {
        JSONObject order = order();
        IMChatActivity.startChatWithOrder(host, "m1", "o1");
        IMChatActivity chat = started();
        // Opening with an order sends one waiting message to the master right away.
        assertEquals("老师将在10分钟内回复，请耐心等待", sent().get(0).getContent());
        click(chat, R.id.btn_finishServer);
        TextView confirm = ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm);
        // The confirm button starts with a 5-second countdown. The first tap leaves the order at
        // state 2, and the label loses its counter once the time is up.
        assertEquals("结束并评价(5s)", confirm.getText().toString());
        click(confirm);
        run(() -> confirm.getText().toString().equals("结束并评价"));
        assertEquals(2, order.getInt("state"));
        // The second tap ends the order (state 3), disables the input and starts the rating
        // screen.
        click(confirm);
        run(() -> shadowOf(chat).peekNextStartedActivity() != null);
        assertEquals(3, order.getInt("state"));
        assertFalse(chat.findViewById(R.id.nim_message_input).isEnabled());
        Intent evaluate = shadowOf(chat).getNextStartedActivity();
        MasterEvaluateActivity rate = open(MasterEvaluateActivity.class, evaluate);
        ((ColoredRatingBar) rate.findViewById(R.id.rb_evaluate)).setRating(5);
        click(rate, R.id.btn_submit);
        run(rate::isFinishing);
        // The OK result from the rating screen hides the rating button. Consulting again then
        // finishes the chat and opens the master's detail screen with the new counts.
        shadowOf(chat).receiveResult(evaluate, Activity.RESULT_OK, null);
        run(() -> chat.findViewById(R.id.btn_mark).getVisibility() == View.GONE);
        Intent consult = tap(chat, R.id.btn_consult);
        assertTrue(chat.isFinishing());
        MasterDivinationDetailActivity detail = open(MasterDivinationDetailActivity.class, consult);
        run(() -> text(detail, R.id.tv_chat).equals("私聊：1次，好评率100%"));
    }

    @Test
    public void waitingTipAndLeaveGuideOnlyOnce() throws Exception {
        order();
        for (int i = 0; i < 2; i++) {
            IMChatActivity.startChatWithOrder(host, "m1", "o1");
            IMChatActivity chat = started();
            // The session keeps its messages, so exactly 1 after the second opening shows that the
            // waiting message is sent only once.
            assertEquals(1, sent().size());
            chat.onKeyDown(KeyEvent.KEYCODE_BACK, null);
            // Only the first back press shows the leave guide dialog. The second finishes the chat
            // at once, and both set RESULT_OK.
            if (i == 0) {
                assertFalse(chat.isFinishing());
                click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_finish));
            }
            assertTrue(chat.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(chat).getResultCode());
        }
    }

    /** The user's order o1 with m1, running for an hour. */
    JSONObject order() throws Exception {
        // Ends one hour (3,600,000 ms) after now and belongs to the signed-in user's uid.
        JSONObject order = new JSONObject().put("order_id", "o1").put("accid", "m1").put("kind", "order")
                .put("uid", server.storedUser(ME).optInt("uid")).put("server_name", "塔罗占卜")
                .put("state", 2).put("ends_at", System.currentTimeMillis() + 3600000);
        chats.orders.add(order);
        return order;
    }

    IMChatActivity started() throws InterruptedException {
        return chat(shadowOf(host).getNextStartedActivity());
    }

    /** Opens the chat and runs it (IM login first) until its header shows. */
    static IMChatActivity chat(Intent intent) throws InterruptedException {
        IMChatActivity chat = Robolectric.buildActivity(IMChatActivity.class, intent).setup().get();
        // The chat is ready once the master's name appears, which happens after the IM login.
        run(() -> text(chat, R.id.tv_name).length() > 0);
        return chat;
    }

    static void confirm() {
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static List<IMMessage> sent() {
        // Every message in the P2P session with m1, in the order the SDK keeps them.
        return NIMClient.getService(MsgService.class).getSessionMessages("m1", SessionTypeEnum.P2P);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** TestHelper.await with the clock moving on (the IM login waits 3 s). */
    static void run(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds: 10 s of main-looper time and about 2 s of real time. The sleep gives
        // background threads time to post their results. The final check fails with "timed out" if
        // the condition still does not hold.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
