package com.telvito.constellation.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.telvito.constellation.R;
import com.telvito.constellation.Utils.RemindPrefs;
import com.telvito.constellation.api.ApiClient;
import com.telvito.constellation.model.AppConfig;
import com.telvito.constellation.model.BirthDate;
import com.telvito.constellation.model.Contact;
import com.telvito.constellation.model.LogStatusEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class BirthInfoActivityTest {

    public static class Events {
        final List<LogStatusEvent> seen = new ArrayList<>();

        @Subscribe
        public void on(LogStatusEvent e) {
            seen.add(e);
        }
    }

    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> List<T> find(View v, Class<T> type, List<T> into) {
        if (type.isInstance(v)) {
            into.add(type.cast(v));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), type, into);
            }
        }
        return into;
    }

    private static void set(NumberPicker picker, int value) {
        int old = picker.getValue();
        picker.setValue(value);
        NumberPicker.OnValueChangeListener l = shadowOf(picker).getOnValueChangeListener();
        if (l != null) {
            l.onValueChange(picker, old, value);
        }
    }

    /** Opens the birth date picker and picks the solar date; month 1-12. */
    private static void pickSolar(BirthInfoActivity birth, int y, int m, int d) {
        click(birth.findViewById(R.id.selectBirth));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = find(dialog.getWindow().getDecorView(), NumberPicker.class, new ArrayList<>());
        set(wheels.get(0), y);
        set(wheels.get(1), m - 1);
        set(wheels.get(2), d);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static void storeProfile(String name) {
        Contact me = new Contact();
        me.setName(name);
        me.setGender(1);
        me.setBirth(new BirthDate(1990, 6, 25, false));
        RemindPrefs.save(me);
    }

    private static BirthInfoActivity openType1() {
        return Robolectric.buildActivity(BirthInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BirthInfoActivity.class).putExtra("type", 1))
                .setup().get();
    }

    @Test
    public void firstRunProfileIsSavedAnnouncedAndReturnedToMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        BirthInfoActivity birth = Robolectric.buildActivity(BirthInfoActivity.class, asked.intent).setup().get();
        ((TextView) birth.findViewById(R.id.inputName)).setText("小红");
        click(birth.findViewById(R.id.female));
        pickSolar(birth, 1992, 10, 3);
        assertEquals("1992年10月3日", ((TextView) birth.findViewById(R.id.selectBirth)).getText().toString());

        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            click(birth.findViewById(R.id.ok));
        } finally {
            EventBus.getDefault().unregister(events);
        }
        assertTrue(birth.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(birth).getResultCode());
        assertEquals(1, events.seen.size());
        assertTrue(events.seen.get(0).matches("info_changed"));
        Contact saved = RemindPrefs.getBirthInfo();
        assertEquals("小红", saved.getName());
        assertEquals(0, saved.getGender());
        assertEquals("1992年10月3日", saved.getBirthText());

        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals("小红 ♀", ((TextView) main.findViewById(R.id.homeName)).getText().toString());
    }

    @Test
    public void saveAsksForNameThenBirthThenGenderAndFirstRunCannotBeLeft() {
        BirthInfoActivity birth = Robolectric.buildActivity(BirthInfoActivity.class).setup().get();
        assertEquals(View.GONE, birth.findViewById(R.id.titleLayout).getVisibility());
        birth.onBackPressed();
        click(birth.findViewById(R.id.back));
        assertFalse(birth.isFinishing());

        View ok = birth.findViewById(R.id.ok);
        ((TextView) birth.findViewById(R.id.inputName)).setText("  ");
        click(ok);
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        ((TextView) birth.findViewById(R.id.inputName)).setText("小明");
        click(ok);
        assertEquals("请补充您的生日", ShadowToast.getTextOfLatestToast());
        pickSolar(birth, 1990, 6, 25);
        click(ok);
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        assertFalse(birth.isFinishing());
        assertNull(RemindPrefs.getBirthInfo());

        click(birth.findViewById(R.id.male));
        click(ok);
        assertTrue(birth.isFinishing());
        assertEquals(1, RemindPrefs.getBirthInfo().getGender());
    }

    @Test
    public void editOpensWithStoredValuesAndRefreshesTheCareListOnlyWhenLoggedIn() throws Exception {
        ApiServer server = ApiServer.start(0);
        try {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString(ApiClient.PREF_BASE_URL, server.baseUrl()).commit();
            Method queue = ApiClient.class.getDeclaredMethod("queue");
            queue.setAccessible(true);
            final List<String> sent = new ArrayList<>();
            ((RequestQueue) queue.invoke(null)).addRequestFinishedListener(
                    new RequestQueue.RequestFinishedListener<Object>() {
                        @Override
                        public void onRequestFinished(Request<Object> request) {
                            try {
                                if (request.getUrl().contains("care/refresh")) {
                                    sent.add(request.getUrl() + " " + new String(request.getBody()));
                                }
                            } catch (AuthFailureError e) {
                                throw new AssertionError(e);
                            }
                        }
                    });
            storeProfile("小明");

            BirthInfoActivity birth = openType1();
            assertEquals("小明", ((TextView) birth.findViewById(R.id.inputName)).getText().toString());
            assertEquals("1990年6月25日", ((TextView) birth.findViewById(R.id.selectBirth)).getText().toString());
            assertEquals(R.id.male, ((RadioGroup) birth.findViewById(R.id.radiogroup)).getCheckedRadioButtonId());
            assertEquals("保存", ((TextView) birth.findViewById(R.id.ok)).getText().toString());
            click(birth.findViewById(R.id.ok));
            assertTrue(birth.isFinishing());

            RemindPrefs.saveSettings(RuntimeEnvironment.getApplication(), new AppConfig());
            birth = openType1();
            ((TextView) birth.findViewById(R.id.inputName)).setText("小刚");
            click(birth.findViewById(R.id.ok));
            for (int i = 0; i < 500 && sent.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(1, sent.size());
            assertTrue(sent.get(0), sent.get(0).startsWith(server.baseUrl() + "care/refresh "));
            assertTrue(sent.get(0), sent.get(0).contains("小刚"));

            birth = openType1();
            ((TextView) birth.findViewById(R.id.inputName)).setText("不存");
            birth.onBackPressed();
            assertTrue(birth.isFinishing());
            assertEquals("小刚", RemindPrefs.getBirthInfo().getName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void datePickerStartsAtTheStoredDateKeepsLeapMonthsAndRefusesFutureDates() {
        Calendar today = Calendar.getInstance();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        storeProfile("小明");
        BirthInfoActivity birth = openType1();
        TextView birthText = (TextView) birth.findViewById(R.id.selectBirth);

        click(birthText);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        List<NumberPicker> wheels = find(root, NumberPicker.class, new ArrayList<>());
        assertEquals(1990, wheels.get(0).getValue());
        assertEquals(today.get(Calendar.YEAR), wheels.get(0).getMaxValue());
        for (RadioButton b : find(root, RadioButton.class, new ArrayList<>())) {
            if (b.getText().toString().equals("农历")) {
                click(b);
            }
        }
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("农历 一九九〇年闰五月初三", birthText.getText().toString());

        // On 31 December the wheels end at today, so no later day can be picked at all.
        if (tomorrow.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            pickSolar(birth, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1,
                    tomorrow.get(Calendar.DAY_OF_MONTH));
            assertEquals("日期不能大于今天", ShadowToast.getTextOfLatestToast());
            assertEquals("农历 一九九〇年闰五月初三", birthText.getText().toString());
        }

        click(birth.findViewById(R.id.ok));
        Contact saved = RemindPrefs.getBirthInfo();
        assertTrue(saved.getBirth().isLunar());
        assertEquals("1990年6月25日", saved.getBirth().getSolarText());
        assertEquals("巨蟹座", saved.getSummaryText());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarFromAlbumOrCameraIsCroppedToA400Square() throws Exception {
        storeProfile("小明");
        BirthInfoActivity birth = openType1();

        click(birth.findViewById(R.id.avatar));
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(birth).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File album = new File(birth.getCacheDir(), "album.jpg");
        writeJpeg(new FileOutputStream(album), 800, 600);
        shadowOf(birth).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
        String fromAlbum = birth.avatarPath;
        assertSquare400(fromAlbum);

        click(birth.findViewById(R.id.avatar));
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult capture = shadowOf(birth).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new FileOutputStream(new File(new File(birth.getCacheDir(), "takephoto"), out.getLastPathSegment())), 300, 500);
        shadowOf(birth).receiveResult(capture.intent, Activity.RESULT_OK, null);
        String fromCamera = birth.avatarPath;
        assertSquare400(fromCamera);
        assertFalse(fromCamera.equals(fromAlbum));

        click(birth.findViewById(R.id.avatar));
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        pick = shadowOf(birth).getNextStartedActivityForResult();
        shadowOf(birth).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        assertEquals("failedno picture", ShadowToast.getTextOfLatestToast());

        click(birth.findViewById(R.id.ok));
        assertEquals(fromCamera, RemindPrefs.getBirthInfo().getAvatar());
    }

    private static void writeJpeg(OutputStream out, int w, int h) throws Exception {
        try {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }

    private static void assertSquare400(String path) throws Exception {
        Bitmap b;
        try (FileInputStream in = new FileInputStream(path)) {
            b = BitmapFactory.decodeStream(in);
        }
        assertEquals(400, b.getWidth());
        assertEquals(400, b.getHeight());
    }
}
