/*
 * Runs a one-to-one IM chat screen with a master, built on the UI kit's peer message activity.
 * Sending is gated either by an order or consult status or by a daily private-message allowance
 * fetched from the app server. On start or on a new intent, initData reads the account and
 * optional order id, then loads master info once the IM client is logged in. It loads it either
 * directly or after the login broadcast reaches the receiver. renderMasterInfo then picks one
 * mode: an order or consult status goes through applyChatStatus, which may arm a timer that locks
 * input, while service and plain profiles fetch follow state and counts. The counters
 * chatNumberLeft, followNumber and noFollowNumber are shared by the tip bar, the message status
 * observer and checkChatNumber; finishing an order runs a five-second confirm countdown, a server
 * check and the evaluation screen, whose return reloads master info.
 */
package com.telvito.constellation;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.api.ChatCheckListener;
import com.netease.nim.uikit.api.IMChatCheckInter;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;
import com.netease.nim.uikit.common.util.FastBlurUtil;
import com.netease.nim.uikit.impl.customization.DefaultP2PSessionCustomization;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvito.constellation.Activity.LoginActivity;
import com.telvito.constellation.api.ApiCallback;
import com.telvito.constellation.api.ApiClient;
import com.telvito.constellation.api.ApiException;
import com.telvito.constellation.api.ApiResponse;
import com.telvito.constellation.api.ChatMasterInfo;
import com.telvito.constellation.api.MasterOrder;
import com.telvito.constellation.entity.ChatOrderStatus;
import com.telvito.constellation.utils.AlertHelper;
import com.telvito.constellation.utils.CommonUtils;
import com.telvito.constellation.utils.DialogHelper;
import com.telvito.constellation.utils.ThemeUtils;
import com.telvito.constellation.utils.UserPrefs;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements IMChatCheckInter through checkChatNumber, which answers from the shared counters
 * whether a message may be sent; the fragment gets this activity as its checker in fragment() and
 * again in loadFollowStatus.
 */
public class IMChatActivity extends P2PMessageActivity implements IMChatCheckInter {
        /**
         * imAccount is the peer's IM account, read from the "account" extra by initData. masterUid
         * stays null until renderMasterInfo fills it from the master info, so the consult button
         * ignores clicks before that data has arrived.
         */
        private String imAccount, masterUid;

        //订单Id,取不到也可以
        private String orderId = "";

        private ImageView backIcon, callIcon, actionIcon;
        private CircleImageView avatarView;
        private TextView nameText, descText, priceText, followText, commonNameText;
        private TextView tipText, blackListText;
        private LinearLayout tipLayout;
        private LinearLayout bottomLayout, actionLayout;
        private Button markButton, consultButton, finishServerButton;
        private PopupWindow orderPopup, actionPopup;
        private RecyclerView orderList;
        private LinearLayout orderLayout;
        private View orderView;
        private Dialog tipOffDialog, masterGuideDialog;
        private EditText tipOffInput;
        private ImageView tipOffClose;
        private Button tipOffButton;
        /**
         * chatNumberLeft starts at -1 while the follow counters start at 0, so before any load
         * checkChatNumber refuses sending and reports onException. Both follow counters at -1 mean
         * no daily limit applies, which applyChatStatus sets for order and consult chats.
         */
        private int chatNumberLeft = -1, followNumber, noFollowNumber;
        /**
         * Latest master info from the server; null until loadMasterInfo completes, and many
         * handlers return early while it is null.
         */
        private ChatMasterInfo masterInfo;
        /**
         * Set by loadFollowStatus when the server field is_follow equals "1"; drives the follow
         * link and the wording chosen in updateTipText.
         */
        private boolean followed;
        private Dialog finishServerDialog;
        private Button cancelButton, confirmButton;
        /**
         * One-shot order timeout; startTimeout cancels the previous one before scheduling a new
         * one, and onOrderTimeout and onDestroy cancel it too.
         */
        private Timer timer;
        /**
         * Seconds left before the finish confirm button becomes active; reset to 5 on every
         * showFinishServerDialog call and lowered by one per handler tick.
         */
        private int countdown;
        /**
         * Passed to VoiceActivity as the "r" extra in startVoiceCall.
         */
        private String tag = "IMChat";

        /**
         * CLEAR_TOP together with SINGLE_TOP makes an instance already in the task receive
         * onNewIntent, with activities above it closed, instead of stacking a second chat;
         * onNewIntent then reloads for the new account. The customization extra reaches the
         * message fragment because fragment() uses the intent extras as its arguments.
         */
        public static void startChat(Context context, String account) {
                Intent intent = new Intent();
                intent.setClass(context, IMChatActivity.class);
                intent.putExtra("account", account);
                intent.putExtra("customization", new DefaultP2PSessionCustomization());
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
        }

        /**
         * Same as startChat plus an orderId extra, which initData reads and loadMasterInfo sends
         * to the server.
         */
        public static void startChatWithOrder(Activity context, String account, String orderId) {
                Intent intent = new Intent();
                intent.setClass(context, IMChatActivity.class);
                intent.putExtra("account", account);
                intent.putExtra("orderId", orderId);
                intent.putExtra("customization", new DefaultP2PSessionCustomization());
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
        }

        /**
         * The receiver is registered before initData runs, so a "com.telvito.nimlogin" broadcast
         * following the login that initData may start still reaches loadMasterInfo. onDestroy
         * unregisters it.
         */
        @Override
        protected void initToolBar() {
                super.initToolBar();
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.telvito.updateaccompany");
                filter.addAction("com.telvito.nimlogin");
                registerReceiver(receiver, filter);
                initData();
        }

        @Override
        protected void onNewIntent(Intent intent) {
                // setIntent must come before initData, which reads account and orderId through
                // getIntent; without it the previous chat's extras would be reloaded.
                setIntent(intent);
                super.onNewIntent(intent);
                initData();
        }

