package com.telvito.constellation.utils;

import android.content.Context;

import com.telvito.constellation.MyApplication;
import com.telvito.constellation.api.WeChatMessage;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The birthday messages the app exchanges through WeChat. A message is the app's extend info: a
 * JSON object with its "type" and the person in the keys the app keeps a profile under (name,
 * avatar, gender, birth_y, birth_m, birth_d, birth_t).
 */
public class WeChatHelper {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static WeChatHelper instance;
    private final IWXAPI api;

    private WeChatHelper(Context context, boolean checkSignature) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, checkSignature);
        api.registerApp(APP_ID);
    }

    public static synchronized WeChatHelper getInstance(Context context, boolean checkSignature) {
        if (instance == null) {
            instance = new WeChatHelper(context.getApplicationContext(), checkSignature);
        }
        return instance;
    }

    /** The message a share carried (its extend info); throws when it is not one. */
    public WeChatMessage parseMessage(String message) throws JSONException {
        JSONObject json = new JSONObject(message);
        return new WeChatMessage(json.getInt("type"), UserPrefs.toPerson(json));
    }

    /**
     * Sends the user's own birthday to a WeChat chat as a message of the type; false when WeChat
     * did not take it.
     */
    public boolean reply(int type) {
        WXAppExtendObject ext = new WXAppExtendObject();
        try {
            ext.extInfo = UserPrefs.profileJson(MyApplication.getInstance().getProfile())
                    .put("type", type).toString();
        } catch (JSONException e) {
            return false;
        }
        WXMediaMessage msg = new WXMediaMessage(ext);
        msg.title = MyApplication.getInstance().getProfile().getName() + "的生日";
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "birthday" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }
}
