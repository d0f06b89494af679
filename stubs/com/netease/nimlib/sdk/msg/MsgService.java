// Plain stand-in for the NetEase NIM SDK: the message service. Messages saved locally are kept in
// memory; nothing is received here, so the unread total stays 0.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class MsgService {
    /** Chatting account meaning "every conversation is in view": no status-bar notifications. */
    public static final String MSG_CHATTING_ACCOUNT_ALL = "all";
    /** Chatting account meaning "no conversation is in view". */
    public static final String MSG_CHATTING_ACCOUNT_NONE = "";

    private MsgAttachmentParser attachmentParser;
    private String chattingAccount = MSG_CHATTING_ACCOUNT_NONE;
    private SessionTypeEnum chattingType = SessionTypeEnum.None;
    private final List<IMMessage> localMessages = new ArrayList<>();

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        attachmentParser = parser;
    }

    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        chattingAccount = account;
        chattingType = sessionType;
    }

    public InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify) {
        localMessages.add(message);
        return InvocationFuture.succeeded(null);
    }

    public int getTotalUnreadCount() {
        return 0;
    }
}
