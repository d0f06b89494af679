package com.telvito.constellation.view.accessory;

import android.app.Activity;

import com.telvito.constellation.R;
import com.telvito.constellation.entity.CartItem;

/**
 * Tableware sets for the unit, counted by the piece at the item's tablewarePrice each. No view when the
 * item has no such price.
 */
public class TablewareSection extends AccessorySection {
    public TablewareSection(CartItem item, Activity activity, OnPriceChangeListener listener) {
        super(item, activity, listener);
        if (item.getTablewarePrice() != null) {
            view = countRow(R.string.accessory_tableware, item.getTablewarePrice(), item.getTablewareNum());
        }
    }

    @Override
    protected void onCount(int count) {
        item.setTablewareNum(count);
    }

    @Override
    public double getPrice() {
        return item.getTablewareNum() * item.getTablewarePrice();
    }
}
