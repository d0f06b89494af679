// Plain stand-in for the custom classes of the app's NIM UIKit fork: wraps a custom message's
// JSON in a CustomAttachment.
package com.netease.nim.uikit.common.adapter;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public class CustomAttachParser implements MsgAttachmentParser {
    @Override
    public MsgAttachment parse(String attach) {
        return new CustomAttachment(attach);
    }
}
