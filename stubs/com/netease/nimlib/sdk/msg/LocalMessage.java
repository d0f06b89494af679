// Plain stand-in for the NetEase NIM SDK: the message object MessageBuilder and MsgService hand out.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Unlike the NIM SDK's own messages, this one carries no uuid, time, message type or attachment;
 * MsgService.keep's contains check therefore matches it only by object identity.
 */
class LocalMessage implements IMMessage {
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final String fromAccount;
    private final String fromNick;
    private String content;
    private MsgStatusEnum status = MsgStatusEnum.draft;

    LocalMessage(String sessionId, SessionTypeEnum sessionType, String content, String fromAccount, String fromNick) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.content = content;
        this.fromAccount = fromAccount;
        this.fromNick = fromNick;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    /** The sender: the logged-in account (null while logged out) for messages built here. */
    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public String getFromNick() {
        return fromNick;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return status;
    }

    @Override
    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }
}
