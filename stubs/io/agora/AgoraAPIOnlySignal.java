// Plain stand-in for the Agora signalling SDK: the app-wide signalling client. It never reaches a
// network and nothing logs it in, so a status query answers through onError ("query_user_status",
// not logged in), invitations go nowhere (no peer ever answers) and logout, with no session,
// reports nothing.
package io.agora;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AgoraAPIOnlySignal extends NativeAgoraAPI {
    /** Signalling error code for a call made before login. */
    public static final int ECODE_NOT_LOGGED_IN = 102;

    private static AgoraAPIOnlySignal instance;

    private final Context context;
    private final String appId;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AgoraAPIOnlySignal(Context context, String appId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
    }

    public static synchronized AgoraAPIOnlySignal getInstance(Context context, String appId) {
        if (instance == null) {
            instance = new AgoraAPIOnlySignal(context, appId);
        }
        return instance;
    }

    public void queryUserStatus(final String account) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                CallBack cb = callback;
                if (cb == null) {
                    return;
                }
                cb.onError("query_user_status", ECODE_NOT_LOGGED_IN, "not logged in");
            }
        });
    }

    public void channelInviteUser2(String channelID, String account, String extra) {
    }

    public void channelInviteAccept(String channelID, String account, int uid, String extra) {
    }

    public void channelInviteRefuse(String channelID, String account, int uid, String extra) {
    }

    public void channelInviteEnd(String channelID, String account, int uid) {
    }

    public void logout() {
    }

    public synchronized void destroy() {
        callback = new CallBack();
        if (instance == this) {
            instance = null;
        }
    }
}
