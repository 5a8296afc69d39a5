/*
 * Keeps rows in an in-memory SQLite database; unlike Android's providers, contact queries skip the
 * READ_CONTACTS check and update and delete change nothing, returning 0.
 */
package com.nordeno.babi_mosso.mensajesdetextore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/** Stand-in for the phone's SMS and contacts stores: rows kept in SQLite, a table for each authority. */
public class AlmacenTelefono extends ContentProvider {
    SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, address TEXT, body TEXT)");
        db.execSQL("CREATE TABLE contactos (_id INTEGER PRIMARY KEY, display_name TEXT, data1 TEXT)");
        return true;
    }

    String tabla(Uri uri) {
        return uri.getAuthority().equals("sms") ? "sms" : "contactos";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (tabla(uri).equals("sms")) getContext().enforceCallingOrSelfPermission("android.permission.READ_SMS", null);
        return db.query(tabla(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(tabla(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
