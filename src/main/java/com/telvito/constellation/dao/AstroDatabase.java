/*
 * Holds one shared writable SQLite handle obtained through DatabaseHelper, seeds the wiki data
 * from WikiSqlData when the first count query cannot run, and inserts WikiEntry rows keyed by
 * month and day. getInstance() creates and opens the object once. If opening throws
 * SQLiteException, the handle stays null and every later insert is skipped.
 */
package com.telvito.constellation.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.telvito.constellation.MyApplication;
import com.telvito.constellation.entity.WikiEntry;
import com.telvito.constellation.utils.WikiSqlData;

public class AstroDatabase {
	private static final String storageDir = android.os.Environment
			.getExternalStorageDirectory().toString() + "/365shengri/database/";
	private SQLiteDatabase database;
	private static AstroDatabase instance = null;

	/**
	 * Synchronized so that concurrent first calls cannot create two instances or open the database
	 * twice; open() runs before the instance is handed out.
	 */
	public static synchronized AstroDatabase getInstance() {
		if (instance == null) {
			instance = new AstroDatabase();
			instance.open();
			return instance;
		} else {
			return instance;
		}
	}

	public void open() {
		try {
			MyApplication context = MyApplication.getInstance();
			database = DatabaseHelper.getInstance(context.getApplicationContext())
					.getWritableDatabase();
			seedIfEmpty();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}

	private void seedIfEmpty() {
		if (database != null) {
			Cursor cursor = null;
			try {
				cursor = database.rawQuery(
						"select count(*) from ZBR_WIKI_ASTRO", null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A count(*) query returns one row even for an empty table, so the seed statements run
			// only when rawQuery throws and cursor stays null, as when ZBR_WIKI_ASTRO does not
			// exist yet.
			if (cursor == null || cursor.getCount() == 0) {
				for (String s : WikiSqlData.getSeedStatements()) {
					database.execSQL(s);
				}
			}
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Maps each WikiEntry getter to its Z-prefixed column and adds the month and day arguments.
	 * The insert is skipped when open() left the database null.
	 */
	public void insertWiki(WikiEntry wiki, int month, int day) {
		System.out.println("insertWike");
		ContentValues cv = new ContentValues();
		cv.put("ZMONTH", month);
		cv.put("ZASTRO_ID", wiki.getAstroId());
		cv.put("ZDAY", day);
		cv.put("ZCOLOR_ID", wiki.getColorId());
		cv.put("ZTARO_DESC", wiki.getTaroDesc());
		cv.put("ZAPHORISM", wiki.getAphorism());
		cv.put("ZHEALTH", wiki.getHealth());
		cv.put("ZBIRTH_TITLE", wiki.getBirthTitle());
		cv.put("ZLUCKY_NUM_AND_STAR", wiki.getLuckyNumAndStar());
		cv.put("ZDISADVANTAGE", wiki.getDisadvantage());
		cv.put("ZHUA_ZHAN_PU", wiki.getHuaZhanPu());
		cv.put("ZADVANTAGE", wiki.getAdvantage());
		cv.put("ZBIRTH_DESC", wiki.getBirthDesc());
		cv.put("ZHUA_YU", wiki.getHuaYu());
		cv.put("ZMINREN", wiki.getMinren());
		cv.put("ZFLOWER", wiki.getFlower());
		cv.put("ZHUA_ZHEN_YAN", wiki.getHuaZhenYan());
		cv.put("ZADVISE", wiki.getAdvise());
		if (database != null)
			database.insert("ZBR_WIKI", null, cv);

	}

}
