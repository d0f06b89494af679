// Plain stand-in for the Agora RTC SDK: the voice engine, with no audio and no network. Local
// settings are kept and answer 0 (done); joining a channel succeeds and reports both sides joined
// (onJoinChannelSuccess, then onUserJoined for the peer, uid 0: the stand-in knows no peer).
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RtcEngine {
    private static RtcEngine instance;

    private final Context context;
    private final String appId;
    private final IRtcEngineEventHandler handler;
    private boolean defaultToSpeakerphone;
    private boolean speakerphoneEnabled;
    private boolean videoEnabled = true;
    private boolean audioEnabled = true;
    private boolean localAudioMuted;

    private RtcEngine(Context context, String appId, IRtcEngineEventHandler handler) {
        this.context = context;
        this.appId = appId;
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        instance = new RtcEngine(context.getApplicationContext(), appId, handler);
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        defaultToSpeakerphone = defaultToSpeaker;
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphoneEnabled = enabled;
        return 0;
    }

    public int disableVideo() {
        videoEnabled = false;
        return 0;
    }

    public int enableAudio() {
        audioEnabled = true;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int joinChannel(String token, final String channelName, String optionalInfo, final int optionalUid) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                // A uid of 0 is reported back as 0 here, whereas the real SDK assigns a uid and
                // reports that one.
                handler.onJoinChannelSuccess(channelName, optionalUid, 0);
                handler.onUserJoined(0, 0);
            }
        });
        return 0;
    }

    public int renewToken(String token) {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    /**
     * No callback follows here, whereas the real SDK reports leaving through the event handler.
     */
    public int leaveChannel() {
        return 0;
    }
}
