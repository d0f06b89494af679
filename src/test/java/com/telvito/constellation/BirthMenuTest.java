/*
 * Covers three screens, each built with Robolectric: the "more" menu grid, the list of recently
 * added birthdays and the answer to a name request. The menu and name-request tests start their
 * own ApiServer and stop it at the end. The birthday test writes Person rows straight through
 * BirthDao and passes uuids in the intent. Toasts, started intents and activity results are read
 * through Robolectric shadows.
 */
package com.telvito.constellation;

import static com.telvito.constellation.TestHelper.await;
import static com.telvito.constellation.TestHelper.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvito.constellation.Activity.WebActivity;
import com.telvito.constellation.dao.BirthDao;
import com.telvito.constellation.entity.Person;
import com.telvito.constellation.utils.UserPrefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import server.ApiServer;
import server.MenuRoutes;

/** The "more" menu, the recently added birthdays and the answer to a name request. */
@RunWith(RobolectricTestRunner.class)
public class BirthMenuTest {
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A null convertView makes the adapter inflate a fresh tile on every call, so a badge read
     * after a click shows the adapter's current state rather than an old view.
     */
    private static View tile(GridView gv, int position) {
        return gv.getAdapter().getView(position, null, gv);
    }

    @Test
    public void menuTilesOpenTheirLinksAndTheBadgeIsReadOnce() throws Exception {
        ApiServer server = TestHelper.startServer();
        // The color is given without alpha (0xff0000), and the test expects 0xffff0000 as the text
        // color, so the menu shows it fully opaque. The second tab uses the app's own URI scheme
        // instead of a web link.
        MenuRoutes.of(server).tabs.add(new JSONObject().put("id", 5).put("label", "星座周报").put("showBadge", 1)
                .put("labelColor", 0xff0000).put("uri", "http://127.0.0.1/week?x=1"));
        MenuRoutes.of(server).tabs.add(new JSONObject().put("id", 6).put("label", "直播").put("labelColor", -1)
                .put("uri", "constellation://livelist?r=hot"));
        // The token and device id set here come back as the token and uuid query parameters of the
        // web link.
        app().getSharedPreferences("user_prefs", 0).edit().putString(UserPrefs.KEY_TOKEN, "tk1").commit();
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        // Granting the permission and a last known GPS fix lets the web tile open. Without a
        // position it opens nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, new Location(LocationManager.GPS_PROVIDER));

        BirthMenuActivity menu = Robolectric.buildActivity(BirthMenuActivity.class).setup().get();
        GridView gv = menu.findViewById(R.id.gv);
        await(() -> gv.getAdapter() != null);
        // One tile per server tab, two in all.
        assertEquals(2, gv.getAdapter().getCount());
        TextView title = tile(gv, 0).findViewById(R.id.title);
        assertEquals("星座周报", title.getText().toString());
        assertEquals(0xffff0000, title.getCurrentTextColor());
        assertEquals(View.VISIBLE, tile(gv, 0).findViewById(R.id.badge).getVisibility());
        assertEquals(View.GONE, tile(gv, 1).findViewById(R.id.badge).getVisibility());

        gv.performItemClick(tile(gv, 0), 0, 0);
        TestHelper.idle();
        Intent web = shadowOf(menu).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The link already has a query ("?x=1"), so token and uuid are appended with "&".
        assertEquals("http://127.0.0.1/week?x=1&token=tk1&uuid=dev1", web.getStringExtra("url"));
        assertEquals(View.GONE, tile(gv, 0).findViewById(R.id.badge).getVisibility());
        // Opening the badged tile hides its badge and records its id 5 as read. The second tile
        // never had a badge, so it is not recorded.
        assertEquals(Arrays.asList(5), UserPrefs.getBadgeIds());

        gv.performItemClick(tile(gv, 1), 1, 1);
        TestHelper.idle();
        // The app-scheme tile starts an intent whose data is the tab's URI, unchanged.
        assertEquals("constellation://livelist?r=hot", shadowOf(menu).getNextStartedActivity().getDataString());

        // without a position the web tile opens nothing
        for (String provider : manager.getAllProviders()) {
            // Switching off every provider leaves no current position.
            shadowOf(manager).setProviderEnabled(provider, false);
        }
        gv.performItemClick(tile(gv, 0), 0, 0);
        TestHelper.idle();
        assertNull(shadowOf(menu).getNextStartedActivity());
        server.stop();
    }

