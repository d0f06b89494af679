// Plain stand-in for the Umeng push SDK: reports taps and dismissals of push messages; the
// reports are only written to the log.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UTrack {
    private static UTrack instance;

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) {
            instance = new UTrack();
        }
        return instance;
    }

    public void trackMsgClick(UMessage msg) {
        Log.d("UTrack", "click " + msg.custom);
    }

    public void trackMsgDismissed(UMessage msg) {
        Log.d("UTrack", "dismiss " + msg.custom);
    }
}
