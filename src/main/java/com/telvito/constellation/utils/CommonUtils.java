package com.telvito.constellation.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.widget.Toast;

import com.telvito.birthday.sdk.utils.DeviceAuth;
import com.telvito.constellation.MyApplication;

import java.util.List;
import java.util.Locale;

/**
 * Small helpers shared by the screens.
 */
public class CommonUtils {

    /**
     * True when the device runs at least the given API level.
     */
    public static boolean checkSupport(int minSdk) {
        return Build.VERSION.SDK_INT >= minSdk;
    }

    /**
     * The name of the process with this pid, or null when it is not one of this app's.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatDuration(int seconds) {
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * Whether protected bodies can be opened on this device.
     */
    public static boolean isDeviceAuthReady() {
        return DeviceAuth.isReady(MyApplication.getInstance());
    }

    /**
     * Runs the listener when a voice call may start: offline shows a toast and starts nothing;
     * on mobile data the user confirms first.
     */
    public static void checkBeforeCall(Activity activity, DialogHelper.DialogClickListener listener) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            Toast.makeText(activity, "网络连接失败，请检查网络设置", Toast.LENGTH_SHORT).show();
        } else if (network.getType() == ConnectivityManager.TYPE_WIFI) {
            listener.onClick(DialogInterface.BUTTON_POSITIVE);
        } else {
            AlertHelper.showConfirmDialog(activity, "提示", "当前不是WiFi网络，通话将消耗流量，是否继续？", "继续",
                    listener, "取消", null);
        }
    }
}
