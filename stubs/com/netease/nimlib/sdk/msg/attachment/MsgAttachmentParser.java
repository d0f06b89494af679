// Plain stand-in for the NetEase NIM SDK: turns a custom message's JSON into its attachment.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachmentParser extends Serializable {
    MsgAttachment parse(String attach);
}
