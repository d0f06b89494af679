/*
 * Runs a paid-question sheet: it loads price options and payment channels from the API, lets the
 * user pick a price and a channel, posts the question through PostForumService, then pays for the
 * returned order. The price grid and the channel list share payValue and couponId, which the
 * grid's getView sets from the selected option. The post's outcome arrives on the EventBus, where
 * onEvent stores postId and orderId and calls dispatchPayAction to route by payType. A success
 * shows a full-screen dialog that opens the question detail and returns payResult true to the
 * caller.
 */
package com.telvito.constellation;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.telvito.constellation.api.ApiCallback;
import com.telvito.constellation.api.ApiClient;
import com.telvito.constellation.api.ApiException;
import com.telvito.constellation.api.ApiResponse;
import com.telvito.constellation.api.PriceConfig;
import com.telvito.constellation.entity.EventUtils;
import com.telvito.constellation.entity.ForumEntity;
import com.telvito.constellation.entity.PriceOption;
import com.telvito.constellation.service.PostForumService;
import com.telvito.constellation.utils.AlertHelper;
import com.telvito.constellation.utils.CommonUtils;
import com.telvito.constellation.utils.DialogHelper;
import com.telvito.constellation.view.MyListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends BasePayActivity, which supplies prepayOrder and payOrder for channels 31 and 12 and
 * declares the onPaySuccess and onPayFailed hooks overridden here.
 */
