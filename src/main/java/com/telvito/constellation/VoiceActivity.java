/*
 * Runs one voice call with a peer, either placing it (call type 1, the host) or answering it (any
 * other type, 0 for the callee). The caller first queries the peer's status over the Agora
 * signalling object, then asks the backend for a channel and tokens, then invites the peer. The
 * callee accepts the invitation and joins with the token it was given. Both sides join an
 * RtcEngine channel, and the call counts as connected once a join counter fed by the engine's
 * own-join and remote-join callbacks reaches two. From then on the visibility of the in-call panel
 * decides whether an ending is reported to the backend as a call end or as a cancel, each with a
 * reason code. Timers drive the call clock, the caller's wait counter and periodic balance checks;
 * onDestroy reports the outcome, tears down the engine and may open a follow-up screen.
 */
package com.telvito.constellation;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.kf5.sdk.system.g.m;
import com.telvito.constellation.Activity.BaseActivity;
import com.telvito.constellation.Activity.LoginActivity;
import com.telvito.constellation.api.ApiCallback;
import com.telvito.constellation.api.ApiClient;
import com.telvito.constellation.api.ApiException;
import com.telvito.constellation.entity.CallStatus;
import com.telvito.constellation.entity.InviteInfo;
import com.telvito.constellation.utils.ImageUtils;
import com.telvito.constellation.utils.CommonUtils;
import com.telvito.constellation.view.RadarView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.agora.AgoraAPIOnlySignal;
import io.agora.NativeAgoraAPI;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Methods such as showLoading, hideLoading, showMessage, showToast(String, int), getExtraJson and
 * isLoggedIn are not declared here, so they come from BaseActivity or its ancestors.
 */
