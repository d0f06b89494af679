package com.telvito.constellation.view.accessory;

import android.app.Activity;

import com.telvito.constellation.R;
import com.telvito.constellation.entity.CartItem;
import com.telvito.constellation.utils.StringUtils;

/**
 * The greeting card's wish for the unit, at the item's greetingCardPrice once it is written.
 * No view when the item has no such price.
 */
public class GreetingCardSection extends AccessorySection {
    public GreetingCardSection(CartItem item, Activity activity, OnPriceChangeListener listener) {
        super(item, activity, listener);
        if (item.getGreetingCardPrice() != null) {
            view = textRow(R.string.accessory_greeting_card, item.getGreetingCardPrice(),
                    R.string.accessory_greeting_card_hint, item.getGreetingCard());
        }
    }

    @Override
    protected void onText(String text) {
        item.setGreetingCard(text);
    }

    @Override
    public double getPrice() {
        return StringUtils.isNotEmpty(item.getGreetingCard()) ? item.getGreetingCardPrice() : 0;
    }
}
