// Plain stand-in for the Agora RTC SDK: the voice engine. Local settings are kept and answer 0
// (done); with no media server here, joining a channel answers ERR_NOT_READY and no event fires.
package io.agora.rtc;

import android.content.Context;

public class RtcEngine {
    /** Agora's code for "the engine is not ready for this call". */
    public static final int ERR_NOT_READY = -3;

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
        if (instance == null) {
            instance = new RtcEngine(context.getApplicationContext(), appId, handler);
        }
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

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        return ERR_NOT_READY;
    }

    public int renewToken(String token) {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    public int leaveChannel() {
        return 0;
    }
}
