/*
 * Drives one live audio or video room on top of an Agora engine and signalling channel: it joins
 * the room, turns signalling messages into chat lines, animations and co-host state, and sends
 * this user's own actions as typed ChatMessage objects. Setup runs in a fixed chain: the current
 * user's detail loads first, then the anchor's detail, then joinLive and initRtc, so viewerInfo
 * and anchorInfo are set before the channel is joined. Shared fields such as liveMode,
 * lianmaiSeconds, lianmaiDuration and channelName track the co-host session across message
 * handlers, timers and activity results. Leaving always goes through exitLive and then
 * leaveToLiveList.
 */
package com.telvito.constellation.fragement;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoFragment;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.telvito.constellation.LiveChatActivity;
import com.telvito.constellation.LiveListActivity;
import com.telvito.constellation.LiveRoomActivity;
import com.telvito.constellation.MarkVoiceActivity;
import com.telvito.constellation.MyApplication;
import com.telvito.constellation.R;
import com.telvito.constellation.RechargeActivity;
import com.telvito.constellation.adapter.ChatAdapter;
import com.telvito.constellation.adapter.LiveViewerAdapter;
import com.telvito.constellation.api.ApiCallback;
import com.telvito.constellation.api.ApiClient;
import com.telvito.constellation.api.ApiException;
import com.telvito.constellation.api.ApiResponse;
import com.telvito.constellation.api.FreeTimeInfo;
import com.telvito.constellation.api.LiveCallback;
import com.telvito.constellation.api.QiniuUploadResp;
import com.telvito.constellation.api.UnreadListener;
import com.telvito.constellation.api.UserDetail;
import com.telvito.constellation.api.parser.ChatMessageParser;
import com.telvito.constellation.dao.LocalUserStore;
import com.telvito.constellation.entity.CallStatus;
import com.telvito.constellation.entity.ChatMessage;
import com.telvito.constellation.entity.LiveEntity;
import com.telvito.constellation.entity.LiveUserInfo;
import com.telvito.constellation.entity.ViewerEntity;
import com.telvito.constellation.utils.AgoraRtcHelper;
import com.telvito.constellation.utils.AlertHelper;
import com.telvito.constellation.utils.AppPaths;
import com.telvito.constellation.utils.CommonUtils;
import com.telvito.constellation.utils.DialogHelper;
import com.telvito.constellation.utils.StringUtils;
import com.telvito.constellation.utils.UploadUtils;
import com.telvito.constellation.utils.UserPrefs;
import com.wapchief.likestarlibrary.like.TCHeartLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import io.agora.NativeAgoraAPI;
import io.agora.rtc.IRtcEngineEventHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Built on TakePhotoFragment so that the gallery and camera crop flow reports back through
 * takeSuccess and takeFail. Every callback that touches views is posted to the main looper through
 * runOnUi.
 */
