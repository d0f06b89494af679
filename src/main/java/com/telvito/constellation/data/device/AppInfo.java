package com.telvito.constellation.data.device;

import android.content.Context;
import android.provider.Settings;

import com.channel.packer.data.ChannelInfo;
import com.telvito.constellation.Utils.ChannelHelper;
import com.telvito.constellation.data.AppInfoProvider;

/**
 * Facts about the app and the device that the web pages get in the user agent.
 */
public class AppInfo {

    public static String getVersionName(Context context) {
        return AppInfoProvider.getAppInfo(context).getVersionName();
    }

    /** The channel the package was built for, "2000" when it names none. */
    public static String getChannel(Context context) {
        ChannelInfo info = ChannelHelper.getChannelInfo(context);
        return info == null ? "2000" : info.getChannel();
    }

    /** The device's Android id. */
    public static String getUdid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
