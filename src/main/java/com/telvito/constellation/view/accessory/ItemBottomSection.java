/*
 * Closes a unit's block with a fixed layout that takes no input, so it adds nothing to the price
 * and always passes the base class's isValid.
 */
package com.telvito.constellation.view.accessory;

import android.app.Activity;

import com.telvito.constellation.R;
import com.telvito.constellation.entity.CartItem;

/**
 * The gap that closes a unit's block.
 */
public class ItemBottomSection extends AccessorySection {
    public ItemBottomSection(CartItem item, Activity activity, OnPriceChangeListener listener) {
        super(item, activity, listener);
        view = inflate(R.layout.accessory_bottom_section);
    }
}
