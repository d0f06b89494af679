// Plain stand-in for the channel-packaging library com.channel.packer: the channel written into
// the package at packaging time.
package com.channel.packer.data;

public class ChannelInfo {
    private final String channel;

    public ChannelInfo(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
