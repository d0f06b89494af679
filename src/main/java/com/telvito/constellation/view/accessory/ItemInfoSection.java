/*
 * Heads a unit's block with the item's name, skuName and unit price, filled once from the CartItem
 * when built; nothing here changes later or calls the listener.
 */
package com.telvito.constellation.view.accessory;

import android.app.Activity;
import android.widget.TextView;

import com.telvito.constellation.R;
import com.telvito.constellation.entity.CartItem;
import com.telvito.constellation.utils.CommonUtils;

/**
 * The head of a unit's block: the item's name, spec and unit price.
 */
public class ItemInfoSection extends AccessorySection {
    public ItemInfoSection(CartItem item, Activity activity, OnPriceChangeListener listener) {
        super(item, activity, listener);
        // Unlike the accessory sections, the view is always set, so every unit's block gets a
        // head.
        view = inflate(R.layout.accessory_info_section);
        ((TextView) view.findViewById(R.id.name)).setText(item.getName());
        ((TextView) view.findViewById(R.id.skuName)).setText(item.getSkuName());
        ((TextView) view.findViewById(R.id.price)).setText("¥" + CommonUtils.formatPrice(item.getPrice()));
    }
}
