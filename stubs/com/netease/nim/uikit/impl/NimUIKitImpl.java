// Plain stand-in for the NetEase NIM UIKit: holds what the app registers with the UIKit.
package com.netease.nim.uikit.impl;

import android.content.Context;

import com.netease.nim.uikit.api.model.recent.RecentCustomization;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.HashMap;
import java.util.Map;

public class NimUIKitImpl {
    private static Context context;
    private static String account;
    private static boolean earPhoneModeEnabled;
    private static SessionEventListener sessionListener;
    private static RecentCustomization recentCustomization;
    private static Class<? extends MsgViewHolderBase> tipMsgViewHolder;
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> msgViewHolders = new HashMap<>();

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void setAccount(String acc) {
        account = acc;
    }

    public static void setEarPhoneModeEnable(boolean enable) {
        earPhoneModeEnabled = enable;
    }

    public static void setSessionListener(SessionEventListener listener) {
        sessionListener = listener;
    }

    /** The listener the app registered for taps in a chat; null for none. */
    public static SessionEventListener getSessionListener() {
        return sessionListener;
    }

    public static void setRecentCustomization(RecentCustomization customization) {
        recentCustomization = customization;
    }

    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        // Holders are only stored and nothing shown reads this map, whereas the UIKit looks up the
        // registered class to draw each custom attachment.
        msgViewHolders.put(attach, viewHolder);
    }

    public static void registerTipMsgViewHolder(Class<? extends MsgViewHolderBase> viewHolder) {
        tipMsgViewHolder = viewHolder;
    }
}