public class LiveChannelFragment extends TakePhotoFragment {
    @BindView(R.id.anchorAvator)
    CircleImageView anchorAvator;
    @BindView(R.id.bottomLayout)
    LinearLayout bottomLayout;
    @BindView(R.id.enterLayout)
    LinearLayout enterLayout;
    @BindView(R.id.heartLayout)
    TCHeartLayout heartLayout;
    @BindView(R.id.ivClose)
    ImageView ivClose;
    @BindView(R.id.ivGradeEnter)
    ImageView ivGradeEnter;
    @BindView(R.id.ivGradeStar)
    ImageView ivGradeStar;
    @BindView(R.id.ivImgAction)
    ImageView ivImgAction;
    @BindView(R.id.listChannel)
    RecyclerView listChannel;
    @BindView(R.id.listViewer)
    RecyclerView listViewer;
    @BindView(R.id.lmActionLayout)
    LinearLayout lmActionLayout;
    @BindView(R.id.lmAnchorAvator)
    CircleImageView lmAnchorAvator;
    @BindView(R.id.lmAnimLayout)
    RelativeLayout lmAnimLayout;
    @BindView(R.id.lmLayout)
    LinearLayout lmLayout;
    @BindView(R.id.lmUserAvator)
    CircleImageView lmUserAvator;
    @BindView(R.id.lmUserLayout)
    RelativeLayout lmUserLayout;
    @BindView(R.id.lmViewerAvator)
    CircleImageView lmViewerAvator;
    @BindView(R.id.lming)
    LinearLayout lming;
    @BindView(R.id.rootLayout)
    RelativeLayout rootLayout;
    @BindView(R.id.starLayout)
    LinearLayout starLayout;
    @BindView(R.id.tvAction)
    TextView tvAction;
    @BindView(R.id.tvAnchorName)
    TextView tvAnchorName;
    @BindView(R.id.tvChat)
    TextView tvChat;
    @BindView(R.id.tvEnterUser)
    TextView tvEnterUser;
    @BindView(R.id.tvFollow)
    TextView tvFollow;
    @BindView(R.id.tvFollowed)
    TextView tvFollowed;
    @BindView(R.id.tvFree)
    TextView tvFree;
    @BindView(R.id.tvHangup)
    TextView tvHangup;
    @BindView(R.id.tvLianMai)
    TextView tvLianMai;
    @BindView(R.id.tvLmState)
    TextView tvLmState;
    @BindView(R.id.tvLmUser)
    TextView tvLmUser;
    @BindView(R.id.tvNotice)
    TextView tvNotice;
    @BindView(R.id.tvNum)
    TextView tvNum;
    @BindView(R.id.tvRecharge)
    TextView tvRecharge;
    @BindView(R.id.tvStarName)
    TextView tvStarName;
    @BindView(R.id.tvUnread)
    TextView tvUnread;
    /**
     * Built lazily on first need and then reused, like finishDialog, payDialog, welfareDialog and
     * lianmaiPreDialog.
     */
    private Dialog balanceDialog;
    private Timer balanceTimer;
    private ChatAdapter chatAdapter;
    /**
     * Unsent draft from the chat input screen; it is passed back as the "content" extra the next
     * time that screen opens, and cleared after a send.
     */
    private String chatContent;
    /**
     * Channel of the current co-host call; set by the lianmai request response or by an incoming
     * type 6 message, and used for the call-state and call-status API calls.
     */
    private String channelName;
    private boolean enterAnimating;
    /**
     * Entry banners that arrive while one is already animating wait here and are played in arrival
     * order.
     */
    private LinkedList<ChatMessage> enterQueue = new LinkedList<>();
    private Button btnFollow;
    private Dialog finishDialog;
    /**
     * Room heat shown in tvNum: seeded from the server's watch_number when a viewer enters, then
     * raised by one for each type 9 message.
     */
    private int heatCount;
    /**
     * Uids that have already triggered the star banner; a heart from the same uid later only plays
     * the heart effect, so each sender gets the banner once per fragment.
     */
    private ArrayList<Integer> handledIds = new ArrayList<>();
    private boolean isAnchor;
    private LiveCallback liveCallback;
    private LiveEntity liveEntity;
    /**
     * Sent as-is with the lianmai request; newInstance overwrites it with the "r" argument.
     */
    private String liveType = "liveroom";
    private BroadcastReceiver liveReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // The follow-update broadcast is also sent by followUser in this class, without a
            // "follow" extra, so the default of true makes a follow from here take the followed
            // branch.
            if (intent.getAction().equals("com.telvito.updateaccompany")) {
                if (rtcHelper == null) {
                    return;
                }
                if (viewerInfo == null) {
                    return;
                }
                if (liveEntity == null) {
                    return;
                }
                int uid = intent.getIntExtra("uid", 0);
                // On a follow, the anchor's follow buttons swap only when the followed uid is the
                // anchor, but a type 3 notice is sent to the channel for any followed uid; the
                // target's client shows it only if isForMe matches.
                if (intent.getBooleanExtra("follow", true)) {
                    if (uid == liveEntity.getAnchorUid()) {
                        if (anchorInfo != null) {
                            anchorInfo.setFollowed(true);
                        }
                        if (!isAnchor) {
                            tvFollow.setVisibility(View.GONE);
                            tvFollowed.setVisibility(View.VISIBLE);
                        }
                    }
                    ChatMessage msg = new ChatMessage();
                    msg.setType(3);
                    msg.setUid(viewerInfo.getUid());
                    msg.setTargetUid(uid);
                    msg.setName(viewerInfo.getName());
                    msg.setText("关注了你");
                    LiveUserInfo info = new LiveUserInfo();
                    if (!TextUtils.isEmpty(viewerInfo.getGradeIcon())) {
                        info.setLvImageUrl(viewerInfo.getGradeIcon());
                    }
                    msg.setUserInfo(info);
                    rtcHelper.sendMessage(msg);
                } else if (uid == liveEntity.getAnchorUid()) {
                    if (anchorInfo != null) {
                        anchorInfo.setFollowed(false);
                    }
                    if (!isAnchor) {
                        tvFollow.setVisibility(View.VISIBLE);
                        tvFollowed.setVisibility(View.GONE);
                    }
                }
            } else if (intent.getAction().equals("com.telvito.exitlive")) {
                // Lets other screens close this room through the normal exit path, including the
                // hang-up and server leave calls.
                exitLive();
            }
        }
    };
    private TextView tvLiveTip;
    /**
     * Seconds of co-host time the server allows, from the lianmai response or the call-status
     * query; the balance timer hangs up after this many seconds and the lianmai timer reminds when
     * 180 remain.
     */
    private int lianmaiDuration;
    /**
     * Elapsed seconds of the current co-host call, counted by lianmaiTimer. Any value above zero
     * is read across the class as "a co-host call is in progress", and onLianmaiEnded resets it to
     * zero.
     */
    private int lianmaiSeconds;
    /**
     * Uid of the user currently on the mic; compared in removeViewer to end the call when that
     * user leaves, and reset to zero when the call ends.
     */
    private int lianmaiUid;
    private String lianmaiName, lianmaiAvatar;
    private boolean lmAnimating;
    private LinkedList<ChatMessage> lmQueue = new LinkedList<>();
    private String logTag = "LiveChannel";
    /**
     * Every engine, signalling and timer callback is routed through this handler so that views are
     * only touched on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private String backgroundUrl;
    private Dialog payDialog;
    private TextView tvHint;
    private ImageView ivPayClose;
    private Button btnPay;
    /**
     * Per-minute co-host price as returned by the server; the pre-dialog divides it by 100 for
     * display and openRecharge derives the suggested top-up from it.
     */
    private int price = 0;
    /**
     * 0 is an ordinary viewer, 1 the anchor, 2 a viewer who has taken the mic through
     * startLianmai. applyLiveState and onLianmaiEnded branch on it, and outgoing chat, heart and
     * image messages carry it as their identifier.
     */
    private int liveMode = 0;
    private AgoraRtcHelper rtcHelper;
    private Dialog welfareDialog;
    private TextView tvFansNum;
    private Dialog lianmaiPreDialog;
    private TextView tvPreClose;
    private TextView tvPreTitle;
    private CircleImageView preAnchorAvator, preViewerAvator;
    private TextView tvPrePrice;
    private TextView tvComeOn;
    private SoundPool soundPool;
    private int soundId;
    private Timer lianmaiTimer;
    private UserDetail viewerInfo;
    private ArrayList<ViewerEntity> viewers = new ArrayList<>();
    private LiveViewerAdapter viewerAdapter;
    private LinkedList<ChatMessage> starQueue = new LinkedList<>();
    private boolean starAnimating;
    private UserDetail anchorInfo;
    private TakePhoto takePhoto;
    private String photoPath;

    /**
     * The entity travels as a Serializable argument, so a recreated fragment reads it back in
     * onActivityCreated.
     */
    public static LiveChannelFragment newInstance(LiveEntity liveEntity, String liveType) {
        LiveChannelFragment fragment = new LiveChannelFragment();
        Bundle bundle = new Bundle();
        bundle.putString("r", liveType);
        bundle.putSerializable("liveEntity", liveEntity);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setLiveCallback(LiveCallback h) {
        liveCallback = h;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root params are not resolved against the
        // container.
        View v = inflater.inflate(R.layout.fragment_live_channel, null);
        // Binds every @BindView field; all later view access assumes this ran first.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Overwrites the default liveType with whatever was stored under "r", which can be
            // null if the key is missing.
            liveType = bundle.getString("r");
            liveEntity = (LiveEntity) bundle.getSerializable("liveEntity");
        }
        // Without an entity nothing is set up: no engine helper, no receiver and no views.
        if (liveEntity == null) {
            return;
        }
        // Role 1 marks the anchor; all other roles join as viewers with liveMode 0.
        isAnchor = liveEntity.getRole() == 1;
        if (isAnchor) {
            liveMode = 1;
        } else {
            liveMode = 0;
        }
        takePhoto = getTakePhoto();
        rtcHelper = new AgoraRtcHelper();
        IntentFilter liveFilter = new IntentFilter();
        liveFilter.addAction("com.telvito.exitlive");
        liveFilter.addAction("com.telvito.updateaccompany");
        // Registered here and unregistered in onDestroy, so follow updates and exit requests are
        // heard for the fragment's whole life.
        getActivity().registerReceiver(liveReceiver, liveFilter);
        getTakePhoto();
        initViews();
        // Starts the load chain that ends in joinLive; the channel is not joined until both user
        // details have arrived.
        loadViewerInfo();
    }

    /**
     * Installs the signalling and RTC callbacks, then joins the channel for the media type. Both
     * callback sets arrive off the main thread and hand their work to runOnUi.
     */
    private void initRtc() {
        rtcHelper.setSignalCallback(new NativeAgoraAPI.CallBack() {
            @Override
            public void onChannelJoined(String channelID) {
                super.onChannelJoined(channelID);
            }

            @Override
            public void onChannelUserJoined(String account, int uid) {
                super.onChannelUserJoined(account, uid);
            }

            @Override
            public void onChannelUserLeaved(final String account, int uid) {
                super.onChannelUserLeaved(account, uid);
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // The signalling account is parsed as the numeric uid, which is the key
                        // the viewer list uses.
                        removeViewer(Integer.parseInt(account));
                    }
                });
            }

            @Override
            public void onMessageChannelReceive(String channelID, String account, int uid, final String msg) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // Every channel message, including the ones this class sends, goes through
                        // handleChannelMessage.
                        handleChannelMessage(msg);
                    }
                });
            }

            @Override
            public void onLog(String txt) {
                super.onLog(txt);
            }

            @Override
            public void onLogout(final int ecode) {
                Log.e(logTag, "logoutCode:" + ecode);
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // Codes 100, 102 and 201 show the network-failure toast; any other logout
                        // code shows the signed-in-elsewhere toast. Either way the room is left.
                        if (ecode == 100 || ecode == 102 || ecode == 201) {
                            rtcHelper.showToast("网络连接失败，请检查网络设置");
                        } else {
                            rtcHelper.showToast("您的账号已在另一台设备登录");
                        }
                        exitLive();
                    }
                });
            }

            @Override
            public void onMessageSendError(String messageID, int ecode) {
            }

            @Override
            public void onMessageSendSuccess(String messageID) {
            }
        });

        rtcHelper.initEngine(getActivity(), liveEntity.getMediaType(), liveEntity.getVideoProfile(), new IRtcEngineEventHandler() {
            @Override
            public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
                super.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // Only the anchor's stream is mounted, and only for media type 1 (video);
                        // a co-host's video stream is ignored here.
                        if (liveEntity.getAnchorUid() != uid) {
                            return;
                        }
                        if (liveCallback == null) {
                            return;
                        }
                        if (rtcHelper.getLocalView() == null) {
                            return;
                        }
                        if (liveEntity.getMediaType() != 1) {
                            return;
                        }
                        rtcHelper.setupRemoteView(uid);
                        liveCallback.onVideoView(rtcHelper.getLocalView());
                    }
                });
            }

            @Override
            public void onJoinChannelSuccess(final String channel, final int uid, int elapsed) {
                super.onJoinChannelSuccess(channel, uid, elapsed);
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (isAnchor) {
                            // The anchor reports the room as live (state 1) once the join
                            // succeeds, and hands its local preview to the host activity for video
                            // rooms.
                            ApiClient.updateLiveState(liveEntity.getRoomId(), 1, null);
                            if (liveCallback != null && rtcHelper.getLocalView() != null
                                    && liveEntity.getMediaType() == 1) {
                                liveCallback.onVideoView(rtcHelper.getLocalView());
                            }
                        }
                        if (liveCallback != null) {
                            liveCallback.onJoinChannel(channel, uid);
                        }
                        if (viewerInfo == null) {
                            return;
                        }
                        // Viewers announce themselves with a type 9 message; every client that
                        // receives it adds them to the viewer list and plays the entry banner, and
                        // the anchor replies with the room state.
                        if (!isAnchor) {
                            ChatMessage enterMsg = new ChatMessage();
                            enterMsg.setType(9);
                            enterMsg.setName(viewerInfo.getName());
                            enterMsg.setUid(viewerInfo.getUid());
                            // The uid passed to onJoinChannelSuccess is this user's own uid.
                            enterMsg.setTargetUid(uid);
                            enterMsg.setAvatar(viewerInfo.getAvatar());
                            LiveUserInfo info = new LiveUserInfo();
                            if (!TextUtils.isEmpty(viewerInfo.getGradeIcon())) {
                                info.setLvImageUrl(viewerInfo.getGradeIcon());
                            }
                            enterMsg.setUserInfo(info);
                            rtcHelper.sendMessage(enterMsg);
                        }
                    }
                });
            }

            @Override
            public void onUserJoined(int uid, int elapsed) {
                super.onUserJoined(uid, elapsed);
            }

            @Override
            public void onUserOffline(final int uid, int reason) {
                super.onUserOffline(uid, reason);
                // A broadcaster switching back to audience raises this offline reason; it is
                // skipped so that ending a co-host call is not treated as leaving the room.
                if (reason == io.agora.rtc.Constants.USER_OFFLINE_BECOME_AUDIENCE) {
                    return;
                }
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        handleUserOffline(uid);
                    }
                });
            }

            @Override
            public void onClientRoleChanged(int oldRole, final int newRole) {
                super.onClientRoleChanged(oldRole, newRole);
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // A role change during a running call (lianmaiSeconds above zero) does not
                        // re-announce the co-host.
                        if (lianmaiSeconds > 0) {
                            return;
                        }
                        // Only a viewer who took the mic (liveMode 2) announces it; the type 6
                        // message carries no target uid and the new channel name, so receivers run
                        // applyLiveState for it.
                        if (liveMode == 2) {
                            ChatMessage lianmaiMsg = new ChatMessage();
                            lianmaiMsg.setType(6);
                            lianmaiMsg.setUid(viewerInfo.getUid());
                            lianmaiMsg.setLmId(viewerInfo.getUid());
                            lianmaiMsg.setName(viewerInfo.getName());
                            lianmaiMsg.setLmChannel(channelName);
                            lianmaiMsg.setLmAvatar(viewerInfo.getAvatar());
                            rtcHelper.sendMessage(lianmaiMsg);
                        }
                    }
                });
            }

            @Override
            public void onLeaveChannel(IRtcEngineEventHandler.RtcStats rtcStats) {
                super.onLeaveChannel(rtcStats);
            }

            @Override
            public void onConnectionLost() {
                super.onConnectionLost();
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        showNetworkError();
                    }
                });
            }

            @Override
            public void onError(final int err) {
                super.onError(err);
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        handleError(err);
                    }
                });
            }
        });
        // The engine is initialised even without viewer info, but the join needs the viewer's uid,
        // so it is skipped.
        if (viewerInfo == null) {
            return;
        }
        // Media type 1 joins with a local preview (video); type 2 joins without one (audio). Any
        // other value initialises the engine but never joins.
        switch (liveEntity.getMediaType()) {
            case 1:
                rtcHelper.joinChannelWithPreview(liveEntity.getRoomId(), liveEntity.getRole(), liveEntity.getToken(), viewerInfo.getUid());
                break;
            case 2:
                rtcHelper.joinChannel(liveEntity.getRoomId(), liveEntity.getRole(), liveEntity.getToken(), viewerInfo.getUid());
                break;
            default:
        }
    }

    private void initViews() {
        // The viewer avatars scroll horizontally; the chat list below scrolls vertically.
        LinearLayoutManager listManager = new LinearLayoutManager(getActivity());
        listManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listViewer.setLayoutManager(listManager);

        LinearLayoutManager channelManager = new LinearLayoutManager(getActivity());
        channelManager.setOrientation(LinearLayoutManager.VERTICAL);
        listChannel.setLayoutManager(channelManager);

        viewerAdapter = new LiveViewerAdapter(getActivity(), listViewer);
        listViewer.setAdapter(viewerAdapter);

        chatAdapter = new ChatAdapter(getActivity(), listChannel);
        listChannel.setAdapter(chatAdapter);

        tvUnread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chatAdapter.resetAndScrollToEnd();
            }
        });

        chatAdapter.setListener(new UnreadListener() {
            @Override
            public void onUnreadChanged(int unreadCount) {
                if (unreadCount == 0) {
                    tvUnread.setVisibility(View.GONE);
                } else {
                    tvUnread.setVisibility(View.VISIBLE);
                    // Counts above 99 are capped for display: 150 unread shows as "99+", 12 shows
                    // as "12".
                    tvUnread.setText("● " + (unreadCount > 99 ? "99+" : unreadCount) + "条新消息");
                }
            }
        });

        listChannel.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling back to the bottom clears the unread badge through the adapter, which
                // then reports a count of zero.
                if (isAtBottom(recyclerView)) {
                    chatAdapter.resetAndScrollToEnd();
                }
            }
        });

        // Two local system lines seed the chat; they are never sent to the channel, and their text
        // depends on whether this user is the anchor.
        ChatMessage f1 = new ChatMessage();
        ChatMessage f2 = new ChatMessage();
        f1.setName("系统消息");
        f2.setName("系统消息");
        if (isAnchor) {
            f1.setText("用户发的图片点击即可打开");
            f2.setText("右滑屏幕隐藏聊天消息，左滑返回");
        } else {
            f1.setText("提倡文明用语，和平交流");
            f2.setText("主播结束连麦后才可以成功抢麦哦~");
        }
        // The flag is read before each add, so the adapter knows whether the list was at the
        // bottom when the item arrived.
        chatAdapter.addEntity(isAtBottom(listChannel), f1);
        chatAdapter.addEntity(isAtBottom(listChannel), f2);

        tvLianMai.setVisibility(isAnchor ? View.GONE : View.VISIBLE);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmExit();
            }
        });
        // Only the anchor gets the action button: camera switch for video rooms, background change
        // for audio rooms.
        tvAction.setVisibility(isAnchor ? View.VISIBLE : View.GONE);
        switch (liveEntity.getMediaType()) {
            case 1:
                tvAction.setText("切换摄像头");
                break;
            case 2:
                tvAction.setText("切换背景图片");
                break;
            default:
        }
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (liveEntity.getMediaType()) {
                    case 1:
                        rtcHelper.switchCamera();
                        break;
                    case 2:
                        showImagePicker(true);
                        break;
                    default:
                }
            }
        });
        // The local notice starts from the entity's announcement; viewers later replace it with
        // the type 5 notice the anchor sends them.
        tvNotice.setVisibility(TextUtils.isEmpty(liveEntity.getAnnouncement()) ? View.GONE : View.VISIBLE);
        tvNotice.setText(liveEntity.getAnnouncement());
        anchorAvator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewerAdapter == null || anchorInfo == null) {
                    return;
                }
                viewerAdapter.loadUserDetail(anchorInfo.getUid());
            }
        });
        ivImgAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImagePicker(false);
            }
        });
        tvChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), LiveChatActivity.class);
                intent.putExtra("content", chatContent);
                // Request code 1 is handled in onActivityResult, which either sends the text or
                // keeps it as the draft.
                startActivityForResult(intent, 1);
            }
        });
        tvLianMai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (anchorInfo == null || viewerInfo == null) {
                    return;
                }
                showLianmaiPreDialog(anchorInfo.getAvatar(), viewerInfo.getAvatar(), price);
            }
        });
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewerInfo == null) {
                    return;
                }
                // A tap on the anchor's screen plays the heart locally; a viewer's tap sends a
                // type 2 message that every client, including the anchor's, turns into a heart and
                // a first-time star banner.
                if (isAnchor) {
                    heartLayout.b();
                } else {
                    ChatMessage heart = new ChatMessage();
                    heart.setType(2);
                    heart.setUid(viewerInfo.getUid());
                    heart.setIdentifier(liveMode);
                    heart.setName(viewerInfo.getName());
                    LiveUserInfo info = new LiveUserInfo();
                    if (!TextUtils.isEmpty(viewerInfo.getGradeIcon())) {
                        info.setLvImageUrl(viewerInfo.getGradeIcon());
                    }
                    heart.setUserInfo(info);
                    rtcHelper.sendMessage(heart);
                }
            }
        });
        tvRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 3 is shared with the pay reminder, so returning from recharge
                // re-reads the remaining call time.
                openRecharge(3);
            }
        });
        tvHangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hangUp();
            }
        });
    }

    private boolean isAtBottom(RecyclerView recyclerView) {
        // canScrollVertically(1) is false when the list cannot move any further down, so this is
        // true at the bottom and also for a list too short to scroll.
        return !recyclerView.canScrollVertically(1);
    }

    /**
     * Ending a call is only a type 7 message; each client ends it when that message comes through
     * handleChannelMessage and runs onLianmaiEnded.
     */
    private void hangUp() {
        if (viewerInfo == null) {
            return;
        }
        ChatMessage hangup = new ChatMessage();
        hangup.setType(7);
        hangup.setUid(viewerInfo.getUid());
        rtcHelper.sendMessage(hangup);
    }

    private boolean isForMe(ChatMessage msg) {
        // False while viewerInfo is still loading, so targeted messages that arrive before then
        // are ignored.
        return viewerInfo != null && msg.getTargetUid() == viewerInfo.getUid();
    }

    /**
     * Parses one channel message and branches on its type. Types 3, 5 and 10 apply only when
     * targeted at this user, type 6 applies when untargeted (target 0) or targeted at this user,
     * and the others apply to everyone. An exception while parsing or handling is logged and the
     * message dropped.
     */
    private void handleChannelMessage(String data) {
        try {
            ChatMessageParser cmp = new ChatMessageParser();
            ChatMessage msg = cmp.parseMessage(data);
            switch (msg.getType()) {
                case 0:
                    chatAdapter.addEntity(isAtBottom(listChannel), msg);
                    if (liveCallback != null) {
                        liveCallback.onMessage(msg);
                    }
                    break;
                // Type 1 carries an uploaded image and is shown in the chat exactly like text.
                case 1:
                    chatAdapter.addEntity(isAtBottom(listChannel), msg);
                    if (liveCallback != null) {
                        liveCallback.onMessage(msg);
                    }
                    break;
                case 2:
                    // The heart plays for every type 2 message; the star banner and host callback
                    // only fire the first time a uid sends one.
                    heartLayout.b();
                    if (!handledIds.contains(msg.getUid())) {
                        handledIds.add(msg.getUid());
                        showStarAnimation(msg);
                        if (liveCallback != null) {
                            liveCallback.onMessage(msg);
                        }
                    }
                    break;
                case 3:
                    if (isForMe(msg)) {
                        chatAdapter.addEntity(isAtBottom(listChannel), msg);
                    }
                    break;
                case 4:
                    // Kept even on the anchor's own client so it can resend the latest background
                    // to viewers who join later.
                    this.backgroundUrl = msg.getImgUrl();
                    if (liveCallback != null) {
                        if (!isAnchor) {
                            liveCallback.onBackgroundChanged(msg.getImgUrl());
                        }
                    }
                    break;
                case 5:
                    if (isForMe(msg)) {
                        if (!TextUtils.isEmpty(msg.getText())) {
                            tvNotice.setVisibility(View.VISIBLE);
                            tvNotice.setText(msg.getText());
                        } else {
                            tvNotice.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 6:
                    // The co-host fields are stored on every client, even when the message is for
                    // someone else, so the anchor can resend them to newcomers.
                    lianmaiUid = msg.getLmId();
                    lianmaiName = msg.getName();
                    lianmaiAvatar = msg.getLmAvatar();
                    if (!TextUtils.isEmpty(msg.getLmChannel())) {
                        channelName = msg.getLmChannel();
                    }
                    if (liveCallback != null) {
                        liveCallback.onMessage(msg);
                    }
                    // A zero target means an announcement to the whole room; a non-zero target is
                    // the anchor's replay to one newcomer.
                    if (msg.getTargetUid() == 0) {
                        applyLiveState(msg);
                    } else {
                        if (isForMe(msg)) {
                            applyLiveState(msg);
                        }
                    }
                    break;
                case 7:
                    onLianmaiEnded();
                    break;
                case 9:
                    ViewerEntity entity = new ViewerEntity();
                    entity.setUid(msg.getUid());
                    entity.setAvatar(msg.getAvatar());
                    // The contains check depends on ViewerEntity equality, so a repeated entry
                    // does not add a second avatar, while the heat still rises for each type 9
                    // message.
                    if (!viewers.contains(entity)) {
                        viewers.add(entity);
                        viewerAdapter.addItem(entity);
                    }
                    heatCount++;
                    tvNum.setText("热度 " + heatCount);
                    ChatMessage cm = new ChatMessage();
                    cm.setUserInfo(msg.getUserInfo());
                    // The name is HTML-escaped before being wrapped in the colour tag;
                    // String.valueOf turns a missing name into "null" rather than failing.
                    cm.setText("<font color='#FFF2A8'>" + TextUtils.htmlEncode(String.valueOf(msg.getName())) + "</font>&nbsp;&nbsp;进入直播间\uD83D\uDC4F");
                    chatAdapter.addEntity(isAtBottom(listChannel), cm);
                    showEnterAnimation(msg);
                    if (liveCallback != null) {
                        liveCallback.onMessage(msg);
                    }
                    //主播发送观众列表数据,和公告数据
                    if (isAnchor) {
                        ChatMessage viewerMsg = new ChatMessage();
                        viewerMsg.setType(10);
                        viewerMsg.setUid(viewerInfo.getUid());
                        // Each reply is targeted at the newcomer, so only that client applies the
                        // type 10 list and the type 5 notice through isForMe.
                        viewerMsg.setTargetUid(msg.getUid());
                        viewerMsg.setAudience(viewers);
                        rtcHelper.sendMessage(viewerMsg);
                        ChatMessage statusMsg = new ChatMessage();
                        statusMsg.setTargetUid(msg.getUid());
                        statusMsg.setType(5);
                        statusMsg.setUid(viewerInfo.getUid());
                        // The notice sent here comes from getNotice, while the anchor's own banner
                        // was filled from getAnnouncement.
                        statusMsg.setText(liveEntity.getNotice());
                        rtcHelper.sendMessage(statusMsg);

                        if (!TextUtils.isEmpty(backgroundUrl)) {
                            cm = new ChatMessage();
                            cm.setType(4);
                            cm.setUid(viewerInfo.getUid());
                            cm.setImgUrl(backgroundUrl);
                            rtcHelper.sendMessage(cm);
                        }
                        // A running call is replayed to the newcomer as a targeted type 6 message
                        // so their screen shows who is on the mic.
                        if (lianmaiSeconds > 0) {
                            ChatMessage lm = new ChatMessage();
                            lm.setType(6);
                            lm.setUid(viewerInfo.getUid());
                            lm.setTargetUid(msg.getUid());
                            lm.setName(lianmaiName);
                            lm.setLmId(lianmaiUid);
                            lm.setLmAvatar(lianmaiAvatar);
                            lm.setLmChannel(channelName);
                            rtcHelper.sendMessage(lm);
                        }
                    }
                    break;
                case 10:
                    if (isForMe(msg)) {
                        viewerAdapter.setItems(msg.getAudience());
                    }
                    break;
            }
        } catch (Exception e) {
            Log.e(logTag, "channel message not handled", e);
        }
    }

    /**
     * Removal uses a new entity carrying only the uid, relying on ViewerEntity equality to match
     * the listed one.
     */
    private void removeViewer(int uid) {
        if (viewerInfo == null) {
            return;
        }
        ViewerEntity entity = new ViewerEntity();
        entity.setUid(uid);
        viewers.remove(entity);
        viewerAdapter.removeItem(entity);
        // Only the anchor reacts to the co-host dropping out, by ending the call for everyone and
        // reporting call state 3 to the server.
        if (uid == lianmaiUid && isAnchor) {
            // 主播连麦状态，连麦用户断开
            hangUp();
            ApiClient.updateCallState(channelName, 3, null);
        }
    }

    private void handleUserOffline(int uid) {
        Log.e(logTag, "onUserOffline:" + uid);
        // The anchor going offline ends the room for everyone else; any other uid is just removed
        // from the viewer list.
        if (uid == liveEntity.getAnchorUid()) {
            rtcHelper.showToast("主播掉线了～");
            exitLive();
        } else {
            removeViewer(uid);
        }
    }

    private void showNetworkError() {
        rtcHelper.showToast("网络连接失败，请检查网络设置");
    }

    private void handleError(int err) {
        Log.e(logTag, "err:" + err);
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Only engine errors 17 and 123 end the room with the finish dialog; other errors are only
        // logged.
        if (err == 17 || err == 123) {
            showLiveFinishDialog();
        }
    }

    /**
     * The anchor is sent straight to the live list. A viewer gets a full-screen dialog with the
     * anchor's name, avatar, fan count and follow state, which needs anchorInfo; closing it or
     * pressing back runs exitLive.
     */
    private void showLiveFinishDialog() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (isAnchor) {
            rtcHelper.showToast("直播已结束");
            MyApplication.isTestMode = false;
            leaveToLiveList();
        } else {
            if (anchorInfo == null) {
                return;
            }
            if (finishDialog == null) {
                finishDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
                WindowManager.LayoutParams lp = finishDialog.getWindow().getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.x = 0;
                lp.y = 0;
                lp.gravity = Gravity.CENTER;
                lp.dimAmount = 0.7f;
                finishDialog.getWindow().setAttributes(lp);
                finishDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                finishDialog.setContentView(R.layout.dialog_live_finish);
                finishDialog.setCanceledOnTouchOutside(false);
                TextView tvName = finishDialog.findViewById(R.id.tv_name);
                tvName.setText(anchorInfo.getName());
                CircleImageView avatar = finishDialog.findViewById(R.id.avatar);
                Glide.with(getActivity()).load(anchorInfo.getAvatar()).dontAnimate().into(avatar);
                tvFansNum = finishDialog.findViewById(R.id.tv_fansNum);
                tvLiveTip = finishDialog.findViewById(R.id.tv_liveTip);
                btnFollow = finishDialog.findViewById(R.id.btn_follow);
                tvFansNum.setText(anchorInfo.getFansNum() + "粉丝");
                // The follow button's look mirrors anchorInfo at the time the dialog is first
                // built; followUser updates it later if a follow succeeds.
                if (anchorInfo.isFollowed()) {
                    tvLiveTip.setVisibility(View.GONE);
                    btnFollow.setText("已关注");
                    btnFollow.setBackgroundResource(R.drawable.shape_round_pink);
                    btnFollow.setTextColor(getResources().getColor(R.color.red_al_50));
                } else {
                    tvLiveTip.setVisibility(View.VISIBLE);
                    btnFollow.setText("+ 关注");
                    btnFollow.setBackgroundResource(R.drawable.collect_tab_selecter);
                    btnFollow.setTextColor(getResources().getColor(R.color.red));
                }
                btnFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        followUser(String.valueOf(anchorInfo.getUid()));
                    }
                });
                View ivClose = finishDialog.findViewById(R.id.iv_close);
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finishDialog.dismiss();
                        exitLive();
                    }
                });
                finishDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                        // Back is consumed here, so the dialog can only be left through exitLive.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            finishDialog.dismiss();
                            exitLive();
                            return true;
                        }
                        return false;
                    }
                });
            }
            if (!finishDialog.isShowing()) {
                finishDialog.show();
            }
        }
    }

    /**
     * The anchor joins at once. A viewer must first be admitted by enterLiveRoom, whose response
     * supplies the heat count, price, join token and an optional video profile.
     */
    private void joinLive() {
        if (isAnchor) {
            initRtc();
        } else {
            ApiClient.enterLiveRoom(liveEntity.getRoomId(), new ApiCallback<ApiResponse>() {
                @Override
                public void onHttpSuccess(int code, ApiResponse data) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    if (data == null) {
                        return;
                    }
                    // Status "0" admits the viewer, "1" and "2" show the finish dialog after the
                    // toast, and any other status or a failed request returns to the live list.
                    switch (data.get("status")) {
                        case "0":
                            heatCount = Integer.parseInt(data.get("watch_number"));
                            price = Integer.parseInt(data.get("price"));
                            liveEntity.setToken(data.get("token"));
                            String vp = data.get("video_profile");
                            if (!TextUtils.isEmpty(vp)) {
                                // The video profile is applied only when it is numeric, otherwise
                                // the entity keeps its own.
                                if (StringUtils.isNumeric(vp)) {
                                    int profile = Integer.parseInt(vp);
                                    liveEntity.setVideoProfile(profile);
                                }
                            }
                            initRtc();
                            break;
                        case "1":
                        case "2":
                            rtcHelper.showToast(data.get("msg"));
                            if (liveCallback != null) {
                                liveCallback.onJoinFailed(data.get("msg"));
                            }
                            showLiveFinishDialog();
                            break;
                        default:
                            rtcHelper.showToast(data.get("msg"));
                            if (liveCallback != null) {
                                liveCallback.onJoinFailed(data.get("msg"));
                            }
                            leaveToLiveList();
                            break;
                    }
                }

                @Override
                public void onFailure(ApiException e) {
                    rtcHelper.showToast("加入失败");
                    if (liveCallback != null) {
                        liveCallback.onJoinFailed("");
                    }
                    leaveToLiveList();
                }

                @Override
                public void onBefore() {

                }
            });
        }
    }

    /**
     * First step of setup: the current user's detail becomes viewerInfo. For the anchor that
     * detail is also the anchor's, so showAnchorInfo runs directly; a viewer loads the anchor
     * separately and the free-time balance.
     */
    private void loadViewerInfo() {
        if (MyApplication.getInstance().getCurrentUser() == null) {
            return;
        }
        ApiClient.getUserDetail(MyApplication.getInstance().getCurrentUser().getUid(), new ApiCallback<UserDetail>() {
            @Override
            public void onHttpSuccess(int code, UserDetail data) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (data == null) {
                    return;
                }
                viewerInfo = data;
                if (isAnchor) {
                    showAnchorInfo(data);
                } else {
                    loadAnchorInfo();
                    loadFreeTime();
                }
            }

            @Override
            public void onFailure(ApiException e) {
                rtcHelper.showToast("网络错误");
            }

            @Override
            public void onBefore() {

            }
        });
    }

    private void loadAnchorInfo() {
        if (MyApplication.getInstance().getCurrentUser() == null) {
            return;
        }
        // An anchor uid of 0 falls back to the current user's own uid.
        ApiClient.getUserDetail(liveEntity.getAnchorUid() == 0 ? MyApplication.getInstance().getCurrentUser().getUid() : liveEntity.getAnchorUid(), new ApiCallback<UserDetail>() {
            @Override
            public void onHttpSuccess(int code, UserDetail data) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (data == null) {
                    return;
                }
                showAnchorInfo(data);
            }

            @Override
            public void onFailure(ApiException e) {

            }

            @Override
            public void onBefore() {

            }
        });
    }

    private void loadFreeTime() {
        ApiClient.getFreeTime(new ApiCallback<FreeTimeInfo>() {
            @Override
            public void onHttpSuccess(int code, FreeTimeInfo data) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (data == null) {
                    return;
                }
                // Seconds are converted to whole minutes by integer division. With 299 seconds the
                // result is 4, so the welfare dialog (which needs 5 or more) stays closed while
                // the free-time line shows 4 minutes; with 59 seconds the result is 0 and the line
                // is hidden.
                if (data.hasWelfare() && data.getFreeSeconds() / 60 >= 5) {
                    if (!UserPrefs.isWelfareShown(getActivity())) {
                        showWelfareDialog();
                    }
                }
                if (data.getFreeSeconds() / 60 > 0) {
                    tvFree.setVisibility(View.VISIBLE);
                    tvFree.setText("● 免费连麦时长：" + data.getFreeSeconds() / 60 + "分钟");
                } else {
                    tvFree.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(ApiException e) {

            }

            @Override
            public void onBefore() {

            }
        });
    }

    /**
     * Stores the anchor, fills the header, and is the single place that calls joinLive, so the
     * channel is joined only after this runs.
     */
    private void showAnchorInfo(final UserDetail anchor) {
        if (anchor == null) {
            return;
        }
        anchorInfo = anchor;
        Glide.with(getActivity()).load(anchor.getAvatar()).dontAnimate().into(anchorAvator);
        tvAnchorName.setText(anchor.getName());
        if (anchor.isFollowed()) {
            tvFollowed.setVisibility(View.VISIBLE);
        } else {
            tvFollow.setVisibility(View.VISIBLE);
        }
        // The anchor never sees follow buttons on their own room, whichever branch ran above.
        if (isAnchor) {
            tvFollow.setVisibility(View.GONE);
            tvFollowed.setVisibility(View.GONE);
        }
        tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                followUser(String.valueOf(anchor.getUid()));
            }
        });
        joinLive();
    }

    private void showWelfareDialog() {
        // The shown flag is saved before the dialog appears, so loadFreeTime does not open it
        // again on a later visit.
        UserPrefs.setWelfareShown(getActivity(), true);
        if (welfareDialog == null) {
            welfareDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams lp = welfareDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.7f;
            welfareDialog.getWindow().setAttributes(lp);
            welfareDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            welfareDialog.setContentView(R.layout.dialog_chat_welfare);
            welfareDialog.setCanceledOnTouchOutside(false);
            Button btnKnow = welfareDialog.findViewById(R.id.btn_know);
            btnKnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    welfareDialog.dismiss();
                }
            });
        }
        if (!welfareDialog.isShowing()) {
            welfareDialog.show();
        }
    }

    /**
     * On success it broadcasts the follow update, which the receiver in this class turns into a
     * type 3 notice and the anchor's follow-button swap, and it also updates the finish dialog's
     * button if that dialog was built.
     */
    public void followUser(final String uid) {
        ApiClient.follow(uid, new ApiCallback<ApiResponse>() {
            @Override
            public void onHttpSuccess(int code, ApiResponse data) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (data == null) {
                    return;
                }
                if ("0".equals(data.get("status"))) {
                    rtcHelper.showToast("关注成功");
                    Intent intent = new Intent("com.telvito.updateaccompany");
                    intent.putExtra("uid", Integer.parseInt(uid));
                    getActivity().sendBroadcast(intent);
                    if (finishDialog != null) {
                        tvLiveTip.setVisibility(View.GONE);
                        btnFollow.setText("已关注");
                        btnFollow.setBackgroundResource(R.drawable.shape_round_pink);
                        btnFollow.setTextColor(getResources().getColor(R.color.red_al_50));
                    }
                } else {
                    rtcHelper.showToast(data.get("message"));
                }
            }

            @Override
            public void onFailure(ApiException e) {
                rtcHelper.showToast(e.getMessage());
            }

            @Override
            public void onBefore() {
            }
        });
    }

    /**
     * Star, co-host and entry banners share one pattern: a busy flag and a FIFO queue. A banner
     * slides in from its own width to the left, then fades out over 500 ms, and the fade's end
     * either starts the next queued message or hides the layout.
     */
    private void showStarAnimation(final ChatMessage msg) {
        if (starAnimating) {
            starQueue.addLast(msg);
            return;
        }
        starAnimating = true;
        // Identifier 2 marks a sender who is on the mic (liveMode 2), which shows the extra on-mic
        // badge.
        if (msg.getIdentifier() == 2) {
            lming.setVisibility(View.VISIBLE);
        } else {
            lming.setVisibility(View.GONE);
        }
        tvStarName.setText(msg.getName());
        starLayout.setVisibility(View.VISIBLE);
        if (msg.getUserInfo() != null && !TextUtils.isEmpty(msg.getUserInfo().getLvImageUrl())) {
            ivGradeStar.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(msg.getUserInfo().getLvImageUrl()).dontAnimate().into(ivGradeStar);
        } else {
            ivGradeStar.setVisibility(View.GONE);
        }
        // Measuring with unspecified specs gives the content width even while the layout was just
        // hidden, so the slide starts exactly off its own width.
        starLayout.measure(0, 0);
        float lmWidth = starLayout.getMeasuredWidth();
        ObjectAnimator o = ObjectAnimator.ofFloat(starLayout, "translationX", -lmWidth, 0);
        o.setInterpolator(new DecelerateInterpolator());
        o.setDuration(800);
        o.start();
        // Alpha is reset to 1 because the previous banner's fade left it at 0.
        starLayout.setAlpha(1);
        o.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ObjectAnimator o = ObjectAnimator.ofFloat(starLayout, "alpha", 1, 0);
                o.setInterpolator(new LinearInterpolator());
                o.setDuration(500);
                o.start();
                o.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        starAnimating = false;
                        if (starQueue.size() > 0) {
                            showStarAnimation(starQueue.removeFirst());
                        } else {
                            starLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    private void showLianmaiAnimation(final ChatMessage msg) {
        if (lmAnimating) {
            lmQueue.addLast(msg);
            return;
        }
        lmAnimating = true;
        // Names are cut to 15 characters for this banner and escaped before going into the HTML
        // markup.
        String userName = TextUtils.isEmpty(msg.getName()) ? "用户" : msg.getName();
        tvLmUser.setText(Html.fromHtml("欢迎 <font color='#FFF2A8'>" + TextUtils.htmlEncode(truncate(userName, 15)) + "</font> 上麦"));
        lmAnimLayout.setVisibility(View.VISIBLE);
        lmAnimLayout.measure(0, 0);
        float lmWidth = lmAnimLayout.getMeasuredWidth();
        ObjectAnimator o = ObjectAnimator.ofFloat(lmAnimLayout, "translationX", -lmWidth, 0);
        o.setInterpolator(new DecelerateInterpolator());
        o.setDuration(1000);
        o.start();
        lmAnimLayout.setAlpha(1);
        o.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ObjectAnimator o = ObjectAnimator.ofFloat(lmAnimLayout, "alpha", 1, 0);
                o.setInterpolator(new LinearInterpolator());
                o.setDuration(500);
                o.start();
                o.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        lmAnimating = false;
                        if (lmQueue.size() > 0) {
                            showLianmaiAnimation(lmQueue.removeFirst());
                        } else {
                            lmAnimLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    private void showEnterAnimation(final ChatMessage msg) {
        if (enterAnimating) {
            enterQueue.addLast(msg);
            return;
        }
        enterAnimating = true;
        enterLayout.setVisibility(View.VISIBLE);
        // The entry banner cuts names to 8 characters: a name of 10 characters "abcdefghij" shows
        // as "abcdefgh...".
        tvEnterUser.setText(Html.fromHtml("<font color='#FFF2A8'>" + TextUtils.htmlEncode(truncate(msg.getName(), 8)) + "</font> 进入直播间"));
        if (msg.getUserInfo() != null && !TextUtils.isEmpty(msg.getUserInfo().getLvImageUrl())) {
            ivGradeEnter.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(msg.getUserInfo().getLvImageUrl()).dontAnimate().into(ivGradeEnter);
        } else {
            ivGradeEnter.setVisibility(View.GONE);
        }
        enterLayout.measure(0, 0);
        float lmWidth = enterLayout.getMeasuredWidth();
        ObjectAnimator o = ObjectAnimator.ofFloat(enterLayout, "translationX", -lmWidth, 0);
        o.setInterpolator(new DecelerateInterpolator());
        o.setDuration(1200);
        o.start();
        enterLayout.setAlpha(1);
        o.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ObjectAnimator o = ObjectAnimator.ofFloat(enterLayout, "alpha", 1, 0);
                o.setInterpolator(new LinearInterpolator());
                o.setDuration(500);
                o.start();
                o.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        enterAnimating = false;
                        if (enterQueue.size() > 0) {
                            showEnterAnimation(enterQueue.removeFirst());
                        } else {
                            enterLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Empty or null input returns an empty string; text longer than limit keeps its first limit
     * characters plus "...", anything else is returned unchanged.
     */
    private String truncate(String str, int limit) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        if (str.length() > limit) {
            return str.substring(0, limit) + "...";
        }
        return str;
    }

    private void runOnUi(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Index 0 picks from the gallery, any other index takes a photo; both crop to the screen's
     * aspect ratio. The bg flag picks the folder, and uploadPhoto later reads the folder name back
     * out of photoPath to decide what the image is for.
     */
    public void showImagePicker(final boolean bg) {
        AlertHelper.showListDialog(getActivity(), "", new String[]{"从相册选择", "拍照"}, new DialogHelper.DialogClickListener() {
            @Override
            public void onClick(int which) {
                CropOptions.Builder builder = new CropOptions.Builder();
                builder.setAspectX(CommonUtils.getScreenWidth(getActivity()));
                builder.setAspectY(CommonUtils.getScreenHeight(getActivity()));
                builder.setWithOwnCrop(true);
                String folder = bg ? "liveBG/" : "liveImg/";
                // The timestamp gives each pick a new file, and photoPath keeps it until
                // takeSuccess triggers the upload.
                photoPath = AppPaths.ROOT_DIR + folder + System.currentTimeMillis() + ".jpg";
                File f = new File(photoPath);
                if (!f.getParentFile().exists()) {
                    f.getParentFile().mkdirs();
                }
                try {
                    Uri imageUri = Uri.fromFile(f);
                    if (which == 0) {
                        takePhoto.onPickFromGalleryWithCrop(imageUri, builder.create());
                    } else {
                        takePhoto.onPickFromCaptureWithCrop(imageUri, builder.create());
                    }
                } catch (Exception e) {
                }
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal of this list, picked or not, notifies the room activity through
                // its static callback.
                LiveRoomActivity.resumeCallback.onDialogDismiss(getActivity());
            }
        });
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        uploadPhoto();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        rtcHelper.showToast("failed:" + msg);
    }

    /**
     * Background images are shown locally from the file at once, before the upload finishes; after
     * upload the hosted URL is sent to the channel as type 4 (background) or type 1 (chat image).
     */
    private void uploadPhoto() {
        final String imgUrl = "file://" + photoPath;
        if (imgUrl.contains("liveBG/")) {
            if (liveCallback != null) {
                liveCallback.onBackgroundChanged(imgUrl);
            }
        }
        // The upload key is the hash of the local file URL, so every new timestamped file gets its
        // own key.
        UploadUtils.uploadImage(getActivity(), photoPath, String.valueOf(imgUrl.hashCode()), new ApiCallback<QiniuUploadResp>() {
            @Override
            public void onHttpSuccess(int code, QiniuUploadResp data) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (data == null) {
                    return;
                }
                ChatMessage imgMsg = new ChatMessage();
                if (imgUrl.contains("liveBG/")) {
                    // 直播间背景
                    imgMsg.setType(4);
                } else if (imgUrl.contains("liveImg/")) {
                    // 聊天消息
                    imgMsg.setType(1);
                }
                if (viewerInfo != null) {
                    imgMsg.setName(viewerInfo.getName());
                    imgMsg.setUid(viewerInfo.getUid());
                }
                imgMsg.setImgUrl(data.getUrl());
                imgMsg.setIdentifier(liveMode);
                LiveUserInfo info = new LiveUserInfo();
                if (viewerInfo != null && !TextUtils.isEmpty(viewerInfo.getGradeIcon())) {
                    info.setLvImageUrl(viewerInfo.getGradeIcon());
                }
                imgMsg.setUserInfo(info);
                rtcHelper.sendMessage(imgMsg);
            }

            @Override
            public void onFailure(ApiException e) {
                rtcHelper.showToast("图片上传失败");
            }

            @Override
            public void onBefore() {

            }
        });
    }

    /**
     * Status "0" grants the mic and supplies duration, price and channel before startLianmai;
     * status "7" asks for payment with PAY_IN_LIANMAI, and returning from recharge with that code
     * calls this method again.
     */
    private void applyLianmai() {
        ApiClient.requestLianmai(liveEntity.getRoomId(), liveType, new ApiCallback<ApiResponse>() {
            @Override
            public void onHttpSuccess(int code, ApiResponse data) {
                rtcHelper.dismissLoading();
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (data == null) {
                    return;
                }
                switch (data.get("status")) {
                    case "0":
                        if (!TextUtils.isEmpty(data.get("time"))) {
                            lianmaiDuration = Integer.parseInt(data.get("time"));
                        }
                        if (!TextUtils.isEmpty(data.get("price"))) {
                            price = Integer.parseInt(data.get("price"));
                        }
                        channelName = data.get("channel");
                        startLianmai();
                        break;
                    case "7":
                        if (!TextUtils.isEmpty(data.get("time"))) {
                            lianmaiDuration = Integer.parseInt(data.get("time"));
                        }
                        if (!TextUtils.isEmpty(data.get("price"))) {
                            price = Integer.parseInt(data.get("price"));
                        }
                        showPayDialog(PAY_IN_LIANMAI, data.get("msg"));
                        break;
                    default:
                        rtcHelper.showToast(data.get("msg"));
                        break;
                }
            }

            @Override
            public void onFailure(ApiException e) {
                rtcHelper.dismissLoading();
            }

            @Override
            public void onBefore() {
                rtcHelper.showLoading("");
            }
        });
    }

    /**
     * Switches this viewer to broadcaster and sets liveMode 2; the engine's role-change callback
     * then announces the call with a type 6 message.
     */
    private void startLianmai() {
        if (anchorInfo == null || viewerInfo == null) {
            return;
        }
        Glide.with(getActivity()).load(anchorInfo.getAvatar()).dontAnimate().into(lmAnchorAvator);
        Glide.with(getActivity()).load(viewerInfo.getAvatar()).dontAnimate().into(lmViewerAvator);
        lmLayout.setVisibility(View.VISIBLE);
        tvLmState.setText("正在连接中...");
        tvFree.setVisibility(View.GONE);
        lmActionLayout.setVisibility(View.GONE);
        liveMode = 2;
        rtcHelper.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER);
    }

    /**
     * Runs on each client that accepts a type 6 message and branches on that client's own
     * liveMode: an ordinary viewer shows the co-host's small avatar, the anchor shows both
     * avatars, starts the timer and plays the sound, and the co-host client reports the call start
     * and starts both timers.
     */
    private void applyLiveState(final ChatMessage msg) {
        showLianmaiAnimation(msg);
        switch (liveMode) {
            case 0:
                // 普通观众
                lmLayout.setVisibility(View.GONE);
                lmUserLayout.setVisibility(View.VISIBLE);
                // For avatars from this one host the local user store's cached avatar is loaded
                // instead of the one in the message.
                if (msg.getAvatar().contains("thirdwx.qlogo.cn")) {
                    String cachedAvatar = LocalUserStore.getInstance().getAvatar(String.valueOf(msg.getUid()));
                    Glide.with(getActivity()).load(CommonUtils.getSizedUrl(cachedAvatar, CommonUtils.AVATAR_SIZE)).dontAnimate().into(lmUserAvator);
                } else {
                    Glide.with(getActivity()).load(CommonUtils.getSizedUrl(msg.getLmAvatar(), CommonUtils.AVATAR_SIZE)).dontAnimate().into(lmUserAvator);
                }
                lmUserLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (viewerAdapter != null) {
                            viewerAdapter.loadUserDetail(msg.getLmId());
                        }
                    }
                });
                break;
            case 1:
                // 主播连麦状态
                MyApplication.isDevMode = true;
                Glide.with(getActivity()).load(anchorInfo.getAvatar()).dontAnimate().into(lmAnchorAvator);
                if (msg.getAvatar().contains("thirdwx.qlogo.cn")) {
                    String cachedAvatar = LocalUserStore.getInstance().getAvatar(String.valueOf(msg.getUid()));
                    Glide.with(getActivity()).load(CommonUtils.getSizedUrl(cachedAvatar, CommonUtils.AVATAR_SIZE)).dontAnimate().into(lmViewerAvator);
                } else {
                    Glide.with(getActivity()).load(CommonUtils.getSizedUrl(msg.getLmAvatar(), CommonUtils.AVATAR_SIZE)).dontAnimate().into(lmViewerAvator);
                }
                lmLayout.setVisibility(View.VISIBLE);
                lmUserLayout.setVisibility(View.GONE);
                lmActionLayout.setVisibility(View.VISIBLE);
                tvRecharge.setVisibility(View.GONE);
                startLianmaiTimer();
                playLianmaiSound();
                break;
            case 2:
                // 副主播连麦状态
                MyApplication.isDevMode = true;
                tvLianMai.setVisibility(View.GONE);
                lmLayout.setVisibility(View.VISIBLE);
                lmUserLayout.setVisibility(View.GONE);
                lmActionLayout.setVisibility(View.VISIBLE);
                requestLianmaiStart();
                startLianmaiTimer();
                startBalanceTimer();
                break;
        }
    }

    private void requestLianmaiStart() {
        ApiClient.startCall(channelName, null);
    }

    private void playLianmaiSound() {
        if (soundPool == null) {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }
        // Loaded after the listener is set, each time, so every session hears its load complete.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                // The sound is played once when loaded and again 3000 ms later.
                soundPool.play(soundId, 15, 15, 0, 0, 1);
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        soundPool.play(soundId, 15, 15, 0, 0, 1);
                    }
                }, 3000);
            }
        });
        soundId = soundPool.load(getActivity(), R.raw.live_lianmai, 1);
    }

    /**
     * Counts up once a second on a background Timer and posts each tick to the main thread. With
     * lianmaiDuration 600 the pay reminder opens at tick 420, when 600 minus 420 equals 180; it
     * fires only on that exact tick.
     */
    private void startLianmaiTimer() {
        lianmaiSeconds = 0;
        if (lianmaiTimer != null) {
            lianmaiTimer.cancel();
        }
        lianmaiTimer = new Timer();
        lianmaiTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        lianmaiSeconds++;
                        tvLmState.setText("已连麦 " + CommonUtils.formatDuration(lianmaiSeconds));
                        if (lianmaiDuration - lianmaiSeconds == 180) {
                            showPayDialog(PAY_REMIND, "为了避免连麦中断快去充值吧!");
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * A one-shot timer that hangs up after lianmaiDuration seconds, such as 600 seconds becoming a
     * 600000 ms delay; it is restarted from the remaining time after a recharge.
     */
    private void startBalanceTimer() {
        if (balanceTimer != null) {
            balanceTimer.cancel();
        }
        balanceTimer = new Timer();
        balanceTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        rtcHelper.showToast("余额不足了～");
                        hangUp();
                        balanceTimer.cancel();
                    }
                });
            }
        }, lianmaiDuration * 1000);
    }

    /**
     * Re-reads the remaining call seconds after a recharge and restarts the balance countdown from
     * that value; lianmaiSeconds keeps counting from where it was.
     */
    private void fetchLianmaiDuration() {
        ApiClient.getCallStatus(channelName, new ApiCallback<CallStatus>() {

            public void onHttpSuccess(int code, CallStatus callStatus) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (callStatus == null) {
                    return;
                }
                lianmaiDuration = callStatus.getRemainSeconds();
                startBalanceTimer();
            }

            public void onFailure(ApiException apiException) {

            }

            @Override
            public void onBefore() {

            }
        });
    }

    /**
     * Runs on every client when the type 7 message arrives. Only the co-host client (liveMode 2)
     * drops back to audience, reports call state 3 and opens the rating screen; every client then
     * hides the co-host views and stops both timers.
     */
    private void onLianmaiEnded() {
        MyApplication.isDevMode = false;
        if (isAnchor) {
            rtcHelper.showToast("连麦已结束");
        }
        if (liveMode == 2) {
            rtcHelper.showToast("连麦已结束");
            tvLianMai.setVisibility(View.VISIBLE);
            liveMode = 0;
            rtcHelper.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_AUDIENCE);
            ApiClient.updateCallState(channelName, 3, null);
            // Called before lianmaiSeconds is reset below, so the rating screen still receives the
            // call's real duration.
            openMarkVoice();
        }
        lmLayout.setVisibility(View.GONE);
        lmUserLayout.setVisibility(View.GONE);
        lianmaiUid = 0;
        lianmaiSeconds = 0;
        if (lianmaiTimer != null) {
            lianmaiTimer.cancel();
        }
        if (balanceTimer != null) {
            balanceTimer.cancel();
        }
    }

    private void openMarkVoice() {
        Intent intent = new Intent(getActivity(), MarkVoiceActivity.class);
        intent.putExtra("avatar", lianmaiAvatar);
        intent.putExtra("duration", lianmaiSeconds);
        intent.putExtra("channel", channelName);
        startActivity(intent);
    }

    /**
     * Request codes passed through showPayDialog and openRecharge back to onActivityResult: 2
     * retries the mic request, 3 refreshes the remaining call time.
     */
    public static final int PAY_REMIND = 3, PAY_IN_LIANMAI = 2;

    public void showPayDialog(final int requestCode, String hint) {
        if (payDialog == null) {
            payDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams lp = payDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.7f;
            payDialog.getWindow().setAttributes(lp);
            payDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            payDialog.setContentView(R.layout.dialog_pay_for_nomoney);
            payDialog.setCanceledOnTouchOutside(false);
            payDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    LiveRoomActivity.resumeCallback.onDialogDismiss(getActivity());
                }
            });
            btnPay = payDialog.findViewById(R.id.btn_pay);
            ivPayClose = payDialog.findViewById(R.id.iv_close);
            tvHint = payDialog.findViewById(R.id.tv_hinth);
        }
        // The hint and the pay button's listener are set on every call, so the latest requestCode
        // wins even though the dialog is reused.
        tvHint.setText(hint);
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRecharge(requestCode);
            }
        });
        ivPayClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (payDialog == null || !payDialog.isShowing()) {
                    return;
                }
                payDialog.dismiss();
            }
        });
        payDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Back is consumed and does nothing; only the close icon dismisses this dialog.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        if (!payDialog.isShowing()) {
            payDialog.show();
        }
    }

    private void openRecharge(int requestCode) {
        Intent intent = new Intent(getActivity(), RechargeActivity.class);
        intent.putExtra("remind", "*通话后免费时长优先扣除");
        // The suggested amount is price divided by 100 and multiplied by 10, truncated to an int:
        // a price of 250 gives 25.
        int value = (int) (price / 100f * 10);
        intent.putExtra("value", value);
        startActivityForResult(intent, requestCode);
    }

    public void confirmExit() {
        StringBuilder builder = new StringBuilder();
        // The warning part is added only while a co-host call is running.
        if (lianmaiSeconds > 0) {
            builder.append("还有用户在连麦，");
        }
        builder.append("确定要");
        if (isAnchor) {
            builder.append("关闭");
        } else {
            builder.append("退出");
        }
        builder.append("直播吗");
        AlertHelper.showConfirmDialog(getActivity(), "提示", builder.toString(), "确定", new DialogHelper.DialogClickListener() {
            @Override
            public void onClick(int which) {
                exitLive();
            }
        }, "取消", new DialogHelper.DialogClickListener() {
            @Override
            public void onClick(int which) {
                LiveRoomActivity.resumeCallback.onDialogDismiss(getActivity());
            }
        });
    }

    /**
     * Any running call is hung up first, then the anchor closes the room or the viewer leaves it
     * on the server. A failed request still returns to the list; a successful one with a null body
     * does not.
     */
    public void exitLive() {
        if (lianmaiSeconds > 0) {
            hangUp();
        }
        if (isAnchor) {
            ApiClient.closeLiveRoom(liveEntity.getRoomId(), new ApiCallback<ApiResponse>() {
                @Override
                public void onHttpSuccess(int code, ApiResponse data) {
                    rtcHelper.dismissLoading();
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    if (data == null) {
                        return;
                    }
                    leaveToLiveList();
                }

                @Override
                public void onFailure(ApiException e) {
                    rtcHelper.dismissLoading();
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    leaveToLiveList();
                }

                @Override
                public void onBefore() {
                    rtcHelper.showLoading("");
                }
            });
        } else {
            ApiClient.leaveLiveRoom(liveEntity.getRoomId(), new ApiCallback<ApiResponse>() {
                @Override
                public void onHttpSuccess(int code, ApiResponse data) {
                    rtcHelper.dismissLoading();
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    if (data == null) {
                        return;
                    }
                    leaveToLiveList();
                }

                @Override
                public void onFailure(ApiException e) {
                    rtcHelper.dismissLoading();
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    leaveToLiveList();
                }

                @Override
                public void onBefore() {
                    rtcHelper.showLoading("");
                }
            });
        }
        MyApplication.isTestMode = false;
    }

    /**
     * The dialog is built once, but avatars, price text and the button's listener are refreshed on
     * each call. A price of 250 shows as 2.5 per minute.
     */
    private void showLianmaiPreDialog(String anchorAvatar, String viewerAvatar, int price) {
        if (lianmaiPreDialog == null) {
            lianmaiPreDialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams lp = lianmaiPreDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.7f;
            lianmaiPreDialog.getWindow().setAttributes(lp);
            lianmaiPreDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            lianmaiPreDialog.setContentView(R.layout.dialog_lianmai_pre_layout);
            lianmaiPreDialog.setCanceledOnTouchOutside(false);
            tvPreClose = lianmaiPreDialog.findViewById(R.id.tv_close);
            tvPreTitle = lianmaiPreDialog.findViewById(R.id.tv_title);
            preAnchorAvator = lianmaiPreDialog.findViewById(R.id.lmAnchorAvator);
            preViewerAvator = lianmaiPreDialog.findViewById(R.id.lmViewerAvator);
            tvPrePrice = lianmaiPreDialog.findViewById(R.id.tv_price);
            tvComeOn = lianmaiPreDialog.findViewById(R.id.tv_come_on);
            tvPreClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lianmaiPreDialog.dismiss();
                }
            });
            lianmaiPreDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    LiveRoomActivity.resumeCallback.onDialogDismiss(getActivity());
                }
            });
        }
        if (!TextUtils.isEmpty(anchorAvatar)) {
            Glide.with(getContext()).load(anchorAvatar).dontAnimate().into(preAnchorAvator);
        }
        if (!TextUtils.isEmpty(viewerAvatar)) {
            Glide.with(getContext()).load(viewerAvatar).dontAnimate().into(preViewerAvator);
        }
        float p = price / 100f;
        tvPrePrice.setText("与主播连麦 " + p + "元/分钟");
        tvComeOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.logEvent(getActivity(), "qiangmai");
                applyLianmai();
                // The mic request is sent before the dialog closes, and the dismiss listener
                // notifies the room activity.
                lianmaiPreDialog.dismiss();
            }
        });
        if (!lianmaiPreDialog.isShowing()) {
            lianmaiPreDialog.show();
        }
    }

    /**
     * Opens the live list and finishes the host activity; skipped when the activity is already
     * gone or finishing.
     */
    private void leaveToLiveList() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        startActivity(new Intent(getActivity(), LiveListActivity.class));
        getActivity().finish();
    }

    /**
     * Stops both timers, frees the sound pool, unregisters the receiver and leaves the channel;
     * the anchor also turns off the local preview. Errors in the last two steps are swallowed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lianmaiTimer != null) {
            lianmaiTimer.cancel();
        }
        if (balanceTimer != null) {
            balanceTimer.cancel();
        }
        if (soundPool != null) {
            soundPool.release();
        }
        try {
            if (liveReceiver != null) {
                getActivity().unregisterReceiver(liveReceiver);
            }
            if (rtcHelper != null) {
                rtcHelper.leaveChannel();
                if (isAnchor) {
                    rtcHelper.setLocalPreview(false, null, 0);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the chat input screen, code 2 the recharge made while asking for the mic, and
        // code 3 the recharge from the reminder or the recharge button. Only RESULT_OK results are
        // acted on.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (data != null) {
                boolean isSend = data.getBooleanExtra("isSend", false);
                String content = data.getStringExtra("content");
                // A sent message goes to the channel and appears in the chat only when it comes
                // back through handleChannelMessage; an unsent one is kept as the draft.
                if (isSend) {
                    ChatMessage msg = new ChatMessage();
                    msg.setType(0);
                    msg.setText(content);
                    if (viewerInfo != null) {
                        msg.setUid(viewerInfo.getUid());
                        msg.setName(viewerInfo.getName());
                    }
                    msg.setIdentifier(liveMode);
                    LiveUserInfo info = new LiveUserInfo();
                    if (viewerInfo != null && !TextUtils.isEmpty(viewerInfo.getGradeIcon())) {
                        info.setLvImageUrl(viewerInfo.getGradeIcon());
                    }
                    msg.setUserInfo(info);
                    rtcHelper.sendMessage(msg);
                    chatContent = "";
                } else {
                    chatContent = content;
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            applyLianmai();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            fetchLianmaiDuration();
        }
    }
}
