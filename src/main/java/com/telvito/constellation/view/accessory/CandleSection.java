package com.telvito.constellation.view.accessory;

import android.app.Activity;

import com.telvito.constellation.R;
import com.telvito.constellation.entity.CartItem;

/**
 * Candles for the unit, counted by the piece at the item's candlePrice each. No view when the
 * item has no such price.
 */
public class CandleSection extends AccessorySection {
    public CandleSection(CartItem item, Activity activity, OnPriceChangeListener listener) {
        super(item, activity, listener);
        if (item.getCandlePrice() != null) {
            view = countRow(R.string.accessory_candle, item.getCandlePrice(), item.getCandleNum());
        }
    }

    @Override
    protected void onCount(int count) {
        item.setCandleNum(count);
    }

    @Override
    public double getPrice() {
        return item.getCandleNum() * item.getCandlePrice();
    }
}
