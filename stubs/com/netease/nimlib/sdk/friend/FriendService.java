// Plain stand-in for the NetEase NIM SDK: the blacklist. The list lives on the IM server, which
// is not reached here: it reads as empty and changes answer with NIM's "no network" code (415).
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;

public class FriendService {
    public boolean isInBlackList(String account) {
        return false;
    }

    public InvocationFuture<Void> addToBlackList(String account) {
        return InvocationFuture.failed(InvocationFuture.CODE_NO_NETWORK);
    }

    public InvocationFuture<Void> removeFromBlackList(String account) {
        return InvocationFuture.failed(InvocationFuture.CODE_NO_NETWORK);
    }
}
