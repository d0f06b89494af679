/*
 * Covers the profile forms: NewPerfectUserActivity, opened after sign-in with an optional social
 * id and token, and BirthInfoActivity, opened from the card of FourFragment in MainFrameActivity.
 * The rule starts the test ApiServer for PHONE and stores it in server, and storedProfile reads
 * the profile JSON that saves write there. perfect builds the form and waits until the skip button
 * has a click listener, the sign that the server's profile was shown. The tests check prefill from
 * social data or a certified profile, the order of the checks, date limits, back and skip, and the
 * upload of edits.
 */
package com.telvito.constellation;

import static com.telvito.constellation.TestHelper.await;
import static com.telvito.constellation.TestHelper.click;
import static com.telvito.constellation.TestHelper.idle;
import static com.telvito.constellation.TestHelper.pickDate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.telvito.constellation.fragement.FourFragment;
import com.telvito.constellation.utils.UserPrefs;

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

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import server.ApiServer;
import server.ProfileRoutes;

/** The root profile forms: the one after a sign-in, and the center tab's own profile. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFormTest {
    static final String PHONE = "13600136000";
    /**
     * Application context for intents and for the UserPrefs login checks.
     */
    final Application app = RuntimeEnvironment.getApplication();
    ApiServer server;

    @Rule
    public final TestRule serverRule = TestHelper.server(PHONE, started -> server = started);

    /** The form as AuthCodeActivity opens it, once the server's profile is shown. */
    NewPerfectUserActivity perfect(boolean fromStart, String snsId, String token) throws Exception {
        // snsType 1 with the given snsId and token asks the form to prefill from that social
        // account; fromStart changes where back leads.
        NewPerfectUserActivity form = Robolectric.buildActivity(NewPerfectUserActivity.class,
                new Intent(app, NewPerfectUserActivity.class).putExtra("snsType", 1).putExtra("snsId", snsId)
                        .putExtra("token", token).putExtra("fromStart", fromStart)).setup().get();
        await(() -> shadowOf((View) form.findViewById(R.id.skip)).getOnClickListener() != null);
        return form;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static boolean checked(Activity screen, int id) {
        return ((CompoundButton) screen.findViewById(id)).isChecked();
    }

    JSONObject storedProfile() {
        // Null until a save writes a profile object onto the stored user.
        return server.storedUser(PHONE).optJSONObject("profile");
    }

    @Test
    public void afterSignInTheFormTakesSnsInfoAPictureAndABirthdayAndSaves() throws Exception {
        // Registers a social user for wx-1 and tok-1 whose nickname and gender 2 prefill the form;
        // gender 2 checks female.
        ProfileRoutes.putSnsUser(server, "wx-1", "tok-1", new JSONObject().put("nickname", "微信小红").put("gender", 2));
        NewPerfectUserActivity form = perfect(true, "wx-1", "tok-1");
        await(() -> "微信小红".equals(text(form, R.id.etName)));
        assertTrue(checked(form, R.id.female));

        click(form, R.id.avatar);
        // The avatar dialog's first item starts a picker for a result; the test writes a 60 by 40
        // JPEG into the cache and returns its file Uri as the pick.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        File album = new File(form.getCacheDir(), "album.jpg");
        try (FileOutputStream out = new FileOutputStream(album)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));

        pickDate(form, R.id.tvBirth, "公历", 1990, "6月", 25);
        // Saving uploads name, gender, birthday and avatar; female, checked from social gender 2,
        // is stored as gender 0.
        click(form, R.id.tv_save);
        await(form::isFinishing);
        JSONObject saved = storedProfile();
        assertEquals("微信小红", saved.getString("name"));
        assertEquals(0, saved.getInt("gender"));
        assertEquals(1990, saved.getInt("birth_y"));
        assertTrue(saved.getString("avatar").matches("file://.*\\.jpg"));
        // The app's in-memory profile also gets the new birthday text.
        assertEquals("1990年6月25日", MyApplication.getInstance().getProfile().getBirthText());
        // After a save from the start, the form opens MainFrameActivity.
        assertEquals(MainFrameActivity.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCertifiedNameAndGenderAreShownLocked() throws Exception {
        // certify_state 1 locks name and gender: the name field loses focus and a view over them
        // answers taps with a toast; gender 1 checks male.
        server.storedUser(PHONE).put("certify_state", "1")
                .put("profile", new JSONObject().put("name", "张三").put("gender", 1));
        NewPerfectUserActivity form = perfect(false, null, null);
        await(() -> form.findViewById(R.id.iv_certifyState).getVisibility() == View.VISIBLE);
        assertEquals("张三", text(form, R.id.etName));
        assertTrue(checked(form, R.id.male));
        assertFalse(form.findViewById(R.id.etName).isFocusable());
        click(form, R.id.natantView);
        assertEquals("实名认证后不支持修改姓名和性别", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savingAsksForNameGenderAndAPastBirthdayInThatOrderAndSkipLeavesSignedIn() throws Exception {
        NewPerfectUserActivity form = perfect(false, null, null);
        // The skip button is on screen for a form not opened from the start.
        assertTrue(form.findViewById(R.id.skip).getGlobalVisibleRect(new Rect()));
        assertFalse(checked(form, R.id.male) || checked(form, R.id.female));
        // Checks come in the order name, gender, birthday; a future birthday is refused when
        // picked, so the birthday is still missing at save.
        click(form, R.id.tv_save);
        assertEquals("请完善姓名", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.etName)).setText("小明");
        click(form, R.id.tv_save);
        assertEquals("请完善性别", ShadowToast.getTextOfLatestToast());
        click(form, R.id.male);
        pickDate(form, R.id.tvBirth, "公历", Calendar.getInstance().get(Calendar.YEAR) + 1, "1月", 1);
        assertEquals("日期不能大于今天哦~", ShadowToast.getTextOfLatestToast());
        click(form, R.id.tv_save);
        assertEquals("请完善生日信息", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // Nothing reached the server while the checks failed.
        assertNull(storedProfile());
        // Skip finishes the form without signing out.
        click(form, R.id.skip);
        assertTrue(form.isFinishing());
        assertTrue("a skip keeps the sign-in", UserPrefs.isLogin(app));
    }

    @Test
    public void backSignsOutToTheGuideFromTheStartElseClosesTheSignIn() throws Exception {
        NewPerfectUserActivity fromStart = perfect(true, null, null);
        // From the start, back signs out and opens GuideForNew; tap returns the started intent.
        assertEquals(GuideForNew.class.getName(), TestHelper.tap(fromStart, R.id.iv_back).getComponent().getClassName());
        assertFalse(UserPrefs.isLogin(app));

        // The sign-in is restored before the second form, since the first form's back ended it.
        TestHelper.logInRoot(server, PHONE);
        NewPerfectUserActivity form = perfect(false, null, null);
        // Otherwise back is consumed, finishes without starting anything and also signs out.
        assertTrue(form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(form.isFinishing());
        assertNull(shadowOf(form).getNextStartedActivity());
        assertFalse(UserPrefs.isLogin(app));
    }

    @Test
    public void theCenterTabsCardEditsTheOwnProfileAndUploadsIt() throws Exception {
        // Seeds the local profile that the FourFragment card and BirthInfoActivity show.
        UserPrefs.saveProfileInfo(new JSONObject("{name:'小明',gender:1,birth_y:1990,birth_m:6,birth_d:25}"));
        ActivityController<MainFrameActivity> frame = Robolectric.buildActivity(MainFrameActivity.class,
                new Intent(app, MainFrameActivity.class).putExtra("position", 3)).setup();
        View tab = null;
        for (Fragment f : frame.get().getSupportFragmentManager().getFragments()) {
            tab = f instanceof FourFragment ? f.getView() : tab;
        }
        click(tab.findViewById(R.id.card));
        // The card starts BirthInfoActivity, opened here from that intent and prefilled from the
        // saved profile.
        BirthInfoActivity edit = TestHelper.open(BirthInfoActivity.class, shadowOf(frame.get()).getNextStartedActivity());
        assertEquals("小明", text(edit, R.id.inputName));
        assertEquals("1990年6月25日", text(edit, R.id.selectBirth));
        assertTrue(checked(edit, R.id.male));

        ((TextView) edit.findViewById(R.id.inputName)).setText("小红");
        click(edit, R.id.female);
        pickDate(edit, R.id.selectBirth, "公历", 1991, "7月", 1);
        // ok finishes with RESULT_OK right away while the upload goes on, so the test waits for
        // the server's profile.
        click(edit, R.id.ok);
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        await(() -> storedProfile() != null && "小红".equals(storedProfile().optString("name")));
        // Pausing and resuming the frame refreshes the card, which then shows the new name and the
        // female sign.
        frame.pause().resume();
        assertEquals("小红 ♀", ((TextView) tab.findViewById(R.id.info1)).getText().toString());
    }

    @Test
    public void theFirstFillInCannotBeLeftAndAsksForTheGender() {
        // Without extras the form is a first fill-in: back does nothing, and ok with a name and a
        // birthday but no gender shows a toast and keeps the form.
        BirthInfoActivity first = Robolectric.buildActivity(BirthInfoActivity.class,
                new Intent(app, BirthInfoActivity.class)).setup().get();
        first.onBackPressed();
        assertFalse(first.isFinishing());
        ((TextView) first.findViewById(R.id.inputName)).setText("小明");
        pickDate(first, R.id.selectBirth, "公历", 1990, "6月", 25);
        click(first, R.id.ok);
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        assertFalse(first.isFinishing());
    }
}
