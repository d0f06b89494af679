/*
 * Tests NewSendSmsActivity, which builds a birthday wish for a recipient and sends it now by SMS,
 * shares it, or schedules it as a timed SMS on the test ApiServer. A JUnit rule starts the server
 * for each test and stores it in the server field, and the @Before step logs in and saves a local
 * user whose name signs the wish. The recipient comes from a uuid extra matched against the
 * server's birthdays, from a Person extra, or from SearchBirthActivity over BirthDao rows.
 */
package com.telvito.constellation;

import static com.telvito.constellation.TestHelper.await;
import static com.telvito.constellation.TestHelper.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telvito.constellation.dao.BirthDao;
import com.telvito.constellation.entity.Person;
import com.telvito.constellation.utils.UserPrefs;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import server.ApiServer;

/** The wish SMS screen: a person by uuid or from the search, send now, share, timed SMS on the server. */
@RunWith(RobolectricTestRunner.class)
public class NewSendSmsTest {
    private ApiServer server;

    @Rule
    public final TestRule serverRule = TestHelper.server(started -> server = started);

    @Before
    public void logIn() throws Exception {
        TestHelper.logInRoot(server, "13800000031");
        Person me = new Person();
        me.setName("小明");
        // The saved user's name is the signature that follows the wish in the preview.
        UserPrefs.saveUser(me);
    }

