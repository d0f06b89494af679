// Plain stand-in for the NetEase NIM SDK: the blacklist, kept here in place of the IM server.
// Messages from a blacklisted account are not delivered (see MsgService.receiveMessage).
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;

import java.util.HashSet;
import java.util.Set;

public class FriendService {
    private final Set<String> blackList = new HashSet<>();

    public boolean isInBlackList(String account) {
        return blackList.contains(account);
    }

    public InvocationFuture<Void> addToBlackList(String account) {
        blackList.add(account);
        return InvocationFuture.succeeded(null);
    }

    public InvocationFuture<Void> removeFromBlackList(String account) {
        blackList.remove(account);
        return InvocationFuture.succeeded(null);
    }
}
