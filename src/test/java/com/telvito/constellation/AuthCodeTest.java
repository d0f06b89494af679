/*
 * Drives the code sign-in screen under Robolectric against an in-process API server that a JUnit
 * rule starts for each test, and checks what the screen shows, which codes it requests and which
 * screen it starts next. `open` builds the screen and returns only after its first code request
 * has produced a ticket. `resend` and `answer` then let the countdown lapse, tap the resend button
 * and press a dialog button. Each test reads the expected code back from the server, so it can
 * type a wrong code and then the right one.
 */
package com.telvito.constellation;

import static com.telvito.constellation.TestHelper.await;
import static com.telvito.constellation.TestHelper.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.telvito.constellation.Activity.LoginActivity;
import com.telvito.constellation.utils.UserPrefs;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.ApiServer;
import server.AuthRoutes;

/** Sign-in by code (AuthCodeActivity) against the server of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class AuthCodeTest {
    /**
     * Assigned by the rule's callback before each test body runs. Tests read codes, stored users
     * and token state from it.
     */
    ApiServer server;

    /**
     * The lambda receives the started server and stores it in the field, so every test works with
     * that test's own instance.
     */
    @Rule
    public final TestRule serverRule = TestHelper.server(started -> server = started);

    /**
     * Type 0 is a plain phone sign-in, and the binding test passes type 2 with a social id.
     * Waiting for a non-null ticket means callers never race the code request that the screen
     * sends on open.
     */
    static AuthCodeActivity open(String phone, int type, String snsId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthCodeActivity.class)
                .putExtra("phone", phone).putExtra("type", type).putExtra("snsType", 1)
                .putExtra("snsId", snsId).putExtra("token", "at");
        AuthCodeActivity screen = Robolectric.buildActivity(AuthCodeActivity.class, intent).setup().get();
        await(() -> screen.ticket != null);
        return screen;
    }

    /** Lets the countdown run out, taps resend and answers its dialog. */
    static void resend(AuthCodeActivity screen, int button) {
        // 61 seconds is one more than the 60-second countdown asserted in the first test, so the
        // resend button must be enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(screen.getCodeView.isEnabled());
        click(screen.getCodeView);
        answer(button);
    }

    static void answer(int button) {
        // Assumes the newest dialog is an AlertDialog. `button` is one of the
        // DialogInterface.BUTTON_* constants.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button));
    }

    static Intent next(AuthCodeActivity screen) {
        // Robolectric hands out each started intent once, so a second call returns the next one or
        // null.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void theSmsCodeIsSentOnOpenWithItsCountdown() throws Exception {
        AuthCodeActivity screen = open("13800000001", 0, null);
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.getCodeView.isEnabled());
        assertEquals("60秒后重新获取", screen.getCodeView.getText().toString());
        // The server-side SMS code has five characters, which is why the wrong-code tests use
        // five-digit strings.
        assertEquals(5, server.codeFor("13800000001").length());
    }

    @Test
    public void resendOffersTheVoiceCode() throws Exception {
        AuthCodeActivity screen = open("13800000001", 0, null);
        String sms = screen.ticket;
        resend(screen, DialogInterface.BUTTON_POSITIVE);
        // A new ticket shows that the positive choice made a second request, and the button is
        // locked again for a new countdown.
        await(() -> !sms.equals(screen.ticket));
        assertFalse(screen.getCodeView.isEnabled());
    }

    @Test
    public void aSecondSmsNeedsTheImageCodeAndAThirdTheVoiceCode() throws Exception {
        AuthCodeActivity screen = open("13800000001", 0, null);
        String first = screen.ticket;
        resend(screen, DialogInterface.BUTTON_NEGATIVE);
        await(() -> screen.imgTicket != null);
        assertEquals(View.VISIBLE, screen.imgCodeLayout.getVisibility());
        assertNotNull(screen.codeImg.getDrawable());
        // Picks an image code that surely differs from the real one: "1111" when the real code is
        // "0000", otherwise "0000". Setting the text alone triggers the check, with no submit tap.
        screen.inputImgCode.setText("0000".equals(AuthRoutes.of(server).imageCodeFor(screen.imgTicket)) ? "1111" : "0000");
        await(() -> "图形验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        screen.inputImgCode.setText(AuthRoutes.of(server).imageCodeFor(screen.imgTicket));
        // With the right image code the SMS goes out, so the ticket changes and the image row is
        // hidden again.
        await(() -> !first.equals(screen.ticket));
        assertEquals(View.GONE, screen.imgCodeLayout.getVisibility());

        String second = screen.ticket;
        resend(screen, DialogInterface.BUTTON_NEGATIVE);
        // After two SMS sends the third resend leads to a dialog, and its positive button gets the
        // voice code.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        answer(DialogInterface.BUTTON_POSITIVE);
        await(() -> !second.equals(screen.ticket));
    }

    @Test
    public void theRightCodeLogsInAndAWrongOneShowsTheServersMessage() throws Exception {
        String phone = "13800000002";
        AuthCodeActivity screen = open(phone, 0, null);
        // Same trick as for the image code, with five digits: "11111" if the real code is "00000",
        // otherwise "00000".
        screen.inputCodeView.setText(server.codeFor(phone).equals("00000") ? "11111" : "00000");
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        screen.inputCodeView.setText(server.codeFor(phone));
        await(() -> UserPrefs.isLogin(screen));
        assertEquals(server.storedUser(phone).optInt("uid"), MyApplication.getInstance().getCurrentUser().getUid());
        assertTrue(server.isSignedIn(MyApplication.getInstance().getCurrentUser().getToken()));
        // A user who signs in for the first time, with no stored profile, is sent on to the
        // profile form.
        TestHelper.open(NewPerfectUserActivity.class, next(screen));

        String old = "13800000006";
        TestHelper.logIn(server, old);
        // Giving this user a profile changes the outcome: a success dialog is shown instead of the
        // profile form.
        server.storedUser(old).put("profile", new JSONObject().put("name", "小明").put("birth_y", 1990)
                .put("birth_m", 6).put("birth_d", 25));
        AuthCodeActivity again = open(old, 0, null);
        again.inputCodeView.setText(server.codeFor(old));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_title) != null);
        Dialog success = ShadowDialog.getLatestDialog();
        assertEquals("登录成功", ((TextView) success.findViewById(R.id.tv_title)).getText().toString());
        // Advances the clock past the delay after the success dialog, so the switch to the main
        // screen can happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(MainFrameActivity.class.getName(), next(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void bindingAnAccountBoundToAnotherPhoneAsksToMoveIt() throws Exception {
        // Type 2 with "wx-1" binds that social id to the phone that signs in. The server records
        // it under the key sns_1.
        AuthCodeActivity first = open("13800000003", 2, "wx-1");
        first.inputCodeView.setText(server.codeFor("13800000003"));
        await(() -> UserPrefs.isLogin(first));
        assertEquals("wx-1", server.storedUser("13800000003").optString("sns_1"));
        String firstToken = MyApplication.getInstance().getCurrentUser().getToken();
        await(() -> server.storedUser("13800000003").has("profile"));
        NewPerfectUserActivity form = TestHelper.open(NewPerfectUserActivity.class, next(first));
        await(() -> shadowOf((View) form.findViewById(R.id.skip)).getOnClickListener() != null);
        // The form opens with the female option unchecked.
        assertFalse(((CompoundButton) form.findViewById(R.id.female)).isChecked());

        // A second phone tries to bind the same "wx-1". The server refuses, and the screen asks
        // whether to move the binding.
        AuthCodeActivity byPhone = open("13800000004", 2, "wx-1");
        byPhone.inputCodeView.setText(server.codeFor("13800000004"));
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Declining returns to the login screen and closes this one.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(LoginActivity.class.getName(), next(byPhone).getComponent().getClassName());
        assertTrue(byPhone.isFinishing());

        AuthCodeActivity second = open("13800000005", 2, "wx-1");
        second.inputCodeView.setText(server.codeFor("13800000005"));
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // Accepting moves the binding: the new phone's user becomes the current user and holds
        // "wx-1". The first phone loses it, and its token stops being signed in.
        answer(DialogInterface.BUTTON_POSITIVE);
        await(() -> server.storedUser("13800000005") != null && server.storedUser("13800000005").optInt("uid")
                == MyApplication.getInstance().getCurrentUser().getUid());
        assertEquals("wx-1", server.storedUser("13800000005").optString("sns_1"));
        assertEquals("", server.storedUser("13800000003").optString("sns_1"));
        await(() -> !server.isSignedIn(firstToken));
    }
}
