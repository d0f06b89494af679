// Plain stand-in for the custom classes of the app's NIM UIKit fork: the attachment of a custom
// message, kept as its JSON text.
package com.netease.nim.uikit.common.adapter;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class CustomAttachment implements MsgAttachment {
    private final String json;

    public CustomAttachment(String json) {
        this.json = json;
    }

    @Override
    public String toJson(boolean send) {
        return json;
    }
}
