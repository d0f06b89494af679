// Plain stand-in for the NetEase NIM SDK: the client's login state.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN,
    LOGINED
}
