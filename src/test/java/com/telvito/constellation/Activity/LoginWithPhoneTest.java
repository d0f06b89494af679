/*
 * Robolectric tests of phone-number login against the stub ApiServer, which the rule puts in the
 * server field. requestCode types the number, asks for an SMS or voice code and waits until the
 * screen holds a ticket. confirm then types a code, usually the one server.codeFor reports the
 * stub issued, and waits for the toast that answers it. The tests then check RemindPrefs, the
 * server's stored user and the Me tab's name line, which meTabName reads after a refresh.
 */
package com.telvito.constellation.Activity;

import static com.telvito.constellation.TestHelper.await;
import static com.telvito.constellation.TestHelper.click;
import static com.telvito.constellation.TestHelper.storeProfile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.telvito.constellation.R;
import com.telvito.constellation.TestHelper;
import com.telvito.constellation.Utils.RemindPrefs;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LoginWithPhoneTest {
    static final String PHONE = "13812345678";
    private ApiServer server;

    @Rule
    public final TestRule serverRule = TestHelper.server(started -> server = started);

    /**
     * Pausing, resuming and idling make the Me tab redraw from the current login and profile
     * before its name line is read.
     */
    static String meTabName(ActivityController<MainActivity> main) {
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) main.get().findViewById(R.id.info1)).getText().toString();
    }

    static LoginWithPhoneActivity openPhoneLogin() {
        return Robolectric.buildActivity(LoginWithPhoneActivity.class).setup().get();
    }

    /** Asks for an SMS code, or a voice code, and waits for the ticket. */
    static void requestCode(LoginWithPhoneActivity login, String phone, boolean voice)
            throws InterruptedException {
        login.inputPhone.setText(phone);
        if (voice) {
            click(login, R.id.voiceCode);
            // A voice code first asks for confirmation in a dialog, and only its positive button
            // sends the request.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("接下来我们会电话通知您验证码，请不要拒接",
                    shadowOf(dialog).getMessage().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        } else {
            click(login, R.id.getCode);
        }
        // The ticket is set once the code request answers; the SMS and voice routes end on
        // slightly different success toasts.
        await(() -> login.ticket != null);
        assertEquals(voice ? "发送成功" : "发送成功！", ShadowToast.getTextOfLatestToast());
    }

    static void confirm(LoginWithPhoneActivity login, String code) throws InterruptedException {
        login.inputCode.setText(code);
        // Clearing toasts first makes the await below wait for this confirm's answer and not the
        // earlier code-request toast.
        ShadowToast.reset();
        click(login, R.id.confirm);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    /** Logs in through the phone login screen with the code the server sent. */
    private static void logIn(ApiServer server, String phone, boolean voice) throws InterruptedException {
        LoginWithPhoneActivity login = openPhoneLogin();
        requestCode(login, phone, voice);
        confirm(login, server.codeFor(phone));
        assertEquals("登陆成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
    }

    static String storedName(ApiServer server) {
        JSONObject user = server.storedUser(PHONE);
        // Null when the server has no such user or the user has no birth_info.
        JSONObject birthInfo = user == null ? null : user.optJSONObject("birth_info");
        return birthInfo == null ? null : birthInfo.optString("name");
    }

    @Test
    public void phoneLoginFromTheMeTabStoresTheLoginAndUploadsTheProfile() throws Exception {
        storeProfile("小明");
        ActivityController<MainActivity> main = TestHelper.meTab();
        assertEquals("注册/登录", meTabName(main));

        click(main.get(), R.id.card);
        Intent toLogin = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        LoginActivity chooser = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        click(chooser, R.id.loginwithphone);
        Intent toPhone = shadowOf(chooser).getNextStartedActivity();
        LoginWithPhoneActivity login =
                Robolectric.buildActivity(LoginWithPhoneActivity.class, toPhone).setup().get();

        requestCode(login, PHONE, false);
        // The code button is disabled once a code has been sent.
        assertFalse(login.getCode.isEnabled());
        confirm(login, server.codeFor(PHONE));
        assertEquals("登陆成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        // A successful phone login also finishes the login chooser screen it was opened from.
        assertTrue(chooser.isFinishing());
        assertTrue(RemindPrefs.isLoggedIn(RuntimeEnvironment.getApplication()));
        // The token saved locally is one the server reports as signed in.
        assertTrue(server.isSignedIn(RemindPrefs.getSettings(RuntimeEnvironment.getApplication()).getToken()));
        // A new account has no profile on the server: the one on the phone is uploaded.
        await(() -> "小明".equals(storedName(server)));
        assertEquals("小明 ♂", meTabName(main));
    }

    @Test
    public void voiceCodeLoginOfAKnownUserTakesTheProfileFromTheServer() throws Exception {
        storeProfile("小明");
        logIn(server, PHONE, false);
        await(() -> "小明".equals(storedName(server)));
        // Clearing only the login and storing a different local profile shows which profile wins
        // on the second login.
        RemindPrefs.clearLogin(RuntimeEnvironment.getApplication());
        storeProfile("小红");

        logIn(server, PHONE, true);
        // The stub's voice code is 8 characters long.
        assertEquals(8, server.codeFor(PHONE).length());
        // A user the server already knows gets the server's profile, which replaces the local 小红.
        assertEquals("小明", RemindPrefs.getBirthInfo().getName());
    }

    @Test
    public void aWrongCodeShowsTheServersMessageAndTheRightOneStillWorks() throws Exception {
        storeProfile("小明");
        LoginWithPhoneActivity login = openPhoneLogin();
        requestCode(login, PHONE, false);
        String code = server.codeFor(PHONE);
        // Changes only the first digit, 0 to 1 and anything else to 0, so the code sent always
        // differs from the real one; for example 123456 becomes 023456.
        confirm(login, code.charAt(0) == '0' ? "1" + code.substring(1) : "0" + code.substring(1));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(RemindPrefs.isLoggedIn(RuntimeEnvironment.getApplication()));

        // The failed try leaves the same ticket usable for the right code.
        confirm(login, code);
        assertEquals("登陆成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badInputIsRefusedBeforeAnythingIsSent() {
        LoginWithPhoneActivity login = openPhoneLogin();
        click(login, R.id.getCode);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Ten digits starting with 2 fail the number check, and the confirm button runs the same
        // number check before it looks at the code.
        login.inputPhone.setText("2381234567");
        click(login, R.id.getCode);
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(login.getCode.isEnabled());
        click(login, R.id.confirm);
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());

        login.inputPhone.setText(PHONE);
        click(login, R.id.confirm);
        // With a valid number but no code, confirm asks for the code and the screen stays open.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }
}
