/*
 * Robolectric tests of the accessories screen. Each test builds CartItems from JSON and starts the
 * screen with them and a ticket. It then drives the minus, plus and text fields inside the
 * container and checks the shown total, the validation toast or the result of submit. The helpers
 * open, openCakes and byId are shared by all three tests.
 */
package com.telvito.constellation;

import static com.telvito.constellation.TestHelper.click;
import static com.telvito.constellation.TestHelper.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvito.constellation.entity.CartItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The accessories of the cart's units, started by its intent. */
@RunWith(RobolectricTestRunner.class)
public class AccessoriesTest {
    private static ShoppingCarAccessoriesActivity open(String... items) {
        ArrayList<CartItem> list = new ArrayList<>();
        for (String json : items) {
            list.add(new Gson().fromJson(json, CartItem.class));
        }
        // The list goes in as a serializable extra under "items" with ticket "T1", which the main
        // test expects back unchanged.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShoppingCarAccessoriesActivity.class)
                .putExtra("items", list).putExtra("ticket", "T1");
        return TestHelper.open(ShoppingCarAccessoriesActivity.class, intent);
    }

    /** A cake of 2 offering candles and number candles, and a cake of 1 offering a greeting card. */
    private static ShoppingCarAccessoriesActivity openCakes() {
        return open("{name:'A',num:2,price:100,candlePrice:2,numberCandlePrice:5}",
                "{name:'B',num:1,price:80,greetingCardPrice:3}");
    }

    /**
     * Keeps only the views with the given id, in the order TestHelper.views returns them for the
     * container and type, so index 0 belongs to the first unit's block.
     */
    private static List<View> byId(Activity screen, Class<? extends View> type, int id) {
        List<View> found = new ArrayList<>();
        for (View v : views(screen.findViewById(R.id.container), type)) {
            if (v.getId() == id) {
                found.add(v);
            }
        }
        return found;
    }

    @Test
    public void eachUnitPicksItsAccessoriesAndSubmitReturnsThemWithTheTotal() {
        ShoppingCarAccessoriesActivity screen = openCakes();
        TextView total = screen.findViewById(R.id.allPrice);
        List<View> minus = byId(screen, Button.class, R.id.minus);
        List<View> plus = byId(screen, Button.class, R.id.plus);
        List<View> inputs = byId(screen, EditText.class, R.id.input);
        // Item A's num of 2 becomes two blocks, so there are three heads. Only A offers candles,
        // which gives two plus buttons. A's two number-candle fields and B's card field make three
        // inputs.
        assertEquals(3, byId(screen, TextView.class, R.id.name).size());
        assertEquals(2, plus.size());
        assertEquals(3, inputs.size());
        // Minus on a count of 0 would give -1, which countRow ignores, so the two plus clicks
        // leave the first unit with 2 candles.
        click(minus.get(0));
        click(plus.get(0));
        click(plus.get(0));
        ((EditText) inputs.get(1)).setText("18");
        ((EditText) inputs.get(2)).setText("Happy birthday");
        // Accessories only: 2 candles at 2 is 4, "18" is two digits at 5 is 10, and the card costs
        // 3, so 4 + 10 + 3 = 17; the cakes' own prices are not added.
        assertEquals("¥17", total.getText().toString());

        click(screen, R.id.submit);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent data = shadowOf(screen).getResultIntent();
        List<CartItem> items = (List<CartItem>) data.getSerializableExtra("items");
        // Each returned CartItem is a single unit, in block order.
        assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(items.get(0).getNum(), items.get(1).getNum(), items.get(2).getNum()));
        assertEquals(Arrays.asList(2, 0), Arrays.asList(items.get(0).getCandleNum(), items.get(1).getCandleNum()));
        assertEquals("18", items.get(1).getNumberCandle());
        assertEquals("Happy birthday", items.get(2).getGreetingCard());
        assertEquals(17.0, data.getDoubleExtra("totalPrice", 0), 0);
        assertEquals("T1", data.getStringExtra("ticket"));
    }

    @Test
    public void anInvalidSectionKeepsTheScreenOpen() {
        ShoppingCarAccessoriesActivity screen = openCakes();
        ((EditText) byId(screen, EditText.class, R.id.input).get(0)).setText("1a");
        // "1a" fails the number candle's digits-only check, so submit stops with its toast.
        click(screen, R.id.submit);
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.accessory_number_candle_invalid), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noItemsCloseTheScreenWithoutAResult() {
        ShoppingCarAccessoriesActivity screen = open();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
