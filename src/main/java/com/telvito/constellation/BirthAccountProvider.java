/*
 * Sets up a content provider that stores and returns nothing. Query and insert return null, delete
 * and update report zero affected rows, and creation always reports success.
 */
package com.telvito.constellation;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;

public class BirthAccountProvider extends ContentProvider {
    /**
     * Public Uri for this provider's data path; no method here looks at the Uri it receives.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.telvito.constellation.provider/data");

    @Nullable
    @Override
    public String getType(Uri uri) {
        return new String();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
