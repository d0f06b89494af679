/*
 * Robolectric tests of the care list screen on the Me tab. The rule puts a started ApiServer in
 * the server field, @Before logs PHONE in, and friends are put on the server through
 * Api.addCareFriends, as the add screen sends them. The screen is then opened and its RecyclerView
 * rows are read after layout. The list load and the add call answer off the main thread, so the
 * helpers wait with await instead of checking right away.
 */
package com.telvito.constellation.Activity;

import static com.telvito.constellation.TestHelper.await;
import static com.telvito.constellation.TestHelper.idle;
import static com.telvito.constellation.TestHelper.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telvito.constellation.R;
import com.telvito.constellation.TestHelper;
import com.telvito.constellation.Utils.RemindPrefs;
import com.telvito.constellation.api.Api;
import com.telvito.constellation.api.ApiCallback;
import com.telvito.constellation.model.AddCareResult;
import com.telvito.constellation.model.AppConfig;
import com.telvito.constellation.model.BirthDate;
import com.telvito.constellation.model.Contact;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import server.ApiServer;

/** The care list (Me tab, logged in) against the server of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class CareListTest {
    static final String PHONE = "13800138000";
    ApiServer server;

    @Rule
    public final TestRule serverRule = TestHelper.server(started -> server = started);

    @Before
    public void startServer() throws Exception {
        TestHelper.logIn(server, PHONE);
    }

    /**
     * Builds a friend with the same fixed source, category and type values in every test; only
     * name, gender and birth vary.
     */
    static Contact friend(String name, int gender, BirthDate birth) {
        Contact c = new Contact();
        c.setName(name);
        c.setGender(gender);
        c.setBirth(birth);
        c.setSource("jryc");
        c.setCategory(1);
        c.setType(1);
        return c;
    }

    /** Adds a friend through the app's call, as the add screen sends it. */
    static void addOnServer(Contact friend) throws InterruptedException {
        // A one-element array lets the anonymous callback set a flag that the await lambda can
        // read; only onSuccess sets it.
        boolean[] done = {false};
        Api.addCareFriends(new ArrayList<>(Collections.singletonList(friend)), new ApiCallback<AddCareResult>() {
            @Override
            public void onSuccess(int code, AddCareResult result) {
                done[0] = true;
            }
        });
        await(() -> done[0]);
    }

    /** The care list as the server holds it. */
    static JSONArray stored(ApiServer server) {
        JSONArray list = server.storedUser(PHONE).optJSONArray("care_list");
        // A user with no care_list reads as an empty array rather than null.
        return list == null ? new JSONArray() : list;
    }

    /** A started CareListActivity once its load has answered. */
    static CareListActivity open(Intent intent) throws InterruptedException {
        CareListActivity list = Robolectric.buildActivity(CareListActivity.class, intent).setup().get();
        // A load answers either by setting an adapter or by showing a toast, so the test waits for
        // whichever comes first.
        await(() -> list.recyclerView.getAdapter() != null || ShadowToast.getTextOfLatestToast() != null);
        return list;
    }

    static String row(RecyclerView list, int position, int id) {
        // Lays the list out at 1080x1920 first so its row views exist; position is the child index
        // among the laid-out rows.
        TestHelper.layOut(list, 1080, 1920);
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void meTabOpensTheFriendsStoredOnTheServer() throws Exception {
        addOnServer(friend("小红", 0, new BirthDate(1992, 3, 8, false)));
        Intent open = tap(TestHelper.meTab().get(), R.id.LayoutCare);
        assertEquals(CareListActivity.class.getName(), open.getComponent().getClassName());

        CareListActivity list = open(open);
        assertEquals(1, list.recyclerView.getAdapter().getItemCount());
        assertEquals("小红 ♀", row(list.recyclerView, 0, R.id.name));
        // The birth column joins the solar date and the sign with two spaces.
        assertEquals("1992年3月8日  双鱼座", row(list.recyclerView, 0, R.id.birth));
        // The loading dialog is closed once the list has arrived.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noFriendsGiveAnEmptyListAndAFailedLoadToastsTheServersMessage() throws Exception {
        // With no friends the load still sets an adapter, holding zero items.
        assertEquals(0, open(null).recyclerView.getAdapter().getItemCount());

        // An empty saved AppConfig plus Api.reset leaves the app without a login, so the load
        // fails; clearing toasts first makes open wait for this load's toast.
        RemindPrefs.saveSettings(RuntimeEnvironment.getApplication(), new AppConfig());
        Api.reset();
        ShadowToast.reset();
        CareListActivity list = open(null);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // A failed load sets no adapter and still closes the dialog.
        assertEquals(null, list.recyclerView.getAdapter());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void plusOpensTheAddScreenAndTheListReloadsOnlyOnResultOk() throws Exception {
        CareListActivity list = open(null);
        RecyclerView.Adapter<?> first = list.recyclerView.getAdapter();
        // Menu item 2 starts AddCareFriendActivity for result with request code 1 and no type
        // extra.
        shadowOf(list).clickMenuItem(2);
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        Intent add = started.intent;
        assertEquals(AddCareFriendActivity.class.getName(), add.getComponent().getClassName());
        assertFalse(add.hasExtra("type"));

        addOnServer(friend("小刚", 1, new BirthDate(1988, 10, 1, false)));
        // A cancelled result must not reload even though the server now holds a friend; the sleep
        // between two idles gives any stray reload time to land before the adapter is compared.
        shadowOf(list).receiveResult(add, Activity.RESULT_CANCELED, null);
        idle();
        Thread.sleep(200);
        idle();
        assertSame(first, list.recyclerView.getAdapter());

        // RESULT_OK reloads the list: a new adapter replaces the old one and shows the friend
        // added above.
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
        await(() -> list.recyclerView.getAdapter() != first);
        assertNotSame(first, list.recyclerView.getAdapter());
        assertEquals("小刚 ♂", row(list.recyclerView, 0, R.id.name));
    }
}
