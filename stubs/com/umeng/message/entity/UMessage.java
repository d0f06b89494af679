// Plain stand-in for the Umeng push SDK: one push message.
package com.umeng.message.entity;

public class UMessage {
    /** True when the notification was tapped, false when it was dismissed. */
    public boolean clickOrDismiss;
    /** The message's custom payload. */
    public String custom;
}