public class VoiceActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = VoiceActivity.class.getName();
    private final int initialCallType = 1;
    /**
     * Unit price of the call, taken from the "price" extra (default 1.00) or the "unitprice" JSON
     * key; openRecharge divides it by 100 to suggest a top-up value.
     */
    public double price;
    @BindView(R.id.rv)
    RadarView rv;
    @BindView(R.id.rv2)
    RadarView rv2;
    @BindView(R.id.iv_background_blue)
    ImageView ivBackgroundBlue;
    @BindView(R.id.rl_call_me)
    RelativeLayout rlCallme;
    @BindView(R.id.btn_call_on)
    ImageView btnCallOn;
    @BindView(R.id.btn_call_off)
    ImageView btnCallOff;
    @BindView(R.id.rl_call_h)
    RelativeLayout rlCallh;
    @BindView(R.id.btn_callh_off)
    ImageView btnCallhOff;
    @BindView(R.id.rl_calling)
    RelativeLayout rlCalling;
    @BindView(R.id.btn_calling_speaktype)
    ImageView btnCallingType;
    @BindView(R.id.btn_calling_off)
    ImageView btnCallingOff;
    @BindView(R.id.rl_call)
    RelativeLayout llCall;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;
    @BindView(R.id.civ)
    CircleImageView civ;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.btn_pay)
    TextView btnPay;
    @BindView(R.id.btn_calling_playtype)
    ImageView ivCallingPlaytype;
    /**
     * 1 means this side places the call and acts as host; any other value comes from an incoming
     * invitation, and setupCallUi only handles 0.
     */
    private int callType;
    /**
     * Peer's account id as a string; it is the signalling target and is compared with the RTC uid
     * in onRemoteUserLeft.
     */
    private String peerName;
    private String avatar;
    /**
     * For the callee this comes from the intent; for the caller it is replaced by the invite
     * response and again by the channel named in onInviteAcceptedByPeer.
     */
    private String channelName;
    /**
     * The callee's join token. The callee receives it through the intent; the caller gets it from
     * the invite response and forwards it to the peer inside the invite JSON.
     */
    private String callToken;
    private Vibrator vibrator;
    private AgoraAPIOnlySignal signal;
    private Dialog payDialog;
    private Timer callTimer;
    private Timer balanceTimer;
    private Timer startupTimer;
    private Button dialogPayButton;
    private ImageView dialogClose;
    private TextView dialogHint;
    private RtcEngine rtcEngine;
    /**
     * The caller's own join token from the requestVoiceCall response; it is an empty string until
     * then.
     */
    private String rtcToken;
    private boolean vibrateEnabled;
    private String defaultAvatar = "";
    private boolean isHost = false;
    /**
     * Passed unchanged to muteLocalAudioStream and flipped only when that call returns 0. The
     * first tap passes true, which mutes, and sets this to false; the next tap passes false, which
     * unmutes.
     */
    private boolean micEnabled = true;
    /**
     * Works like micEnabled. The first tap passes true to setEnableSpeakerphone and leaves this
     * false, so the next tap turns the speakerphone off.
     */
    private boolean speakerEnabled = true;
    /**
     * Seconds since the caller sent the invitation, counted on the wait timer's thread;
     * openChatIfMissed needs at least 30.
     */
    private int waitSeconds = 0;
    private Timer waitTimer;
    private boolean ringing = false;
    private AudioManager audioManager = null;
    /**
     * Seconds shown on the call clock; also handed to MarkVoiceActivity when the activity is
     * destroyed.
     */
    private int callDuration = 0;
    /**
     * Seconds between balance queries, taken from the invite response; zero or less disables the
     * checks.
     */
    private int balanceCheckInterval;
    private int userId;
    private String appId;
    private MediaPlayer ringtonePlayer;
    private String account;
    /**
     * Raised once by onJoinChannelSuccess and once by onUserJoined, so the call is treated as
     * connected when the second of the two arrives, whichever comes first.
     */
    private int joinedCount = 0;

    /**
     * Serializes the map with Gson into a JSON object, for example
     * {"avatar":"a","toToken":"t","nickname":"n"}; a null map yields null.
     */
    private String mapToJson(Map<String, String> map) {
        if (map == null) {
            return null;
        }
        return new Gson().toJson(map);
    }

    /**
     * Normal audio mode with the speakerphone on, so the call plays through the loudspeaker.
     */
    public void routeToSpeaker() {
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
    }

    /**
     * A communication mode with the speakerphone off sends audio to the earpiece;
     * MODE_IN_COMMUNICATION exists only from API 11, hence the fallback to MODE_IN_CALL.
     */
    public void routeToEarpiece() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
        audioManager.setSpeakerphoneOn(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before setupViews uses them. initConfig runs first because setupCallUi
        // calls signal.queryUserStatus for the caller and needs the signal object already fetched.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_voice_layout);

        MyApplication.getInstance().isLoggedIn = false;
        ButterKnife.bind(this);
        loadIntentExtras();
        initConfig();
        setupViews();
        startClickThrottle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Installs this activity's signalling callback every time it comes to the foreground.
        registerAgoraCallback();
    }

    /**
     * Plain intent extras are read first. If getExtraJson returns an object, every field is
     * overwritten from it: "uid" replaces "account" and "unitprice" replaces "price". Missing JSON
     * keys give "" for strings, 0 for calltype and NaN for the price.
     */
    private void loadIntentExtras() {
        final Intent intent = getIntent();
        account = intent.getStringExtra("account");
        callType = intent.getIntExtra("calltype", 0);
        channelName = intent.getStringExtra("channelName");
        avatar = intent.getStringExtra("avatar");
        callToken = intent.getStringExtra("toToken");
        peerName = intent.getStringExtra("name");
        price = intent.getDoubleExtra("price", 1.00d);
        JSONObject extras = getExtraJson();
        if (extras != null) {
            account = extras.optString("uid");
            callType = extras.optInt("calltype");
            channelName = extras.optString("channelName");
            avatar = extras.optString("avatar");
            callToken = extras.optString("toToken");
            peerName = extras.optString("name");
            price = extras.optDouble("unitprice");
        }
        // After these checks account, avatar and channelName are never null; peerName and
        // callToken can still be null when the plain extras lack them.
        if (account == null) {
            account = "";
        }
        if (avatar == null) {
            avatar = "";
        }
        if (channelName == null) {
            channelName = "";
        }
        if (rtcToken == null) {
            rtcToken = "";
        }
    }

    private void initConfig() {
        appId = getResources().getString(R.string.agora_app_id);
        userId = MyApplication.getInstance().getCurrentUser().getUid();
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Signalling needs no audio permission; the caller queries the peer's status with it
        // before the permission is answered.
        signal = MyApplication.getInstance().getAgoraSignal();
        // checkPermission returns true only if the permission is already granted; otherwise it
        // requests it, and the deferred work runs in onRequestPermissionsResult under the same
        // request code. Audio is requested twice, under codes 22 and 25, so the engine setup and
        // the audio routing each have their own result branch.
        if (checkPermission(Manifest.permission.RECORD_AUDIO, 22)) {
            initRtc();
        }
        if (checkPermission(Manifest.permission.RECORD_AUDIO, 25)) {
            configureAudioRoute();
        }
        if (checkPermission(Manifest.permission.VIBRATE, 26)) {
            vibrateEnabled = true;
        }
        // The user's own avatar, sent to the peer inside the invite JSON.
        defaultAvatar = MyApplication.getInstance().getProfile().getAvatar();
    }

    /**
     * From Android O on the route is left to the system and the engine. Below O the caller gets
     * the earpiece and every other call type the loudspeaker.
     */
    private void configureAudioRoute() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) return;
        switch (callType) {
            case 1:
                routeToEarpiece();
                break;
            default:
                routeToSpeaker();
                break;
        }
    }

    private void setupViews() {
        // From Lollipop on, the status bar is drawn by the window and made transparent so the
        // blurred background shows behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.transparent));
        }
        // Both radar animations run while the call is ringing.
        rv.start();
        rv2.start();
        setupCallUi();
        btnCallOn.setOnClickListener(this);
        btnCallOff.setOnClickListener(this);
        // Only the caller pays, so only the caller sees the recharge button, and only the caller's
        // button gets a click listener.
        switch (callType) {
            case 1:
                btnPay.setVisibility(View.VISIBLE);
                btnPay.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openRecharge();
                    }
                });
                break;
            default:
                btnPay.setVisibility(View.GONE);
                break;
        }
    }

    private void setupCallUi() {
        // The ringtone plays for both roles until onCallConnected, a logout, an RTC error 123 or
        // openRecharge stops it.
        playRingtone();
        switch (callType) {
            case 0:
                isHost = false;
                // The callee sees the accept/refuse panel, whose buttons were wired in setupViews.
                showOnly(rlCallme);
                break;
            case 1:
                isHost = true;
                showOnly(rlCallh);
                bindCallOffButton();
                // Starts the caller's chain: onQueryUserStatusResult calls requestCallInvite,
                // which calls handleInviteInfo, which sends the invitation.
                signal.queryUserStatus(account);
                break;
            default:
                break;
        }
        tvName.setText(peerName);
        Glide.with(this).load(avatar).dontAnimate().into(civ);

        // The background bitmap is loaded off the main thread, and the view is updated through
        // runOnUiThread because views may only be touched on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bmp = ImageUtils.loadBitmap(avatar, 3);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rlRoot.setBackground(new BitmapDrawable(getResources(), bmp));
                    }
                });
            }
        }).start();
    }

    /**
     * MediaPlayer.create returns null when it cannot create a player, and the resulting exception
     * is caught and printed, so a failed ringtone never stops the call. Each call replaces
     * ringtonePlayer with a new looping player.
     */
    private void playRingtone() {
        try {
            ringtonePlayer = MediaPlayer.create(this, R.raw.chatting_tip_sounds);
            ringtonePlayer.setLooping(true);
            ringtonePlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_call_off:
                refuseCall();
                break;
            case R.id.btn_call_on:
                // The callee accepts over signalling, then joins the RTC channel with the token it
                // received. Disabling the button keeps a second tap from joining again.
                signal.channelInviteAccept(channelName, "" + account, 0, "");
                joinChannel(callToken);
                btnCallOn.setEnabled(false);
                if (isFinishing()) {
                    return;
                }
                showLoading();
                break;
            case R.id.btn_callh_off:
                // clickThrottled stays true for the first three seconds, so an early tap only
                // shows a message.
                if (clickThrottled) {
                    showMessage("操作频繁 请稍后");
                    break;
                }
                // Ends the caller's still-ringing invitation and reports a cancel with reason 1;
                // the activity finishes once that report returns.
                signal.channelInviteEnd(channelName, "" + account, 0);
                Log.i(TAG, "channelInviteEnd:" + channelName);
                reportCallHangup(1);
                finishCall();
                break;
            case R.id.btn_calling_off:
                // Marking the call as ended first keeps the interruption and offline callbacks
                // quiet while the call is torn down.
                callEnded = true;
                hangUpCall();
                break;
            case R.id.btn_calling_playtype:
                if (rtcEngine.setEnableSpeakerphone(speakerEnabled) == 0) {
                    speakerEnabled = !speakerEnabled;
                    if (speakerEnabled) {
                        ivCallingPlaytype.setBackground(getResources().getDrawable(R.drawable.icon_voice_outa));
                    } else {
                        ivCallingPlaytype.setBackground(getResources().getDrawable(R.drawable.icon_voice_playa2));
                    }
                } else {
                    showToast("操作失败，请重试", Toast.LENGTH_LONG);
                }
                break;
            case R.id.btn_calling_speaktype:
                if (rtcEngine.muteLocalAudioStream(micEnabled) == 0) {
                    micEnabled = !micEnabled;
                    if (micEnabled) {
                        btnCallingType.setBackground(getResources().getDrawable(R.drawable.icon_voice_zeroa));
                    } else {
                        btnCallingType.setBackground(getResources().getDrawable(R.drawable.icon_voice_zeroa2));
                    }
                } else {
                    showToast("操作失败，请重试", Toast.LENGTH_LONG);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only a caller whose call reached the in-call panel is sent on, with the avatar, the final
     * duration and the channel; onDestroy calls this while rlCalling still shows the final state.
     */
    private void openMarkVoice() {
        if (callType == 1 && rlCalling.getVisibility() == View.VISIBLE) {
            Intent intent = new Intent(VoiceActivity.this, MarkVoiceActivity.class);
            intent.putExtra("avatar", avatar);
            intent.putExtra("duration", callDuration);
            intent.putExtra("channel", channelName);
            startActivity(intent);
        }
    }

    @Override
    public void registerAgoraCallback() {
        super.registerAgoraCallback();
        // registerAgoraCallback can run before initConfig has set signal, so a null signal is
        // skipped.
        if (signal == null) {
            return;
        }
        signal.callbackSet(new NativeAgoraAPI.CallBack() {
            @Override
            public void onLogout(final int ecode) {
                // Error code 103 additionally shows a line-busy toast. A live call is reported as
                // an end (5 for the host, 6 for the callee), a ringing one as a cancel with reason
                // 9; then the activity closes unless it is already finishing.
                Log.i(TAG, "onLogout  ecode = " + ecode);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopRingtone();
                        if (103 == ecode) {
                            Toast.makeText(VoiceActivity.this, "语音被占线", Toast.LENGTH_LONG).show();
                        }
                        MyApplication.getInstance().isForeground = false;
                        if (rlCalling.getVisibility() == View.VISIBLE) {
                            if (isHost) {
                                reportCallEnd(5);
                            } else {
                                reportCallEnd(6);
                            }
                        } else {
                            reportCallHangup(9);
                        }
                        if (isFinishing()) {
                            return;
                        }
                        VoiceActivity.this.finish();
                    }
                });

            }

            @Override
            public void onInviteReceivedByPeer(String channelID, String account, int uid) {
                Log.i(TAG, "onInviteReceivedByPeer  channelID = " + channelID + "  account = " + account);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onInviteEndByPeer(String channelID, String account, int uid, String extra) {
                super.onInviteEndByPeer(channelID, account, uid, extra);

                Log.i(TAG, "onInviteEndByPeer  channelID = " + channelID + "  account = " + account);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("对方已挂断", Toast.LENGTH_LONG);
                        callEnded = true;
                        if (rlCalling.getVisibility() == View.VISIBLE) {
                            if (isHost) {
                                reportCallEnd(4);
                            } else {
                                reportCallEnd(3);
                            }
                        } else {
                            if (isHost) {
                                reportCallHangup(1);
                            } else {
                                reportCallHangup(2);
                            }
                        }
                    }
                });
            }

            @Override
            public void onInviteAcceptedByPeer(final String channelID, String account, int uid, String extra) {
                super.onInviteAcceptedByPeer(channelID, account, uid, extra);
                Log.i(TAG, "onInviteAcceptedByPeer  channelID = " + channelID + "  account = " + account);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        channelName = channelID;
                        try {
                            handler.removeCallbacksAndMessages(null);
                        } catch (Exception e) {

                        }
                        joinChannel(rtcToken);
                    }
                });
            }

            @Override
            public void onInviteEndByMyself(String channelID, String account, int uid) {
                super.onInviteEndByMyself(channelID, account, uid);
                Log.i(TAG, "onInviteEndByMyself  channelID = " + channelID + "  account = " + account);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callEnded = true;
                        if (rlCalling.getVisibility() == View.VISIBLE) {
                            if (isHost) {
                                reportCallEnd(3);
                            } else {
                                reportCallEnd(4);
                            }
                        }
                    }
                });
            }

            @Override
            public void onInviteFailed(String channelID, String account, int uid, int ecode, final String extra) {
                Log.i(TAG, "onInviteFailed  channelID = " + channelID + " account = " + account + " extra: " + extra + " ecode: " + ecode);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(extra);
                            json.optInt("_require_peer_online");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(final String name, final int ecode, final String desc) {
                Log.e(TAG, "onError name = " + name + " ecode = " + ecode + " desc = " + desc);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed status query closes the screen at once without a backend
                        // report, because no invite or channel exists yet.
                        if (name.equals("query_user_status")) {
                            Toast.makeText(VoiceActivity.this, "请重试", Toast.LENGTH_LONG).show();
                            VoiceActivity.this.finish();
                            return;
                        }
                        // Any other signalling error is reported like a logout (end 5 or 6, cancel
                        // 9) before closing.
                        if (rlCalling.getVisibility() == View.VISIBLE) {
                            if (isHost) {
                                reportCallEnd(5);
                            } else {
                                reportCallEnd(6);
                            }
                        } else {
                            reportCallHangup(9);
                        }
                        VoiceActivity.this.finish();
                    }
                });
            }

            @Override
            public void onQueryUserStatusResult(final String name, final String status) {
                Log.i(TAG, "onQueryUserStatusResult name = " + name + " status = " + status);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (status.equals("1")) {
                        } else if (status.equals("0")) {
                        }
                        requestCallInvite(account, status);
                    }
                });
            }

            @Override
            public void onChannelJoined(String channelID) {
                super.onChannelJoined(channelID);
                Log.i(TAG, "onChannelJoined  channelID = " + channelID);

            }

            @Override
            public void onChannelUserLeaved(String account, int uid) {
                super.onChannelUserLeaved(account, uid);
                Log.i(TAG, "onChannelUserLeaved  channelID = ");

            }

            @Override
            public void onChannelLeaved(String channelID, int ecode) {
                super.onChannelLeaved(channelID, ecode);
                Log.i(TAG, "onChannelLeaved  channelID = ");
            }

            @Override
            public void onInviteRefusedByPeer(String channelID, String account, int uid, String extra) {
                super.onInviteRefusedByPeer(channelID, account, uid, extra);
                Log.i(TAG, "onInviteRefusedByPeer  channelID = ");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callType == 1) {
                            showToast("陪伴师现在有事不方便接听，请稍后在拨", Toast.LENGTH_LONG);
                        }
                        finishCall();
                    }
                });
            }
        });
    }

    /**
     * Stops and releases only a player that is playing, then clears the field so the next
     * playRingtone builds a fresh one.
     */
    private void stopRingtone() {
        if (ringtonePlayer != null && ringtonePlayer.isPlaying()) {
            ringtonePlayer.stop();
            ringtonePlayer.release();
            ringtonePlayer = null;
        }
    }

    private void hangUpCall() {
        if (signal != null) {
            signal.channelInviteEnd(channelName, "" + account, 0);
        }
        // onDestroy reports the end, by role (3 caller, 4 callee).
        finishCall();
    }

    /**
     * The callee refuses with extra {"status":0}, reports a cancel with reason 2 and closes.
     */
    private void refuseCall() {
        if (signal != null) {
            signal.channelInviteRefuse(channelName, "" + account, 0, "{\"status\":0}");
        }
        reportCallHangup(2);
        finishCall();
    }

    /**
     * The in-call buttons get their listeners only here, so they cannot act before both sides are
     * in the channel.
     */
    private void onCallConnected() {
        hideLoading();
        stopRingtone();
        showOnly(rlCalling);
        tvTime.setVisibility(View.VISIBLE);
        startCallTimer();
        btnCallingType.setOnClickListener(this);
        btnCallingOff.setOnClickListener(this);
        ivCallingPlaytype.setOnClickListener(this);
    }

    private void bindCallOffButton() {
        btnCallhOff.setOnClickListener(this);
    }

    /**
     * Hides all three panels and the clock, then shows one; rlCalling's visibility is read
     * throughout as the "call is live" flag.
     */
    private void showOnly(View v) {
        rlCallh.setVisibility(View.GONE);
        rlCalling.setVisibility(View.GONE);
        rlCallme.setVisibility(View.GONE);
        tvTime.setVisibility(View.GONE);
        v.setVisibility(View.VISIBLE);
    }

    /**
     * Created on the main thread with the activity, so posted runnables run there; it carries the
     * no-answer timeout, which is cleared on accept and in onDestroy.
     */
    private Handler handler = new Handler();

    /**
     * The first check runs at once and then repeats every interval: an interval of 60 gives delays
     * of 0 and then 60000 ms. The Timer is created even when the interval is zero or less, but
     * then nothing is scheduled.
     */
    private void startBalanceCheck() {
        if (balanceTimer == null) {
            balanceTimer = new Timer();
        }
        if (balanceCheckInterval <= 0) {
            return;
        }
        balanceTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkBalance();
                    }
                });
            }
        }, 0, balanceCheckInterval * 1000);
    }

    /**
     * Starts true and is cleared from the startup timer's thread after three seconds; it is read
     * on the UI thread by the caller's hang-up button.
     */
    private boolean clickThrottled = true;

    // Hanging up is refused during the first three seconds after opening
    private void startClickThrottle() {
        if (startupTimer == null) {
            startupTimer = new Timer();
        }
        startupTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                clickThrottled = false;
            }
        }, 3000);
    }

    /**
     * Every second on the UI thread, it shows the current count and then increments it. The first
     * tick shows 0, so after n ticks callDuration equals n.
     */
    private void startCallTimer() {
        if (callTimer == null) {
            callTimer = new Timer();
        }
        callTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvTime.setText(CommonUtils.formatDuration(callDuration++));
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Counts whole seconds from the moment the invitation is sent; the count is read only in
     * onDestroy.
     */
    private void startWaitTimer() {
        if (waitTimer == null) {
            waitTimer = new Timer();
        }
        waitTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                waitSeconds++;
            }
        }, 0, 1000);
    }

    /**
     * Asks the backend about the live call's balance. Status 1 and 2 warn with a toast, and 2 also
     * opens the pay dialog when a message is present. Status 4 warns and closes; 3 closes
     * silently. Failures are ignored, and the next tick simply tries again.
     */
    private void checkBalance() {
        ApiClient.queryCallBalance(channelName, new ApiCallback<CallStatus>() {
            @Override
            public void onSuccess(int code, CallStatus result) {
                if (isFinishing()) {
                    return;
                }
                switch (result.getStatus()) {
                    case 1:
                        Toast.makeText(getApplicationContext(), "余额不足1分钟", Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        Toast.makeText(getApplicationContext(), "余额不足3分钟", Toast.LENGTH_LONG).show();
                        if (result.getMessage() != null)
                            showInsufficientBalance(result.getMessage());
                        break;
                    case 4:
                        Toast.makeText(getApplicationContext(), "钱包异常", Toast.LENGTH_LONG).show();
                        finishCall();
                        break;
                    case 3:
                        finishCall();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onException(ApiException e) {
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * The tokens and channel are stored before the status is inspected, so a later acceptance can
     * join with them. An empty account stops here without acting on the status.
     */
    private void requestCallInvite(String uid, String status) {
        ApiClient.requestVoiceCall(uid, status, new ApiCallback<InviteInfo>() {
            @Override
            public void onSuccess(int code, InviteInfo result) {
                if (isFinishing()) {
                    return;
                }
                rtcToken = result.getToken();
                channelName = result.getChannelName();
                callToken = result.getToToken();
                if (TextUtils.isEmpty(account)) {
                    return;
                }

                // Only status 0 goes on to invite the peer; status 3 opens the pay dialog and
                // keeps the screen open. Every other listed status closes the screen, some after a
                // toast, and unknown statuses are ignored.
                switch (result.getStatus()) {
                    case -1:

                        finishCall();
                        break;
                    case 0:
                        handleInviteInfo(result);
                        break;
                    case 2:
                        showToast("陪伴师在通话中，请稍后在拨", Toast.LENGTH_LONG);
                        finishCall();
                        break;
                    case 3:
                        // The toast depends on a non-null message, but the dialog is shown either
                        // way, with a possibly null hint.
                        if (result.getMessage() != null) {
                            showToast("钱包余额不足~", Toast.LENGTH_LONG);
                        }
                        showInsufficientBalance(result.getMessage());
                        break;
                    case 4:
                        finishCall();
                        break;
                    case 5:
                        if (result.getMessage() != null) {
                            showToast("陪伴师现在有事不方便接听，请稍后在拨", Toast.LENGTH_LONG);
                        }
                        finishCall();
                        break;
                    case 1:
                        showToast("陪伴师不存在", Toast.LENGTH_LONG);
                        finishCall();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onException(ApiException e) {
                if (isFinishing()) {
                    return;
                }
                // HTTP 429 adds a too-frequent toast; every failure closes the screen.
                if (e.getCode() == 429) {
                    showToast("呼叫太频繁", Toast.LENGTH_LONG);
                }
                finishCall();
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Builds the invite payload with this user's avatar (or a fixed fallback when the profile has
     * none), the callee's token and the nickname, then sends the invitation on the returned
     * channel.
     */
    private void handleInviteInfo(InviteInfo result) {

        if (!TextUtils.isEmpty(result.getChannelName())) {
            Log.i(TAG, "invite:" + result.getChannelName());
            Map<String, String> callBackJson = new HashMap<String, String>();
            if (TextUtils.isEmpty(defaultAvatar)) {
                callBackJson.put("avatar", "https://static.example/uploads/PMSelfService/timg.jpeg");
            } else {
                callBackJson.put("avatar", defaultAvatar);
            }
            callBackJson.put("toToken", callToken);
            callBackJson.put("nickname", MyApplication.getInstance().getProfile().getNickname());
            String json = mapToJson(callBackJson);
            signal.channelInviteUser2(result.getChannelName(), account, json);
            // Stored now but used only after connection, when checkChannelState calls
            // startBalanceCheck.
            balanceCheckInterval = result.getCheckInterval();
            startWaitTimer();

            // Ends the invitation when the peer has not answered within 40 seconds
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showToast("对方未接听", Toast.LENGTH_LONG);
                    // On timeout, the invitation is ended and a cancel with reason 7 is reported,
                    // whose response closes the screen.
                    signal.channelInviteEnd(channelName, "" + account, 0);
                    reportCallHangup(7);

                }
            }, 40 * 1000);

        } else {
            m.a(VoiceActivity.this, "聊天频道不存在");
        }

    }

    /**
     * Runs for the caller once both sides are in the channel. Status 0 starts the balance checks;
     * -1, 3 and unknown statuses close the screen; 1 reports a cancel with reason 7. A request
     * failure reports a cancel with reason 1.
     */
    private void checkChannelState() {
        ApiClient.reportCallConnected(channelName, new ApiCallback<CallStatus>() {
            @Override
            public void onSuccess(int code, CallStatus result) {
                if (isFinishing()) {
                    return;
                }
                Log.i(TAG, "connected：" + result.getStatus());
                if (result.getStatus() == 0) {
                    startBalanceCheck();
                } else if (result.getStatus() == -1 || result.getStatus() == 3) {
                    finishCall();
                } else if (result.getStatus() == 4) {
                    showToast("系统为您结算上次连麦费用，大概需要2分钟，稍候拨打~", Toast.LENGTH_LONG);
                    // Hiding the call panel before closing makes onDestroy report a cancel instead
                    // of a call end.
                    rlCalling.setVisibility(View.GONE);
                    finishCall();
                } else if (result.getStatus() == 1) {
                    reportCallHangup(7);
                } else {
                    finishCall();
                }
            }

            @Override
            public void onException(ApiException e) {
                reportCallHangup(1);
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Reports how a connected call ended. The codes used in this file are 3 and 4 for normal
     * hang-ups by role, 5 and 6 for errors by role, and 8 for RTC error 123. The activity closes
     * whether the request succeeds or fails.
     */
    private void reportCallEnd(final int reason) {
        ApiClient.reportCallEnd(channelName, reason, new ApiCallback<CallStatus>() {
            @Override
            public void onSuccess(int code, CallStatus result) {
                if (isFinishing()) {
                    return;
                }
                // In onDestroy the activity is already finishing, so these callbacks return early
                // and finish is not requested twice.
                result.getStatus();
                finishCall();
            }

            @Override
            public void onException(ApiException e) {
                if (isFinishing()) {
                    return;
                }
                finishCall();
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Reports a call that never connected. The codes used here are 1 for the caller, 2 for the
     * callee, 7 for no answer and 9 for errors or logout; the screen closes after the response or
     * a failure.
     */
    private void reportCallHangup(int reason) {
        ApiClient.reportCallCancel(channelName, reason, new ApiCallback<CallStatus>() {
            @Override
            public void onSuccess(int code, CallStatus result) {
                if (VoiceActivity.this.isFinishing()) {
                    return;
                }
                result.getStatus();
                VoiceActivity.this.finishCall();
            }

            @Override
            public void onException(ApiException e) {
                if (VoiceActivity.this.isFinishing()) {
                    return;
                }
                VoiceActivity.this.finishCall();
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Set when this side ends the call or the peer ends it, so that later offline or interruption
     * events are ignored.
     */
    private boolean callEnded = false;

    private void initRtc() {
        createRtcEngine();
    }

    /**
     * If engine creation throws, the screen closes and nothing after it runs. On success the
     * engine defaults to the earpiece and is limited to audio.
     */
    private void createRtcEngine() {
        signal = MyApplication.getInstance().getAgoraSignal();
        try {
            rtcEngine = RtcEngine.create(getBaseContext(), appId, rtcEventHandler);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            showMessage("网络不好，连麦失败，请重试");
            finishCall();
            return;
        }
        rtcEngine.setDefaultAudioRoutetoSpeakerphone(false);
        configureRtcEngine();
    }

    private void configureRtcEngine() {
        rtcEngine.disableVideo();
        rtcEngine.enableAudio();
    }

    /**
     * Joins with this user's uid. The caller passes rtcToken and the callee callToken; any
     * non-zero return code closes the screen.
     */
    private void joinChannel(String token) {
        int uid = MyApplication.getInstance().getCurrentUser().getUid();
        int ret = rtcEngine.joinChannel(token, channelName, "Extra Optional Data", uid);
        Log.i(TAG, "joinChannel enter ret :" + ret);

        if (ret != 0) {
            showMessage("网络不好，连麦失败，请重试");
            finishCall();
        }
    }

    /**
     * Set when the pay dialog is shown and cleared only by a successful recharge result. Closing
     * the dialog leaves it true, so later low-balance reports do not reopen it.
     */
    private boolean dialogPending = false;

    /**
     * The engine calls these handlers off the main thread, so every handler that touches views or
     * fields posts its work through runOnUiThread.
     */
    private final IRtcEngineEventHandler rtcEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            Log.i(TAG, "onFirstRemoteVideoDecoded  uid:" + uid);
        }

        @Override
        public void onUserOffline(final int uid, final int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "onUserOffline uid: " + uid + " reason:" + reason);
                    onRemoteUserLeft(uid);
                }
            });
        }

        @Override
        public void onUserMuteVideo(final int uid, final boolean muted) {

        }

        // Whichever of this join and onUserJoined arrives second brings joinedCount to 2. For
        // example, own join gives 1 and the peer's join gives 2, at which point the caller
        // verifies the channel and both sides switch to the in-call panel.
        @Override
        public void onJoinChannelSuccess(final String channel, final int uid, final int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            Log.i(TAG, "onJoinChannelSuccess channel: " + channel + " uid: " + uid);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    joinedCount = joinedCount + 1;
                    if (joinedCount >= 2) {
                        if (callType == 1) {
                            checkChannelState();
                        }

                        onCallConnected();
                    }
                }
            });
        }

        @Override
        public void onRequestToken() {
            super.onRequestToken();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "onRequestToken");
                    // Renews with the token this side joined with: the caller's from the invite
                    // response, the callee's from the call. No new token is fetched here.
                    rtcEngine.renewToken(callType == 1 ? rtcToken : callToken);
                }
            });
        }

        @Override
        public void onConnectionInterrupted() {
            super.onConnectionInterrupted();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (isFinishing()) {
                        return;
                    }

                    if (callEnded) {
                        return;
                    }
                    vibrateIncoming();
                    showMessage("失去网络连接");
                }
            });
        }

        @Override
        public void onNetworkQuality(final int uid, final int txQuality, final int rxQuality) {
            super.onNetworkQuality(uid, txQuality, rxQuality);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Send and receive quality are checked separately, so a single report with
                    // both in the range 4 to 6 shows the toast twice.
                    if (txQuality == 4 || txQuality == 5 || txQuality == 6) {
                        Toast.makeText(VoiceActivity.this, "目前网络质量很差，会影响通话质量，请切换网络", Toast.LENGTH_LONG).show();
                    }
                    if (rxQuality == 4 || rxQuality == 5 || rxQuality == 6) {
                        Toast.makeText(VoiceActivity.this, "目前网络质量很差，会影响通话质量，请切换网络", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        @Override
        public void onError(final int errorCode) {
            super.onError(errorCode);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("语音错误", "错误码：" + errorCode);
                    // Codes 17, 110, 101 and 102 end the invitation and report a cancel by role (1
                    // for the caller, 2 otherwise). Code 3 closes the screen directly. Code 123
                    // also stops the ringtone and reports end 8 or cancel 9. Any other code is
                    // reported by state and role like a logout.
                    switch (errorCode) {
                        case 17:
                            if (signal != null) {
                                signal.channelInviteEnd(channelName, "" + account, 0);
                            }
                            if (callType == 1) {
                                reportCallHangup(1);
                            } else {
                                reportCallHangup(2);
                            }
                            break;
                        case 110:
                            if (signal != null) {
                                signal.channelInviteEnd(channelName, "" + account, 0);
                            }
                            if (callType == 1) {
                                reportCallHangup(1);
                            } else {
                                reportCallHangup(2);
                            }
                            break;
                        case 101:
                            if (signal != null) {
                                signal.channelInviteEnd(channelName, "" + account, 0);
                            }
                            if (callType == 1) {
                                reportCallHangup(1);
                            } else {
                                reportCallHangup(2);
                            }
                            break;
                        case 3:
                            showMessage("网络不好，连麦失败，请重试");
                            finishCall();
                            break;
                        case 123:
                            if (signal != null) {
                                signal.channelInviteEnd(channelName, "" + account, 0);
                            }
                            stopRingtone();
                            if (rlCalling.getVisibility() == View.VISIBLE) {
                                reportCallEnd(8);
                            } else {
                                reportCallHangup(9);
                            }
                            break;
                        case 102:
                            if (signal != null) {
                                signal.channelInviteEnd(channelName, "" + account, 0);
                            }
                            if (callType == 1) {
                                reportCallHangup(1);
                            } else {
                                reportCallHangup(2);
                            }
                            break;
                        default:
                            if (rlCalling.getVisibility() == View.VISIBLE) {
                                if (isHost) {
                                    reportCallEnd(5);
                                } else {
                                    reportCallEnd(6);
                                }
                            } else {
                                reportCallHangup(9);
                            }
                    }
                }

            });
        }

        @Override
        public void onUserJoined(final int uid, final int elapsed) {
            super.onUserJoined(uid, elapsed);
            Log.i(TAG, "onJoinChannelSuccess uid:" + uid + "elapsed:" + elapsed);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    joinedCount = joinedCount + 1;

                    if (joinedCount >= 2) {
                        if (callType == 1) {
                            checkChannelState();
                        }
                        onCallConnected();
                    }

                }
            });
        }

    };

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request codes match the checkPermission calls in initConfig: 22 and 25 for audio, 26 for
        // vibration. Granting code 22 creates the engine; denying it ends the activity.
        switch (requestCode) {
            case 26:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    vibrateEnabled = true;
                }
                break;
            // A denied audio request still gets the loudspeaker below Android O, so ringing is
            // audible.
            case 25:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    configureAudioRoute();
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        routeToSpeaker();
                    }
                }
                // Granting audio under code 25 also sets vibrateEnabled.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    vibrateEnabled = true;
                }
                break;
            case 22:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initRtc();
                } else {
                    showToast("没有音频权限");
                    finishCall();
                }
                break;
            case 24:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initRtc();
                } else {
                    showToast("没有存储权限");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every exit path goes through here; the backend report for the final state is sent by
     * onDestroy.
     */
    public void finishCall() {
        finish();
    }

    /**
     * Posts to the UI thread so it can be called from any thread; the toast is always long.
     */
    public final void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the recharge screen opened by openRecharge. After a successful top-up
        // the dialog is closed and may show again. A caller who is not yet connected restarts the
        // ringtone and re-queries the peer, which runs the invite chain again.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Log.i(TAG, "onActivityResult");
                if (payDialog != null) {
                    if (payDialog.isShowing()) {
                        payDialog.dismiss();
                    }
                    Log.i(TAG, "onActivityResult:dismissdialog");
                }
                dialogPending = false;
                if (rlCalling.getVisibility() != View.VISIBLE) {
                    Log.i(TAG, "onActivityResult:playAudio:queryUserStatus");
                    playRingtone();
                    signal.queryUserStatus(account);
                }
            } else {
                // Without a successful top-up, the dialog is dismissed only during a live call;
                // before connection it stays, and its close button ends the screen.
                if (rlCalling.getVisibility() != View.GONE) {
                    if (payDialog != null) {
                        if (payDialog.isShowing()) {
                            payDialog.dismiss();
                        }
                        Log.i(TAG, "onActivityResult:dismissdialog");
                    }
                }
            }
        }
    }

    private void onRemoteUserLeft(int uid) {
        // The RTC uid is compared as a decimal string with the peer account, so only the peer
        // going offline ends the call, and only if this side has not already ended it.
        if (("" + uid).equals(account)) {
            if (isFinishing()) {
                return;
            }
            if (callEnded) {
                return;
            }
            showToast("网络异常，连麦结束", Toast.LENGTH_LONG);
            finishCall();
            Log.i(TAG, "onRemoteUserLeft");
        }
    }

    private void redirectToLogin() {

        showToast("请先登录", Toast.LENGTH_LONG);

        Intent intent = new Intent();

        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        finish();

    }

    public void showInsufficientBalance(String result) {

        // The pay dialog needs a logged-in user; otherwise the user is sent to the login screen
        // and this activity closes.
        if (!isLoggedIn()) {
            redirectToLogin();
            return;
        }

        if (dialogPending) {
            return;
        }
        vibrateIncoming();

        // The dialog and its views are built once and reused; the listeners and the hint text are
        // reset on every call.
        if (payDialog == null) {
            payDialog = new Dialog(VoiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams lp = payDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.FILL_PARENT;
            lp.height = WindowManager.LayoutParams.FILL_PARENT;
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.7f;
            payDialog.getWindow().setAttributes(lp);
            payDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            payDialog.setContentView(R.layout.dialog_pay_for_nomoney);
            payDialog.setCanceledOnTouchOutside(false);
            dialogPayButton = (Button) payDialog.findViewById(R.id.btn_pay);
            dialogClose = (ImageView) payDialog.findViewById(R.id.iv_close);
            dialogHint = (TextView) payDialog.findViewById(R.id.tv_hinth);
        }

        dialogPayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecharge();
            }
        });

        if (dialogHint != null) {
            dialogHint.setText(result);
        }

        dialogClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (payDialog != null && payDialog.isShowing()) {
                    if (vibrator != null) {
                        vibrator.cancel();
                    }
                    payDialog.dismiss();
                    // Closing the dialog before the call connects ends the screen; during a call
                    // only the dialog closes.
                    if (rlCalling.getVisibility() == View.GONE) {
                        finishCall();
                    }
                }

            }
        });

        payDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key is consumed so the dialog can only be left through its buttons.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        if (isFinishing()) {
            return;
        }
        if (!payDialog.isShowing()) {
            dialogPending = true;
            payDialog.show();
        }
    }

    /**
     * The suggested value is the price divided by 100, cut to an integer, raised to at least 1 and
     * multiplied by 10. A price of 550 gives 5 and then 50; 80, the 1.00 default and NaN all give
     * 0, which is clamped to 1 and gives 10.
     */
    private void openRecharge() {
        Intent intent = new Intent(VoiceActivity.this, RechargeActivity.class);
        intent.putExtra("remind", "*通话后免费时长优先扣除");
        int money = (int) (price / 100);
        intent.putExtra("value", (money < 1 ? 1 : money) * 10);
        startActivityForResult(intent, 1);
        stopRingtone();
    }

    /**
     * Vibrates for one second, but only when the vibrate permission was granted and the call panel
     * is showing.
     */
    private void vibrateIncoming() {

        if (!vibrateEnabled) {
            return;
        }
        if (rlCalling.getVisibility() == View.GONE) {
            return;
        }
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(1000);
        }
    }

    /**
     * Returns true only when the permission is already held; otherwise it starts an asynchronous
     * request and returns false.
     */
    public boolean checkPermission(String permission, int requestCode) {
        Log.i(TAG, "checkSelfPermission " + permission + " " + requestCode);
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            return false;
        }
        return true;
    }

    private void openChatIfMissed() {
        // A caller who waited at least 30 seconds without connecting is taken to a chat screen
        // with the peer's uid.
        if (callType == 1 && rlCalling.getVisibility() == View.GONE && waitSeconds >= 30) {
            Log.e(TAG, "gotochat");
            Intent intent = new Intent(this, VoiceGoToChatActivity.class);
            intent.putExtra("uid", account);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The engine leaves the channel and all timers stop before reporting, so no tick or
        // balance check runs against a destroyed screen.
        hideLoading();
        if (rtcEngine != null) {
            rtcEngine.stopPreview();
            rtcEngine.leaveChannel();
        }

        if (vibrator != null) {
            vibrator.cancel();
        }
        if (callTimer != null) {
            callTimer.cancel();
        }
        if (balanceTimer != null) {
            balanceTimer.cancel();
        }
        if (waitTimer != null) {
            waitTimer.cancel();
        }

        stopRingtone();

        audioManager = null;
        // rlCalling still shows the final state here, so a connected call is reported as an end (3
        // host, 4 callee) and an unconnected one as a cancel (1 host, 2 callee).
        if (rlCalling.getVisibility() == View.VISIBLE) {
            if (isHost) {
                reportCallEnd(3);
            } else {
                reportCallEnd(4);
            }
        } else {
            if (isHost) {
                reportCallHangup(1);
            } else {
                reportCallHangup(2);
            }
        }

        // The engine is destroyed only after leaving the channel, and the reference is cleared so
        // nothing uses it afterwards.
        RtcEngine.destroy();
        rtcEngine = null;

        openMarkVoice();
        openChatIfMissed();
        try {
            // Removes the pending no-answer timeout so it cannot fire after the activity is gone.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so a call can only end through its buttons; other keys return
        // false without reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            return true;
        }
        return false;
    }


}
