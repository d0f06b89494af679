/*
 * Exercises two cart screens. One is the remarks screen, which renders one editable row per cart
 * item with hints chosen by item type and returns the edited list. The other is the recommendation
 * list, which pages goods from the local server into an IRecyclerView and tracks its state in a
 * load-more footer. A JUnit rule provides a fresh ApiServer for each test. Cart items are parsed
 * from lenient JSON with Gson, and start() builds each screen from one extra. The recommendation
 * test reuses the first screen's recommendId to show that a second screen reopens the same
 * recommendation, also under a German locale.
 */
package com.telvito.constellation;

import static com.telvito.constellation.TestHelper.await;
import static com.telvito.constellation.TestHelper.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.google.gson.Gson;
import com.telvito.constellation.entity.CartItem;
import com.telvito.constellation.entity.ShopHint;
import com.telvito.constellation.view.FavouriteLoadFooterView;
import com.telvito.constellation.view.FavouriteLoadFooterView.Status;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Arrays;

import server.ApiServer;
import server.ShopRoutes;

/** The cart's remarks and its recommended goods. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * Assigned by the callback that serverRule passes to TestHelper.server before each test.
     */
    private ApiServer server;

    @Rule
    public final TestRule serverRule = TestHelper.server(started -> server = started);

    private static ArrayList<CartItem> cart(String... json) {
        ArrayList<CartItem> items = new ArrayList<>();
        for (String j : json) {
            // Gson's default lenient reading accepts the single quotes and unquoted names used in
            // these strings.
            items.add(new Gson().fromJson(j, CartItem.class));
        }
        return items;
    }

    /**
     * The value must be Serializable or the cast throws. Only the remark screen also gets a
     * ShopHint carrying two hints.
     */
    private static <T extends Activity> T start(Class<T> screen, String extra, Object value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra(extra, (java.io.Serializable) value);
        if (screen == ShopRemarkActivity.class) {
            intent.putExtra("shopHint", new Gson().fromJson("{firstHint:'写在蛋糕上的字',secondHint:'花束卡片'}", ShopHint.class));
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void remarksAreWrittenPerItemAndHandedBack() {
        ShopRemarkActivity screen = start(ShopRemarkActivity.class, "items", cart(
                "{name:'蛋糕',skuName:'8寸',num:2,price:198.5,type:1}",
                "{name:'鲜花',num:1,price:99,type:2,remark:'放门口'}",
                "{name:'蜡烛',num:1,price:5,type:7}"));
        LinearLayout rows = screen.findViewById(R.id.container);
        EditText cake = rows.getChildAt(0).findViewById(R.id.input);
        EditText flowers = rows.getChildAt(1).findViewById(R.id.input);
        // Type 1 takes the first hint and type 2 the second; type 7 gets the generic message hint.
        assertEquals("写在蛋糕上的字", cake.getHint().toString());
        assertEquals("花束卡片", flowers.getHint().toString());
        assertEquals("给商家留言", ((EditText) rows.getChildAt(2).findViewById(R.id.input)).getHint().toString());
        // The unit price is shown, 198.5, not the line total of 2 × 198.5 = 397.
        assertEquals("¥198.5", ((TextView) rows.getChildAt(0).findViewById(R.id.price)).getText().toString());
        assertEquals("放门口", flowers.getText().toString());
        // The counter is characters typed over 140: "放门口" is 3, giving 3/140; typing "生日快乐" gives
        // 4/140.
        assertEquals("3/140", ((TextView) rows.getChildAt(1).findViewById(R.id.numLeft)).getText().toString());

        cake.setText("生日快乐");
        assertEquals("4/140", ((TextView) rows.getChildAt(0).findViewById(R.id.numLeft)).getText().toString());
        // Confirm returns RESULT_OK with the items. The untouched third row comes back with a null
        // remark, and the quantities are unchanged.
        click(screen, R.id.confirm);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        ArrayList<CartItem> back = (ArrayList<CartItem>) shadowOf(screen).getResultIntent().getSerializableExtra("items");
        assertEquals(Arrays.asList("生日快乐", "放门口", null),
                Arrays.asList(back.get(0).getRemark(), back.get(1).getRemark(), back.get(2).getRemark()));
        assertEquals(2, back.get(0).getNum());
    }

    @Test
    public void anEmptyCartShowsItsToastAndStays() {
        ShopRemarkActivity screen = start(ShopRemarkActivity.class, "items", new ArrayList<CartItem>());
        // An empty list only shows a toast; the screen does not finish.
        assertEquals("程序员2B了", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    private static int shown(IRecyclerView list) {
        // The adapter holds three rows besides the goods, and goods start at adapter position 2,
        // as the positions used below rely on.
        return list.getAdapter().getItemCount() - 3;
    }

    /** Scrolls back a little, then down to the end, as a finger does. */
    private static void scrollToEnd(IRecyclerView list) {
        // The loop stops at the bottom or after 50 steps of 400px; idle then lets the load-more
        // work run.
        list.scrollBy(0, -400);
        for (int i = 0; i < 50 && list.canScrollVertically(1); i++) {
            list.scrollBy(0, 400);
        }
        TestHelper.idle();
    }

    @Test
    public void recommendationsComePageByPageAndOpenTheirLinks() throws Exception {
        ShopRoutes shop = ShopRoutes.of(server);
        for (int i = 0; i < 22; i++) {
            // Good 0 is priced 0 so its row shows the sale label instead of a price; all others
            // cost 12.
            shop.goods.add(new JSONObject().put("id", "g" + i).put("name", "蛋糕" + i).put("img", "http://i/" + i + ".jpg")
                    .put("price", i == 0 ? 0 : 12).put("oriPrice", 59.5).put("saleLabel", "免费领").put("uri", "constellation://goods?id=" + i));
        }
        // The cart already holds g1, so g1 is left out. The second goods row is therefore 蛋糕2, and
        // of 22 goods 21 remain: 20 on page one and 1 on page two.
        ShopcarRecommendActivity screen = start(ShopcarRecommendActivity.class, "totalShopList", cart("{shopId:'g1',num:1}"));
        IRecyclerView list = screen.findViewById(R.id.rv_recomm);
        await(() -> shown(list) == 20);
        View first = list.findViewHolderForAdapterPosition(2).itemView;
        View second = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("蛋糕0", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("免费领", ((TextView) first.findViewById(R.id.price)).getText().toString());
        assertEquals("蛋糕2", ((TextView) second.findViewById(R.id.name)).getText().toString());
        assertEquals("￥12", ((TextView) second.findViewById(R.id.price)).getText().toString());
        assertEquals("￥59.5", ((TextView) second.findViewById(R.id.oriPrice)).getText().toString());
        // Tapping a row opens the good's uri.
        click(second.findViewById(R.id.itemLayout));
        assertEquals("constellation://goods?id=2", shadowOf(screen).getNextStartedActivity().getDataString());

        // Goods added now are not in the recommendation whose id the next page sends back.
        shop.goods.add(new JSONObject().put("id", "new").put("name", "新品").put("price", 1));
        scrollToEnd(list);
        // Page two brings the one remaining good. A further scroll only turns the footer to
        // THE_END, and the count stays at 21, so the good added later never appears.
        await(() -> shown(list) == 21);
        FavouriteLoadFooterView footer = (FavouriteLoadFooterView) list.getLoadMoreFooterView();
        scrollToEnd(list);
        await(() -> footer.getStatus() == Status.THE_END);
        assertEquals(21, shown(list));

        // The id a caller hands in comes with the first page; prices read the same where a comma
        // separates decimals.
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma, yet the price must still read ￥59.5. The
        // finally block restores the old default so later tests are unaffected.
        Locale.setDefault(Locale.GERMANY);
        try {
            // The first screen's recommendId is handed in, and the same first page comes back.
            ShopcarRecommendActivity again = start(ShopcarRecommendActivity.class, "recommendId",
                    ReflectionHelpers.getField(screen, "recommendId"));
            IRecyclerView same = again.findViewById(R.id.rv_recomm);
            await(() -> shown(same) == 20);
            View row = same.findViewHolderForAdapterPosition(3).itemView;
            assertEquals("蛋糕2", ((TextView) row.findViewById(R.id.name)).getText().toString());
            assertEquals("￥59.5", ((TextView) row.findViewById(R.id.oriPrice)).getText().toString());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aFailedPageShowsTheErrorFooter() throws Exception {
        // With the server stopped before the screen loads, the first page request fails and the
        // footer turns to ERROR.
        server.stop();
        ShopcarRecommendActivity screen = start(ShopcarRecommendActivity.class, "recommendId", "r1");
        IRecyclerView list = screen.findViewById(R.id.rv_recomm);
        FavouriteLoadFooterView footer = (FavouriteLoadFooterView) list.getLoadMoreFooterView();
        await(() -> footer.getStatus() == Status.ERROR);
    }
}
