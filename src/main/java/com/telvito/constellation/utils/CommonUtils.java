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
import com.telvito.constellation.entity.Person;

import java.util.List;
import java.util.Locale;

/**
 * Small helpers shared by the screens.
 */
public class CommonUtils {

    /**
     * Records an analytics event with one label.
     */
    public static void logEvent(Context context, String eventId, String label) {
        com.umeng.analytics.MobclickAgent.onEvent(context, eventId, label);
    }

    /** Records an analytics event with where it came from and a label. */
    public static void logEvent(Context context, String eventId, String from, String label) {
        java.util.Map<String, String> map = new java.util.HashMap<String, String>();
        map.put("from", from);
        map.put("label", label);
        com.umeng.analytics.MobclickAgent.onEvent(context, eventId, map);
    }

    /** A price with at most two decimals and none when whole: 14.0 gives "14", 6.3 gives "6.3". */
    public static String formatPrice(double price) {
        return new java.text.DecimalFormat("0.##", java.text.DecimalFormatSymbols.getInstance(Locale.US)).format(price);
    }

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

    /**
     * Whether the signed-in user's profile has a name, a gender and a birthday.
     */
    public static boolean isProfileComplete() {
        Person profile = MyApplication.getInstance().getProfile();
        return StringUtils.isNotEmpty(profile.getName()) && profile.getGender() != -1 && profile.hasBirthDate();
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, int dp) {
        return dip2px(context, dp);
    }

    /** The side, in pixels, that list thumbnails ask for. */
    public static final int DEFAULT_IMAGE_SIZE = 300;

    /** The url of an image at about the size asked for; the server's images come in one size. */
    public static String getSizedImageUrl(String url, int size) {
        return url + imageSuffix;
    }

    /** Appended to image urls; the server's images need no resizing suffix. */
    public static String imageSuffix = "";

    /** Records an analytics event. */
    public static void onEvent(Context context, String eventId) {
        com.umeng.analytics.MobclickAgent.onEvent(context, eventId);
    }

    /** An app uri carrying a web url as its "url" parameter; the uri alone when url is empty. */
    public static String buildUri(String uri, String url) {
        if (StringUtils.isEmpty(url)) {
            return uri;
        }
        return uri + (uri.contains("?") ? "&" : "?") + "url=" + android.net.Uri.encode(url);
    }

    /**
     * Opens a uri: a web address in the app's web screen, any other uri with the screen that
     * handles it; nothing when none does.
     */
    public static void openUri(Context context, String uri) {
        android.content.Intent intent;
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            intent = new android.content.Intent(context, com.telvito.constellation.Activity.WebActivity.class);
            intent.putExtra("url", uri);
        } else {
            intent = new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(uri));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
        }
    }

    /** The animations of a screen coming back into view and of the one leaving. */
    public static int getEnterAnim(Context context) {
        return android.R.anim.slide_in_left;
    }

    public static int getExitAnim(Context context) {
        return android.R.anim.slide_out_right;
    }

    /** getEnterAnim under the name the root screens call it by. */
    public static int getBackEnterAnim(Context context) {
        return getEnterAnim(context);
    }

    /** getExitAnim under the name the root screens call it by. */
    public static int getBackExitAnim(Context context) {
        return getExitAnim(context);
    }

    /** The help page of the timed SMS, shipped in the app's assets. */
    public static String getTimingSmsHelpUrl() {
        return "file:///android_asset/timing_sms_help.html";
    }

    /** Whether the user lets the app post notifications. */
    public static boolean isNotificationEnabled(Context context) {
        return android.support.v4.app.NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Opens the system page of the app's notification settings; the result comes with requestCode. */
    public static void openNotificationSettings(Activity activity, int requestCode) {
        android.content.Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new android.content.Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    android.net.Uri.parse("package:" + activity.getPackageName()));
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /** A colour the server gives as a number: 0xAARRGGBB, or 0xRRGGBB taken as opaque. */
    public static int parseColor(long color) {
        return (int) (color > 0xFFFFFFL ? color : color | 0xFF000000L);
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
