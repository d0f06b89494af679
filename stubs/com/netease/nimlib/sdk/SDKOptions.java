// Plain stand-in for the NetEase NIM SDK: the options handed to NIMClient.init.
package com.netease.nimlib.sdk;

public class SDKOptions {
    public String appKey;
}
