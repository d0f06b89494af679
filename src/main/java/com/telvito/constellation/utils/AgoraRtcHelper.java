/*
 * Wraps one RTC engine and one signaling client for a live-broadcast room. initEngine creates the
 * engine and tunes it by role. joinChannel or joinChannelWithPreview then sets the role and joins
 * the signaling channel and the RTC channel under one name, which sendMessage and leaveChannel
 * reuse. sendMessage turns a ChatMessage into JSON and sends it over signaling. leaveChannel
 * leaves both channels and destroys the engine, so initEngine must run again before the next join,
 * and signaling steps happen only after setSignalCallback has fetched the app-wide client.
 */
package com.telvito.constellation.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.Toast;

import com.telvito.constellation.MyApplication;
import com.telvito.constellation.R;
import com.telvito.constellation.entity.ChatMessage;
import com.telvito.constellation.entity.ViewerEntity;

import io.agora.AgoraAPIOnlySignal;
import io.agora.NativeAgoraAPI;
import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import org.json.JSONArray;
import org.json.JSONObject;

public class AgoraRtcHelper {
    /**
     * Null before initEngine and again after leaveChannel; most methods check it and return early.
     */
    private RtcEngine rtcEngine;
    /**
     * Set only by setSignalCallback; while it is null, every signaling step is skipped and
     * sendMessage sends nothing.
     */
    private AgoraAPIOnlySignal signalClient;
    /**
     * Holds whichever renderer view was made last: the local preview from joinChannelWithPreview
     * or the remote view from setupRemoteView.
     */
    private SurfaceView localView;
    private Dialog loadingDialog;
    private Context context;
    /**
     * Set by the join methods and read by sendMessage and leaveChannel, so both act on the last
     * joined channel.
     */
    private String channelName;

    public void setSignalCallback(NativeAgoraAPI.CallBack callback) {
        // The client comes from the application singleton, so every helper that calls this uses
        // the same client.
        signalClient = MyApplication.getInstance().getAgoraSignal();
        signalClient.callbackSet(callback);
    }

    /**
     * Creates the engine with the live-broadcast profile. A broadcaster gets video, dual stream
     * and the given video profile. An audience member gets recording and playback
     * volume set to 400 and a volume report every 200 ms with smoothing 3. Other roles only get
     * the profile.
     */
    public void initEngine(Context context, int role, int videoProfile, IRtcEngineEventHandler handler) {
        this.context = context;
        String appId = context.getString(R.string.agora_app_id);
        try {
            rtcEngine = RtcEngine.create(context, appId, handler);
        } catch (Exception e) {
            // A failed create becomes an unchecked exception that carries the stack trace, so the
            // app stops here instead of running on with no engine.
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n"
                    + Log.getStackTraceString(e));
        }
        if (rtcEngine != null) {
            rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);

