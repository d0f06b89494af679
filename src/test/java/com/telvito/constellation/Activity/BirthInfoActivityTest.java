/*
 * Robolectric tests of the birth-info screen, driven through its real views. Each test opens the
 * screen one of three ways: as MainActivity requests it on first run, built bare, or with the type
 * extra 1 from openType1. It fills name, gender and birth date through TestHelper, presses ok, and
 * reads the saved profile back through RemindPrefs.getBirthInfo. Some tests also check
 * MainActivity's home name or the stub ApiServer's stored user. Events records LogStatusEvent
 * posts while it is registered on the default EventBus, and writeJpeg and assertSquare400 make
 * input images and check the cropped avatar files.
 */
package com.telvito.constellation.Activity;

import static com.telvito.constellation.TestHelper.await;
import static com.telvito.constellation.TestHelper.click;
import static com.telvito.constellation.TestHelper.idle;
import static com.telvito.constellation.TestHelper.pickDate;
import static com.telvito.constellation.TestHelper.storeProfile;
import static com.telvito.constellation.TestHelper.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telvito.constellation.R;
import com.telvito.constellation.TestHelper;
import com.telvito.constellation.Utils.RemindPrefs;
import com.telvito.constellation.model.Contact;
import com.telvito.constellation.model.LogStatusEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class BirthInfoActivityTest {

    /**
     * Subscriber that appends each LogStatusEvent posted while it is registered; the test
     * registers it only around the save click, so seen holds just what that save posts.
     */
    public static class Events {
        final List<LogStatusEvent> seen = new ArrayList<>();

        @Subscribe
        public void on(LogStatusEvent e) {
            seen.add(e);
        }
    }

    /**
     * Reads a view's text as a String; an id that is not a TextView throws ClassCastException.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Builds and sets up the screen with extra type 1, the edit mode; unlike the bare build, a
     * back press here finishes the screen.
     */
    private static BirthInfoActivity openType1() {
        return Robolectric.buildActivity(BirthInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BirthInfoActivity.class).putExtra("type", 1))
                .setup().get();
    }

    @Test
    public void firstRunProfileIsSavedAnnouncedAndReturnedToMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On first run MainActivity itself starts this screen for result with request code 0, and
        // the recorded intent is what the screen is built from.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(0, asked.requestCode);
        assertEquals("请完善资料", text(main, R.id.homeName));
        BirthInfoActivity birth = TestHelper.open(BirthInfoActivity.class, asked.intent);
        ((TextView) birth.findViewById(R.id.inputName)).setText("小红");
        click(birth, R.id.female);
        // A null calendar label picks on the solar calendar: 3 October 1992, shown in
        // year-month-day form.
        pickDate(birth, R.id.selectBirth, null, 1992, "10月", 3);
        assertEquals("1992年10月3日", text(birth, R.id.selectBirth));

        Events events = new Events();
        EventBus.getDefault().register(events);
        // Unregistering in finally keeps the subscriber off the shared default bus even if the
        // click throws, so later tests see no stray subscriber.
        try {
            click(birth, R.id.ok);
        } finally {
            EventBus.getDefault().unregister(events);
        }
        assertTrue(birth.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(birth).getResultCode());
        // One save posts exactly one event, and it carries the info_changed status.
        assertEquals(1, events.seen.size());
        assertTrue(events.seen.get(0).matches("info_changed"));
        Contact saved = RemindPrefs.getBirthInfo();
        assertEquals("小红", saved.getName());
        // The female button is stored as gender 0; the next test shows male as 1.
        assertEquals(0, saved.getGender());
        assertEquals("1992年10月3日", saved.getBirthText());

        // Handing RESULT_OK back to MainActivity makes it reread the profile, and gender 0 adds ♀
        // after the name.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals("小红 ♀", text(main, R.id.homeName));
    }

    @Test
    public void saveAsksForNameThenBirthThenGenderAndFirstRunCannotBeLeft() {
        // Built with no intent, the screen is the first-run form: the title bar is hidden, and
        // neither the back press nor the back button finishes it.
        BirthInfoActivity birth = Robolectric.buildActivity(BirthInfoActivity.class).setup().get();
        assertEquals(View.GONE, birth.findViewById(R.id.titleLayout).getVisibility());
        birth.onBackPressed();
        click(birth, R.id.back);
        assertFalse(birth.isFinishing());

        ((TextView) birth.findViewById(R.id.inputName)).setText("  ");
        // Each ok press reports only the first missing field, in the order name, birth date,
        // gender, and nothing is stored until all three are set.
        click(birth, R.id.ok);
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        ((TextView) birth.findViewById(R.id.inputName)).setText("小明");
        click(birth, R.id.ok);
        assertEquals("请补充您的生日", ShadowToast.getTextOfLatestToast());
        pickDate(birth, R.id.selectBirth, null, 1990, "6月", 25);
        click(birth, R.id.ok);
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        assertFalse(birth.isFinishing());
        assertNull(RemindPrefs.getBirthInfo());

        click(birth, R.id.male);
        click(birth, R.id.ok);
        assertTrue(birth.isFinishing());
        assertEquals(1, RemindPrefs.getBirthInfo().getGender());
    }

    @Test
    public void editFromTheMeTabShowsTheStoredValuesRefreshesTheServerAndTheHomeTab() throws Exception {
        // The finally block stops the stub server even when an assertion fails.
        ApiServer server = TestHelper.startServer();
        try {
            storeProfile("小明");
            TestHelper.logIn(server, "13800138000");
            ActivityController<MainActivity> main = TestHelper.meTab();
            // With a stored profile and a login, tapping the Me tab card opens this screen filled
            // from the stored profile, with the button labelled as a save.
            BirthInfoActivity birth = TestHelper.open(BirthInfoActivity.class, tap(main.get(), R.id.card));
            assertEquals("小明", text(birth, R.id.inputName));
            assertEquals("1990年6月25日", text(birth, R.id.selectBirth));
            assertEquals(R.id.male, ((RadioGroup) birth.findViewById(R.id.radiogroup)).getCheckedRadioButtonId());
            assertEquals("保存", text(birth, R.id.ok));
            // No avatar yet: the default picture, as on the Me tab.
            Drawable avatar = ((ImageView) birth.findViewById(R.id.avatar)).getDrawable();
            assertEquals(R.drawable.baby, shadowOf(avatar).getCreatedFromResId());

            ((TextView) birth.findViewById(R.id.inputName)).setText("小刚");
            click(birth, R.id.ok);
            assertTrue(birth.isFinishing());
            // The upload runs off the main thread, so the test polls until the server's birth_info
            // carries the new name.
            await(() -> {
                JSONObject info = server.storedUser("13800138000").optJSONObject("birth_info");
                return info != null && "小刚".equals(info.optString("name"));
            });
            // Pausing and resuming MainActivity, then idling the looper, makes it redraw the home
            // name from the saved profile.
            main.pause().resume();
            idle();
            assertEquals("小刚 ♂", text(main.get(), R.id.homeName));

            birth = openType1();
            ((TextView) birth.findViewById(R.id.inputName)).setText("不存");
            // Back on the edit screen discards the typed name: the stored profile keeps the
            // earlier save.
            birth.onBackPressed();
            assertTrue(birth.isFinishing());
            assertEquals("小刚", RemindPrefs.getBirthInfo().getName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void datePickerKeepsLeapMonthsAndRefusesFutureDates() {
        storeProfile("小明");
        BirthInfoActivity birth = openType1();
        // A lunar pick keeps the leap month and is shown with lunar numerals and the lunar label.
        pickDate(birth, R.id.selectBirth, "农历", 1990, "闰五月", 3);
        assertEquals("农历 一九九〇年闰五月初三", text(birth, R.id.selectBirth));

        // The 腊月 of this year's lunar year falls in the next solar year: after today, any day.
        pickDate(birth, R.id.selectBirth, "农历", Calendar.getInstance().get(Calendar.YEAR), "腊月", 1);
        // The future date is refused with a toast, and the field keeps the previous lunar pick.
        assertEquals("日期不能大于今天", ShadowToast.getTextOfLatestToast());
        assertEquals("农历 一九九〇年闰五月初三", text(birth, R.id.selectBirth));

        click(birth, R.id.ok);
        Contact saved = RemindPrefs.getBirthInfo();
        // The saved birth stays flagged lunar; its solar date is 25 June 1990, and the summary
        // shows the sign for that date.
        assertTrue(saved.getBirth().isLunar());
        assertEquals("1990年6月25日", saved.getBirth().getSolarText());
        assertEquals("巨蟹座", saved.getSummaryText());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarFromAlbumOrCameraIsCroppedToA400SquareAndShown() throws Exception {
        storeProfile("小明");
        BirthInfoActivity birth = openType1();

        click(birth, R.id.avatar);
        // Item 0 of the avatar dialog is the album; idling lets the screen start the pick intent.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        ShadowActivity.IntentForResult pick = shadowOf(birth).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File album = new File(birth.getCacheDir(), "album.jpg");
        // Writes an 800x600 JPEG into the cache and returns its file Uri as the pick result; the
        // screen crops it to 400x400 and records the path in avatarPath.
        writeJpeg(new FileOutputStream(album), 800, 600);
        shadowOf(birth).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
        String fromAlbum = birth.avatarPath;
        assertSquare400(fromAlbum);
        ImageView avatar = (ImageView) birth.findViewById(R.id.avatar);
        // The avatar loads asynchronously; a drawable whose created-from resource id is -1 was not
        // made from a resource, so it is the cropped file and not the default picture.
        await(() -> avatar.getDrawable() != null && shadowOf(avatar.getDrawable()).getCreatedFromResId() == -1);

        click(birth, R.id.avatar);
        // Item 1 is the camera: the capture intent names an output Uri, and a 300x500 JPEG is
        // written under cacheDir/takephoto with that Uri's last path segment before RESULT_OK
        // arrives with no data.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        ShadowActivity.IntentForResult capture = shadowOf(birth).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new FileOutputStream(new File(new File(birth.getCacheDir(), "takephoto"), out.getLastPathSegment())), 300, 500);
        shadowOf(birth).receiveResult(capture.intent, Activity.RESULT_OK, null);
        String fromCamera = birth.avatarPath;
        assertSquare400(fromCamera);
        // Each crop gets its own file path.
        assertFalse(fromCamera.equals(fromAlbum));

        click(birth, R.id.avatar);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        pick = shadowOf(birth).getNextStartedActivityForResult();
        // An OK result whose Intent has no data Uri only shows a failure toast, so avatarPath
        // keeps the camera crop, which is what the save stores.
        shadowOf(birth).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        assertEquals("failedno picture", ShadowToast.getTextOfLatestToast());

        click(birth, R.id.ok);
        assertEquals(fromCamera, RemindPrefs.getBirthInfo().getAvatar());
    }

    /**
     * Encodes a blank w-by-h ARGB bitmap as JPEG at quality 90 and closes the given stream in
     * every case.
     */
    private static void writeJpeg(OutputStream out, int w, int h) throws Exception {
        try {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }

    /**
     * Decodes the file at path and checks that both sides are 400 pixels.
     */
    private static void assertSquare400(String path) throws Exception {
        Bitmap b;
        try (FileInputStream in = new FileInputStream(path)) {
            b = BitmapFactory.decodeStream(in);
        }
        assertEquals(400, b.getWidth());
        assertEquals(400, b.getHeight());
    }
}
