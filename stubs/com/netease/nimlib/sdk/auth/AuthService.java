// Plain stand-in for the NetEase NIM SDK: login and logout. There is no IM server here, so every
// login answers through its callback with NIM's "no network" code (415), which the caller treats
// as a failed login.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;

public class AuthService {
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        return InvocationFuture.failed(InvocationFuture.CODE_NO_NETWORK);
    }

    public void logout() {
    }
}
