// Plain stand-in for the Umeng push SDK: what runs when a push notification is tapped or
// dismissed; PushAgent.handleNotification calls it.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
