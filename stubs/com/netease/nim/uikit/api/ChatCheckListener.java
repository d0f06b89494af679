// Plain stand-in for the NetEase NIM UIKit (the app's fork): the answer to IMChatCheckInter.
package com.netease.nim.uikit.api;

public interface ChatCheckListener {
    void onException();

    void noChatNumber();

    void hasChatNumber(int number);
}
