package com.telvito.constellation.view.accessory;

import android.app.Activity;

import com.telvito.constellation.R;
import com.telvito.constellation.entity.CartItem;
import com.telvito.constellation.utils.StringUtils;

/**
 * The words written on the unit, at the item's customWordPrice once it is written.
 * No view when the item has no such price.
 */
public class CustomWordSection extends AccessorySection {
    public CustomWordSection(CartItem item, Activity activity, OnPriceChangeListener listener) {
        super(item, activity, listener);
        if (item.getCustomWordPrice() != null) {
            view = textRow(R.string.accessory_custom_word, item.getCustomWordPrice(),
                    R.string.accessory_custom_word_hint, item.getCustomWord());
        }
    }

    @Override
    protected void onText(String text) {
        item.setCustomWord(text);
    }

    @Override
    public double getPrice() {
        return StringUtils.isNotEmpty(item.getCustomWord()) ? item.getCustomWordPrice() : 0;
    }
}
