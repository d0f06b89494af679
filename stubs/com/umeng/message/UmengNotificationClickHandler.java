// Plain stand-in for the Umeng push SDK: what runs when a push notification is tapped or
// dismissed. No push arrives here, so it is only kept by PushAgent.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
