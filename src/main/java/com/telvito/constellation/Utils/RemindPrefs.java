package com.telvito.constellation.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.telvito.constellation.Activity.MyApplication;
import com.telvito.constellation.model.AppConfig;
import com.telvito.constellation.model.Contact;

/**
 * The app's stored state in one preference file: the own birth info, the login and its settings,
 * and the daily reminder (switch, time in minutes after midnight, last day it fired as yyyyMMdd).
 */
public class RemindPrefs {
    private static final String FILE = "remind_prefs";
    private static final String KEY_BIRTH_INFO = "birth_info";
    private static final String KEY_LOGGED_IN = "logged_in";
    private static final String KEY_SETTINGS = "settings";
    private static final String KEY_REMIND_ON = "remind_on";
    private static final String KEY_REMIND_MINUTES = "remind_minutes";
    private static final String KEY_LAST_REMIND_DAY = "last_remind_day";

    /** Opens the preference file, so later reads find it loaded. */
    public static void init() {
        prefs();
    }

    private static SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The own birth info, null until one was saved. Each call reads a fresh copy. */
    public static Contact getBirthInfo() {
        String json = prefs().getString(KEY_BIRTH_INFO, null);
        return json == null ? null : new Gson().fromJson(json, Contact.class);
    }

    public static void save(Contact contact) {
        prefs().edit().putString(KEY_BIRTH_INFO, new Gson().toJson(contact)).apply();
    }

    public static void saveBirthInfo(Contact contact) {
        save(contact);
    }

    /** After a local change of the own profile, the server copy is refreshed only when logged in. */
    public static boolean shouldRefresh(Context context) {
        return isLoggedIn(context);
    }

    public static AppConfig getSettings(Context context) {
        String json = prefs().getString(KEY_SETTINGS, null);
        return json == null ? null : new Gson().fromJson(json, AppConfig.class);
    }

    /** Stores the settings of a successful login; from then on the user counts as logged in. */
    public static void saveSettings(Context context, AppConfig settings) {
        prefs().edit()
                .putString(KEY_SETTINGS, settings == null ? null : new Gson().toJson(settings))
                .putBoolean(KEY_LOGGED_IN, true)
                .apply();
    }

    public static boolean isLoggedIn(Context context) {
        return prefs().getBoolean(KEY_LOGGED_IN, false);
    }

    public static void clearLogin(Context context) {
        prefs().edit().remove(KEY_SETTINGS).remove(KEY_LOGGED_IN).apply();
    }

    public static boolean isRemindOn() {
        return prefs().getBoolean(KEY_REMIND_ON, false);
    }

    public static void setRemindOn(boolean on) {
        prefs().edit().putBoolean(KEY_REMIND_ON, on).apply();
    }

    /** The reminder time in minutes after midnight, -1 when none is set. */
    public static int getRemindMinutes() {
        return prefs().getInt(KEY_REMIND_MINUTES, -1);
    }

    public static void setRemindMinutes(int minutes) {
        prefs().edit().putInt(KEY_REMIND_MINUTES, minutes).apply();
    }

    /** The day (yyyyMMdd) the reminder last fired, 0 when never. */
    public static int getLastRemindDay() {
        return prefs().getInt(KEY_LAST_REMIND_DAY, 0);
    }

    public static void setLastRemindDay(int day) {
        prefs().edit().putInt(KEY_LAST_REMIND_DAY, day).apply();
    }

    /** Sets the last reminder day; 0 lets the reminder fire again today at its new time. */
    public static void setRemindFlag(int day) {
        setLastRemindDay(day);
    }
}
