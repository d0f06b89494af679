// Plain stand-in for the Agora signalling SDK: the base of the signalling client, holding the
// callback set by callbackSet. CallBack's methods are empty; callers override the ones they need.
package io.agora;

public class NativeAgoraAPI {
    protected CallBack callback = new CallBack();

    public void callbackSet(CallBack callback) {
        this.callback = callback == null ? new CallBack() : callback;
    }

    public static class CallBack {
        public void onLogout(int ecode) {
        }

        public void onChannelJoined(String channelID) {
        }

        public void onChannelLeaved(String channelID, int ecode) {
        }

        public void onChannelUserLeaved(String account, int uid) {
        }

        public void onInviteReceivedByPeer(String channelID, String account, int uid) {
        }

        public void onInviteAcceptedByPeer(String channelID, String account, int uid, String extra) {
        }

        public void onInviteRefusedByPeer(String channelID, String account, int uid, String extra) {
        }

        public void onInviteFailed(String channelID, String account, int uid, int ecode, String extra) {
        }

        public void onInviteEndByPeer(String channelID, String account, int uid, String extra) {
        }

        public void onInviteEndByMyself(String channelID, String account, int uid) {
        }

        public void onQueryUserStatusResult(String name, String status) {
        }

        public void onError(String name, int ecode, String desc) {
        }
    }
}
