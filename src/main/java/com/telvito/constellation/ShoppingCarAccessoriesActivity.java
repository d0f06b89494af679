/*
 * Builds an accessory form for a cart order. Each unit of each item in the "items" extra becomes a
 * separate copy with its own stack of sections: info, tip, tableware, candle, number candle,
 * custom word, greeting card and bottom. Sections that carry a price report changes through one
 * shared listener, which re-sums the total shown in allPrice. Submit checks those sections, then
 * returns the per-unit copies, the total and any "ticket" extra to the caller.
 */
package com.telvito.constellation;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvito.constellation.Activity.BaseActivity;
import com.telvito.constellation.entity.CartItem;
import com.telvito.constellation.utils.CommonUtils;
import com.telvito.constellation.utils.StringUtils;
import com.telvito.constellation.view.accessory.AccessorySection;
import com.telvito.constellation.view.accessory.CandleSection;
import com.telvito.constellation.view.accessory.CustomWordSection;
import com.telvito.constellation.view.accessory.GreetingCardSection;
import com.telvito.constellation.view.accessory.ItemBottomSection;
import com.telvito.constellation.view.accessory.ItemInfoSection;
import com.telvito.constellation.view.accessory.ItemTipSection;
import com.telvito.constellation.view.accessory.NumberCandleSection;
import com.telvito.constellation.view.accessory.TablewareSection;

import java.util.ArrayList;

public class ShoppingCarAccessoriesActivity extends BaseActivity {
    @BindView(R.id.allPrice)
    TextView allPrice;
    @BindView(R.id.container)
    LinearLayout container;
    /**
     * Only the tableware, candle, number candle, custom word and greeting card sections are kept
     * here. The info, tip and bottom sections are displayed but never summed or checked.
     */
    public ArrayList<AccessorySection> accessoryViews = new ArrayList<>();
    /**
     * One entry per unit, each a clone whose count is set to 1 after all sections are built.
     */
    ArrayList<CartItem> selectedItems = new ArrayList<>();
    private double totalPrice;
    private String ticket;
    /**
     * Passed to every section, so a price change in any one of them recomputes the whole total.
     */
    AccessorySection.OnPriceChangeListener listener = new AccessorySection.OnPriceChangeListener() {
        @Override
        public void onPriceChanged() {
            refreshTotalPrice();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("餐具、蜡烛和定制语");
        setContentView(R.layout.shoppingcar_accessor_layout);
        ButterKnife.bind(this);
        ArrayList<CartItem> items = (ArrayList<CartItem>) getIntent().getSerializableExtra("items");
        ticket = getIntent().getStringExtra("ticket");
        addItemAccessories(items);
        // Runs once after building, so the label shows the starting total. With no items it shows
        // a total of zero.
        refreshTotalPrice();
    }

    private void addItemAccessories(ArrayList<CartItem> items) {
        if (items == null || items.size() == 0) {
            // Without items the screen closes at once, but onCreate still goes on to
            // refreshTotalPrice.
            finish();
            return;
        }
        // one entry per unit, so each unit gets its own accessories
        for (CartItem item : items) {
            int num = item.getNum();
            for (int i = 0; i < num; i++) {
                try {
                    // An item with num 3 yields three clones, each with its own sections. If
                    // cloning fails, only that unit is skipped.
                    CartItem cur = (CartItem) item.clone();
                    selectedItems.add(cur);
                    addAccessoryViews(cur);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Counts are reset only after every section has been built, so each section was created
        // while its clone still held the original count.
        for (CartItem cartItem :
                selectedItems) {
            cartItem.setNum(1);
        }
    }

    private void addAccessoryViews(CartItem item) {
        ItemInfoSection infoSection = new ItemInfoSection(item, this, listener);
        container.addView(infoSection.getView());
        ItemTipSection tipSection = new ItemTipSection(item, this, listener);
        // A section whose view is null is left out of the page, and out of accessoryViews as well
        // for the priced sections.
        if (tipSection.getView() != null) {
            container.addView(tipSection.getView());
        }
        TablewareSection tablewareSection = new TablewareSection(item, this, listener);
        if (tablewareSection.getView() != null) {
            accessoryViews.add(tablewareSection);
            container.addView(tablewareSection.getView());
        }
        CandleSection candleSection = new CandleSection(item, this, listener);
        if (candleSection.getView() != null) {
            accessoryViews.add(candleSection);
            container.addView(candleSection.getView());
        }
        NumberCandleSection numberCandleSection = new NumberCandleSection(item, this, listener);
        if (numberCandleSection.getView() != null) {
            accessoryViews.add(numberCandleSection);
            container.addView(numberCandleSection.getView());
        }
        CustomWordSection customWordSection = new CustomWordSection(item, this, listener);
        if (customWordSection.getView() != null) {
            accessoryViews.add(customWordSection);
            container.addView(customWordSection.getView());
        }
        GreetingCardSection greetingCardSection = new GreetingCardSection(item, this, listener);
        if (greetingCardSection.getView() != null) {
            accessoryViews.add(greetingCardSection);
            container.addView(greetingCardSection.getView());
        }
        ItemBottomSection bottomSection = new ItemBottomSection(item, this, listener);
        if (bottomSection.getView() != null) {
            container.addView(bottomSection.getView());
        }
    }

    @OnClick(R.id.submit)
    public void submit() {
        for (AccessorySection accessoryView : accessoryViews) {
            // The first section that fails its check stops submission with no result set, and the
            // screen stays open.
            if (!accessoryView.isValid()) {
                return;
            }
        }
        Intent data = new Intent();
        data.putExtra("items", selectedItems);
        data.putExtra("totalPrice", totalPrice);
        // The ticket is passed back only when one was received and it is not empty.
        if (StringUtils.isNotEmpty(ticket)) {
            data.putExtra("ticket", ticket);
        }
        setResult(RESULT_OK, data);
        finish();

    }

    private void refreshTotalPrice() {
        // The total is reset before summing, so it is rebuilt from scratch each time. Sections
        // priced 5 and 12.5 give "¥" followed by the formatted 17.5.
        totalPrice = 0;
        for (AccessorySection accessoryView : accessoryViews) {
            totalPrice += accessoryView.getPrice();
        }
        allPrice.setText("¥" + CommonUtils.formatPrice(totalPrice));
    }
}