            switch (role) {
                case Constants.CLIENT_ROLE_BROADCASTER:
                    int videoProfileIndex = videoProfile;
                    // A videoProfile of 0 selects profile 40.
                    if (videoProfileIndex == 0) {
                        videoProfileIndex = 40;
                    }

                    rtcEngine.enableVideo();
                    // Use dual stream mode
                    rtcEngine.enableDualStreamMode(true);
                    rtcEngine.setVideoProfile(videoProfileIndex, true);
                    break;
                case Constants.CLIENT_ROLE_AUDIENCE:
                    rtcEngine.adjustRecordingSignalVolume(400);
                    rtcEngine.adjustPlaybackSignalVolume(400);
                    rtcEngine.enableAudioVolumeIndication(200, 3);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The role is set before joining.
     */
    public void joinChannel(final String channelName, int role, String token, int uid) {
        // No engine means initEngine never ran or leaveChannel already destroyed it; the user sees
        // a toast and nothing is joined.
        if (rtcEngine == null) {
            showToast("加入频道失败");
            return;
        }
        this.channelName = channelName;
        if (rtcEngine != null) {
            rtcEngine.setClientRole(role);
        }
        if (signalClient != null) {
            // The signaling channel is joined before the RTC channel and under the same name, so
            // chat and media share one room.
            signalClient.channelJoin(channelName);
        }
        // An empty optional-info string is passed; in this SDK a uid of 0 lets the engine pick
        // one.
        rtcEngine.joinChannel(token, channelName, "", uid);
    }

    /**
     * Like joinChannel, but it joins signaling before setting the role and starts a local camera
     * preview before the RTC join, so video shows at once; getLocalView then returns that preview
     * view.
     */
    public void joinChannelWithPreview(final String channelName, int role, String token, int uid) {
        if (rtcEngine == null) {
            showToast("加入频道失败");
            return;
        }
        this.channelName = channelName;
        if (signalClient != null) {
            signalClient.channelJoin(channelName);
        }
        if (rtcEngine != null) {
            rtcEngine.setClientRole(role);
        }
        localView = RtcEngine.CreateRendererView(MyApplication.getInstance().getApplicationContext());
        // Hidden mode crops the video to fill the view; uid 0 in the canvas stands for the local
        // user.
        rtcEngine.setupLocalVideo(new VideoCanvas(localView, VideoCanvas.RENDER_MODE_HIDDEN, 0));
        rtcEngine.startPreview();
        rtcEngine.joinChannel(token, channelName, "", uid);
    }

    /**
     * With firstInit the given view becomes the local canvas and the preview starts; otherwise the
     * preview only stops and the canvas stays as it was.
     */
    public void setLocalPreview(boolean firstInit, SurfaceView preview, int uid) {
        if (rtcEngine == null) {
            return;
        }
        if (firstInit) {
            rtcEngine.setupLocalVideo(new VideoCanvas(preview, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            rtcEngine.startPreview();
        } else {
            rtcEngine.stopPreview();
        }
    }

    public void setupRemoteView(int uid) {
        // There is no null check on rtcEngine here, so initEngine must have run; the new view
        // replaces the one localView held.
        localView = RtcEngine.CreateRendererView(MyApplication.getInstance().getApplicationContext());
        VideoCanvas remoteCanvas = new VideoCanvas(localView, VideoCanvas.RENDER_MODE_HIDDEN, uid);
        rtcEngine.setupRemoteVideo(remoteCanvas);
    }

    public void switchCamera() {
        if (rtcEngine == null) {
            return;
        }
        rtcEngine.switchCamera();
    }

    public SurfaceView getLocalView() {
        return localView;
    }

    public void setClientRole(int role) {
        if (rtcEngine == null) {
            showToast("加入频道失败");
            return;
        }
        rtcEngine.setClientRole(role);
    }

    public void sendMessage(ChatMessage message) {
        // Without a signaling client the message is dropped without notice.
        if (signalClient == null) return;
        String msg = buildMessageJson(message);
        // channelName comes from the last join; if no join has run, it is null.
        signalClient.messageChannelSend(channelName, msg, "");
    }

    public void leaveChannel() {
        if (rtcEngine == null) {
            showToast("加入频道失败");
            return;
        }
        if (signalClient != null) {
            signalClient.channelLeave(channelName);
        }
        // Leaves the channel, destroys the engine instance and clears the field, so any later call
        // hits the null guard until initEngine runs again.
        rtcEngine.leaveChannel();
        RtcEngine.destroy();
        rtcEngine = null;
    }

    public void showToast(String msg) {
        Toast.makeText(MyApplication.getInstance().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoading(String msg) {
        // Any earlier dialog is dismissed first, so at most one is shown.
        dismissLoading();
        if (context == null) {
            return;
        }
        loadingDialog = AlertHelper.createLoadingDialog(context, msg);
        loadingDialog.show();
    }

    public void dismissLoading() {
        // With no dialog the null dereference is caught, so calling this when nothing is shown
        // does nothing.
        try {
            loadingDialog.dismiss();
            loadingDialog = null;
        } catch (Exception e) {

        }

    }

    /**
     * 拼接json
     */
    private String buildMessageJson(ChatMessage message) {
        // A null message becomes an empty string, which sendMessage still sends.
        if (message == null) return "";

        JSONObject jo = new JSONObject();
        try {
            // Android's JSONObject removes a key whose value is null, so null strings here are
            // simply absent from the output.
            jo.put("type", message.getType());
            jo.put("name", message.getName());
            jo.put("text", message.getText());
            jo.put("imgUrl", message.getImgUrl());
            jo.put("avatar", message.getAvatar());
            // Zero ids are left out: a message with uid 0 and targetUid 7 carries "targetUid":7
            // and no "uid" key.
            if (message.getUid() != 0) {
                jo.put("uid", message.getUid());
            }
            if (message.getTargetUid() != 0) {
                jo.put("targetUid", message.getTargetUid());
            }
            if (message.getLmId() != 0) {
                jo.put("lmId", message.getLmId());
            }
            // userInfo is written whenever it is present, as {} when its level image url is empty.
            if (message.getUserInfo() != null) {
                JSONObject jo1 = new JSONObject();
                if (!TextUtils.isEmpty(message.getUserInfo().getLvImageUrl())) {
                    jo1.put("lvImageUrl", message.getUserInfo().getLvImageUrl());
                }
                jo.put("userInfo", jo1);
            }
            jo.put("lmAvatar", message.getLmAvatar());
            jo.put("lmChannel", message.getLmChannel());
            jo.put("identifier", message.getIdentifier());
            // The audience array appears only when there is at least one viewer; each entry omits
            // uid when it is 0.
            if (message.getAudience() != null && message.getAudience().size() > 0) {
                JSONArray ja = new JSONArray();
                for (ViewerEntity viewer : message.getAudience()) {
                    JSONObject jo1 = new JSONObject();
                    if (viewer.getUid() != 0) {
                        jo1.put("uid", viewer.getUid());
                    }
                    jo1.put("avatar", viewer.getAvatar());
                    ja.put(jo1);
                }
                jo.put("audience", ja);
            }
        } catch (Exception ignored) {
        }
        // If a put throws, the catch ends filling early and the keys added so far are still
        // returned.
        return jo.toString();
    }
}
