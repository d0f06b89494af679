/*
 * Reads, inserts and deletes scheduled SMS rows through a ContentResolver at one fixed
 * content-provider URI, mapping the columns to SMSData fields. One lazily created instance is
 * shared. It holds no state, so its methods need only a Context.
 */
package com.telvito.constellation.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.telvito.constellation.entity.SMSData;

public class SmsProvider {
	private static final String[] SMS_FIELD = { "_id", "sendtime", "opertime",
		"enable", "message", "name", "lasttime", "phone", "yearly" };
	
	private static volatile SmsProvider instance = null;

	private SmsProvider() {
	}

	/**
	 * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
	 * built instance, and the second check inside the lock stops two threads from both creating
	 * one.
	 */
	public static SmsProvider getInstance() {
		if (instance == null) {
			synchronized (SmsProvider.class) {
				if (instance == null) {
					instance = new SmsProvider();
				}
			}
		}
		return instance;
	}
	
	public SMSData querySms(Context context, long id) {
		final String CONTENTVIEW = "content://com.telvito.provider.SMS/sms";
		SMSData sms = null;
		Uri uri = Uri.parse(CONTENTVIEW);
		Cursor cur = context.getContentResolver().query(uri, SmsProvider.SMS_FIELD, "_id=?", new String[] { id + "" },null);
		// A null cursor and a cursor with no row for the id both give null, and the cursor is
		// closed before returning.
		if (cur == null || cur.getCount() == 0) {
			if (cur != null) {
				cur.close();
			}
			return null;
		}

		// Columns are looked up by name, so the order of SMS_FIELD does not matter. If several
		// rows share the id, the last row read wins.
		while (cur.moveToNext()) {
			sms = new SMSData();
			sms.setId(cur.getLong(cur.getColumnIndex("_id")));
			sms.setSendTime(cur.getLong(cur.getColumnIndex("sendtime")));
			sms.setOperTime(cur.getLong(cur.getColumnIndex("opertime")));
			sms.setEnable(cur.getInt(cur.getColumnIndex("enable")));
			sms.setMessage(cur.getString(cur.getColumnIndex("message")));
			sms.setName(cur.getString(cur.getColumnIndex("name")));
			sms.setLastTime(cur.getLong(cur.getColumnIndex("lasttime")));
			sms.setPhone(cur.getString(cur.getColumnIndex("phone")));
			sms.setYearly(cur.getInt(cur.getColumnIndex("yearly")));
		}
		cur.close();
		return sms;
	}

	public void deleteSms(Context context, long id) {
		try {
			final String CONTENTVIEW = "content://com.telvito.provider.SMS/sms";
			Uri mUri = Uri.parse(CONTENTVIEW);
			// Any exception from the resolver is swallowed, so the caller cannot tell whether a
			// row was deleted.
			context.getContentResolver().delete(mUri, "_id=?",
					new String[] { id + "" });
		} catch (Exception e) {
		}
	}

	public void insertSms(Context context, SMSData sms) {
		ContentValues cv = new ContentValues();
		cv.put("_id", sms.getId());
		cv.put("SENDTIME", sms.getSendTime());
		cv.put("OPERTIME", sms.getOperTime());
		// ENABLE and LASTTIME are fixed to 1 and 0 whatever the SMSData holds, so a newly inserted
		// row starts enabled with no last time.
		cv.put("ENABLE", 1);
		cv.put("MESSAGE", sms.getMessage());
		cv.put("NAME", sms.getName());
		cv.put("LASTTIME", 0);
		cv.put("PHONE", sms.getPhone());
		cv.put("YEARLY", sms.getYearly());

		final String CONTENTVIEW = "content://com.telvito.provider.SMS/sms";
		Uri uri = Uri.parse(CONTENTVIEW);
		context.getContentResolver().insert(uri, cv);
	}
}
