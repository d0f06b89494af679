package com.telvito.constellation.utils;

import android.content.Context;

import com.channel.packer.data.ChannelInfo;
import com.telvito.constellation.Utils.ChannelHelper;

/**
 * Facts about how this package was built.
 */
public class ConfigUtils {

    /**
     * The channel written into the package, or null when it carries none.
     */
    public static ChannelInfo getChannelInfo(Context context) {
        return ChannelHelper.getChannelInfo(context);
    }
}
