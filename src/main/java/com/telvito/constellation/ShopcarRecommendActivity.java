/*
 * Shows a two-column grid of recommended goods, loaded from the server page by page using the shop
 * ids of the cart items passed in "totalShopList". The first page is requested during onCreate,
 * and later pages are requested when the list reaches its footer, which shows the loading, error
 * and end states. Each response supplies a footnote that becomes the recommendId sent with the
 * next request. Tapping a card opens that good's link through an implicit intent.
 */
package com.telvito.constellation;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.IViewHolder;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.bumptech.glide.Glide;
import com.telvito.constellation.Activity.BaseActivity;
import com.telvito.constellation.api.ApiCallback;
import com.telvito.constellation.api.ApiClient;
import com.telvito.constellation.api.ApiException;
import com.telvito.constellation.entity.CartItem;
import com.telvito.constellation.entity.ServiceShop;
import com.telvito.constellation.entity.ShopSection;
import com.telvito.constellation.utils.CommonUtils;
import com.telvito.constellation.utils.StringUtils;
import com.telvito.constellation.view.FavouriteLoadFooterView;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class ShopcarRecommendActivity extends BaseActivity implements OnLoadMoreListener {
    /**
     * Number of goods asked for in each request.
     */
    private final int pageSize = 20;
    private IRecyclerView recyclerView;
    private RecommendAdapter adapter;
    /**
     * Zero-based index of the next page to request. It advances after every completed response,
     * including empty ones.
     */
    private int page = 0;
    private FavouriteLoadFooterView footerView;
    private ArrayList<String> shopIds = new ArrayList<>();
    /**
     * Starts as the "recommendId" extra and is then replaced by each page's footnote, which chains
     * each request to the one before.
     */
    private String recommendId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_shopcar_recomm);
        setTitle("猜你喜欢");
        recommendId = getIntent().getStringExtra("recommendId");
        // Also issues the first page request.
        collectShopIds();
        recyclerView = ((IRecyclerView) findViewById(R.id.rv_recomm));
        footerView = (FavouriteLoadFooterView) recyclerView.getLoadMoreFooterView();
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setOnLoadMoreListener(this);
        adapter = new RecommendAdapter();
        recyclerView.setIAdapter(adapter);
    }

    public void collectShopIds() {
        ArrayList<CartItem> items = (ArrayList<CartItem>) getIntent().getSerializableExtra("totalShopList");
        // A missing or empty list leaves shopIds empty, and the request is still made.
        if (items != null && items.size() != 0)
            for (CartItem item : items) {
                shopIds.add(item.getShopId());
            }
        loadRecommend();
    }

    @Override
    public void onLoadMore() {
        // A load needs at least one item already shown, so scrolling an empty grid never fetches.
        // The first page comes only from collectShopIds.
        if (footerView.canLoadMore() && adapter != null && adapter.getItemCount() > 0) {
            loadRecommend();
            footerView.setStatus(FavouriteLoadFooterView.Status.LOADING);
        }
    }

    private void loadRecommend() {
        ApiClient.loadCartRecommend(MyApplication.getInstance().getProfile(), shopIds, page, pageSize, recommendId, new ApiCallback<ShopSection>() {
            @Override
            public void onComplete(int code, ShopSection result) {
                // The loading indicator is cleared first, so it never stays up, even when the
                // screen is closing.
                footerView.setStatus(FavouriteLoadFooterView.Status.GONE);
                if (isFinishing()) {
                    return;
                }
                // The page is counted before the empty check, so an empty reply still moves page
                // forward.
                page++;
                // A missing or empty list marks the end of the results, and recommendId keeps its
                // previous value.
                if (result == null || result.getShops() == null || result.getShops().size() == 0) {
                    footerView.setStatus(FavouriteLoadFooterView.Status.THE_END);
                    return;
                }
                recommendId = result.getFootnote();
                // Sends one analytics "show" event for each non-empty page.
                MobclickAgent.onEvent(getApplicationContext(), "cart_recom", "show");
                if (adapter != null) {
                    adapter.appendItems(result.getShops());
                }
            }

            @Override
            public void onError(ApiException exception) {
                // page is not advanced here, so the next load asks for the same page again.
                footerView.setStatus(FavouriteLoadFooterView.Status.ERROR);
            }

            @Override
            public void onPreRequest() {

            }
        });
    }

    /**
     * Holds the goods in the order they arrive, and rows are bound from items by position.
     */
    class RecommendAdapter extends RecyclerView.Adapter {
        ArrayList<ServiceShop> items = new ArrayList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((IViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItemHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public ServiceShop getItem(int position) {
            return items.get(position);
        }

        public IViewHolder inflateItemHolder(ViewGroup parent, int viewType) {
            View itemView = getLayoutInflater().inflate(R.layout.shoppingcar_rec_item, null);
            ItemViewHolder holder = new ItemViewHolder(itemView);
            holder.image = (ImageView) itemView.findViewById(R.id.img);
            holder.maskImage = (ImageView) itemView.findViewById(R.id.imgMask);
            holder.name = (TextView) itemView.findViewById(R.id.name);
            holder.imageLayout = (FrameLayout) itemView.findViewById(R.id.cakeImgLayout);
            holder.price = (TextView) itemView.findViewById(R.id.price);
            holder.oriPrice = (TextView) itemView.findViewById(R.id.oriPrice);
            holder.itemLayout = ((LinearLayout) itemView.findViewById(R.id.itemLayout));
            return holder;
        }

        public void bindItem(IViewHolder holder, int position) {
            ItemViewHolder hd = (ItemViewHolder) holder;
            // two columns sharing the screen width minus the margins
            int imgWidth = (getScreenWidth() - CommonUtils.dip2px(getApplicationContext(), 30.0F)) / 2;
            // The image frame is made square, with each side equal to the column width. On a
            // 1080-pixel screen where 30 dp is 90 pixels, each side is (1080 - 90) / 2 = 495.
            LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) hd.imageLayout.getLayoutParams();
            imageParams.width = imgWidth;
            imageParams.height = imgWidth;
            hd.imageLayout.setLayoutParams(imageParams);
            ServiceShop shop = items.get(position);
            Glide.with(ShopcarRecommendActivity.this).load(shop.getImg()).placeholder(R.drawable.default_img).into(hd.image);
            loadImage(hd.maskImage, shop.getImgCover());
            hd.name.setText(shop.getName());
            // When getPrice() is 0, the getSaleLabel() text is shown in place of a price.
            hd.price.setText(shop.getPrice() == 0 ? shop.getSaleLabel() : "￥" + formatPrice(shop.getPrice()));
            // The original price is shown struck through beside the sale price or the sale label.
            hd.oriPrice.setText("￥" + formatPrice(shop.getOriPrice()));
            // setFlags replaces every paint flag with strike-through alone, which clears
            // anti-aliasing, so the next line turns it back on.
            hd.oriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            hd.oriPrice.getPaint().setAntiAlias(true);
            // The listener stores the position at bind time and looks the item up again in the
            // adapter when tapped.
            hd.itemLayout.setOnClickListener(new ItemClickListener(position));
        }

        /**
         * A whole value prints without decimals, so 12.0 gives "12". Any other value is rounded to
         * two and to one decimal place, each result is parsed back to Double, and one of the two
         * is printed. Parsing drops trailing zeros, so "3.40" prints as "3.4".
         */
        public String formatPrice(double price) {
            int whole = (int) price;
            if (whole == price) {
                return whole + "";
            } else {
                // Locale.US symbols keep the decimal separator a period, so Double.valueOf can
                // parse the formatted text whatever the device locale.
                DecimalFormat dfa = new DecimalFormat("###.00", DecimalFormatSymbols.getInstance(Locale.US));
                DecimalFormat dfb = new DecimalFormat("###.0", DecimalFormatSymbols.getInstance(Locale.US));
                Double newa = Double.valueOf(dfa.format(price));
                Double newb = Double.valueOf(dfb.format(price));
                return newa == newb ? newb + "" : newa + "";
            }
        }

        public void loadImage(ImageView maskImage, String imgUrl) {
            // Visibility is set in both branches because holders are reused, so a card without a
            // cover must hide a mask left by an earlier item.
            if (StringUtils.isEmpty(imgUrl)) {
                maskImage.setVisibility(View.GONE);
            } else {
                maskImage.setVisibility(View.VISIBLE);
                Glide.with(ShopcarRecommendActivity.this).load(imgUrl).into(maskImage);
            }
        }

        public void appendItems(ArrayList<ServiceShop> shops) {
            if (items == null) {
                items = new ArrayList<>();
            }
            // notifyDataSetChanged rebinds every visible row, not only the appended ones.
            items.addAll(shops);
            notifyDataSetChanged();
        }

        class ItemClickListener implements View.OnClickListener {
            private int position;

            ItemClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                if (null == adapter || adapter.getItemCount() == 0) return;
                // Any exception is caught and the tap then does nothing, for example when no
                // installed app handles the link's URI.
                try {
                    ServiceShop shop = adapter.getItem(position);
                    // Goods without a link ignore taps. The link is parsed as a URI and opened
                    // through an implicit intent.
                    if (shop == null || StringUtils.isEmpty(shop.getUri())) {
                        return;
                    }
                    MobclickAgent.onEvent(getApplicationContext(), "cart_recom", "click");
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(shop.getUri()));
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        }

        /**
         * Holds view references that inflateItemHolder fills once and bindItem reuses on each
         * bind.
         */
        class ItemViewHolder extends IViewHolder {
            ImageView image;
            ImageView maskImage;
            TextView name;
            FrameLayout imageLayout;
            TextView price;
            TextView oriPrice;
            LinearLayout itemLayout;

            ItemViewHolder(View view) {
                super(view);
            }
        }

    }
}
