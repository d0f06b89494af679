// Plain stand-in for the NetEase NIM SDK: the message service. It keeps each session's messages in
// memory (saved, sent and received), in place of the IM server and the local history. A message is
// sent while logged in and fails otherwise. A run hands in an incoming message with receiveMessage,
// as the IM server would; it reaches the receive observers and counts as unread until its session
// is the chatting account.
package com.netease.nimlib.sdk.msg;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgService {
    /** Chatting account meaning "every conversation is in view": no status-bar notifications. */
    public static final String MSG_CHATTING_ACCOUNT_ALL = "all";
    /** Chatting account meaning "no conversation is in view". */
    public static final String MSG_CHATTING_ACCOUNT_NONE = "";

    private MsgAttachmentParser attachmentParser;
    private String chattingAccount = MSG_CHATTING_ACCOUNT_NONE;
    private SessionTypeEnum chattingType = SessionTypeEnum.None;
    /** Each session's messages, oldest first, by sessionKey. */
    private final Map<String, List<IMMessage>> sessions = new HashMap<>();
    private final Map<String, Integer> unread = new HashMap<>();

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        attachmentParser = parser;
    }

    /** The session in view; its unread count goes back to 0. */
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        chattingAccount = account;
        chattingType = sessionType;
        unread.remove(sessionKey(account, sessionType));
    }

    public InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify) {
        keep(message);
        return InvocationFuture.succeeded(null);
    }

    /**
     * Keeps the message in its session, marked sent while logged in and failed otherwise, and
     * tells the status observers.
     */
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        boolean online = NIMClient.getStatus() == StatusCode.LOGINED;
        message.setStatus(online ? MsgStatusEnum.success : MsgStatusEnum.fail);
        keep(message);
        NIMClient.getService(MsgServiceObserve.class).statusChanged(message);
        return online ? InvocationFuture.<Void>succeeded(null) : InvocationFuture.<Void>failed(InvocationFuture.CODE_NO_NETWORK);
    }

    /** The messages of a session, oldest first. */
    public List<IMMessage> getSessionMessages(String sessionId, SessionTypeEnum sessionType) {
        List<IMMessage> list = sessions.get(sessionKey(sessionId, sessionType));
        return list == null ? new ArrayList<IMMessage>() : new ArrayList<>(list);
    }

    /**
     * For a run, as the IM server would: a private message from another account arrives on the
     * main thread. One from a blacklisted account is dropped.
     */
    public void receiveMessage(String fromAccount, String fromNick, String text) {
        if (NIMClient.getService(FriendService.class).isInBlackList(fromAccount)) {
            return;
        }
        final LocalMessage message = new LocalMessage(fromAccount, SessionTypeEnum.P2P, text, fromAccount, fromNick);
        message.setStatus(MsgStatusEnum.success);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                keep(message);
                if (!(chattingType == SessionTypeEnum.P2P && message.getSessionId().equals(chattingAccount))) {
                    String key = sessionKey(message.getSessionId(), SessionTypeEnum.P2P);
                    Integer n = unread.get(key);
                    unread.put(key, n == null ? 1 : n + 1);
                }
                NIMClient.getService(MsgServiceObserve.class).received(Collections.<IMMessage>singletonList(message));
            }
        });
    }

    public int getTotalUnreadCount() {
        int total = 0;
        for (int n : unread.values()) {
            total += n;
        }
        return total;
    }

    private void keep(IMMessage message) {
        String key = sessionKey(message.getSessionId(), message.getSessionType());
        List<IMMessage> list = sessions.get(key);
        if (list == null) {
            list = new ArrayList<>();
            sessions.put(key, list);
        }
        if (!list.contains(message)) {
            list.add(message);
        }
    }

    private static String sessionKey(String sessionId, SessionTypeEnum sessionType) {
        return sessionType + "/" + sessionId;
    }
}
