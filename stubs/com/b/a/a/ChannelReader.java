// Plain stand-in for a channel-packaging library known only by its obfuscated name com.b.a.a: the
// reader of the channel written into the package. This package carries no channel, so it answers
// null and callers fall back to their default channel.
package com.b.a.a;

import android.content.Context;

public class ChannelReader {
    public static b_2 getChannelInfo(Context context) {
        return null;
    }
}
