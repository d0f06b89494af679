package com.telvito.constellation.utils;

import android.app.Activity;
import android.widget.Toast;

import com.telvito.constellation.entity.ShareMessage;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares a text to WeChat through its open SDK.
 */
public class ShareHelper {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Sends the message's text to a WeChat chat (toChat) or to the moments; false, with a toast,
     * when WeChat did not take it.
     */
    public boolean share(ShareMessage message, Activity activity, boolean toChat) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID, true);
        api.registerApp(APP_ID);
        WXTextObject text = new WXTextObject(message.getContent());
        WXMediaMessage msg = new WXMediaMessage(text);
        msg.title = message.getTitle();
        msg.description = message.getContent();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = message.getSource() + System.currentTimeMillis();
        req.message = msg;
        req.scene = toChat ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        boolean sent = api.sendReq(req);
        if (!sent) {
            Toast.makeText(activity.getApplicationContext(), "分享失败，请先安装微信", Toast.LENGTH_SHORT).show();
        }
        return sent;
    }
}
