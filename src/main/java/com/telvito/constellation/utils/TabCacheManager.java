package com.telvito.constellation.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.telvito.constellation.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bottom tabs of MainFrameActivity: each tab's icon in its selected or plain colour, and the
 * link of the activity tab. That link comes with the app's configs from the server, which
 * MyApplication stores; the activity tab's is under "activity_tab" as {"url": ...}.
 */
public class TabCacheManager {
    private static TabCacheManager instance;

    public static synchronized TabCacheManager getInstance() {
        if (instance == null) {
            instance = new TabCacheManager();
        }
        return instance;
    }

    /**
     * The activity tab's link, "" when the server gave none.
     */
    public String getActivityTabUrl() {
        try {
            return new JSONObject(UserPrefs.getConfig("activity_tab")).optString("url");
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Draws the icon of the tab named by key ("home", "birth", "gift", "center", "activity").
     */
    public void setTabIcon(ImageView icon, boolean selected, String key) {
        Context context = icon.getContext();
        int color = ContextCompat.getColor(context, selected ? R.color.frame_tab_on : R.color.frame_tab_off);
        icon.setImageDrawable(ThemeUtils.tintDrawable(context, iconOf(key), color));
    }

    private static int iconOf(String key) {
        switch (key) {
            case "home":
                return R.drawable.frame_tab_home;
            case "birth":
                return R.drawable.frame_tab_birth;
            case "gift":
                return R.drawable.frame_tab_gift;
            case "center":
                return R.drawable.frame_tab_center;
            default:
                return R.drawable.frame_tab_activity;
        }
    }
}