public class InterlocutionPayDialogActivity extends BasePayActivity {

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_value)
    TextView tvValue;
    /**
     * Price of the selected grid option, in the unit shown after ¥, set as a side effect of
     * PriceGridAdapter.getView; it stays 0 until a selected option is bound.
     */
    private double payValue;
    @BindView(R.id.gridPrice)
    GridView gridPrice;
    @BindView(R.id.payTitle)
    RelativeLayout payTitle;
    @BindView(R.id.list_pay)
    MyListView listPay;
    @BindView(R.id.btn_action)
    Button btnAction;
    @BindView(R.id.tv_explain)
    TextView tvExplain;

    /**
     * True until the first close or back press; once the prompt has been shown, the next close
     * finishes at once.
     */
    private boolean showGiveUpPrompt = true;

    private PayItemAdapter payItemAdapter;
    @BindView(R.id.rootLayout)
    LinearLayout rootLayout;
    /**
     * Channel code: 1 for the coupon button, otherwise the tapped item's payType;
     * dispatchPayAction acts on 1, 12, 28 and 31 and does nothing for any other value.
     */
    private int payType;
    private String type;
    private boolean fromTarot;
    private ForumEntity forumEntity;
    private String postId;
    private Dialog successDialog;
    private String payUrl;
    private String couponId;

    /**
     * Set when the user taps a price, forcing submitPost to post again even if an orderId exists.
     */
    private boolean priceSelected;
    public final int mode = 1;
    /**
     * Order returned by the last successful post; empty means no post has gone through yet.
     */
    private String orderId;

    @Subscribe
    public void onEvent(ApiResponse response) {
        // Other events share the bus (MyApplication's "REDDOT_*"): only a post result is handled.
        if (!EventUtils.isEvent(response, "updatepost") && !EventUtils.isEvent(response, "UPDATEPOST_FAIL")) {
            return;
        }
        dismissProgressDialog();
        if (isFinishing()) {
            return;
        }
        // Cleared once a post went through, so a later submitPost reuses the returned orderId
        // unless the user picks a price again; after a failure the retry posts again.
        if (EventUtils.isEvent(response, "updatepost")) {
            priceSelected = false;
            postId = response.getString("postId");
            orderId = response.getString("orderId");
            dispatchPayAction();
        } else if (EventUtils.isEvent(response, "UPDATEPOST_FAIL")) {
            AlertHelper.showDialog(this, "提示", "发帖失败，是否重新提交?", "重新提交", new DialogHelper.DialogClickListener() {
                @Override
                public void onClick(int position) {
                    submitPost();
                }
            }, "取消", null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_forum_pay);
        ButterKnife.bind(this);
        try {
            // Registered before any post can be submitted so the service's result reaches onEvent;
            // the exception is swallowed, for instance when the instance is already registered.
            EventBus.getDefault().register(this);
        } catch (Exception ignore) {
        }
        // Extras must be read before initData, because loadPriceConfig sends type and submitPost
        // needs forumEntity.
        initIntentData();
        setupListeners();
        initData();
    }

    private void initIntentData() {
        type = getIntent().getStringExtra("type");
        // Defaults to true when the caller leaves the extra out; it is passed on to
        // PostForumService unchanged.
        fromTarot = getIntent().getBooleanExtra("fromTarot", true);
        forumEntity = (ForumEntity) getIntent().getSerializableExtra("ForumEntity");
    }

    private void setupListeners() {
        tvExplain.setText(Html.fromHtml("<font color='#ff3939'>*</font>48小时未获得解答自动退款" + "（不包含提问券）"));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGiveUpDialog();
            }
        });
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is only visible for a coupon option, so payType 1 tells
                // dispatchPayAction to skip payment.
                payType = 1;
                submitPost();
            }
        });
    }

    private void initData() {
        // Each request that succeeds makes rootLayout visible, so the sheet appears with whichever
        // answers first.
        loadPriceConfig();
        loadPayItems();
    }

    /**
     * 提交订单 -> 等待回调处理订单
     */
    private void submitPost() {
        // Posts when no order exists yet or the price changed since the last post; otherwise the
        // existing order is paid again with the newly chosen payType.
        if (TextUtils.isEmpty(orderId) || priceSelected) {
            showProgressDialog();
            // The price goes out multiplied by 100, rounded and written as a double: payValue 9.9
            // gives 990 and the string "990.0".
            forumEntity.setPrice(String.valueOf((double) Math.round(payValue * 100)));
            forumEntity.setCouponId(couponId);
            Intent msgIntent = new Intent(this, PostForumService.class);
            msgIntent.putExtra("fromTarot", fromTarot);
            msgIntent.putExtra("ForumEntity", forumEntity);
            // The outcome arrives later as an "updatepost" or "UPDATEPOST_FAIL" bus event, and the
            // progress dialog stays up until onEvent closes it.
            startService(msgIntent);
        } else {
            dispatchPayAction();
        }
    }

    private void loadPriceConfig() {
        ApiClient.getAskPriceConfig(type, new ApiCallback<PriceConfig>() {
            @Override
            public void onStart() {
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, PriceConfig priceConfig) {
                dismissProgressDialog();
                if (isFinishing() || priceConfig == null) {
                    return;
                }
                rootLayout.setVisibility(View.VISIBLE);
                payUrl = priceConfig.getPayUrl();
                // Pads a list of fewer than three options with one empty PriceOption indexed at
                // its end, so two options become three and none become one; after this the list is
                // never empty and the grid is always shown.
                if (priceConfig.getPriceOptions().size() < 3) {
                    PriceOption priceOption = new PriceOption();
                    priceOption.setIndex(priceConfig.getPriceOptions().size());
                    priceConfig.getPriceOptions().add(priceOption);
                }
                if (priceConfig.getPriceOptions().size() > 0) {
                    gridPrice.setVisibility(View.VISIBLE);
                    gridPrice.setAdapter(new PriceGridAdapter(priceConfig));
                }
            }

            @Override
            public void onError(ApiException exception) {
                dismissProgressDialog();
            }
        });
    }

    private void loadPayItems() {
        if (isFinishing()) return;
        ApiClient.getPayChannels("ask", new ApiCallback<ApiResponse>() {
            @Override
            public void onSuccess(int statusCode, ApiResponse response) {
                if (isFinishing() || response == null) {
                    return;
                }
                rootLayout.setVisibility(View.VISIBLE);
                // The adapter is built only from the first successful response; a later reload
                // just reattaches it.
                if (payItemAdapter == null) {
                    payItemAdapter = new PayItemAdapter(response.getJsonData().optJSONArray("items"));
                }
                listPay.setAdapter(payItemAdapter);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError(ApiException exception) {
                // A failure toasts the message and offers a reload of the channel list through
                // showRetryDialog.
                showToast(exception.getMessage());
                showRetryDialog();
            }
        });
    }

    private void showRetryDialog() {
        AlertHelper.showDialog(this, "提示", "发帖失败，是否重新提交?", "重新提交", new DialogHelper.DialogClickListener() {
            @Override
            public void onClick(int position) {
                loadPayItems();
            }
        }, "取消", null);
    }

    private void showGiveUpDialog() {
        // The sheet stays hidden while the prompt is up; the 想知道答案 choice brings it back.
        rootLayout.setVisibility(View.GONE);
        if (!showGiveUpPrompt) {
            finish();
            return;
        }
        showGiveUpPrompt = false;
        AlertHelper.showDialog(this, "提示", "您与答案只有一步之遥，真的要放弃吗?", "想知道答案", new DialogHelper.DialogClickListener() {
            @Override
            public void onClick(int position) {
                rootLayout.setVisibility(View.VISIBLE);
            }
        }, "放弃", new DialogHelper.DialogClickListener() {
            @Override
            public void onClick(int position) {
                InterlocutionPayDialogActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the same give-up flow as the close icon and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showGiveUpDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called directly by dispatchPayAction for payType 1 and by onActivityResult when the wallet
     * reports success.
     */
    @Override
    public void onPaySuccess() {
        showSuccessDialog();
    }

    private void openPayUrl() {
        // Does nothing when the price config gave no URL or never loaded.
        if (TextUtils.isEmpty(payUrl)) return;
        CommonUtils.openUri(this, payUrl);
    }

    @Override
    public void onPayFailed() {
        finishWithResult(false);
    }

    private void showSuccessDialog() {
        rootLayout.setVisibility(View.GONE);
        // The dialog is built once and reused, so a repeat success only shows it again.
        if (successDialog == null) {
            successDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams lp = successDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.CENTER;
            // Dims what lies behind the translucent full-screen window by 70%.
            lp.dimAmount = 0.7f;
            successDialog.getWindow().setAttributes(lp);
            successDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            successDialog.setContentView(R.layout.dialog_ask_sussess);
            // Outside touches do not dismiss it; its OK button leads on to the question detail.
            successDialog.setCanceledOnTouchOutside(false);

            successDialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    successDialog.dismiss();
                    goToQuestionDetail();
                }
            });
        }
        if (!successDialog.isShowing()) {
            successDialog.show();
        }
    }

    private void goToQuestionDetail() {
        Intent intent = new Intent(this, QuestionDetailActivity.class);
        intent.putExtra("postId", postId);
        startActivity(intent);
        // The detail screen starts first, then the payUrl opens if one was configured, then this
        // sheet finishes with payResult true.
        openPayUrl();
        finishWithResult(true);
    }

    public void goToWalletPay() {
        Intent intent = new Intent(this, WalletPayActivity.class);
        // WalletPayActivity gets the order and the amount; its answer comes back to
        // onActivityResult under request code 3.
        intent.putExtra("orderId", orderId);
        intent.putExtra("payValue", payValue);
        startActivityForResult(intent, 3);
    }

    /**
     * 选择支付方式
     */
    class PayOptionClickListener implements View.OnClickListener {
        private JSONObject payItem;

        public PayOptionClickListener(double payValue, JSONObject item) {
            this.payItem = item;
        }

        @Override
        public void onClick(View v) {
            // Remembers the tapped channel; submitPost then either posts or, with an order already
            // placed, pays it straight away.
            payType = payItem.optInt("payType");
            submitPost();
        }
    }


    private void dispatchPayAction() {
        // With no orderId nothing can be paid, so the sheet closes with a toast and no result is
        // set.
        if (TextUtils.isEmpty(orderId)) {
            showToast("提问失败");
            finish();
            return;
        }
        switch (payType) {
            case 1:
                onPaySuccess();
                break;
            case 31:
                prepayOrder(orderId);
                break;
            case 12:
                payOrder(orderId);
                break;
            case 28:
                // The sheet is hidden while the wallet screen is up; onActivityResult shows it
                // again if the user backs out.
                rootLayout.setVisibility(View.GONE);
                goToWalletPay();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    private void finishWithResult(boolean paid) {
        Intent intent = new Intent();
        intent.putExtra("payResult", paid);
        // RESULT_OK is sent for both outcomes, so the caller must read payResult to tell them
        // apart.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 支付方式列表
     */
    class PayItemAdapter extends BaseAdapter {
        private JSONArray items;

        /**
         * A null array gives an empty list instead of a null field, so getCount returns 0.
         */
        public PayItemAdapter(JSONArray jsonArray) {
            items = new JSONArray();
            if (jsonArray != null) {
                items = jsonArray;
            }
        }

        @Override
        public int getCount() {
            return items.length();
        }

        @Override
        public Object getItem(int position) {
            return items.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated anew rather than reusing convertView, so every
            // notifyDataSetChanged rebuilds the rows from the current payValue.
            View view = getLayoutInflater().inflate(R.layout.pay_item_fragment, null);
            JSONObject item = items.optJSONObject(position);
            TextView textName = (TextView) view.findViewById(R.id.title);
            TextView textInfo = (TextView) view.findViewById(R.id.subTitle);
            ImageView icon = (ImageView) view.findViewById(R.id.img);
            ImageView checkView = (ImageView) view.findViewById(R.id.check);
            ImageView lineLong = (ImageView) view.findViewById(R.id.line_long);
            LinearLayout iconLayout = (LinearLayout) view.findViewById(R.id.icons);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) icon.getLayoutParams();
            lp.leftMargin = 0;
            icon.setLayoutParams(lp);
            checkView.setVisibility(View.GONE);
            lineLong.setVisibility(View.VISIBLE);

            textName.setText(item.optString("name"));
            // The wallet balance (channel 28) arrives in hundredths: amount 1250 is shown as
            // ¥12.5, labelled sufficient when it is at least payValue, so a price of 9.9 reads
            // 余额：¥12.5 and a price of 15 reads 余额不足：¥12.5.
            if (item.optInt("payType") == 28) {
                double amount = item.optDouble("amount") / 100;
                if (amount >= payValue) {
                    textInfo.setText("余额：¥" + amount);
                } else {
                    textInfo.setText("余额不足：¥" + amount);
                }
            } else {
                textInfo.setText("");
            }
            Glide.with(InterlocutionPayDialogActivity.this).load(item.optString("icon")).dontAnimate().into(icon);
            // Tapping a row records its payType and submits.
            view.setOnClickListener(new PayOptionClickListener(payValue, item));
            return view;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 leads straight to the wallet screen, whatever its resultCode.
        if (requestCode == 2) {
            rootLayout.setVisibility(View.GONE);
            goToWalletPay();
        }
        if (resultCode == RESULT_OK && requestCode == 3) {
            // data is read only for RESULT_OK; any other result for code 3 just shows the sheet
            // again.
            boolean payResult = data.getBooleanExtra("payResult", false);
            if (payResult) {
                onPaySuccess();
            } else {
                onPayFailed();
            }
        } else if (requestCode == 3) {
            // Backed out of wallet pay: the sheet, hidden for it, shows again.
            rootLayout.setVisibility(View.VISIBLE);
        }
    }

    class PriceGridAdapter extends BaseAdapter {

        private PriceConfig priceConfig;

        public PriceGridAdapter(PriceConfig priceConfig) {
            this.priceConfig = priceConfig;
        }

        @Override
        public int getCount() {
            return priceConfig.getPriceOptions().size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled cells are reused, so every field below is reset for the current option,
            // including background and visibility.
            if (convertView == null) {
                convertView = View.inflate(InterlocutionPayDialogActivity.this, R.layout.grid_price_config, null);
            }

            RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.priceLayout);
            TextView tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            TextView tvExplain = (TextView) convertView.findViewById(R.id.tv_explain);
            ImageView ivRecomm = (ImageView) convertView.findViewById(R.id.iv_recomm);
            final PriceOption option = priceConfig.getPriceOptions().get(position);
            ivRecomm.setVisibility(option.isRecommend() ? View.VISIBLE : View.GONE);
            layout.setBackgroundResource(option.isSelected() ? R.drawable.shape_sku_select : R.drawable.border_log_border);

            // Binding a selected option is what sets payValue and couponId, so they change only
            // when the grid redraws, initially or after a tap.
            if (option.isSelected()) {
                payValue = option.getPrice();
                couponId = option.getCouponId();
                // Visibility changes are posted to the main looper instead of being made inside
                // getView, and the channel list is refreshed so its balance labels compare against
                // the new payValue; a coupon option shows only the submit button, any other shows
                // the channel list and its title.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(option.getCouponId())) {
                            btnAction.setVisibility(View.VISIBLE);
                            listPay.setVisibility(View.GONE);
                            payTitle.setVisibility(View.GONE);
                        } else {
                            btnAction.setVisibility(View.GONE);
                            listPay.setVisibility(View.VISIBLE);
                            payTitle.setVisibility(View.VISIBLE);
                        }
                        if (payItemAdapter != null) {
                            payItemAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            tvExplain.setText(option.getExplain());
            tvExplain.setVisibility(TextUtils.isEmpty(option.getExplain()) ? View.GONE : View.VISIBLE);

            // Labels by case: no coupon with price 0 is the custom-reward tile, a coupon is the
            // free-question tile, and anything else shows the price enlarged, e.g. 9.9 as ¥9.9.
            if (TextUtils.isEmpty(option.getCouponId()) && option.getPrice() == 0) {
                tvPrice.setText(Html.fromHtml("自定义<br/>赏金"));
            } else if (!TextUtils.isEmpty(option.getCouponId())) {
                tvPrice.setText(Html.fromHtml("免费<br/>提问券"));
            } else {
                tvPrice.setText(Html.fromHtml("¥<big><big>" + option.getPrice() + "</big></big>"));
            }

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The custom-reward tile can't be chosen yet; the tap toasts and leaves the
                    // selection unchanged.
                    if (TextUtils.isEmpty(option.getCouponId()) && option.getPrice() == 0) {
                        showToast("即将上线，敬请期待");
                        return;
                    }
                    // The grid then redraws, and getView for the newly selected option updates
                    // payValue and couponId; priceSelected makes the next submit post again with
                    // that price.
                    priceSelected = true;
                    priceConfig.selectOption(option);
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }
    }
}
