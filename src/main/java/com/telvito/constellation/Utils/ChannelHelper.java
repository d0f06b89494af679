package com.telvito.constellation.Utils;

import android.content.Context;

import com.channel.packer.ChannelReader;
import com.channel.packer.data.ChannelInfo;

/**
 * The distribution channel written into the package.
 */
public class ChannelHelper {

    /** The channel info, or null when the package carries none. */
    public static ChannelInfo getChannelInfo(Context context) {
        return ChannelReader.getChannelInfo(context);
    }
}
