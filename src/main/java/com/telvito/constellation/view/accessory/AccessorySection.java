package com.telvito.constellation.view.accessory;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvito.constellation.R;
import com.telvito.constellation.entity.CartItem;
import com.telvito.constellation.utils.CommonUtils;

/**
 * One part of a unit's block on the accessories screen. A section whose accessory the item does
 * not offer (no price for it on the item) has no view. A choice is written into the unit's own
 * CartItem and reported to the listener.
 */
public abstract class AccessorySection {
    public interface OnPriceChangeListener {
        void onPriceChanged();
    }

    protected final CartItem item;
    protected final Activity activity;
    protected final OnPriceChangeListener listener;
    protected View view;

    public AccessorySection(CartItem item, Activity activity, OnPriceChangeListener listener) {
        this.item = item;
        this.activity = activity;
        this.listener = listener;
    }

    public View getView() {
        return view;
    }

    public boolean isValid() {
        return true;
    }

    public double getPrice() {
        return 0;
    }

    protected View inflate(int layout) {
        return activity.getLayoutInflater().inflate(layout, null);
    }

    /** A row with the accessory's name and unit price. */
    protected View row(int layout, int title, double unitPrice) {
        View row = inflate(layout);
        ((TextView) row.findViewById(R.id.title)).setText(title);
        ((TextView) row.findViewById(R.id.price)).setText("¥" + CommonUtils.formatPrice(unitPrice));
        return row;
    }

    /** A row counted with minus and plus; each change goes to onCount, then to the listener. */
    protected View countRow(int title, double unitPrice, int count) {
        View row = row(R.layout.accessory_count_section, title, unitPrice);
        final TextView countTxt = (TextView) row.findViewById(R.id.count);
        countTxt.setText(String.valueOf(count));
        View.OnClickListener step = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int n = Integer.parseInt(countTxt.getText().toString()) + (v.getId() == R.id.plus ? 1 : -1);
                if (n < 0) {
                    return;
                }
                countTxt.setText(String.valueOf(n));
                onCount(n);
                listener.onPriceChanged();
            }
        };
        row.findViewById(R.id.minus).setOnClickListener(step);
        row.findViewById(R.id.plus).setOnClickListener(step);
        return row;
    }

    /** A row with a text field; each change goes to onText, then to the listener. */
    protected View textRow(int title, double unitPrice, int hint, String text) {
        View row = row(R.layout.accessory_text_section, title, unitPrice);
        EditText input = (EditText) row.findViewById(R.id.input);
        input.setHint(hint);
        input.setText(text);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onText(s.toString());
                listener.onPriceChanged();
            }
        });
        return row;
    }

    protected void onCount(int count) {
    }

    protected void onText(String text) {
    }
}
