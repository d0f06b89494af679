// Plain stand-in for the NetEase NIM UIKit (the app's fork): the hook the message fragment asks
// before it sends what the user typed.
package com.netease.nim.uikit.api;

public interface IMChatCheckInter {
    void checkChatNumber(ChatCheckListener listener);
}
