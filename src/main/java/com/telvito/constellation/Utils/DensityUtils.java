package com.telvito.constellation.Utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telvito.constellation.Activity.MyApplication;

/**
 * Device state, set up once from the main screen.
 */
public class DensityUtils {
    private static Context context;

    public static void init(Activity activity) {
        context = activity.getApplicationContext();
    }

    /** True when there is a connected network. */
    public static boolean isNetworkAvailable() {
        Context ctx = context != null ? context : MyApplication.getInstance();
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
