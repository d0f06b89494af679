// Plain stand-in for the NetEase NIM SDK: login and logout. There is no IM server here: a login
// with an account and a token succeeds (code 200), one without either is refused with 302 (wrong
// account or token), and a run can make the IM server answer every login with another code
// (answerLogin), as a real one refuses an account or a token it does not know.
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.RequestCallbackWrapper;

public class AuthService {
    /** NIM's code for an account or token the IM server refuses. */
    public static final int CODE_REFUSED = 302;

    private static int answer = RequestCallbackWrapper.CODE_SUCCESS;
    private String account;

    /** For a run: the code the IM server answers the next logins with; 200 logs in. */
    public static void answerLogin(int code) {
        answer = code;
    }

    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        int code = TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken()) ? CODE_REFUSED : answer;
        if (code != RequestCallbackWrapper.CODE_SUCCESS) {
            account = null;
            return InvocationFuture.failed(code);
        }
        account = info.getAccount();
        return InvocationFuture.succeeded(info);
    }

    public void logout() {
        account = null;
    }

    /** The logged-in account, null while logged out. */
    public String getAccount() {
        return account;
    }
}
