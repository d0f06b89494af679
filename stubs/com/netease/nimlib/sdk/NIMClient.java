// Plain stand-in for the NetEase NIM SDK: NIMClient, the SDK's entry point. It keeps the options
// and one instance of each service; nothing here reaches a network. init starts the SDK afresh, as
// a new process would: logged out, with no messages, blacklist or observers.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {
    private static Context context;
    private static SDKOptions options;
    private static boolean notificationEnabled;
    private static final Map<Class<?>, Object> services = new HashMap<>();

    static {
        startServices();
    }

    public static void init(Context ctx, LoginInfo autoLogin, SDKOptions sdkOptions) {
        context = ctx.getApplicationContext();
        options = sdkOptions;
        startServices();
    }

    private static void startServices() {
        services.put(AuthService.class, new AuthService());
        services.put(MsgService.class, new MsgService());
        services.put(MsgServiceObserve.class, new MsgServiceObserve());
        services.put(FriendService.class, new FriendService());
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        return (T) services.get(clazz);
    }

    /** LOGINED from a successful login until the logout or a failed login. */
    public static StatusCode getStatus() {
        return getService(AuthService.class).getAccount() == null ? StatusCode.UNLOGIN : StatusCode.LOGINED;
    }

    public static void toggleNotification(boolean on) {
        notificationEnabled = on;
    }
}
