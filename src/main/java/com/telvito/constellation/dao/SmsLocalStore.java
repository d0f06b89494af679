/*
 * Reads SMS categories and texts from bundled raw JSON resources and keeps two SharedPreferences
 * files, one for favourite messages and one for sent messages. Each file is keyed by message id,
 * with the message's serialized string as the value. Category parsing is delegated to
 * SmsCategoryParser, while message lists are built inline. toggleFavour(), addFavour() and
 * removeFavour() all write the same SMS_FAVOUR file, which is the file that loadFavours() and
 * loadFavourKeys() read.
 */
package com.telvito.constellation.dao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;

import com.telvito.constellation.R;
import com.telvito.constellation.api.parser.SmsCategoryParser;
import com.telvito.constellation.entity.FavourSms;
import com.telvito.constellation.entity.SmsCategory;
import com.telvito.constellation.entity.SmsContent;
import com.telvito.constellation.utils.StringUtils;
import com.telvito.constellation.utils.TextFileHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmsLocalStore {

	private static final String FAVOUR = "SMS_FAVOUR";
	private static final String SENDED = "SMS_SENDED";

	// MODE_MULTI_PROCESS from Honeycomb on, MODE_PRIVATE before
	@SuppressLint("NewApi")
	private static int prefsMode() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			return Context.MODE_PRIVATE;
		return Context.MODE_MULTI_PROCESS;
	}

	/**
	 * Returns null both when the resource is empty and when parsing throws JSONException, so
	 * callers must handle null. loadSmsContents() returns an empty list in those cases instead.
	 */
	public SmsCategory loadSmsCategories(Context context) {
		SmsCategory cate = new SmsCategory();
		String s = TextFileHelper.readRawResource(context, R.raw.smscategory);
		if (StringUtils.isEmpty(s)) {
			return null;
		} else {
			try {
				cate = new SmsCategoryParser().parse(s);
			} catch (JSONException e) {
				e.printStackTrace();
				cate = null;
			}
		}
		return cate;
	}

	/**
	 * The whole smscontent resource is read and parsed on every call, and only the array stored
	 * under the key equal to id is used. A missing key, an empty file or an unparsable file yields
	 * an empty list. Missing fields fall back to optString's empty string and optInt's 0.
	 */
	public ArrayList<SmsContent> loadSmsContents(Context context, String id) {
		ArrayList<SmsContent> smslist = new ArrayList<SmsContent>();
		String s = TextFileHelper.readRawResource(context, R.raw.smscontent);
		if (StringUtils.isEmpty(s)) {
			return smslist;
		} else {
			try {
				JSONObject json = new JSONObject(s);
				JSONArray arr = json.optJSONArray(id);
				if (arr != null) {
					for (int i = 0; i < arr.length(); ++i) {
						JSONObject content = arr.optJSONObject(i);
						SmsContent sms = new SmsContent();
						sms.setContent(content.optString("content"));
						sms.setHot(content.optInt("hot"));
						sms.setId(content.optString("id"));
						smslist.add(sms);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return smslist;
	}

	/**
	 * Flips the favourite state of one message. An existing key is removed and false is returned;
	 * otherwise the serialized message is stored and true is returned, so the result is the new
	 * state. commit() writes synchronously.
	 */
	public static boolean toggleFavour(FavourSms data, Context context) {
		SharedPreferences pref = context.getSharedPreferences(FAVOUR,
				prefsMode());
		Editor editor = pref.edit();
		if (pref.contains(String.valueOf(data.getId()))) {
			editor.remove(String.valueOf(data.getId()));
			editor.commit();
			return false;
		} else {
			editor.putString(String.valueOf(data.getId()), data.serialize());
			editor.commit();
			return true;
		}
	}

	public static void removeFavour(SmsContent data, Context context) {
		SharedPreferences pref = context.getSharedPreferences(FAVOUR,
				prefsMode());
		if (pref.contains(data.getId())) {
			Editor editor = pref.edit();
			editor.remove(data.getId());
			editor.commit();
		}
	}

	/**
	 * An id that is already present is left as is, so a second add does not refresh the stored
	 * serialized text.
	 */
	public static void addFavour(SmsContent data, Context context) {
		SharedPreferences pref = context.getSharedPreferences(FAVOUR,
				prefsMode());
		if (pref.contains(data.getId())) {
			return;
		}
		Editor editor = pref.edit();
		editor.putString(data.getId(), data.serialize());
		editor.commit();
	}

	public static ArrayList<FavourSms> loadFavours(Activity activity) {
		ArrayList<FavourSms> favourList = new ArrayList<FavourSms>();
		SharedPreferences pref = activity.getSharedPreferences(FAVOUR,
				prefsMode());
		Map<String, ?> map = pref.getAll();
		if (map != null && map.size() > 0) {
			for (String key : map.keySet()) {
				// The cast expects every value in the file to be a String, which holds for entries
				// written here through putString(). Values that FavourSms.parse() turns into null
				// are skipped.
				String value = (String) map.get(key);
				FavourSms item = new FavourSms().parse(value);
				if (item != null)
					favourList.add(item);
			}
		}
		return favourList;
	}

	/**
	 * Overwrites any earlier entry for the same id, so each message appears at most once in the
	 * sent file.
	 */
	public static void markSent(SmsContent data, Context context) {
		SharedPreferences pref = context.getSharedPreferences(SENDED,
				prefsMode());
		Editor editor = pref.edit();
		editor.putString(data.getId(), data.serialize());
		editor.commit();
	}

	/** The same as markSent(). */
	public static void saveHistory(SmsContent data, Context context) {
		markSent(data, context);
	}

	public static HashSet<String> loadFavourKeys(Context context) {
		HashSet<String> keys = new HashSet<String>();
		SharedPreferences pref = context.getSharedPreferences(FAVOUR,
				prefsMode());
		Map<String, ?> map = pref.getAll();
		if (map != null && map.size() > 0) {
			for (String key : map.keySet()) {
				if (StringUtils.isValid(key)) {
					keys.add(key);
				}
			}
		}
		return keys;
	}

	public static void removeSent(SmsContent data, Context context) {
		SharedPreferences pref = context.getSharedPreferences(SENDED,
				prefsMode());
		if (pref.contains(data.getId() + "")) {
			Editor editor = pref.edit();
			editor.remove(data.getId() + "");
			editor.commit();
		}
	}

}
