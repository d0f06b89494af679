// Plain stand-in for the channel-packaging library com.channel.packer: the reader of the channel
// written into the package. This package carries no channel, so it answers null and callers fall
// back to their default channel.
package com.channel.packer;

import android.content.Context;

import com.channel.packer.data.ChannelInfo;

public class ChannelReader {
    public static ChannelInfo getChannelInfo(Context context) {
        return null;
    }
}
