/*
 * Shows a coin wallet with its balance, an address code that can be masked or revealed, and a
 * paged list of incoming and outgoing trade records. It also offers a receive dialog (the code is
 * copied first) and a give dialog that sends coins to another address. onCreate binds the views,
 * sets up the list, then requests the wallet and the first trade page. The wallet reply installs
 * the action handlers through showWallet, so those actions respond only after a wallet has loaded.
 * The page counter is shared by loadTrades, onLoadMore, transfer and reload: each non-empty reply
 * advances it, and resetting it to 0 makes the next reply replace the list.
 */
package com.telvito.constellation;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.IViewHolder;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.telvito.constellation.api.ApiCallback;
import com.telvito.constellation.api.ApiClient;
import com.telvito.constellation.api.ApiException;
import com.telvito.constellation.api.ApiResponse;
import com.telvito.constellation.api.TradeListResponse;
import com.telvito.constellation.entity.TradeRecord;
import com.telvito.constellation.entity.WalletInfo;
import com.telvito.constellation.view.FavouriteLoadFooterView;

import java.util.ArrayList;

public class LKCWalletActivity extends BaseFOCActivity implements OnLoadMoreListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.iv_switch)
    ImageView ivSwitch;
    @BindView(R.id.tv_copy)
    TextView tvCopy;
    @BindView(R.id.tv_trade)
    TextView tvTrade;
    @BindView(R.id.list_trade)
    IRecyclerView listTrade;
    @BindView(R.id.btn_receive)
    Button btnReceive;
    @BindView(R.id.btn_give)
    Button btnGive;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    /**
     * Both dialogs are built lazily on first use and then reused, so their views and listeners are
     * created once per activity.
     */
    private Dialog giveDialog;
    private Dialog receiveDialog;
    /**
     * ivClose, etAddress and etValue belong to the give dialog and stay null until showGiveDialog
     * first builds it.
     */
    private ImageView ivClose;
    private EditText etAddress;
    private EditText etValue;

    /**
     * Whether the wallet code is shown in clear; it starts false, so the code is masked until the
     * switch icon is tapped.
     */
    private boolean codeVisible;
    private RecordAdapter adapter;
    private FavouriteLoadFooterView loadMoreFooter;
    /**
     * Index of the next trade page to request, starting at 0; it advances only when a reply holds
     * records, so an empty or failed reply leaves it on the same page.
     */
    private int page = 0;
    private final int pageSize = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lkc_wallet);
        ButterKnife.bind(this);
        pageTitle = "福币钱包";
        // initList runs before the loads because loadTrades writes to the footer and adapter that
        // initList creates.
        initList();
        loadWallet();
        loadTrades();
    }

    private void initList() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        listTrade.setLayoutManager(manager);
        adapter = new RecordAdapter();
        listTrade.setIAdapter(adapter);
        // The footer is cast to FavouriteLoadFooterView; its status (LOADING, GONE, THE_END,
        // ERROR) is what onLoadMore consults before paging.
        loadMoreFooter = (FavouriteLoadFooterView) listTrade.getLoadMoreFooterView();
        listTrade.setOnLoadMoreListener(this);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    private void loadWallet() {
        // When canRequest fails nothing is requested, so the balance and code stay as laid out and
        // no action handlers get installed.
        if (!canRequest()) {
            return;
        }
        ApiClient.getWalletInfo(new ApiCallback<WalletInfo>() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onComplete(int code, WalletInfo wallet) {
                hideProgress();
                // The finishing check drops replies that arrive while the activity is closing; a
                // null wallet leaves the current display as it is.
                if (isFinishing() || wallet == null) {
                    return;
                }
                showWallet(wallet);
            }

            @Override
            public void onError(ApiException exception) {
                hideProgress();
            }
        });

    }

    private void loadTrades() {
        if (!canRequest()) {
            return;
        }
        ApiClient.getTradeRecords(page, pageSize, new ApiCallback<TradeListResponse>() {
            @Override
            public void onStart() {
                // Each request first puts the footer in LOADING; the reply later moves it to GONE,
                // THE_END or ERROR.
                loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.LOADING);
            }

            @Override
            public void onComplete(int code, TradeListResponse response) {
                if (isFinishing() || response == null) {
                    return;
                }
                // Example: the first call asks for page 0 and gets 50 records, so the list is
                // cleared, page becomes 1, the records are shown and the footer is hidden. A later
                // load-more asks for page 1; if it returns none, the 50 stay and the footer shows
                // THE_END.
                if (response.getRecords() != null && response.getRecords().size() > 0) {
                    // Clearing only on page 0 lets reload and transfer, which reset page to 0,
                    // replace the list instead of appending duplicates, while later pages append.
                    if (page == 0) {
                        adapter.clear();
                    }
                    page++;
                    loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.GONE);
                    tvEmpty.setVisibility(View.GONE);
                    listTrade.setVisibility(View.VISIBLE);
                    adapter.addItems(response.getRecords());
                } else {
                    // The empty placeholder replaces the list only when nothing is shown yet; an
                    // empty later page just marks the end.
                    if (adapter.getItemCount() == 0) {
                        tvEmpty.setVisibility(View.VISIBLE);
                        listTrade.setVisibility(View.GONE);
                    }
                    loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.THE_END);
                }
            }

            @Override
            public void onError(ApiException exception) {
                // Only the footer changes on error; page is untouched, so the next attempt
                // requests the same page.
                loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.ERROR);
            }
        });
    }

    /**
     * Fills balance and code, then installs click handlers that capture this wallet. Each call
     * replaces the previous handlers, so after reload the actions use the newest wallet's code.
     */
    private void showWallet(final WalletInfo wallet) {
        if (wallet == null) {
            return;
        }
        tvBalance.setText(wallet.getBalance());
        updateCode(wallet.getCode());
        ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the flag and redrawing from the captured wallet toggles between the
                // masked and clear code.
                codeVisible = !codeVisible;
                updateCode(wallet.getCode());
            }
        });
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clip(wallet.getCode());
                showToast("已复制到剪切板");
            }
        });
        btnReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Receive and give act only when checkLogin passes; otherwise the tap does nothing
                // here.
                if (!checkLogin()) {
                    return;
                }
                // Receive copies the wallet code to the clipboard and then opens its dialog, whose
                // only handler set here dismisses it.
                clip(wallet.getCode());
                showReceiveDialog();
            }
        });
        btnGive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkLogin()) {
                    return;
                }
                showGiveDialog();
                onDialogShown();
            }
        });
    }

    /**
     * Builds, on the first call only, a full-screen translucent dialog that dims what is behind it
     * to 0.7 and is not closed by touches outside it.
     */
    private void showReceiveDialog() {
        if (receiveDialog == null) {
            receiveDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams lp = receiveDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.7f;
            receiveDialog.getWindow().setAttributes(lp);
            receiveDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            receiveDialog.setContentView(R.layout.dialog_lkc_receive);
            receiveDialog.setCanceledOnTouchOutside(false);
            receiveDialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    receiveDialog.dismiss();
                }
            });
        }
        // The isShowing check keeps a repeated tap from calling show on a dialog that is already
        // visible.
        if (!receiveDialog.isShowing()) {
            receiveDialog.show();
        }
    }

    /**
     * Uses the same window setup as the receive dialog and also captures the close icon and the
     * two input fields. Because the dialog is reused, text typed earlier is still there when it
     * opens again.
     */
    private void showGiveDialog() {
        if (giveDialog == null) {
            giveDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams lp = giveDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.7f;
            giveDialog.getWindow().setAttributes(lp);
            giveDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            giveDialog.setContentView(R.layout.dialog_lkc_give);
            giveDialog.setCanceledOnTouchOutside(false);
            ivClose = (ImageView) giveDialog.findViewById(R.id.iv_close);
            etAddress = (EditText) giveDialog.findViewById(R.id.et_address);
            etValue = (EditText) giveDialog.findViewById(R.id.et_value);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    giveDialog.dismiss();
                }
            });
            giveDialog.findViewById(R.id.btn_give).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both fields are trimmed before the emptiness checks and again when passed
                    // on, so whitespace-only input is rejected and surrounding spaces are never
                    // sent. The amount is passed as text and is not parsed here.
                    if (TextUtils.isEmpty(etAddress.getText().toString().trim())) {
                        showToast("请输入钱包地址");
                        return;
                    }
                    if (TextUtils.isEmpty(etValue.getText().toString().trim())) {
                        showToast("请输入金额");
                        return;
                    }
                    transfer(etAddress.getText().toString().trim(), etValue.getText().toString().trim());
                }
            });
        }
        if (!giveDialog.isShowing()) {
            giveDialog.show();
        }
    }

    /**
     * On success it restarts the trade list from page 0 so the new record can appear, shows the
     * reply's "message" text and closes the give dialog. On error it shows the exception message
     * and also closes the dialog, so a retry means reopening it, with the typed values still in
     * place.
     */
    private void transfer(String to, String value) {
        ApiClient.transferCoins(to, value, new ApiCallback<ApiResponse>() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onComplete(int code, ApiResponse response) {
                hideProgress();
                if (isFinishing() || response == null) {
                    return;
                }
                page = 0;
                loadTrades();
                showToast(response.getString("message"));
                if (giveDialog != null) {
                    giveDialog.dismiss();
                }
            }

            @Override
            public void onError(ApiException exception) {
                hideProgress();
                showToast(exception.getMessage());
                if (giveDialog != null) {
                    giveDialog.dismiss();
                }
            }
        });
    }

    /**
     * When masked, the text is six asterisks whatever the code's length, and the icon shows the
     * closed state; the icon always follows codeVisible.
     */
    private void updateCode(String code) {
        if (codeVisible) {
            tvCode.setText(code);
            ivSwitch.setImageResource(R.drawable.icon_sum_open);
        } else {
            tvCode.setText("******");
            ivSwitch.setImageResource(R.drawable.icon_sum_close);
        }
    }

    private void goBack() {
        finish();
    }

    @Override
    public void onLoadMore() {
        // Paging runs only when the footer allows it and at least one record is shown, so an empty
        // list never triggers load-more.
        if (loadMoreFooter.canLoadMore() && adapter.getItemCount() > 0) {
            loadTrades();
        }
    }

    /**
     * Refetches both wallet and trades, from the first page, after the base reload.
     */
    @Override
    public void reload() {
        super.reload();
        loadWallet();
        // page must be reset before loadTrades so that the reply clears the list rather than
        // appending to it.
        page = 0;
        loadTrades();
    }

    /**
     * Holds the row views; createHolder fills the fields after construction, so they are null
     * until then.
     */
    class TransactionViewHolder extends IViewHolder {

        TextView date;
        TextView address;
        ImageView icon;
        TextView value;

        TransactionViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Backs the trade list with an in-memory list that grows only by appends and empties only
     * through clear. Both notify a full data change, so every visible row rebinds.
     */
    class RecordAdapter extends RecyclerView.Adapter {

        private ArrayList<TradeRecord> items = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((TransactionViewHolder) holder, position);
        }

        public void addItems(ArrayList<TradeRecord> items) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        public void clear() {
            items.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public TransactionViewHolder createHolder(ViewGroup viewGroup, int type) {
            View view = View.inflate(LKCWalletActivity.this, R.layout.item_lkc_record, null);

            final TransactionViewHolder holder = new TransactionViewHolder(view);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.value = (TextView) view.findViewById(R.id.tv_value);
            holder.address = (TextView) view.findViewById(R.id.tv_address);
            holder.date = (TextView) view.findViewById(R.id.tv_date);

            return holder;
        }

        public void bindHolder(TransactionViewHolder holder, int position) {
            // position indexes the appended list directly, so rows appear in the order their pages
            // arrived.
            TradeRecord record = items.get(position);
            holder.date.setText(record.getDate());
            // The record type decides which address matters: type 1 shows the sender with a plus
            // sign in blue, type 2 the recipient with a minus sign in red.
            switch (record.getType()) {
                case 1:
                    // incoming transfer
                    holder.icon.setImageResource(R.drawable.icon_record_down);
                    holder.address.setText(record.getFromAddress());
                    holder.value.setText("+" + record.getValue());
                    holder.value.setTextColor(getResources().getColor(R.color.blue_anni));
                    break;
                case 2:
                    // outgoing transfer
                    holder.icon.setImageResource(R.drawable.icon_record_up);
                    holder.address.setText(record.getToAddress());
                    holder.value.setText("-" + record.getValue());
                    holder.value.setTextColor(getResources().getColor(R.color.red));
                    break;
            }
        }
    }
}
