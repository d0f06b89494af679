/*
 * Keeps people's birthdays in a local SQLite database through a lazily built singleton. Reads come
 * from an in-memory map keyed by UUID, which loads on first use and reloads on refresh. update
 * reloads the map itself, while insert leaves it stale until refresh runs. update also appends a
 * row to OPERATION, and getOperations reads those rows back as JSON. Every public instance method
 * is synchronized on the one instance, so cache loads and writes do not interleave.
 */
package com.telvito.constellation.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telvito.constellation.MyApplication;
import com.telvito.constellation.entity.Person;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The birthdays kept on the device (table BIRTHDAY, keyed by UUID) and the log of local changes
 * still to be uploaded (table OPERATION). Reads go through a cache of all people, which refresh()
 * reloads.
 */
public class BirthDao {

    /**
     * Stored in OPERATION by ordinal, so reordering or inserting constants changes the meaning of
     * rows already written.
     */
    public enum OperType {
        OPER_ALL, OPER_UPDATE
    }

    private static BirthDao instance;
    private final SQLiteOpenHelper helper;
    /**
     * Maps UUID to person; null until the first read or refresh loads it.
     */
    private HashMap<String, Person> cache;

    private BirthDao(Context context) {
        helper = new SQLiteOpenHelper(context, "birthday.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // UUID is UNIQUE, so the database rejects a second row with the same UUID rather
                // than adding a duplicate.
                db.execSQL("CREATE TABLE BIRTHDAY (_id INTEGER PRIMARY KEY AUTOINCREMENT, LOCALID INTEGER,"
                        + " UUID TEXT UNIQUE, NAME TEXT, GENDER INTEGER, AVATAR TEXT, PHONE TEXT, EMAIL TEXT,"
                        + " BIRTH_Y INTEGER, BIRTH_M INTEGER, BIRTH_D INTEGER, BIRTH_T INTEGER,"
                        + " BIRTH_LUNAR INTEGER, NOTE TEXT, SYNC_STATE INTEGER)");
                db.execSQL("CREATE TABLE OPERATION (_id INTEGER PRIMARY KEY AUTOINCREMENT, OPER_TYPE INTEGER,"
                        + " UUID TEXT, OPER_TIME INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Builds the instance on the first call, from the application context rather than any
     * activity.
     */
    public static synchronized BirthDao getInstance() {
        if (instance == null) {
            instance = new BirthDao(MyApplication.getInstance().getApplicationContext());
        }
        return instance;
    }

    /**
     * Reloads the cache from the database.
     */
    public synchronized void refresh() {
        // A new map is filled and only then swapped in, so a failing query leaves the old cache in
        // place.
        HashMap<String, Person> people = new HashMap<String, Person>();
        Cursor c = helper.getReadableDatabase().query("BIRTHDAY", null, null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                Person p = new Person();
                p.setLocalId(c.getLong(c.getColumnIndex("LOCALID")));
                p.setUuid(c.getString(c.getColumnIndex("UUID")));
                p.setName(c.getString(c.getColumnIndex("NAME")));
                p.setGender(c.getInt(c.getColumnIndex("GENDER")));
                p.setAvatar(c.getString(c.getColumnIndex("AVATAR")));
                p.setPhone(c.getString(c.getColumnIndex("PHONE")));
                p.setEmail(c.getString(c.getColumnIndex("EMAIL")));
                p.setBirthYear(c.getInt(c.getColumnIndex("BIRTH_Y")));
                p.setBirthMonth(c.getInt(c.getColumnIndex("BIRTH_M")));
                p.setBirthDay(c.getInt(c.getColumnIndex("BIRTH_D")));
                p.setBirthType(c.getInt(c.getColumnIndex("BIRTH_T")));
                // insert writes neither BIRTH_LUNAR, NOTE, EMAIL nor SYNC_STATE, so rows it adds
                // read back 0 or null for them unless update sets them.
                p.setBirthLunar(c.getInt(c.getColumnIndex("BIRTH_LUNAR")));
                p.setNote(c.getString(c.getColumnIndex("NOTE")));
                p.setSyncState(c.getInt(c.getColumnIndex("SYNC_STATE")));
                // Keyed by UUID; because the column is UNIQUE, no row overwrites another row's
                // entry under a non-null UUID.
                people.put(p.getUuid(), p);
            }
        } finally {
            c.close();
        }
        cache = people;
    }

    /**
     * The person with this uuid, or null.
     */
    public synchronized Person getByUuid(String uuid) {
        if (cache == null) {
            refresh();
        }
        // Returns the cached Person itself, so changing it changes what later reads see until the
        // next refresh.
        return cache.get(uuid);
    }

    /** Everyone kept on the device (SearchBirthActivity searches them). */
    public synchronized ArrayList<Person> getAll() {
        if (cache == null) {
            refresh();
        }
        // A fresh list over the cached values, in HashMap order rather than any sorted order; the
        // Person objects are shared with the cache.
        return new ArrayList<Person>(cache.values());
    }

    /**
     * Adds the row of a person the server already keeps (so no change is logged), with a new local
     * id when it has none; refresh() reads it into the cache.
     */
    public synchronized void insert(Person person) {
        // A local id of 0 counts as none, and the current time in milliseconds becomes the id, so
        // two inserts in the same millisecond get the same id.
        if (person.getLocalId() == 0) {
            person.setLocalId(System.currentTimeMillis());
        }
        ContentValues values = new ContentValues();
        values.put("LOCALID", person.getLocalId());
        values.put("PHONE", person.getPhone());
        values.put("UUID", person.getUuid());
        values.put("NAME", person.getName());
        values.put("GENDER", person.getGender());
        values.put("AVATAR", person.getAvatar());
        com.telvito.constellation.model.BirthDate birth = person.getBirth();
        if (birth != null) {
            values.put("BIRTH_Y", birth.getYear());
            values.put("BIRTH_M", birth.getMonth());
            values.put("BIRTH_D", birth.getDay());
            values.put("BIRTH_T", birth.isLunar() ? 1 : 0);
        }
        // The cache is not touched, so getByUuid and getAll miss this person until refresh runs.
        helper.getWritableDatabase().insert("BIRTHDAY", null, values);
    }

    /**
     * Writes the changed columns of the person's row and logs the change for upload.
     */
    public synchronized void update(Person person, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Only columns named in values change. A UUID that matches no row still logs the operation
        // below.
        db.update("BIRTHDAY", values, "UUID = ?", new String[]{person.getUuid()});
        ContentValues op = new ContentValues();
        op.put("OPER_TYPE", OperType.OPER_UPDATE.ordinal());
        op.put("UUID", person.getUuid());
        op.put("OPER_TIME", System.currentTimeMillis());
        db.insert("OPERATION", null, op);
        refresh();
    }

    /**
     * The logged changes of the type (all of them for OPER_ALL), oldest first, each as
     * {"type": "OPER_UPDATE", "uuid": ..., "time": ms}.
     */
    public synchronized ArrayList<JSONObject> getOperations(OperType type) {
        // OPER_ALL drops the filter; any other type matches its ordinal, so OPER_UPDATE selects
        // rows whose OPER_TYPE is 1.
        String where = type == OperType.OPER_ALL ? null : "OPER_TYPE = ?";
        String[] args = type == OperType.OPER_ALL ? null : new String[]{String.valueOf(type.ordinal())};
        ArrayList<JSONObject> ops = new ArrayList<JSONObject>();
        Cursor c = helper.getReadableDatabase().query("OPERATION", null, where, args, null, null, "_id");
        try {
            while (c.moveToNext()) {
                JSONObject op = new JSONObject();
                // The stored ordinal indexes values(), which turns it back into the constant's
                // name, so 1 becomes "OPER_UPDATE".
                op.put("type", OperType.values()[c.getInt(c.getColumnIndex("OPER_TYPE"))].name());
                op.put("uuid", c.getString(c.getColumnIndex("UUID")));
                op.put("time", c.getLong(c.getColumnIndex("OPER_TIME")));
                ops.add(op);
            }
        } catch (JSONException e) {
        } finally {
            c.close();
        }
        return ops;
    }
}