    /**
     * Points any intent at NewSendSmsActivity and starts it, so tests only set extras.
     */
    private static NewSendSmsActivity open(Intent intent) {
        return Robolectric.buildActivity(NewSendSmsActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), NewSendSmsActivity.class)).setup().get();
    }

    /**
     * Builds a person born on the 8th of March of the given year; the last test passes year 0.
     */
    private static Person person(String uuid, String name, int year) {
        Person p = new Person();
        p.setUuid(uuid);
        p.setName(name);
        p.setBirthYear(year);
        p.setBirthMonth(3);
        p.setBirthDay(8);
        return p;
    }

    @Test
    public void timedSmsGoesThroughThePreviewShowsStampedByUuidAndCancels() throws Exception {
        JSONObject user = server.storedUser("13800000031");
        // The server's birthday list holds u1, so the uuid extra resolves to this person and fills
        // the recipient field.
        user.put("birthdays", new JSONArray().put(new JSONObject()
                .put("uuid", "u1").put("name", "小红").put("birth_y", 1992).put("birth_m", 3).put("birth_d", 8)));
        NewSendSmsActivity screen = open(new Intent().putExtra("uuid", "u1"));
        await(() -> "小红".equals(screen.etSendee.getText().toString()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        String wish = screen.tvContent.getText().toString();
        click(screen.tbTiming);
        click(screen.senddate);
        // The first item of the date dialog picks the birthday itself.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        // The expected year is this year, or the next one once 8 March has passed; Calendar months
        // start at 0, so 2 is March, e.g. on day 9 of month 2 the year moves on by one, on day 8
        // it does not.
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR) + (now.get(Calendar.MONTH) > 2
                || now.get(Calendar.MONTH) == 2 && now.get(Calendar.DAY_OF_MONTH) > 8 ? 1 : 0);
        assertEquals(year + "年03月08日(生日当天)", screen.senddate.getText().toString());
        // The preview shows the recipient, a comma, the wish, a dash and the sender with the
        // signature; confirming schedules the SMS and finishes.
        click(screen.btnSms);
        AlertDialog preview = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("小红," + wish + "——小明【生日管家】", shadowOf(preview).getMessage().toString());
        click(preview.getButton(DialogInterface.BUTTON_POSITIVE));
        await(screen::isFinishing);
        assertEquals("定时短信设置成功", ShadowToast.getTextOfLatestToast());
        // The server stores the send time at 09:00 of the birthday.
        assertEquals(year + "-03-08 09:00", user.getJSONArray("timed_sms").getJSONObject(0).getString("send_time"));

        // Reopening for u1 finds the timed SMS: a stamp shows, the button becomes cancel, the
        // saved wish and time come back and the timing toggle is disabled.
        NewSendSmsActivity again = open(new Intent().putExtra("uuid", "u1"));
        await(() -> again.ivStamp.getVisibility() == View.VISIBLE);
        assertEquals("取消定时短信", again.btnSms.getText().toString());
        assertEquals(wish, again.tvContent.getText().toString());
        assertEquals(year + "年03月08日 09:00", again.senddate.getText() + " " + again.sendtime.getText());
        assertFalse(again.tbTiming.isEnabled());
        // Cancelling deletes the server entry and turns the button back to preview.
        click(again.btnSms);
        await(() -> again.ivStamp.getVisibility() == View.GONE);
        assertEquals("定时短信已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("预览", again.btnSms.getText().toString());
        assertEquals(0, user.getJSONArray("timed_sms").length());
    }

    @Test
    public void recipientFromTheSearchGetsAnotherWishNowOrShared() throws Exception {
        Person amy = person("u2", "Amy", 1990);
        // Two local rows feed the search; only Amy gets a phone, which later becomes the smsto
        // target.
        BirthDao.getInstance().insert(amy);
        BirthDao.getInstance().insert(person("u3", "小红", 1992));
        ContentValues phone = new ContentValues();
        phone.put("PHONE", "13900000002");
        BirthDao.getInstance().update(amy, phone);
        NewSendSmsActivity screen = open(new Intent());
        assertEquals(View.VISIBLE, screen.ivContact.getVisibility());
        // The contact icon starts SearchBirthActivity; the test opens that intent itself and hands
        // the search's result back by hand, since Robolectric does not run started activities.
        click(screen.ivContact);
        Intent pick = shadowOf(screen).getNextStartedActivity();
        SearchBirthActivity search = TestHelper.open(SearchBirthActivity.class, pick);
        ListView list = search.findViewById(R.id.search_list);
        await(() -> list.getAdapter().getCount() == 2);
        ((EditText) search.findViewById(R.id.search_keyword)).setText("amy");
        await(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        assertTrue(search.isFinishing());
        shadowOf(screen).receiveResult(pick, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        await(() -> "Amy".equals(screen.etSendee.getText().toString()));

        String first = screen.tvContent.getText().toString();
        // tvNext swaps in another wish text.
        click(screen.tvNext);
        assertNotEquals(first, screen.tvContent.getText().toString());
        // The wish layout starts SmsCategoryActivity; its sms_body result replaces the wish.
        click(screen.wishLayout);
        Intent category = shadowOf(screen).getNextStartedActivity();
        assertEquals(SmsCategoryActivity.class.getName(), category.getComponent().getClassName());
        shadowOf(screen).receiveResult(category, Activity.RESULT_OK, new Intent().putExtra("sms_body", "生日快乐"));
        // Sending now starts an SMS intent to the recipient's stored phone with the chosen wish.
        click(screen.btnSms);
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals("smsto:13900000002", sms.getDataString());
        assertEquals("生日快乐", sms.getStringExtra("sms_body"));
        // Sharing fails with a toast when the sharing app is not installed, as here.
        click(screen.btnWx);
        assertEquals("分享失败，请先安装微信", ShadowToast.getTextOfLatestToast());

        // The birthday a send date offers is the contact's picked last.
        click(screen.senddate);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        // Clearing the recipient and clicking the field starts a picker; its data extra brings a
        // person born in May, and the birthday option then uses the 8th of May.
        screen.etSendee.setText("");
        click(screen.etSendee);
        Person may = person("u5", "小兰", 1995);
        may.setBirthMonth(5);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", may));
        click(screen.senddate);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertTrue(screen.senddate.getText().toString().endsWith("05月08日(生日当天)"));
    }

    @Test
    public void timedSmsNeedsAFutureDayASenderAndADay() throws Exception {
        Person noBirthday = person("u4", "小刚", 0);
        NewSendSmsActivity screen = open(new Intent().putExtra("person", noBirthday));
        await(() -> "小刚".equals(screen.etSendee.getText().toString()));
        click(screen.tbTiming);
        // A day in 2020 is in the past, so it is refused with a toast and the date field stays
        // empty.
        TestHelper.pickDate(screen, R.id.senddate, "公历", 2020, "1月", 1);
        assertEquals("请把时间设置到当前时间之后", ShadowToast.getTextOfLatestToast());
        assertEquals("", screen.senddate.getText().toString());
        // With no date the preview asks for a send time; once the sender is also empty it asks for
        // a signature instead, so the signature is checked first.
        click(screen.btnSms);
        assertEquals("请选择短信发送时间~", ShadowToast.getTextOfLatestToast());
        screen.etSender.setText("");
        click(screen.btnSms);
        assertEquals("属个名吧，这样好友才知道是你发的祝福哦", ShadowToast.getTextOfLatestToast());
    }
}
