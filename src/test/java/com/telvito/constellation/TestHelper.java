package com.telvito.constellation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import com.telvito.constellation.Activity.MainActivity;
import com.telvito.constellation.Utils.RemindPrefs;
import com.telvito.constellation.api.Api;
import com.telvito.constellation.api.ApiCallback;
import com.telvito.constellation.api.ApiClient;
import com.telvito.constellation.dao.BirthDao;
import com.telvito.constellation.model.AppConfig;
import com.telvito.constellation.model.BirthDate;
import com.telvito.constellation.model.Contact;
import com.telvito.constellation.model.LoginResponse;
import com.telvito.constellation.model.ResponseData;
import com.telvito.constellation.utils.UserPrefs;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import server.ApiServer;

/** What the app's tests share: the server, waiting, taps, the Me tab, login and the profile. */
public class TestHelper {

    /**
     * Starts the server of stubs/ on a free port and points the app at it, with no token yet. The
     * birthday database kept by an earlier test's app is let go, so this app opens its own.
     */
    public static ApiServer startServer() throws Exception {
        java.lang.reflect.Field dao = BirthDao.class.getDeclaredField("instance");
        dao.setAccessible(true);
        dao.set(null, null);
        ApiServer server = ApiServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(ApiClient.PREF_BASE_URL, server.baseUrl()).commit();
        Api.reset();
        return server;
    }

    /** The server of stubs/ around each test: started (startServer) before it, stopped after. */
    public static TestRule server(Consumer<ApiServer> started) {
        return server(null, started);
    }

    /** The same, with the root user of the phone logged in (logInRoot) when one is given. */
    public static TestRule server(String rootPhone, Consumer<ApiServer> started) {
        return new ExternalResource() {
            private ApiServer server;

            @Override
            protected void before() throws Throwable {
                server = startServer();
                if (rootPhone != null) {
                    logInRoot(server, rootPhone);
                }
                started.accept(server);
            }

            @Override
            protected void after() {
                server.stop();
            }
        };
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds, for up to 5 s of the server's answers. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Taps a view and returns the intent of the screen it started. */
    public static Intent tap(Activity activity, int id) {
        click(activity, id);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the screen an intent names, checking that it names that screen. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Stores the user's own profile: a man born on 25 June 1990. */
    public static void storeProfile(String name) {
        Contact me = new Contact();
        me.setName(name);
        me.setGender(1);
        me.setBirth(new BirthDate(1990, 6, 25, false));
        RemindPrefs.save(me);
    }

    /** The main screen on its Me tab; with no stored profile, 小明's is stored first. */
    public static ActivityController<MainActivity> meTab() {
        if (RemindPrefs.getBirthInfo() == null) {
            storeProfile("小明");
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get(), R.id.tabd);
        return main;
    }

    /** Logs in through the app's phone login calls and stores the settings as its screen does. */
    public static void logIn(ApiServer server, String phone) throws InterruptedException {
        Object[] got = new Object[1];
        Api.requestSmsCode(phone, 4, "", "", new ApiCallback<ResponseData>() {
            @Override
            public void onSuccess(int code, ResponseData result) {
                got[0] = result.getString("ticket");
            }
        });
        await(() -> got[0] != null);
        String ticket = (String) got[0];
        got[0] = null;
        Api.login(phone, server.codeFor(phone), ticket, new ApiCallback<LoginResponse>() {
            @Override
            public void onSuccess(int code, LoginResponse result) {
                got[0] = result.getSettings();
            }
        });
        await(() -> got[0] != null);
        RemindPrefs.saveSettings(RuntimeEnvironment.getApplication(), (AppConfig) got[0]);
        Api.reset();
    }

    /**
     * Logs a user of the root screens in: a session from the server's phone login, kept as the
     * root screens' current user (uid and token).
     */
    public static void logInRoot(ApiServer server, String phone) throws InterruptedException {
        logIn(server, phone);
        RuntimeEnvironment.getApplication().getSharedPreferences("user_prefs", 0).edit()
                .putInt(UserPrefs.KEY_UID, server.storedUser(phone).optInt("uid"))
                .putString(UserPrefs.KEY_TOKEN, RemindPrefs.getSettings(RuntimeEnvironment.getApplication()).getToken())
                .commit();
    }

    /** Measures and lays a view out anew at the size (a list then shows the rows it holds now). */
    public static <T extends View> T layOut(T view, int width, int height) {
        view.requestLayout();
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        return view;
    }

    /** The views of a type under root, in layout order. */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Sets a wheel as a user's scroll does, with its change listener. */
    public static void turn(NumberPicker picker, int value) {
        int old = picker.getValue();
        picker.setValue(value);
        NumberPicker.OnValueChangeListener listener = shadowOf(picker).getOnValueChangeListener();
        if (listener != null) {
            listener.onValueChange(picker, old, value);
        }
    }

    /**
     * Taps the view that opens the date wheels, picks "公历" or "农历" (null keeps the shown
     * calendar), the year, the month by its name ("6月", "闰四月") and the day, and confirms.
     */
    public static void pickDate(Activity screen, int id, String calendar, int year, String month, int day) {
        click(screen, id);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        for (RadioButton b : views(root, RadioButton.class)) {
            if (b.getText().toString().equals(calendar)) {
                b.performClick();
            }
        }
        List<NumberPicker> wheels = views(root, NumberPicker.class);
        turn(wheels.get(0), year);
        turn(wheels.get(1), Arrays.asList(wheels.get(1).getDisplayedValues()).indexOf(month));
        turn(wheels.get(2), day);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Writes what an activity shows as target/screens/NAME.png (needs @GraphicsMode(NATIVE)). */
    public static File saveScreen(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File out = new File(dir, name + ".png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }
}
