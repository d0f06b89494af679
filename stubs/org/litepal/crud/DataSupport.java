/*
 * Small working replacement for LitePal's DataSupport (not served by the registries here): save()
 * writes the object's String, number and boolean fields as one row of the table named after its
 * class, creating the table and its columns as needed; deleteAll removes the rows that match.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataSupport {
    private transient long baseObjId;

    public synchronized boolean save() {
        SQLiteDatabase db = LitePal.getDatabase();
        String table = ensureTable(db, getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(getClass())) {
                Object v = f.get(this);
                if (v == null) {
                    values.putNull(f.getName());
                } else if (v instanceof Boolean) {
                    values.put(f.getName(), (Boolean) v ? 1 : 0);
                } else {
                    // Numbers go in as text to columns declared with no type, so SQLite keeps them
                    // as text, whereas LitePal declares typed columns.
                    values.put(f.getName(), v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            return false;
        }
        if (baseObjId > 0) {
            return db.update(table, values, "id=?", new String[]{String.valueOf(baseObjId)}) > 0;
        }
        baseObjId = db.insert(table, null, values);
        return baseObjId > 0;
    }

    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = LitePal.getDatabase();
        String table = ensureTable(db, modelClass);
        String where = conditions.length > 0 ? conditions[0] : null;
        String[] args = conditions.length > 1
                ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        return db.delete(table, where, args);
    }

    private static String ensureTable(SQLiteDatabase db, Class<?> c) {
        String table = c.getSimpleName().toLowerCase();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
        for (Field f : columns(c)) {
            try {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + f.getName());
            } catch (SQLException alreadyThere) {
                // the column exists
            }
        }
        return table;
    }

    private static List<Field> columns(Class<?> c) {
        List<Field> out = new ArrayList<>();
        for (; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                Class<?> t = f.getType();
                if (Modifier.isStatic(m) || Modifier.isTransient(m)
                        || !(t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t))) {
                    continue;
                }
                f.setAccessible(true);
                out.add(f);
            }
        }
        return out;
    }
}
