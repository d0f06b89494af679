package com.telvito.constellation.utils;

import android.content.Context;

import com.b.a.a.ChannelReader;
import com.b.a.a.b_2;

/**
 * Facts about how this package was built.
 */
public class ConfigUtils {

    /**
     * The channel written into the package, or null when it carries none.
     */
    public static b_2 getChannelInfo(Context context) {
        return ChannelReader.getChannelInfo(context);
    }
}
