package com.telvito.constellation.view.accessory;

import android.app.Activity;

import com.telvito.constellation.R;
import com.telvito.constellation.entity.CartItem;

/**
 * The tip under a unit's head: accessories are chosen per unit and priced apart.
 */
public class ItemTipSection extends AccessorySection {
    public ItemTipSection(CartItem item, Activity activity, OnPriceChangeListener listener) {
        super(item, activity, listener);
        view = inflate(R.layout.accessory_tip_section);
    }
}
