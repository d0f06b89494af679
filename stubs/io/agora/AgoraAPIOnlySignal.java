// Plain stand-in for the Agora signalling SDK: the app-wide signalling client. It reaches no
// network and no peer. A peer's status answers as the run set it (setPeerStatus; "0", offline,
// until then); an invitation is delivered at once (onInviteReceivedByPeer), and the run answers
// as the peer with peerAccepts, peerRefuses or peerHangsUp, or not at all (no answer).
// Ending an invitation oneself answers onInviteEndByMyself. Logout, with no session, reports nothing.
package io.agora;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class AgoraAPIOnlySignal extends NativeAgoraAPI {
    private static AgoraAPIOnlySignal instance;

    private final Context context;
    private final String appId;
    private final Map<String, String> peerStatus = new HashMap<String, String>();
    /** The invitation sent last: channel and account; null for none. */
    private String invitedChannel;
    private String invitedAccount;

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

    /** For the run: the status queryUserStatus answers for an account ("1" online, "0" offline). */
    public void setPeerStatus(String account, String status) {
        peerStatus.put(account, status);
    }

    /** For the run: the channel of the invitation sent last, null before any. */
    public String invitation() {
        return invitedChannel;
    }

    /** For the run: the peer accepts the invitation sent last. */
    public void peerAccepts() {
        final String channel = invitedChannel;
        final String account = invitedAccount;
        deliver(new Runnable() {
            @Override
            public void run() {
                callback.onInviteAcceptedByPeer(channel, account, 0, "");
            }
        });
    }

    /** For the run: the peer refuses the invitation sent last. */
    public void peerRefuses() {
        final String channel = invitedChannel;
        final String account = invitedAccount;
        deliver(new Runnable() {
            @Override
            public void run() {
                callback.onInviteRefusedByPeer(channel, account, 0, "{\"status\":0}");
            }
        });
    }

    /** For the run: the peer ends the call of the invitation sent last, ringing or accepted. */
    public void peerHangsUp() {
        final String channel = invitedChannel;
        final String account = invitedAccount;
        deliver(new Runnable() {
            @Override
            public void run() {
                callback.onInviteEndByPeer(channel, account, 0, "");
            }
        });
    }

    public void queryUserStatus(final String account) {
        final String status = peerStatus.containsKey(account) ? peerStatus.get(account) : "0";
        deliver(new Runnable() {
            @Override
            public void run() {
                callback.onQueryUserStatusResult(account, status);
            }
        });
    }

    public void channelInviteUser2(final String channelID, final String account, String extra) {
        invitedChannel = channelID;
        invitedAccount = account;
        deliver(new Runnable() {
            @Override
            public void run() {
                callback.onInviteReceivedByPeer(channelID, account, 0);
            }
        });
    }

    public void channelInviteAccept(String channelID, String account, int uid, String extra) {
    }

    public void channelInviteRefuse(String channelID, String account, int uid, String extra) {
    }

    public void channelInviteEnd(final String channelID, final String account, final int uid) {
        deliver(new Runnable() {
            @Override
            public void run() {
                callback.onInviteEndByMyself(channelID, account, uid);
            }
        });
    }

    public void logout() {
    }

    public synchronized void destroy() {
        callback = new CallBack();
        if (instance == this) {
            instance = null;
        }
    }

    /** Answers on the main thread, to the callback set at that time. */
    private static void deliver(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