        /**
         * Reads the intent extras, registers the message status observer and binds the header
         * views; it runs from initToolBar and again from onNewIntent.
         */
        private void initData() {
                imAccount = getIntent().getStringExtra("account");
                orderId = getIntent().getStringExtra("orderId");
                // onDestroy passes false with the same observer instance to remove it.
                observeMessageStatus(true);
                bindViews();
                // Before the IM client is logged in, the master info is not requested here. The
                // login broadcast "com.telvito.nimlogin" handled by receiver calls loadMasterInfo
                // later.
                if (NIMClient.getStatus() != StatusCode.LOGINED) {
                        MyApplication.getInstance().loginIm();
                } else {
                        loadMasterInfo();
                }
        }

        @Override
        protected MessageFragment fragment() {
                // The fragment arguments are the intent extras plus the session type, so the
                // fragment sees the account, order id and customization set by startChat or
                // startChatWithOrder.
                Bundle arguments = getIntent().getExtras();
                arguments.putSerializable("type", SessionTypeEnum.P2P);
                final MessageFragment fragment = new MessageFragment();
                fragment.setArguments(arguments);
                fragment.setContainerId(R.id.message_fragment_container);
                // The checker is attached 500 ms later through a Handler on the main thread;
                // loadFollowStatus attaches it again once the counts arrive.
                new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                                fragment.setChatCheckInter(IMChatActivity.this);
                        }
                }, 500);
                return fragment;
        }

        @Override
        protected void onResume() {
                super.onResume();
                // Each time the screen returns to the foreground, imAccount is set as the current
                // P2P chatting account in the IM message service.
                NIMClient.getService(MsgService.class).setChattingAccount(imAccount, SessionTypeEnum.P2P);
        }

        @Override
        protected void onDestroy() {
                super.onDestroy();
                observeMessageStatus(false);
                // A pending order timeout would lock a chat that is gone.
                if (timer != null) {
                        timer.cancel();
                }
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered; the failure is only logged so destruction carries on.
                try {
                        if (receiver != null) {
                                unregisterReceiver(receiver);
                        }
                } catch (Exception e) {
                        Log.e("IMChatActivity", e.getMessage());
                }
        }

        /**
         * Looks up the header and bottom views and installs their click handlers; initData calls
         * it each time, so handlers are replaced rather than added.
         */
        private void bindViews() {
                backIcon = findViewById(R.id.iv_back);
                avatarView = findViewById(R.id.avatar);
                nameText = findViewById(R.id.tv_name);
                descText = findViewById(R.id.tv_desc);
                priceText = findViewById(R.id.tv_price);
                callIcon = findViewById(R.id.iv_call);
                actionIcon = findViewById(R.id.iv_action);
                commonNameText = findViewById(R.id.tv_commonName);
                tipLayout = findViewById(R.id.tipLayout);
                tipText = findViewById(R.id.tv_tip);
                followText = findViewById(R.id.tv_follow);
                bottomLayout = findViewById(R.id.bottomLayout);
                actionLayout = findViewById(R.id.actionLayout);
                markButton = findViewById(R.id.btn_mark);
                consultButton = findViewById(R.id.btn_consult);
                finishServerButton = findViewById(R.id.btn_finishServer);
                backIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                exitChat();
                        }
                });
                avatarView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                openMasterHomepage();
                        }
                });
                callIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                startVoiceCall();
                        }
                });
                actionIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                showActionPopup();
                        }
                });
                followText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                followMaster();
                        }
                });
                finishServerButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // With no master info, no order status or at most one order, the
                                // dialog finishes the activity's own orderId; with two or more
                                // orders the popup lets the user pick one, e.g. three orders give
                                // a three-row list.
                                if (masterInfo == null || masterInfo.getOrderStatus() == null
                                        || masterInfo.getOrderStatus().getOrders().size() <= 1) {
                                        showFinishServerDialog(orderId);
                                } else {
                                        showOrderPopup(masterInfo.getOrderStatus().getOrders());
                                }
                        }
                });
                markButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // Evaluation needs an order; request code 1 makes onActivityResult
                                // reload master info when the evaluation screen returns.
                                if (TextUtils.isEmpty(orderId)) {
                                        return;
                                }
                                Intent intent = new Intent(IMChatActivity.this, MasterEvaluateActivity.class);
                                intent.putExtra("orderId", orderId);
                                startActivityForResult(intent, 1);
                                overridePendingTransition(R.anim.push_bottom_in, R.anim.abc_fade_out);
                        }
                });
                consultButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // Opens the master's divination detail by uid and closes this
                                // chat; before renderMasterInfo has run, masterUid is empty and
                                // the click is ignored.
                                if (TextUtils.isEmpty(masterUid)) {
                                        return;
                                }
                                Intent intent = new Intent(IMChatActivity.this, MasterDivinationDetailActivity.class);
                                intent.putExtra("uid", masterUid);
                                startActivity(intent);
                                finish();
                        }
                });
        }

        /**
         * Builds the popup and its list on first use and keeps them; each call swaps in a new
         * adapter for the given orders and then toggles the popup, hiding it if it is already
         * showing.
         */
        private void showOrderPopup(ArrayList<MasterOrder> orders) {
                if (orderPopup == null) {
                        orderView = View.inflate(IMChatActivity.this, R.layout.pop_master_order, null);
                        orderPopup = new PopupWindow(orderView,
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        orderPopup.setOutsideTouchable(false);
                        orderPopup.setFocusable(true);
                        orderView.setFocusableInTouchMode(true);
                        orderView.setFocusable(true);
                        // Back dismisses the focused popup; returning false leaves the key event
                        // unconsumed.
                        orderView.setOnKeyListener(new View.OnKeyListener() {
                                @Override
                                public boolean onKey(View v, int keyCode, KeyEvent event) {
                                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                if (orderPopup != null) {
                                                        orderPopup.dismiss();
                                                }
                                        }
                                        return false;
                                }
                        });
                        orderPopup.setBackgroundDrawable(new BitmapDrawable());
                        orderLayout = (LinearLayout) orderView.findViewById(R.id.orderLayout);
                        orderList = (RecyclerView) orderView.findViewById(R.id.list_order);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        orderList.setLayoutManager(layoutManager);
                }
                // The list area gets dip2px(68) pixels per order, e.g. 3 orders give three times
                // that height, so every row fits without scrolling.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) orderLayout.getLayoutParams();
                layoutParams.height = orders.size() * CommonUtils.dip2px(this, 68.0F);
                orderLayout.setLayoutParams(layoutParams);
                orderList.setAdapter(new OrderAdapter(orders));
                if (orderPopup.isShowing()) {
                        orderPopup.dismiss();
                } else {
                        // On API level 24 exactly the popup is placed by screen coordinates at the
                        // anchor's bottom edge; on other levels showAsDropDown anchors it. Both
                        // put it directly under finishServerButton with no offset.
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                                int[] location = new int[2];
                                finishServerButton.getLocationOnScreen(location);
                                orderPopup.showAtLocation(finishServerButton, Gravity.NO_GRAVITY,
                                        location[0], location[1] + finishServerButton.getHeight());
                        } else {
                                orderPopup.showAsDropDown(finishServerButton, 0, 0);
                        }
                }
        }

        /**
         * Shows the end-of-service confirmation for the given order. The confirm button starts
         * grey and inert with a 5 second countdown and gets its click handler only when
         * startCountdown reaches zero.
         */
        public void showFinishServerDialog(final String orderId) {
                if (finishServerDialog == null) {
                        // Window, layout and cancel button are set up once; later calls reuse the
                        // same dialog and button fields.
                        finishServerDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
                        WindowManager.LayoutParams layoutParams = finishServerDialog.getWindow().getAttributes();
                        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                        layoutParams.x = 0;
                        layoutParams.y = 0;
                        layoutParams.gravity = Gravity.CENTER;
                        layoutParams.dimAmount = 0.7f;
                        finishServerDialog.getWindow().setAttributes(layoutParams);
                        finishServerDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        finishServerDialog.setContentView(R.layout.dialog_finish_server);
                        finishServerDialog.setCanceledOnTouchOutside(false);
                        cancelButton = (Button) finishServerDialog.findViewById(R.id.btn_cancel);
                        confirmButton = (Button) finishServerDialog.findViewById(R.id.btn_confirm);
                        Drawable drawable = ThemeUtils.tintDrawable(this, R.drawable.dialog_grey_half_after,
                                getResources().getColor(R.color.white));
                        cancelButton.setBackground(drawable);
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        finishServerDialog.dismiss();
                                }
                        });
                }
                // Reset on every show so a dialog reopened after an earlier countdown finished
                // starts grey and counting again.
                Drawable drawable = ThemeUtils.tintDrawable(this, R.drawable.dialog_red_half,
                        getResources().getColor(R.color.grey));
                confirmButton.setBackground(drawable);
                countdown = 5;
                confirmButton.setTextColor(getResources().getColor(R.color.dark_light));
                confirmButton.setText(String.format("结束并评价(%ss)", countdown));
                // Clears the handler a previous countdown installed; without this a reopened
                // dialog would accept a click at once and finish the order id captured by that
                // earlier handler.
                confirmButton.setOnClickListener(null);
                startCountdown(orderId);
                // Dismissing drops every runnable queued on handler, which stops a countdown still
                // in progress; the countdown is the only code here that posts to it.
                finishServerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                                if (handler != null) {
                                        handler.removeCallbacksAndMessages(null);
                                }
                        }
                });
                if (!finishServerDialog.isShowing()) {
                        finishServerDialog.show();
                }
        }

        /**
         * Created with the activity on the main thread; carries the one-second countdown ticks
         * posted by startCountdown.
         */
        private Handler handler = new Handler();

        /**
         * Each tick runs one second after the previous one, lowers countdown and reschedules
         * itself while it is above zero. From 5 the label reads 4, 3, 2, 1 after the first four
         * ticks; the fifth tick, 5 seconds after opening, switches the button to its active look
         * and installs the confirm handler for orderId.
         */
        private void startCountdown(final String orderId) {
                handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                                countdown -= 1;
                                if (countdown > 0) {
                                        confirmButton.setText(String.format("结束并评价(%ss)", countdown));
                                        startCountdown(orderId);
                                } else {
                                        confirmButton.setText("结束并评价");
                                        confirmButton.setTextColor(getResources().getColor(R.color.white));
                                        confirmButton.setBackgroundResource(R.drawable.dialog_red_half);
                                        confirmButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                        // The dialog closes straight after the request is
                                                        // sent; the outcome arrives later in
                                                        // checkOrderAndEvaluate's callback.
                                                        checkOrderAndEvaluate(orderId);
                                                        finishServerDialog.dismiss();
                                                }
                                        });
                                }
                        }
                }, 1000);
        }

    /*
     * IM聊天结束
     */
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
                // Back is consumed and routed through exitChat so the guide dialog can interrupt
                // leaving.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                        exitChat();
                        return true;
                }
                return super.onKeyDown(keyCode, event);
        }

        /**
         * The first exit from a chat with an order status shows the master guide instead of
         * leaving; showMasterGuide stores the shown flag, so the next exitChat finishes with
         * RESULT_OK.
         */
        private void exitChat() {
                if (!UserPrefs.isMasterGuideShown(this) && masterInfo != null && masterInfo.getOrderStatus() != null) {
                        showMasterGuide();
                } else {
                        setResult(RESULT_OK);
                        finish();
                }
        }

        /**
         * Asks the server to finish the order; an empty or null orderId sends nothing.
         */
        private void checkOrderAndEvaluate(final String orderId) {
                if (TextUtils.isEmpty(orderId)) {
                        return;
                }
                // Status "0" means the order can be evaluated. The chat is then locked and the
                // evaluation screen opens with request code 1, and onActivityResult reloads the
                // master info when it returns. Any other status shows a retry toast, and so does a
                // failed request.
                ApiClient.finishOrder(orderId, new ApiCallback<ApiResponse>() {

                        @Override
                        public void onException(ApiException exception) {
                                showToast(exception.getMessage());
                        }

                        @Override
                        public void onComplete(int code, ApiResponse apiResponse) {
                                // A finishing activity or a null response is ignored, so no screen
                                // is opened after the chat closes.
                                if (isFinishing() || apiResponse == null) {
                                        return;
                                }
                                String status = apiResponse.getString("status");
                                if ("0".equals(status)) {// 0可评价
                                        // Locks input and shows the bottom actions before the
                                        // evaluation screen opens, the same state the timer
                                        // reaches when order time runs out.
                                        onOrderTimeout();
                                        Intent intent = new Intent(IMChatActivity.this, MasterEvaluateActivity.class);
                                        intent.putExtra("orderId", orderId);
                                        startActivityForResult(intent, 1);
                                } else {
                                        showToast("网络异常，请重试");
                                }
                        }

                        @Override
                        public void onPreExecute() {

                        }
                });
        }

        /**
         * The flag is written before the dialog shows, so closing it with the close icon still
         * counts as shown and it does not appear again.
         */
        private void showMasterGuide() {
                UserPrefs.setMasterGuideShown(this, true);
                if (masterGuideDialog == null) {
                        masterGuideDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
                        WindowManager.LayoutParams layoutParams = masterGuideDialog.getWindow().getAttributes();
                        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                        layoutParams.x = 0;
                        layoutParams.y = 0;
                        layoutParams.gravity = Gravity.CENTER;
                        layoutParams.dimAmount = 0.7f;
                        masterGuideDialog.getWindow().setAttributes(layoutParams);
                        masterGuideDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        masterGuideDialog.setContentView(R.layout.dialog_master_guide);
                        masterGuideDialog.setCanceledOnTouchOutside(false);
                        masterGuideDialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        masterGuideDialog.dismiss();
                                }
                        });
                        // Dismiss first, then exitChat; because the flag is already set, exitChat
                        // now takes its finishing branch.
                        masterGuideDialog.findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        masterGuideDialog.dismiss();
                                        exitChat();
                                }
                        });
                }
                if (!masterGuideDialog.isShowing()) {
                        masterGuideDialog.show();
                }
        }

        /*
         * 接受并解析用于渲染状态的接口数据
         */
        private void loadMasterInfo() {
                // Fetches chat info for imAccount and the optional orderId and renders it. It runs
                // from initData, from the login broadcast and after an evaluation returns, and
                // each success replaces masterInfo.
                ApiClient.getChatMasterInfo(imAccount, orderId, new ApiCallback<ChatMasterInfo>() {
                        @Override
                        public void onComplete(int code, ChatMasterInfo info) {
                                // Results that arrive after finish, or empty ones, leave the
                                // current state unchanged.
                                if (isFinishing() || info == null) {
                                        return;
                                }
                                IMChatActivity.this.masterInfo = info;
                                renderMasterInfo();
                        }

                        @Override
                        public void onException(ApiException ex) {
                                showToast("网络连接失败，请检查网络设置");
                        }

                        @Override
                        public void onPreExecute() {

                        }
                });
        }

        /**
         * Fills the header from masterInfo and picks one display mode: consult status first, then
         * order status, then service info, then a plain profile. Only the last two fetch follow
         * state and message counts.
         */
        private void renderMasterInfo() {
                if (masterInfo == null) {
                        return;
                }
                // Kept as a string for the consult button.
                masterUid = String.valueOf(masterInfo.getUid());
                nameText.setText(masterInfo.getName());
                Glide.with(this).load(masterInfo.getAvatar()).dontAnimate().into(avatarView);
                // Hidden first; applyChatStatus shows it again for states 3 and 4, as does
                // onOrderTimeout.
                bottomLayout.setVisibility(View.GONE);
                if (masterInfo.getConsultStatus() != null) {
                        applyChatStatus(masterInfo.getConsultStatus());
                } else if (masterInfo.getOrderStatus() != null) {
                        applyChatStatus(masterInfo.getOrderStatus());
                } else if (masterInfo.getServiceInfo() != null) {
                        commonNameText.setVisibility(View.GONE);
                        actionIcon.setVisibility(View.VISIBLE);
                        if (masterInfo.getServiceInfo() != null) {
                                descText.setText(buildSkillsText());
                                priceText.setText(masterInfo.getServiceInfo().getPrice() + "元/分钟");
                        }
                        // The call icon follows the service's call flag; in the plain profile
                        // branch below it is hidden.
                        callIcon.setVisibility(masterInfo.getServiceInfo().isCallEnabled() ? View.VISIBLE : View.GONE);
                        loadFollowStatus();
                } else {
                        // Plain profile: the header collapses to a single name line, while the
                        // action menu icon stays available.
                        descText.setVisibility(View.GONE);
                        priceText.setVisibility(View.GONE);
                        callIcon.setVisibility(View.GONE);
                        nameText.setVisibility(View.GONE);
                        avatarView.setVisibility(View.GONE);
                        actionIcon.setVisibility(View.VISIBLE);
                        commonNameText.setVisibility(View.VISIBLE);
                        commonNameText.setText(masterInfo.getName());
                        loadFollowStatus();
                }
                // Live states 1 and 2 put a notice into the message fragment's input hint; other
                // values leave the hint as it is.
                switch (masterInfo.getLiveState()) {
                        case 1:
                                setHintText("对方直播中，可能无法及时回复");
                                break;
                        case 2:
                                setHintText("对方连麦中，可能无法及时回复");
                                break;
                }
                // The avatar is fetched and blurred by FastBlurUtil on a worker thread, then set
                // as the background of the kit's root layout on the UI thread.
                new Thread(new Runnable() {
                        @Override
                        public void run() {
                                final Bitmap bitmap = FastBlurUtil.GetUrlBitmap(masterInfo.getAvatar(), 3);
                                runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                                View view = findView(com.netease.nim.uikit.R.id.rootLayout);
                                                Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                                                view.setBackground(drawable);
                                        }
                                });
                        }
                }).start();
        }

        /**
         * Does nothing while the message fragment is not available.
         */
        private void setHintText(String hintText) {
                if (getMessageFragment() != null) {
                        getMessageFragment().setHintText(hintText);
                }
        }

        /**
         * Applies an order or consult status: lifts the daily counter limit, fills the order id,
         * and sets input, buttons and timer from the state code.
         */
        private void applyChatStatus(ChatOrderStatus status) {
                if (status == null) {
                        return;
                }
                // 0 left with both follow counters at -1 makes checkChatNumber allow sending and
                // report 0, so order and consult chats are not bound by the daily count.
                chatNumberLeft = 0;
                followNumber = -1;
                noFollowNumber = -1;
                if (TextUtils.isEmpty(orderId)) {
                        orderId = status.getOrderId();
                }
                descText.setText(status.getDesc());
                tipLayout.setVisibility(View.GONE);
                priceText.setVisibility(View.GONE);
                callIcon.setVisibility(View.GONE);
                actionIcon.setVisibility(View.GONE);
                // State 1 shows the server message and locks input; 2 is an active session with a
                // timeout; 3 locks input and shows the bottom layout; 4 does the same without the
                // evaluation button; any other value only shows the message.
                switch (status.getState()) {
                        case 1:
                                showToast(status.getMessage());
                                getMessageFragment().setupInput(false);
                                break;
                        case 2:
                                // In state 2 the finish button is shown for orders but hidden when
                                // a consult status exists; the consult check runs second, so it
                                // wins when both are present.
                                if (masterInfo.getOrderStatus() != null) {
                                        finishServerButton.setVisibility(View.VISIBLE);
                                }
                                if (masterInfo.getConsultStatus() != null) {
                                        finishServerButton.setVisibility(View.GONE);
                                }
                                // Locks the chat once the remaining seconds reported by the server
                                // have passed.
                                startTimeout(status.getRemainSeconds());
                                getMessageFragment().setupInput(true);
                                // The waiting tip is sent once per peer account, as recorded by
                                // UserPrefs under imAccount.
                                if (masterInfo.getOrderStatus() != null && !UserPrefs.hasWaitTipShown(this, imAccount)) {
                                        sendTipMessage("老师将在10分钟内回复，请耐心等待");
                                        UserPrefs.markWaitTipShown(this, imAccount);
                                }
                                break;
                        case 3:
                                finishServerButton.setVisibility(View.GONE);
                                getMessageFragment().setupInput(false);
                                bottomLayout.setVisibility(View.VISIBLE);
                                break;
                        case 4:
                                finishServerButton.setVisibility(View.GONE);
                                getMessageFragment().setupInput(false);
                                markButton.setVisibility(View.GONE);
                                bottomLayout.setVisibility(View.VISIBLE);
                                break;
                        default:
                                showToast(status.getMessage());
                                break;
                }
                // The action row follows the same rule: shown for orders, hidden whenever a
                // consult status exists.
                if (masterInfo.getOrderStatus() != null) {
                        actionLayout.setVisibility(View.VISIBLE);
                }
                if (masterInfo.getConsultStatus() != null) {
                        actionLayout.setVisibility(View.GONE);
                }
        }

        /**
         * Replaces any running timer with a one-shot Timer of seconds * 1000 ms, e.g. 600
         * remaining seconds fire after 600000 ms; 0 fires at once. The task runs on the Timer's
         * own thread, so the lock is posted to the UI thread.
         */
        private void startTimeout(long seconds) {
                if (timer != null) {
                        timer.cancel();
                }
                timer = new Timer();
                timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                                runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                                onOrderTimeout();
                                        }
                                });
                        }
                }, seconds * 1000);
        }

        /**
         * Shared by the timer and checkOrderAndEvaluate: cancels the timer, hides the finish
         * button, disables input and shows the bottom layout.
         */
        private void onOrderTimeout() {
                if (timer != null) {
                        timer.cancel();
                }
                finishServerButton.setVisibility(View.GONE);
                getMessageFragment().setupInput(false);
                bottomLayout.setVisibility(View.VISIBLE);
                // For orders the action row stays visible, and the evaluation button is hidden
                // only when the order state is 4, matching applyChatStatus case 4.
                if (masterInfo.getOrderStatus() != null) {
                        actionLayout.setVisibility(View.VISIBLE);
                        markButton.setVisibility(masterInfo.getOrderStatus().getState() == 4 ? View.GONE : View.VISIBLE);
                }
        }

        /**
         * Joins the service's skill labels with the "、" separator, e.g. labels A and B give "A、B";
         * without service info the result is an empty string.
         */
        private String buildSkillsText() {
                StringBuilder skills = new StringBuilder();
                if (masterInfo != null && masterInfo.getServiceInfo() != null) {
                        for (String label : masterInfo.getServiceInfo().getSkills()) {
                                if (skills.length() > 0) {
                                        skills.append("、");
                                }
                                skills.append(label);
                        }
                }
                return skills.toString();
        }

        // 跳转声音呼叫页面
        private void startVoiceCall() {
                // A call needs service info for its price, so without it nothing happens.
                if (masterInfo == null || masterInfo.getServiceInfo() == null) {
                        return;
                }
                // Not logged in: prompt and open the login screen instead of calling.
                if (!MyApplication.getInstance().isLoggedIn()) {
                        Toast.makeText(IMChatActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.setClass(IMChatActivity.this, LoginActivity.class);
                        startActivity(intent);
                        return;
                }
                // CommonUtils.checkBeforeCall decides whether the listener runs; VoiceActivity
                // then gets the master's uid as account, with avatar, name and call type 1.
                CommonUtils.checkBeforeCall(this, new DialogHelper.DialogClickListener() {
                        @Override
                        public void onClick(int which) {
                                Intent intent = new Intent();
                                intent.setClass(IMChatActivity.this, VoiceActivity.class);
                                intent.putExtra("account", masterInfo.getUid() + "");
                                intent.putExtra("avatar", masterInfo.getAvatar());
                                // The price goes out multiplied by 100 as a double, e.g. 1.5
                                // becomes 150.0.
                                intent.putExtra("price", masterInfo.getServiceInfo().getPrice() * 100.0);
                                intent.putExtra("name", masterInfo.getName());
                                intent.putExtra("calltype", 1);
                                intent.putExtra("r", tag);
                                startActivity(intent);
                        }
                });
        }

        /**
         * Opens the master's home page by uid; needs master info.
         */
        private void openMasterHomepage() {
                if (masterInfo == null) {
                        return;
                }
                Intent intent = new Intent(IMChatActivity.this, HomepageActivity.class);
                intent.putExtra("uid", String.valueOf(masterInfo.getUid()));
                startActivity(intent);
        }

        /**
         * Follows the master on the server; needs master info and a logged-in user, otherwise the
         * login screen opens.
         */
        public void followMaster() {
                if (masterInfo == null) {
                        return;
                }
                if (!MyApplication.getInstance().isLoggedIn()) {
                        showLoginRequired();
                        return;
                }
                ApiClient.followUser(String.valueOf(masterInfo.getUid()), new ApiCallback<ApiResponse>() {
                        @Override
                        public void onException(ApiException exception) {
                                showToast(exception.getMessage());
                        }

                        @Override
                        public void onComplete(int code, ApiResponse apiResponse) {
                                // Status "0" refetches follow state and counts; other statuses
                                // show the server's message.
                                String status = apiResponse.getString("status");
                                if ("0".equals(status)) {// 0成功
                                        IMChatActivity.this.showToast("关注成功");
                                        loadFollowStatus();
                                } else {
                                        IMChatActivity.this.showToast(apiResponse.getString("message"));
                                }
                                // The forum update broadcast goes out whatever the status.
                                sendBroadcast(new Intent("com.telvito.updateforuminfo"));
                        }

                        @Override
                        public void onPreExecute() {

                        }
                });
        }

        /**
         * Fetches follow state and daily counts for the master. It returns early without master
         * info, or when both order and consult status are present, leaving the counters
         * applyChatStatus set.
         */
        private void loadFollowStatus() {
                if (masterInfo == null || (masterInfo.getOrderStatus() != null && masterInfo.getConsultStatus() != null)) {
                        return;
                }
                ApiClient.getChatCount(String.valueOf(masterInfo.getUid()), new ApiCallback<ApiResponse>() {
                        @Override
                        public void onException(ApiException e) {

                        }

                        @Override
                        public void onComplete(int code, ApiResponse apiResponse) {
                                if (isFinishing() || apiResponse == null) {
                                        return;
                                }
                                // The server sends these values as strings; Integer.parseInt turns
                                // them into the shared counters.
                                followed = "1".equals(apiResponse.getString("is_follow"));
                                chatNumberLeft = Integer.parseInt(apiResponse.getString("number"));
                                noFollowNumber = Integer.parseInt(apiResponse.getString("no_follow_number"));
                                followNumber = Integer.parseInt(apiResponse.getString("follow_number"));
                                if (getMessageFragment() != null) {
                                        getMessageFragment().setChatCheckInter(IMChatActivity.this);
                                        // Input opens when messages remain or no limit applies,
                                        // e.g. number 0 with follow counters 3 and 5 locks it,
                                        // while -1 and -1 opens it.
                                        getMessageFragment().setupInput(chatNumberLeft > 0 || (noFollowNumber == -1 && followNumber == -1));
                                }
                                updateTipText();
                        }

                        @Override
                        public void onPreExecute() {

                        }
                });
        }

        /**
         * Rebuilds the tip bar from followed and the three counters; the status observer also
         * calls it after each counted message.
         */
        private void updateTipText() {
                // Both follow counters at -1 mean no limit, so the bar is hidden.
                tipLayout.setVisibility(noFollowNumber == -1 && followNumber == -1 ? View.GONE : View.VISIBLE);
                // A pale red background marks a followed user with nothing left; otherwise it is
                // grey.
                tipLayout.setBackgroundColor(Color.parseColor(chatNumberLeft == 0 && followed ? "#FFEBEB" : "#F6F6F6"));
                followText.setVisibility(!followed ? View.VISIBLE : View.GONE);
                StringBuilder tipString = new StringBuilder();
                // Both allowances at 0 give the "not supported" text, whatever the other values
                // are.
                if (followNumber == 0 && noFollowNumber == 0) {
                        tipString.append("不支持此情景私聊");
                } else {
                        // Not followed: the remaining count comes first if above 0, then the
                        // after-follow allowance if above 0, joined by a comma, e.g. 2 left and 3
                        // after following show both numbers; with neither, the used-up text is
                        // shown.
                        if (!followed) {
                                if (chatNumberLeft > 0) {
                                        tipString.append("可以发送" + chatNumberLeft + "条私信");
                                }
                                if (followNumber > 0) {
                                        if (tipString.length() > 0) {
                                                tipString.append("，");
                                        }
                                        tipString.append("关注后可再发" + followNumber + "条");
                                } else if (chatNumberLeft <= 0) {
                                        tipString.append("今天私信次数已经用完");
                                }
                        } else {
                                // Followed: only the remaining count matters, with the used-up
                                // text at 0 or below.
                                if (chatNumberLeft > 0) {
                                        tipString.append("今天您可以向Ta发送" + chatNumberLeft + "条私信");
                                } else {
                                        tipString.append("今天私信次数已经用完");
                                }
                        }
                }
                tipText.setText(tipString.toString());
        }

        private void showToast(String message) {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }

        private void showLoginRequired() {
                showToast("请先登录");
                Intent intent = new Intent();
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
        }

        /**
         * Sending is allowed when messages remain or no limit applies, and hasChatNumber gets the
         * count, which is 0 in order mode. A refusal with chatNumberLeft at -1 reports
         * onException, any other refusal noChatNumber; e.g. before any load, -1 left and both
         * follow counters 0 give onException.
         */
        @Override
        public void checkChatNumber(ChatCheckListener listener) {
                if (listener == null) {
                        return;
                }
                boolean canSend = chatNumberLeft > 0 || (followNumber == -1 && noFollowNumber == -1);
                if (!canSend) {
                        if (chatNumberLeft == -1) {
                                listener.onException();
                        } else {
                                listener.noChatNumber();
                        }
                } else {
                        listener.hasChatNumber(chatNumberLeft);
                }
        }

        /**
         * An accompany update refetches follow state and counts; the IM login broadcast loads the
         * master info that initData left pending.
         */
        private BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                        if (intent.getAction().equals("com.telvito.updateaccompany")) {
                                loadFollowStatus();
                        } else if (intent.getAction().equals("com.telvito.nimlogin")) {
                                loadMasterInfo();
                        }
                }
        };

        // the same instance is needed to unregister the observer
        private Observer<IMMessage> msgStatusObserver = new Observer<IMMessage>() {
                // Counts a message only when its status is success and its sender differs from
                // imAccount; with 3 left, one such message leaves 2 and the tip bar is redrawn
                // with 2.
                @Override
                public void onEvent(IMMessage message) {
                        // A message of this user's that went through takes one from the
                        // remaining count and redraws the tip bar.
                        if (message.getStatus() == MsgStatusEnum.success && !TextUtils.equals(imAccount, message.getFromAccount())) {
                                chatNumberLeft -= 1;
                                updateTipText();
                        }
                }
        };

        /**
         * true registers msgStatusObserver with the message observe service and false removes it.
         */
        private void observeMessageStatus(boolean observe) {
                NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(msgStatusObserver, observe);
        }

        /**
         * Shows or hides the menu under the action icon. The blacklist state is read on every
         * call, and the blacklist item's label and handler are rebuilt with it, while the popup
         * and the report item are set up only once.
         */
        public void showActionPopup() {
                final boolean inBlackList = NIMClient.getService(FriendService.class).isInBlackList(imAccount);
                if (actionPopup == null) {
                        View popupView = View.inflate(IMChatActivity.this, R.layout.pop_action_im, null);
                        actionPopup = new PopupWindow(popupView,
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        actionPopup.setOutsideTouchable(false);
                        actionPopup.setFocusable(true);
                        popupView.setFocusableInTouchMode(true);
                        popupView.setFocusable(true);
                        blackListText = (TextView) popupView.findViewById(R.id.tv_black);
                        popupView.setOnKeyListener(new View.OnKeyListener() {
                                @Override
                                public boolean onKey(View v, int keyCode, KeyEvent event) {
                                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                if (actionPopup != null) {
                                                        actionPopup.dismiss();
                                                }
                                        }
                                        return false;
                                }
                        });
                        actionPopup.setBackgroundDrawable(new BitmapDrawable());
                        popupView.findViewById(R.id.tv_abuse).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        showTipOffDialog();
                                        actionPopup.dismiss();
                                }
                        });
                }
                blackListText.setText(inBlackList ? "移出黑名单" : "加入黑名单");
                blackListText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // Removal runs directly; adding asks for confirmation first
                                // through AlertHelper.
                                if (inBlackList) {
                                        NIMClient.getService(FriendService.class).removeFromBlackList(imAccount).setCallback(new RequestCallback<Void>() {
                                                @Override
                                                public void onSuccess(Void param) {
                                                        showToast("移出黑名单成功");
                                                }

                                                @Override
                                                public void onFailed(int code) {

                                                }

                                                @Override
                                                public void onException(Throwable exception) {

                                                }
                                        });
                                } else {
                                        AlertHelper.showConfirmDialog(IMChatActivity.this, "提示", "拉黑后将收不到对方的私聊消息，是否要拉黑？", "拉黑",
                                                new DialogHelper.DialogClickListener() {
                                                        @Override
                                                        public void onClick(int which) {
                                                                NIMClient.getService(FriendService.class).addToBlackList(imAccount).setCallback(new RequestCallback<Void>() {
                                                                        @Override
                                                                        public void onSuccess(Void param) {
                                                                                showToast("拉黑成功");
                                                                        }

                                                                        @Override
                                                                        public void onFailed(int code) {

                                                                        }

                                                                        @Override
                                                                        public void onException(Throwable exception) {

                                                                        }
                                                                });
                                                        }
                                                }, "取消", null);
                                }
                                // The popup closes on the click itself, before any confirmation
                                // dialog is answered.
                                actionPopup.dismiss();
                        }
                });
                if (actionPopup.isShowing()) {
                        actionPopup.dismiss();
                } else {
                        // Same API 24 placement rule as showOrderPopup, here below actionIcon.
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                                int[] location = new int[2];
                                actionIcon.getLocationOnScreen(location);
                                actionPopup.showAtLocation(actionIcon, Gravity.NO_GRAVITY,
                                        location[0], location[1] + actionIcon.getHeight());
                        } else {
                                actionPopup.showAsDropDown(actionIcon, 0, 0);
                        }
                }
        }

        /**
         * Opens the report dialog for the master; needs master info and a logged-in user.
         */
        public void showTipOffDialog() {
                if (masterInfo == null) {
                        return;
                }
                if (!MyApplication.getInstance().isLoggedIn()) {
                        Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.setClass(this, LoginActivity.class);
                        startActivity(intent);
                        return;
                }
                // Built once; the input is cleared and the handlers are set again on every show.
                if (tipOffDialog == null) {
                        tipOffDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
                        WindowManager.LayoutParams lp = tipOffDialog
                                .getWindow().getAttributes();
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.x = 0;
                        lp.y = 0;
                        lp.gravity = Gravity.CENTER;
                        lp.dimAmount = 0.7f;
                        tipOffDialog.getWindow().setAttributes(lp);
                        tipOffDialog.getWindow().addFlags(
                                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        tipOffDialog.setContentView(R.layout.dialog_tip_off);
                        tipOffDialog.setCanceledOnTouchOutside(false);
                        tipOffInput = (EditText) tipOffDialog
                                .findViewById(R.id.edit_tip_off);
                        tipOffClose = (ImageView) tipOffDialog.findViewById(R.id.tv_close);
                        tipOffButton = (Button) tipOffDialog
                                .findViewById(R.id.btn_tip_off);
                }
                tipOffInput.setText("");
                tipOffClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                tipOffDialog.dismiss();
                        }
                });
                tipOffButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // Empty text shows a toast and keeps the dialog open; otherwise
                                // the report is sent and the dialog closes without waiting for the
                                // result.
                                if (TextUtils.isEmpty(tipOffInput.getText().toString())) {
                                        Toast.makeText(IMChatActivity.this, "举报内容不可为空", Toast.LENGTH_SHORT).show();
                                } else {
                                        IMChatActivity.this.submitTipOff(String.valueOf(masterInfo.getUid()),
                                                tipOffInput.getText().toString());
                                        tipOffDialog.dismiss();
                                }
                        }
                });
                tipOffDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Back closes the dialog and is consumed; other keys pass through.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        if (tipOffDialog != null && tipOffDialog.isShowing()) {
                                                tipOffDialog.dismiss();
                                        }
                                        return true;
                                }
                                return false;
                        }
                });

                if (!tipOffDialog.isShowing()) {
                        tipOffDialog.show();
                }
        }

        /**
         * Sends the report and shows the server's message; nothing is shown when the activity is
         * finishing or the response is null.
         */
        private void submitTipOff(String toUid, String content) {
                ApiClient.reportUser(toUid, content, new ApiCallback<ApiResponse>() {
                        @Override
                        public void onException(ApiException exception) {
                                Toast.makeText(IMChatActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete(int code, ApiResponse apiResponse) {
                                if (isFinishing()) {
                                        return;
                                }
                                if (apiResponse == null) {
                                        return;
                                }
                                Toast.makeText(IMChatActivity.this, apiResponse.getString("message"), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onPreExecute() {

                        }
                });
        }

        /**
         * Creates a tip message in the P2P session with imAccount, marks it successful, saves it
         * locally with the notify argument false, then hands it to the message fragment.
         */
        private void sendTipMessage(String message) {
                IMMessage msg = MessageBuilder.createTipMessage(imAccount, SessionTypeEnum.P2P);
                msg.setContent(message);
                msg.setStatus(MsgStatusEnum.success);
                NIMClient.getService(MsgService.class).saveMessageToLocal(msg, false);
                getMessageFragment().sendMessage(msg);
        }

        /**
         * Rows for showOrderPopup: each shows one order's server name and a finish button bound to
         * that order.
         */
        class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {
                private ArrayList<MasterOrder> orders = new ArrayList<MasterOrder>();

                public OrderAdapter(ArrayList<MasterOrder> orders) {
                        // Keeps the list passed in; showOrderPopup creates a new adapter for each
                        // call.
                        this.orders = orders;
                }

                @Override
                public int getItemCount() {
                        return orders.size();
                }

                @Override
                public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        View view = View.inflate(IMChatActivity.this, R.layout.item_pop_master_order, null);
                        return new OrderViewHolder(view);
                }

                @Override
                public void onBindViewHolder(OrderViewHolder holder, int position) {
                        final MasterOrder order = orders.get(position);
                        holder.serverNameText.setText(order.getServerName());
                        holder.finishButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        if (orderPopup != null) {
                                                orderPopup.dismiss();
                                        }
                                        // Closes the popup first so only the confirmation dialog
                                        // is on screen; the row's own order id is finished here,
                                        // not the activity's orderId.
                                        showFinishServerDialog(order.getOrderId());//停止评价时传递订单id
                                }
                        });
                }

                class OrderViewHolder extends RecyclerView.ViewHolder {
                        TextView serverNameText;
                        Button finishButton;

                        public OrderViewHolder(View itemView) {
                                super(itemView);
                                serverNameText = (TextView) itemView.findViewById(R.id.tv_serverName);
                                finishButton = (Button) itemView.findViewById(R.id.btn_finish);
                        }
                }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                // Request code 1 is used by both evaluation launches; any result, cancelled or
                // not, reloads master info so the screen reflects the order's current state.
                if (requestCode == 1) {
                        loadMasterInfo();
                }
        }
}
