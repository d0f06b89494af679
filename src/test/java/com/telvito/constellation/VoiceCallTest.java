/*
 * Tests VoiceActivity through outgoing and incoming paid calls. The server keeps the wallet, the
 * master and each call under the stored user. The Agora signal object taken from MyApplication
 * lets the test act as the peer: it reports the peer's status, carries the invitation, and
 * answers, refuses or hangs up on command. Most tests open the screen, wait in ringing until the
 * server records the new call as ringing, act through the signal or the screen's buttons, and then
 * read the call's reason and the wallet balance back from the server. The Billing switch is reset
 * after each test, so a paid answer does not carry into the next one.
 */
package com.telvito.constellation;

import static com.telvito.constellation.TestHelper.await;
import static com.telvito.constellation.TestHelper.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import billing.Billing;

import io.agora.AgoraAPIOnlySignal;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import server.ApiServer;
import server.ChatRoutes;

/** The paid voice call against the server of stubs/, the peer answering through the Agora stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallTest {
    static final String ME = "13800000011";
    ApiServer server;

    /**
     * This rule does not log in; setUp does that as root.
     */
    @Rule
    public final TestRule serverRule = TestHelper.server(started -> server = started);
    AgoraAPIOnlySignal signal;

    @Before
    public void setUp() throws Exception {
        TestHelper.logInRoot(server, ME);
        // Gives ME a balance of 30 and registers master m2001 with uid 2001 at 1.5 per minute, so
        // the account "2001" that the screen dials resolves to a master that takes calls. The peer
        // is then marked online with "1".
        server.storedUser(ME).put("wallet_balance", "30");
        ChatRoutes.of(server).masters.put("m2001", new JSONObject().put("uid", 2001).put("name", "星语")
                .put("service_info", new JSONObject().put("price", 1.5).put("call_enabled", 1)));
        // Grants record-audio and vibrate up front for the call screen.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.VIBRATE);
        signal = MyApplication.getInstance().getAgoraSignal();
        signal.setPeerStatus("2001", "1");
    }

    @After
    public void tearDown() {
        // Turns paid answers off again, since one test switches them on for its recharge.
        Billing.answerPaid(false);
    }

    /** The call screen as the chat's call button (calltype 1) or an incoming invite (0) opens it. */
    ActivityController<VoiceActivity> open(String account, int calltype, String channel) {
        // Outgoing calls pass a null channel name; an incoming call passes the channel the server
        // already holds.
        return Robolectric.buildActivity(VoiceActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                VoiceActivity.class).putExtra("account", account).putExtra("avatar", "").putExtra("price", 150.0)
                .putExtra("name", "星语").putExtra("calltype", calltype).putExtra("channelName", channel)
                .putExtra("toToken", "t")).setup();
    }

    /** Waits for a new call's invite to reach the peer; answers the call as the server keeps it. */
    JSONObject ringing() throws Exception {
        // Three conditions must all hold: a call exists, the last channel listed equals the
        // invitation the signal carries, and that call's state is ringing. The object returned is
        // the record the server holds, so later reads see the reason it gains.
        await(() -> calls().length() > 0 && calls().optString(calls().length() - 1).equals(signal.invitation())
                && "ringing".equals(server.storedUser(ME).optJSONObject("calls").optJSONObject(signal.invitation())
                .optString("state")));
        return server.storedUser(ME).getJSONObject("calls").getJSONObject(signal.invitation());
    }

    /** The channels of my calls as the server keeps them, oldest first. */
    JSONArray calls() {
        JSONObject calls = server.storedUser(ME).optJSONObject("calls");
        // JSONObject.names returns null for an object without keys, which is why an empty array is
        // returned when no calls, or an empty calls object, are stored.
        return calls == null || calls.length() == 0 ? new JSONArray() : calls.names();
    }

    static String hint(Dialog prompt) {
        return ((TextView) prompt.findViewById(R.id.tv_hinth)).getText().toString();
    }

    static int icon(Activity screen, int id) {
        // Reads which drawable resource the view's background was made from, so icon states can be
        // compared by resource id.
        return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aCallRingsConnectsPaysByTheMinuteAndEndsInTheRating() throws Exception {
        ActivityController<VoiceActivity> screen = open("2001", 1, null);
        VoiceActivity voice = screen.get();
        // With a balance of 30 and a price of 1.5, the test expects the first minute to bring the
        // stored balance to 28.5 once the peer accepts.
        JSONObject call = ringing();
        signal.peerAccepts();
        await(() -> "28.5".equals(server.storedUser(ME).optString("wallet_balance")));
        assertEquals(View.VISIBLE, voice.findViewById(R.id.rl_calling).getVisibility());
        // Toggling mute and speaker swaps the backgrounds of both buttons.
        click(voice, R.id.btn_calling_speaktype);
        click(voice, R.id.btn_calling_playtype);
        assertEquals(R.drawable.icon_voice_zeroa2, icon(voice, R.id.btn_calling_speaktype));
        assertEquals(R.drawable.icon_voice_playa2, icon(voice, R.id.btn_calling_playtype));
        click(voice, R.id.btn_calling_off);
        // After the hang-up button, the screen is driven through the rest of its lifecycle, and
        // the server's call then gains reason 3.
        screen.pause().stop().destroy();
        await(() -> call.has("reason"));
        assertEquals(3, call.getInt("reason"));
        // The rating screen receives the channel of the only call made, which is the first one the
        // server lists.
        Intent mark = shadowOf(voice).getNextStartedActivity();
        assertEquals(MarkVoiceActivity.class.getName(), mark.getComponent().getClassName());
        assertEquals(calls().getString(0), mark.getStringExtra("channel"));
    }

    @Test
    public void theServerRefusesUnknownBusyOfflineAndTooFrequentCalls() throws Exception {
        JSONObject me = server.storedUser(ME);
        // Each pair is a case key and the toast expected when the server refuses. 2002 is an
        // account with no master, busy adds an existing call to 2001, offline marks the peer "0",
        // and often fills five call requests stamped with the current time.
        String[][] cases = {{"2002", "陪伴师不存在"}, {"busy", "陪伴师在通话中，请稍后在拨"},
                {"offline", "陪伴师现在有事不方便接听，请稍后在拨"}, {"often", "呼叫太频繁"}};
        for (String[] c : cases) {
            // Each case replaces the calls object with one earlier call; only busy points it at
            // callee 2001, the others at uid 1.
            me.put("calls", new JSONObject().put("x", new JSONObject().put("callee", c[0].equals("busy") ? 2001 : 1)));
            signal.setPeerStatus("2001", c[0].equals("offline") ? "0" : "1");
            if (c[0].equals("often")) {
                me.put("call_requests", new JSONArray(Collections.nCopies(5, System.currentTimeMillis())));
            }
            VoiceActivity voice = open(c[0].equals("2002") ? "2002" : "2001", 1, null).get();
            // The screen closes itself on a refusal; the case key serves as the assertion message.
            await(voice::isFinishing);
            assertEquals(c[0], c[1], toast());
        }
    }

    @Test
    public void aShortWalletOffersRechargeAndThenTheCallGoesOut() throws Exception {
        // A balance of 1 is below the 1.5 price of one minute, so the screen shows a toast and the
        // recharge prompt instead of calling.
        server.storedUser(ME).put("wallet_balance", "1");
        ActivityController<VoiceActivity> screen = open("2001", 1, null);
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("钱包余额不足~", toast());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("余额不足1分钟，请充值后再拨", hint(prompt));
        click(prompt.findViewById(R.id.btn_pay));
        Intent pay = shadowOf(screen.get()).getNextStartedActivity();
        // Paid answers are switched on only now, so the recharge screen's payment succeeds; the
        // test expects the balance to go from 1 to 11.
        Billing.answerPaid(true);
        RechargeActivity recharge = TestHelper.open(RechargeActivity.class, pay);
        click(recharge, R.id.btn_recharge);
        await(recharge::isFinishing);
        assertEquals("11", server.storedUser(ME).optString("wallet_balance"));
        // Feeding the recharge result back to the call screen makes it place the call, which
        // ringing confirms, and the prompt closes.
        shadowOf(screen.get()).receiveResult(pay, Activity.RESULT_OK, null);
        ringing();
        assertFalse(prompt.isShowing());
    }

    @Test
    public void theBalanceIsWatchedUntilThePeerHangsUpOrTheWalletRunsOut() throws Exception {
        // Each pair is a balance set just before the peer accepts, and the toast expected. At 1.5
        // per minute, 4.5 covers three minutes and 2 covers only one; 0 expects no warning, and
        // the screen ends on its own.
        String[][] cases = {{"4.5", "余额不足3分钟"}, {"2", "余额不足1分钟"}, {"0", null}};
        for (String[] c : cases) {
            // The call is placed with enough for it to go out (1.5 in the zero case), and the
            // balance is lowered only once the call rings, so the balance check after acceptance
            // sees the new value.
            server.storedUser(ME).put("wallet_balance", c[0].equals("0") ? "1.5" : c[0]);
            ActivityController<VoiceActivity> screen = open("2001", 1, null);
            JSONObject call = ringing();
            server.storedUser(ME).put("wallet_balance", c[0]);
            signal.peerAccepts();
            if (c[1] != null) {
                await(() -> c[1].equals(toast()));
                if (c[0].equals("4.5")) {
                    assertEquals("余额不足3分钟，请及时充值", hint(ShadowDialog.getLatestDialog()));
                }
                // In the warned cases the peer ends the call, and the expected reason is 4; when
                // the empty wallet ends the call, it is 0.
                signal.peerHangsUp();
            }
            await(screen.get()::isFinishing);
            screen.pause().stop().destroy();
            assertEquals(c[1] == null ? 0 : 4, call.getInt("reason"));
        }
    }

    @Test
    public void cancelledUnansweredAndRefusedCallsKeepTheirReasons() throws Exception {
        ActivityController<VoiceActivity> screen = open("2001", 1, null);
        // A hang-up right after dialling is refused with a toast, and the call still goes out.
        click(screen.get(), R.id.btn_callh_off);
        assertEquals("操作频繁 请稍后", toast());
        JSONObject call = ringing();
        // The wait before the chat is offered is counted by a java.util.Timer, in real seconds.
        Thread.sleep(30_500);
        // Hanging up after the wait records reason 1 and leads to the offer screen, whose chat
        // button opens the chat with the master's account m2001.
        click(screen.get(), R.id.btn_callh_off);
        await(screen.get()::isFinishing);
        screen.pause().stop().destroy();
        assertEquals(1, call.getInt("reason"));
        VoiceGoToChatActivity offer = TestHelper.open(VoiceGoToChatActivity.class,
                shadowOf(screen.get()).getNextStartedActivity());
        click(offer, R.id.btn_chat);
        await(() -> shadowOf(offer).peekNextStartedActivity() != null);
        assertEquals("m2001", shadowOf(offer).getNextStartedActivity().getStringExtra("account"));

        screen = open("2001", 1, null);
        JSONObject unanswered = ringing();
        // Forty seconds of main-looper time without an answer end the call with the toast and
        // reason 7, and no offer screen follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertEquals("对方未接听", toast());
        await(screen.get()::isFinishing);
        screen.pause().stop().destroy();
        assertEquals(7, unanswered.getInt("reason"));
        assertNull(shadowOf(screen.get()).getNextStartedActivity());

        VoiceActivity voice = open("2001", 1, null).get();
        ringing();
        // When the peer refuses, the screen closes with the same toast the server gives for an
        // offline peer.
        signal.peerRefuses();
        await(voice::isFinishing);
        assertEquals("陪伴师现在有事不方便接听，请稍后在拨", toast());
    }

    @Test
    public void theCalleeAnswersOrRefuses() throws Exception {
        int me = server.storedUser(ME).getInt("uid");
        // Two ringing calls from caller 999 to me are stored. refused is a separate copy parsed
        // from the first call's text, so each gains its own reason.
        JSONObject answered = new JSONObject().put("caller", 999).put("callee", me).put("price", "1.5").put("state", "ringing");
        JSONObject refused = new JSONObject(answered.toString());
        server.storedUser(ME).put("calls", new JSONObject().put("c1", answered).put("c2", refused));
        ActivityController<VoiceActivity> screen = open("999", 0, "c1");
        // Answering switches to the in-call layout; hanging up then gives reason 4 and starts no
        // rating screen.
        click(screen.get(), R.id.btn_call_on);
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.rl_calling).getVisibility());
        click(screen.get(), R.id.btn_calling_off);
        screen.pause().stop().destroy();
        await(() -> answered.has("reason"));
        assertEquals(4, answered.getInt("reason"));
        assertNull(shadowOf(screen.get()).getNextStartedActivity());

        screen = open("999", 0, "c2");
        // Refusing the incoming call on c2 gives reason 2.
        click(screen.get(), R.id.btn_call_off);
        await(() -> refused.has("reason"));
        assertEquals(2, refused.getInt("reason"));
    }
}
