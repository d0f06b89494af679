/*
 * Shows one editable remark row per cart item passed in the "items" extra, and hands the same list
 * back as the result when confirm is tapped. Each row's text watcher writes the typed text
 * straight into its CartItem, so the returned list already carries the remarks and nothing has to
 * collect them. The optional "shopHint" extra supplies placeholder text for the input boxes,
 * chosen by item type.
 */
package com.telvito.constellation;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.telvito.constellation.Activity.BaseActivity;
import com.telvito.constellation.entity.CartItem;
import com.telvito.constellation.entity.ShopHint;
import com.telvito.constellation.utils.StringUtils;

import java.util.ArrayList;

public class ShopRemarkActivity extends BaseActivity {
    @BindView(R.id.confirm)
    Button confirm;
    @BindView(R.id.container)
    LinearLayout container;
    /**
     * onCreate replaces this with the list from the intent. The CartItem objects in it are the
     * ones the rows edit and the ones sent back.
     */
    ArrayList<CartItem> items = new ArrayList<>();
    private ShopHint shopHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_shop_remark);
        ButterKnife.bind(this);
        setTitle("商品留言");

        Intent intent = getIntent();
        shopHint = (ShopHint) intent.getSerializableExtra("shopHint");
        items = (ArrayList<CartItem>) intent.getSerializableExtra("items");
        // With no items nothing is added, and the screen stays open with an empty container.
        if (items == null || items.size() == 0) {
            showToast("程序员2B了");
            return;
        }
        addItemViews(items);
    }

    private void addItemViews(ArrayList<CartItem> items) {
        for (CartItem item : items) {
            container.addView(createItemView(item));
        }
    }

    @OnClick(R.id.confirm)
    public void onclick() {
        // The result uses the same "items" key the caller sent, so the caller reads the list back,
        // now with the remarks filled in.
        Intent intent = new Intent();
        intent.putExtra("items", items);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * A whole price drops its decimal part, so 12.0 gives "12". A price of 12.5 fails the int
     * comparison and gives "12.5".
     */
    public String formatPrice(double price) {
        int whole = (int) price;
        if (whole == price) {
            return whole + "";
        } else {
            return price + "";
        }
    }

    private View createItemView(final CartItem item) {
        View itemView = getLayoutInflater().inflate(R.layout.remak_item, null);
        ImageView img = (ImageView) itemView.findViewById(R.id.img);
        TextView nameTxt = (TextView) itemView.findViewById(R.id.name);
        TextView skuNameTxt = (TextView) itemView.findViewById(R.id.skuName);
        TextView numTxt = (TextView) itemView.findViewById(R.id.num);
        EditText remarkTxt = (EditText) itemView.findViewById(R.id.input);
        TextView priceTxt = (TextView) itemView.findViewById(R.id.price);
        final TextView numLeftTxt = (TextView) itemView.findViewById(R.id.numLeft);
        Glide.with(this).load(item.getImageUrl()).into(img);
        numTxt.setText("x" + item.getNum());
        nameTxt.setText(item.getName());
        skuNameTxt.setText("规格：" + item.getSkuName());
        priceTxt.setText("¥" + formatPrice(item.getPrice()));

        // The watcher is added before any saved remark is restored below, so restoring it also
        // runs this watcher and the counter starts at the existing length.
        remarkTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change rewrites the item's remark, so the remark always matches the box.
                // After five characters the counter reads "5/140".
                item.setRemark(s.toString());
                numLeftTxt.setText(s.length() + "/140");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if (StringUtils.isNotEmpty(item.getRemark())) {
            remarkTxt.setText(item.getRemark());
            // Puts the cursor after the restored text instead of at the start.
            remarkTxt.setSelection(item.getRemark().length());
        }
        // With no shopHint, or with a type other than 1 to 4, the layout's own hint stays in
        // place.
        if (shopHint != null) {
            // the hint shown depends on the item's type
            switch (item.getType()) {
                case 1:
                    remarkTxt.setHint(shopHint.getFirstHint());
                    break;
                case 2:
                    remarkTxt.setHint(shopHint.getSecondHint());
                    break;
                case 3:
                    remarkTxt.setHint(shopHint.getThirdHint());
                    break;
                case 4:
                    remarkTxt.setHint(shopHint.getFourthHint());
                    break;
            }
        }
        return itemView;
    }

}