    /** A birthday in 1992 on the month and day (at most 28 for a lunar one) days from today. */
    private static Person born(String uuid, String name, int days, int type) {
        // Months from Calendar are 0-based, hence the +1. For example, a date 10 days ahead that
        // falls on the 31st keeps 31 for a solar birthday but becomes 28 for a lunar one. The row
        // is inserted right away.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        Person p = new Person();
        p.setUuid(uuid);
        p.setName(name);
        p.setBirthYear(1992);
        p.setBirthMonth(day.get(Calendar.MONTH) + 1);
        p.setBirthDay(Math.min(day.get(Calendar.DAY_OF_MONTH), type == 1 ? 28 : 31));
        p.setBirthType(type);
        BirthDao.getInstance().insert(p);
        return p;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void recentlyAddedListsTheGivenBirthdaysNearestFirstAndReloadsAfterTheDetail() {
        // Only u1, u2 and u3 are passed to the screen. u4 exists but is not listed, and the uuid
        // "gone" has no row, so the list expects 3 entries.
        born("u1", "小红", 10, 0);
        born("u2", "小明", 3, 0);
        born("u3", "老王", 5, 1);
        born("u4", "别人", 1, 0);
        BirthDao.getInstance().refresh();
        Intent intent = new Intent(app(), BirthRecentlyAddedActivity.class)
                .putExtra("recentlyAddeds", new ArrayList<>(Arrays.asList("u1", "u2", "u3", "gone")));
        BirthRecentlyAddedActivity screen = Robolectric.buildActivity(BirthRecentlyAddedActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.list_added);
        assertEquals(3, list.getAdapter().getCount());
        ArrayList<String> solar = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, R.id.name).equals("老王")) {
                // The lunar row's date is written with a Chinese-numeral year, so it is checked
                // only by prefix and left out of the order check.
                assertTrue(text(row, R.id.date).startsWith("一九九二年"));
            } else {
                // Builds name + count + the first 5 characters of the date. For 小明, 3 days ahead,
                // that gives "小明" + "3" + "1992年" = "小明31992年".
                solar.add(text(row, R.id.name) + text(row, R.id.count) + text(row, R.id.date).substring(0, 5));
            }
        }
        // Nearest first: 小明 at 3 days comes before 小红 at 10.
        assertEquals(Arrays.asList("小明31992年", "小红101992年"), solar);
        View first = list.getAdapter().getView(0, null, list);
        first.findViewById(R.id.itemLayout).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        BirthdayDetailActivity shown = TestHelper.open(BirthdayDetailActivity.class, detail);
        assertEquals("小明", ((TextView) shown.findViewById(R.id.name)).getText().toString());

        android.content.ContentValues renamed = new android.content.ContentValues();
        renamed.put("NAME", "明明");
        // Renames u2 behind the screen's back. The OK result from the detail screen is what makes
        // the list reload and show the new name.
        BirthDao.getInstance().update(BirthDao.getInstance().getByUuid("u2"), renamed);
        shadowOf(screen).receiveResult(detail, Activity.RESULT_OK, null);
        assertEquals("明明", text(list.getAdapter().getView(0, null, list), R.id.name));

        // With no list in the intent, the screen reports that there are no recently added
        // birthdays.
        Robolectric.buildActivity(BirthRecentlyAddedActivity.class, new Intent(app(), BirthRecentlyAddedActivity.class)).setup();
        assertEquals("没有最近添加的生日", ShadowToast.getTextOfLatestToast());
    }

    private static RequestNameActivity request(int id) {
        return Robolectric.buildActivity(RequestNameActivity.class, new Intent(app(), RequestNameActivity.class)
                .putExtra("id", id).putExtra("msg", "小红想记下你的生日")).setup().get();
    }

    @Test
    public void nameRequestAnswerIsKeptAndReturnedAndAServerRefusalStays() throws Exception {
        ApiServer server = TestHelper.startServer();
        TestHelper.logInRoot(server, "13800000031");
        // Request 7 is stored with status 1 on the signed-in user.
        JSONObject asked = new JSONObject().put("id", 7).put("status", 1);
        server.storedUser("13800000031").put("name_requests", new JSONArray().put(asked));

        RequestNameActivity screen = request(7);
        assertEquals("小红想记下你的生日", ((TextView) screen.findViewById(R.id.msg)).getText().toString());
        click(screen, R.id.agree);
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(7, shadowOf(screen).getResultIntent().getIntExtra("id", 0));
        assertEquals(3, shadowOf(screen).getResultIntent().getIntExtra("status", 0));
        // Agreeing returns id 7 and status 3 to the caller. The server's own object also changes
        // to 3, since the test kept a reference to it.
        assertEquals(3, asked.getInt("status"));

        RequestNameActivity unknown = request(8);
        // Id 8 does not exist on the server. The refusal shows as a toast, and the screen stays
        // open.
        click(unknown, R.id.reject);
        await(() -> "没有这个请求".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(unknown.isFinishing());

        // Id 0 makes the screen finish during setup with an error toast.
        assertTrue(request(0).isFinishing());
        assertEquals("出错了!", ShadowToast.getTextOfLatestToast());
        server.stop();
    }
}
