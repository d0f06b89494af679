package com.telvito.constellation.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvito.constellation.MyApplication;
import com.telvito.constellation.Utils.RemindPrefs;
import com.telvito.constellation.entity.CurrentUser;
import com.telvito.constellation.entity.Person;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's settings and state, kept in one SharedPreferences file. The methods without
 * a Context use the application's.
 */
public class UserPrefs {
    private static final String FILE = "user_prefs";
    public static final String KEY_UID = "uid";
    public static final String KEY_TOKEN = "user_token";
    public static final String KEY_TYPE = "user_type";
    /** The profile as JSON: name, avatar, gender, birth_y, birth_m, birth_d, birth_t. */
    public static final String KEY_PROFILE = "profile";
    public static final String KEY_IM_ACCOUNT = "accid";
    public static final String KEY_IM_TOKEN = "token";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return prefs(MyApplication.getInstance());
    }

    public static boolean isDevMode(Context context) {
        return prefs(context).getBoolean("dev_mode", false);
    }

    /**
     * Never null: signed out gives uid 0 and an empty token.
     */
    public static CurrentUser getCurrentUser(Context context) {
        SharedPreferences sp = prefs(context);
        CurrentUser user = new CurrentUser();
        user.setUid(sp.getInt(KEY_UID, 0));
        user.setToken(sp.getString(KEY_TOKEN, ""));
        user.setType(sp.getInt(KEY_TYPE, 0));
        return user;
    }

    /**
     * Never null: with no stored profile every field is empty.
     */
    public static Person getProfile(Context context) {
        try {
            return toPerson(new JSONObject(prefs(context).getString(KEY_PROFILE, "{}")));
        } catch (JSONException e) {
            return new Person();
        }
    }

    /** A profile in the keys of KEY_PROFILE (as the server answers it too) as a Person. */
    public static Person toPerson(JSONObject json) {
        Person person = new Person();
        person.setName(json.optString("name"));
        person.setAvatar(json.optString("avatar"));
        person.setGender(json.optInt("gender", -1));
        person.setPhone(json.optString("phone", null));
        person.setLocalId(json.optLong("localid"));
        person.setBirthYear(json.optInt("birth_y"));
        person.setBirthMonth(json.optInt("birth_m"));
        person.setBirthDay(json.optInt("birth_d"));
        person.setBirthType(json.optInt("birth_t"));
        return person;
    }

    public static boolean hasImLogin(String uid) {
        return prefs().getBoolean("im_login_" + uid, false);
    }

    public static void setImLogin(String uid, boolean done) {
        prefs().edit().putBoolean("im_login_" + uid, done).apply();
    }

    public static void saveConfig(String key, String json) {
        prefs().edit().putString("config_" + key, json).apply();
    }

    /** The JSON text saveConfig stored under a key, "" for none. */
    public static String getConfig(String key) {
        return prefs().getString("config_" + key, "");
    }

    public static String getImAccount() {
        return prefs().getString(KEY_IM_ACCOUNT, "");
    }

    public static String getImToken() {
        return prefs().getString(KEY_IM_TOKEN, "");
    }

    public static void setImAccount(String account) {
        prefs().edit().putString(KEY_IM_ACCOUNT, account).apply();
    }

    public static void setImToken(String token) {
        prefs().edit().putString(KEY_IM_TOKEN, token).apply();
    }

    public static void removeImAccount(String key) {
        prefs().edit().remove(key).apply();
    }

    public static void removeImToken(String key) {
        prefs().edit().remove(key).apply();
    }

    public static void setLastBackgroundTime(Context context, long time) {
        prefs(context).edit().putLong("last_background_time", time).apply();
    }

    public static boolean isMasterGuideShown(Context context) {
        return prefs(context).getBoolean("master_guide_shown", false);
    }

    public static void setMasterGuideShown(Context context, boolean shown) {
        prefs(context).edit().putBoolean("master_guide_shown", shown).apply();
    }

    public static boolean hasWaitTipShown(Context context, String account) {
        return prefs(context).getBoolean("wait_tip_" + account, false);
    }

    public static void markWaitTipShown(Context context, String account) {
        prefs(context).edit().putBoolean("wait_tip_" + account, true).apply();
    }

    /** Whether a banner removed after its click has been recorded by its id. */
    public static boolean containsClickedBanner(String id) {
        return prefs().getStringSet("clicked_banners", java.util.Collections.<String>emptySet()).contains(id);
    }

    public static void addClickedBanner(String id) {
        java.util.Set<String> ids = new java.util.HashSet<String>(
                prefs().getStringSet("clicked_banners", java.util.Collections.<String>emptySet()));
        ids.add(id);
        prefs().edit().putStringSet("clicked_banners", ids).apply();
    }

    /** The ids of the menu badges opened already (BirthMenuActivity). */
    public static java.util.ArrayList<Integer> getBadgeIds() {
        java.util.ArrayList<Integer> ids = new java.util.ArrayList<Integer>();
        for (String id : prefs().getStringSet("read_badges", java.util.Collections.<String>emptySet())) {
            ids.add(Integer.valueOf(id));
        }
        return ids;
    }

    public static void markBadgeRead(int id) {
        java.util.Set<String> ids = new java.util.HashSet<String>(
                prefs().getStringSet("read_badges", java.util.Collections.<String>emptySet()));
        ids.add(String.valueOf(id));
        prefs().edit().putStringSet("read_badges", ids).apply();
    }

    /**
     * Keeps the user's own profile, as getProfile reads it back (MyApplication.getProfile()).
     */
    public static void saveUser(Person person) {
        prefs().edit().putString(KEY_PROFILE, profileJson(person).toString()).apply();
    }

    /**
     * Keeps the user's own profile as saveUser does; with notify the screens showing it hear
     * "com.telvito.person.update".
     */
    public static void saveProfile(Context context, Person person, boolean notify) {
        prefs(context).edit().putString(KEY_PROFILE, profileJson(person).toString()).apply();
        if (notify) {
            context.sendBroadcast(new android.content.Intent("com.telvito.person.update"));
        }
    }

    /** The nickname and avatar of the QQ/WeChat/Weibo account the user signed in with. */
    public static void saveSnsInfo(Context context, String name, String avatar) {
        prefs(context).edit().putString("sns_name", name).putString("sns_avatar", avatar).apply();
    }

    /** Whether an account type (KEY_TYPE) is one the app signs in with; 0 is none. */
    public static boolean isValidType(int type) {
        return type > 0;
    }

    /** The next start opens the main screen, the new user's guide being done. */
    public static void beforeMain(Context context) {
        prefs(context).edit().putBoolean("guide_done", true).apply();
    }

    /** The next start opens the new user's guide again. */
    public static void beforeGuide(Context context) {
        prefs(context).edit().putBoolean("guide_done", false).apply();
    }

    /** The profile as KEY_PROFILE keeps it and the server takes it. */
    public static JSONObject profileJson(Person person) {
        JSONObject json = new JSONObject();
        try {
            json.put("name", person.getName()).put("avatar", person.getAvatar()).put("gender", person.getGender())
                    .putOpt("phone", person.getPhone());
            if (person.getLocalId() != 0) {
                json.put("localid", person.getLocalId());
            }
            com.telvito.constellation.model.BirthDate birth = person.getBirth();
            if (birth != null) {
                json.put("birth_y", birth.getYear()).put("birth_m", birth.getMonth()).put("birth_d", birth.getDay())
                        .put("birth_t", birth.isLunar() ? 1 : 0);
            }
        } catch (JSONException e) {
        }
        return json;
    }

    /** The stored profile as the JSON the server takes. */
    public static String getProfileJson(Context context) {
        return prefs(context).getString(KEY_PROFILE, "{}");
    }

    /** A saved profile goes to the server only for a signed-in user. */
    public static boolean needsUpload(Context context) {
        return isLogin(context);
    }

    public static boolean isLogin(Context context) {
        return !getCurrentUser(context).getToken().isEmpty();
    }

    /** Keeps the signed-in user that getCurrentUser reads (UserSession). */
    public static void saveCurrentUser(Context context, CurrentUser user) {
        prefs(context).edit().putInt(KEY_UID, user.getUid()).putString(KEY_TOKEN, user.getToken())
                .putInt(KEY_TYPE, user.getType()).apply();
    }

    /** Forgets the signed-in user and the own profile kept for them (UserSession). */
    public static void clearCurrentUser(Context context) {
        prefs(context).edit().remove(KEY_UID).remove(KEY_TOKEN).remove(KEY_TYPE).remove(KEY_PROFILE).apply();
    }

    /** Whether the account-binding hint was recorded as shown for the signed-in user. */
    public static boolean hasShownSnsBind(Context context) {
        return prefs(context).getBoolean("sns_bind_shown_" + getCurrentUser(context).getUid(), false);
    }

    public static void setSnsBindShown(int uid, boolean shown) {
        prefs().edit().putBoolean("sns_bind_shown_" + uid, shown).apply();
    }

    /** The new answers to the user's questions not yet seen (the center tab's ask dot). */
    public static int getMyAskCount(Context context) {
        return prefs(context).getInt("my_ask_count", 0);
    }

    public static void setMyAskCount(Context context, int count) {
        prefs(context).edit().putInt("my_ask_count", count).apply();
    }

    /** The center tab's own stored notices for the main frame's center dot: the ask count. */
    public static int getCenterNoticeCount(Context context) {
        return getMyAskCount(context);
    }

    /** The birth tab's dot shows until the tab is first opened. */
    public static boolean isBirthDotVisible(Context context) {
        return prefs(context).getBoolean("birth_dot_visible", true);
    }

    public static void setBirthDotVisible(Context context, boolean visible) {
        prefs(context).edit().putBoolean("birth_dot_visible", visible).apply();
    }

    /** Stores the profile the server answered (the keys of KEY_PROFILE) as the user's own. */
    public static void saveProfileInfo(JSONObject info) {
        prefs().edit().putString(KEY_PROFILE, info.toString()).apply();
    }

    /** The daily reminder, as its screen (LuckyRemindActivity) keeps it in RemindPrefs. */
    public static boolean isRemindOpen() {
        return RemindPrefs.isRemindOn();
    }

    /** Minutes after midnight of the daily reminder, -1 for none. */
    public static int getRemindTime() {
        return RemindPrefs.getRemindMinutes();
    }

    /**
     * Keeps the raw text of the last restored backup.
     */
    public static void saveBackup(String data) {
        prefs().edit().putString("backup", data).apply();
    }

    // ---- The reminder settings (RemindSettingActivity, ReminderScheduler); switches on until set ----

    /** Minutes after midnight of the birthday alarm, 09:00 until set. */
    public static int getAlarmMinutes(Context context) {
        return prefs(context).getInt("alarm_minutes", 540);
    }

    public static void setAlarmMinutes(Context context, int minutes) {
        prefs(context).edit().putInt("alarm_minutes", minutes).apply();
    }

    /** The day ("MM-dd") the birthday alarm last went off; "00-00" lets it go off again today. */
    public static String getLastRemindDate(Context context) {
        return prefs(context).getString("last_remind_date", "00-00");
    }

    public static void setLastRemindDate(Context context, String date) {
        prefs(context).edit().putString("last_remind_date", date).apply();
    }

    /** The alarm's chosen ring, null until one is chosen. */
    public static RingtoneStore.RingtoneItem getRingtone(Context context) {
        SharedPreferences sp = prefs(context);
        return sp.contains("ring_id") ? new RingtoneStore.RingtoneItem(sp.getString("ring_id", null),
                sp.getString("ring_name", null), sp.getString("ring_uri", null)) : null;
    }

    public static void saveRingtone(Context context, RingtoneStore.RingtoneItem item) {
        prefs(context).edit().putString("ring_id", item.getId()).putString("ring_name", item.getName())
                .putString("ring_uri", item.getUri()).apply();
    }

    private static final String[] REMIND_SWITCHES = {"theday_remind", "vibrate", "funny_notify", "lucky_notify",
            "push_notification", "push_strategy", "recommend_pop"};

    private static boolean isOn(Context context, String key) {
        return prefs(context).getBoolean(key, true);
    }

    private static void setOn(Context context, String key, boolean on) {
        prefs(context).edit().putBoolean(key, on).apply();
    }

    public static boolean isTheDayRemindEnabled(Context context) { return isOn(context, "theday_remind"); }

    public static void setTheDayRemindEnabled(Context context, boolean on) { setOn(context, "theday_remind", on); }

    public static boolean isVibrateEnabled(Context context) { return isOn(context, "vibrate"); }

    public static void setVibrateEnabled(Context context, boolean on) { setOn(context, "vibrate", on); }

    public static boolean isFunnyNotifyEnabled(Context context) { return isOn(context, "funny_notify"); }

    public static void setFunnyNotifyEnabled(Context context, boolean on) { setOn(context, "funny_notify", on); }

    public static boolean isLuckyNotifyEnabled(Context context) { return isOn(context, "lucky_notify"); }

    public static void setLuckyNotifyEnabled(Context context, boolean on) { setOn(context, "lucky_notify", on); }

    public static boolean isPushNotificationEnabled(Context context) { return isOn(context, "push_notification"); }

    public static void setPushNotificationEnabled(Context context, boolean on) { setOn(context, "push_notification", on); }

    public static boolean isPushStrategyEnabled(Context context) { return isOn(context, "push_strategy"); }

    public static void setPushStrategyEnabled(Context context, boolean on) { setOn(context, "push_strategy", on); }

    public static boolean isRecommendPopEnabled(Context context) { return isOn(context, "recommend_pop"); }

    public static void setRecommendPopEnabled(Context context, boolean on) { setOn(context, "recommend_pop", on); }

    /** Whether the server holds the reminder settings as last changed. */
    public static void setRemindSettingsSynced(Context context, boolean synced) {
        prefs(context).edit().putBoolean("remind_settings_synced", synced).apply();
    }

    /** The reminder settings as they are synced to the server: the switches, alarm_minutes and ring. */
    public static JSONObject remindSettingsJson(Context context) {
        JSONObject json = new JSONObject();
        try {
            for (String key : REMIND_SWITCHES) {
                json.put(key, isOn(context, key));
            }
            json.put("alarm_minutes", getAlarmMinutes(context));
            RingtoneStore.RingtoneItem ring = getRingtone(context);
            json.put("ring", ring == null ? JSONObject.NULL : ring.getName());
        } catch (JSONException e) {
        }
        return json;
    }
}
