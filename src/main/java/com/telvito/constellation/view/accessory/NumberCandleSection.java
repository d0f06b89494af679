package com.telvito.constellation.view.accessory;

import android.app.Activity;
import android.widget.Toast;

import com.telvito.constellation.R;
import com.telvito.constellation.entity.CartItem;

/**
 * Number candles for the unit: the number typed, one candle per digit at the item's
 * numberCandlePrice each. No view when the item has no such price.
 */
public class NumberCandleSection extends AccessorySection {
    public NumberCandleSection(CartItem item, Activity activity, OnPriceChangeListener listener) {
        super(item, activity, listener);
        if (item.getNumberCandlePrice() != null) {
            view = textRow(R.string.accessory_number_candle, item.getNumberCandlePrice(),
                    R.string.accessory_number_candle_hint, item.getNumberCandle());
        }
    }

    @Override
    protected void onText(String text) {
        item.setNumberCandle(text);
    }

    @Override
    public boolean isValid() {
        String number = item.getNumberCandle();
        if (number != null && !number.matches("[0-9]*")) {
            Toast.makeText(activity, R.string.accessory_number_candle_invalid, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public double getPrice() {
        String number = item.getNumberCandle();
        return number == null ? 0 : number.length() * item.getNumberCandlePrice();
    }
}
