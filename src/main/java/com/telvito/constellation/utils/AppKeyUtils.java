package com.telvito.constellation.utils;

import android.content.Context;

import com.netease.nimlib.sdk.SDKOptions;
import com.telvito.constellation.R;

/**
 * The keys the app hands to its SDKs.
 */
public class AppKeyUtils {

    /**
     * NIM options carrying the app key from the string resource nim_app_key.
     */
    public static SDKOptions getSdkOptions(Context context) {
        SDKOptions options = new SDKOptions();
        options.appKey = context.getString(R.string.nim_app_key);
        return options;
    }
}
