/*
 * Robolectric tests of LiveListActivity against LiveRoutes, the live-list stub state on the
 * ApiServer started for each test: lives stored per list type, an open action, banners and banner
 * ratios. Each test fills that state, opens the screen, mostly through a deep link that the
 * package manager resolves, and then polls with await until the row count, a toast or a view's
 * visibility reaches the expected value. By the first test's numbers the list loads 10 lives per
 * page and toasts when a further page is empty.
 */
package com.telvito.constellation;

import static com.telvito.constellation.TestHelper.await;
import static com.telvito.constellation.TestHelper.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.telvito.constellation.utils.CommonUtils;
import com.telvito.constellation.view.MyAutoSwitchPager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.ApiServer;
import server.LiveRoutes;

/** The live list: pages of lives, refresh, empty and offline views, the open action, banners, back. */
@RunWith(RobolectricTestRunner.class)
public class LiveListTest {
    private ApiServer server;

    @Rule
    public final TestRule serverRule = TestHelper.server(started -> server = started);
    private LiveRoutes live;

    @Before
    public void setUp() throws Exception {
        live = LiveRoutes.of(server);
    }

    /** Stores n lives in a list, by 主播0, 主播1... */
    private void storeLives(String type, int n) throws Exception {
        List<JSONObject> lives = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Life i gets id r<i>, title 直播<i> and nickname 主播<i>.
            lives.add(new JSONObject().put("id", "r" + i).put("title", "直播" + i).put("nickname", "主播" + i));
        }
        // put replaces any list stored before for the type; the refresh test depends on this to
        // shrink the list from 12 to 3.
        live.lives.put(type, lives);
    }

    /** The list as a deep link opens it. */
    private LiveListActivity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Resolving through the manifest's filters makes the test fail if no activity claims the
        // link; setClassName then fixes the target while the link's data stays on the intent.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        return TestHelper.open(LiveListActivity.class, intent);
    }

    /** The lives in the list: its rows less the refresh header, header and footer rows. */
    private static int shown(LiveListActivity screen) {
        // The adapter counts three extra rows, so 13 items mean 10 lives.
        return ((IRecyclerView) screen.findViewById(R.id.icv)).getAdapter().getItemCount() - 3;
    }

    /** Scrolls the list to its end, as a finger does. */
    private static void scrollToEnd(LiveListActivity screen) {
        IRecyclerView icv = screen.findViewById(R.id.icv);
        // At most 50 steps of 200 px, ending once the list cannot scroll further, so a list that
        // keeps growing cannot hang the test; idle then runs the load for the next page.
        for (int i = 0; i < 50 && icv.canScrollVertically(1); i++) {
            icv.scrollBy(0, 200);
        }
        TestHelper.idle();
    }

    @Test
    public void livesComePageByPageUntilNoneAreLeft() throws Exception {
        // With 12 lives the first page shows 10, the first scroll to the end adds the last 2, and
        // the second scroll finds no more and shows the toast.
        storeLives("hot", 12);
        LiveListActivity screen = open("constellation://livelist?r=hot");
        await(() -> shown(screen) == 10);
        scrollToEnd(screen);
        await(() -> shown(screen) == 12);
        scrollToEnd(screen);
        await(() -> "没有更多了~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, shown(screen));
    }

    @Test
    public void refreshShowsTheFirstPageAnew() throws Exception {
        storeLives("hot", 12);
        LiveListActivity screen = open("constellation://livelist?r=hot");
        await(() -> shown(screen) == 10);
        // The server now has 3 lives while 10 are shown; a count of 3 after the refresh shows that
        // the first page replaces the rows instead of being appended.
        storeLives("hot", 3);
        ((IRecyclerView) screen.findViewById(R.id.icv)).setRefreshing(true);
        await(() -> shown(screen) == 3);
    }

    @Test
    public void noLivesShowTheEmptyViewAndNoServerOfflineTheNoInternetView() throws Exception {
        // No lives are stored for hot, so the first load shows the empty view.
        LiveListActivity screen = open("constellation://livelist?r=hot");
        await(() -> screen.findViewById(R.id.llNoData).getVisibility() == View.VISIBLE);
        // The server is stopped and the device has no active network; the no-internet view must
        // then show and the empty view must be hidden, so only one of them is shown.
        server.stop();
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((IRecyclerView) screen.findViewById(R.id.icv)).setRefreshing(true);
        await(() -> screen.findViewById(R.id.llNoInternet).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.llNoData).getVisibility());
    }

    @Test
    public void theOpenActionOpensItsUri() throws Exception {
        // The open action's name becomes the button text, and tapping it must start an intent
        // whose data is this uri.
        live.openAction = new JSONObject().put("name", "我要直播").put("uri", "constellation://liveopen?from=list");
        LiveListActivity screen = open("constellation://livelist?r=hot");
        TextView action = screen.findViewById(R.id.tvActionOpen);
        await(() -> action.getVisibility() == View.VISIBLE);
        assertEquals("我要直播", action.getText().toString());
        Intent opened = TestHelper.tap(screen, R.id.tvActionOpen);
        assertEquals(Uri.parse("constellation://liveopen?from=list"), opened.getData());
    }

    @Test
    public void bannersNearTheDeviceShowInTheHeader() throws Exception {
        // Location permission is granted and the GPS last-known location is set to 31.23, 121.47,
        // which the banner filter below uses.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        live.ratios.put("live", 0.5);
        live.banners.add(new JSONObject().put("id", 1).put("position", "live").put("img_url", "a.png"));
        // Two of the four banners are expected: 3 is about 1000 km away, beyond its 10 km radius,
        // and 4 is for the home position, which leaves 1, with no location, and 2, about 4 km from
        // the device.
        live.banners.add(new JSONObject().put("id", 2).put("position", "live").put("img_url", "b.png")
                .put("lat", 31.2).put("lng", 121.5).put("radius_km", 10));
        live.banners.add(new JSONObject().put("id", 3).put("position", "live").put("img_url", "c.png")
                .put("lat", 39.9).put("lng", 116.4).put("radius_km", 10));
        live.banners.add(new JSONObject().put("id", 4).put("position", "home").put("img_url", "d.png"));
        // Built directly rather than through a deep link, since only the header is checked.
        LiveListActivity screen = Robolectric.buildActivity(LiveListActivity.class).setup().get();
        LinearLayout indicator = screen.findViewById(R.id.indicator);
        await(() -> indicator.getChildCount() == 2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bannerLayout).getVisibility());
        MyAutoSwitchPager banner = screen.findViewById(R.id.banner);
        int width = screen.getResources().getDisplayMetrics().widthPixels - CommonUtils.dip2px(screen, 40);
        // With ratio 0.5, the pager's height is half its width, the screen width less 40 dp; for a
        // 600 px width that is 300 px.
        assertEquals(width / 2, banner.getLayoutParams().height);
        // Two pages turning over and over keep a bounded number of views.
        for (int i = 0; i < 6; i++) {
            // Six page turns with a 1 s idle after each; the child count bound shows that the
            // pager does not keep a new view for each turn.
            banner.setCurrentItem(banner.getCurrentItem() + 1, false);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(banner.getChildCount() <= 3);
    }

    @Test
    public void aLinkWithoutAListTypeShowsTheDefaultList() throws Exception {
        // The link has no r parameter, so the lives are stored under livelist, which the screen is
        // expected to load in that case.
        storeLives("livelist", 2);
        LiveListActivity screen = open("constellation://livelist?from=push");
        await(() -> shown(screen) == 2);
    }

    @Test
    public void backGoesToTheMainScreen() throws Exception {
        LiveListActivity screen = open("constellation://livelist?r=hot");
        // The back tap must start MainFrameActivity and also finish the list screen.
        Intent next = TestHelper.tap(screen, R.id.ivBack);
        assertEquals(MainFrameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
