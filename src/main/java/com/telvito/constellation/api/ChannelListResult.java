/*
 * Keeps the channel list; null until setChannels stores the caller's own list, not a copy.
 */
package com.telvito.constellation.api;

import com.telvito.constellation.entity.Channel;

import java.util.ArrayList;

/**
 * The channels.
 */
public class ChannelListResult implements ApiEntity {
    private ArrayList<Channel> channels;

    public void setChannels(ArrayList<Channel> channels) {
        this.channels = channels;
    }
}
