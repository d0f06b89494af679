package com.telvito.constellation.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telvito.constellation.MyApplication;
import com.telvito.constellation.api.ApiClient;
import com.telvito.constellation.api.LoginResult;
import com.telvito.constellation.entity.CurrentUser;

/**
 * The root screens' session. A sign-in's user becomes the current user (UserPrefs uid, token and
 * type: what MyApplication.getCurrentUser()/isLoggedIn() read and ApiClient signs requests with);
 * signOut ends it. Both tell the screens that follow the login state ("com.telvito.login").
 */
public class UserSession {
    public static final String ACTION_LOGIN = "com.telvito.login";

    public interface SessionCallback {
        void onSuccess();

        void onCancel();
    }

    /**
     * Logs out whoever else was signed in and signs in the user of a sign-in's answer. The profile
     * the server keeps becomes the own one; with none there, the own one stays (AuthCodeActivity
     * then uploads it). An answer without a token signs no one in and cancels.
     */
    public static void login(Activity activity, LoginResult result, SessionCallback callback) {
        CurrentUser user = result.getUser();
        if (TextUtils.isEmpty(user.getToken())) {
            callback.onCancel();
            return;
        }
        int current = UserPrefs.getCurrentUser(activity).getUid();
        if (current != 0 && current != user.getUid()) {
            signOut(activity);
        }
        UserPrefs.saveCurrentUser(activity, user);
        if (result.getProfileJson().length() > 0) {
            UserPrefs.saveProfileInfo(result.getProfileJson());
        }
        activity.sendBroadcast(new Intent(ACTION_LOGIN));
        callback.onSuccess();
    }

    /**
     * Signs the current user out: the server ends the session, and the user, their own profile and
     * their IM login are forgotten.
     */
    public static void signOut(Context context) {
        CurrentUser user = UserPrefs.getCurrentUser(context);
        if (!TextUtils.isEmpty(user.getToken())) {
            ApiClient.logout(null);
        }
        MyApplication.getInstance().logoutNim();
        UserPrefs.setImLogin(String.valueOf(user.getUid()), false);
        UserPrefs.clearCurrentUser(context);
        context.sendBroadcast(new Intent(ACTION_LOGIN));
    }
}
