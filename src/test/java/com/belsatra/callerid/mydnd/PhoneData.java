/*
 * Stands in for the phone's contacts and call log in tests. install creates an in-memory SQLite
 * database and registers two instances of the provider, one for each authority. Every query goes
 * to the same static database. Calls to install must come before contact or call, which insert
 * rows directly into it. Queries are routed by URI: call log URIs read the calls table, phone
 * lookup URIs filter contacts by number, and all others read the contacts table as it is.
 */
package com.belsatra.callerid.mydnd;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import org.robolectric.Robolectric;

/**
 * The phone's contacts and call log for tests: a provider for the "com.android.contacts" and "call_log" authorities,
 * backed by an in-memory SQLite database, answering the queries the app makes (phones, contacts, phone lookup, calls).
 */
public class PhoneData extends ContentProvider {
    /**
     * Shared by both registered instances and by the static helpers; it is null until install
     * runs.
     */
    private static SQLiteDatabase db;

    /** Registers the provider with an empty phone book and call log. */
    public static void install() {
        // Closing the previous database and creating a new one gives each test an empty phone
        // book.
        if (db != null) db.close();
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT, data1 TEXT,"
                + " starred INTEGER, has_phone_number INTEGER DEFAULT 1)");
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, name TEXT, date INTEGER, type INTEGER,"
                + " duration INTEGER DEFAULT 0)");
        // Each authority gets its own instance, but both read the static db.
        Robolectric.buildContentProvider(PhoneData.class).create("com.android.contacts");
        Robolectric.buildContentProvider(PhoneData.class).create("call_log");
    }

    public static void contact(String name, String number, boolean starred) {
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        values.put("data1", number);
        values.put("starred", starred ? 1 : 0);
        long id = db.insert("contacts", null, values);
        // Makes every row its own contact, so contact_id matches _id, as the contact queries
        // expect.
        db.execSQL("UPDATE contacts SET contact_id = _id WHERE _id = ?", new Object[]{id});
    }

    /** A call in the log; type as CallLog.Calls (1 incoming, 2 outgoing, 3 missed). */
    public static void call(String number, String name, long date, int type) {
        ContentValues values = new ContentValues();
        values.put("number", number);
        values.put("name", name);
        values.put("date", date);
        values.put("type", type);
        db.insert("calls", null, values);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if ("call_log".equals(uri.getAuthority())) {
            return db.query("calls", projection, selection, selectionArgs, null, null, sortOrder);
        }
        if (uri.getPathSegments().contains("phone_lookup")) {
            // Without a projection, only these four columns are returned. "number" is the alias
            // given to data1 below.
            String[] columns = projection != null ? projection : new String[]{"_id", "display_name", "number", "starred"};
            MatrixCursor found = new MatrixCursor(columns);
            // The selection applies to the looked-up rows, as on a phone (its "number" is the text stored).
            try (Cursor all = db.rawQuery("SELECT * FROM (SELECT _id, display_name, data1 AS number, starred FROM contacts)"
                    + (selection == null ? "" : " WHERE " + selection), selectionArgs)) {
                while (all.moveToNext()) {
                    // Keeps only rows whose stored number PhoneNumberUtils.compare matches with
                    // the number in the last path segment.
                    if (!PhoneNumberUtils.compare(all.getString(2), uri.getLastPathSegment())) continue;
                    Object[] row = new Object[columns.length];
                    // Every value is copied as a string, whatever its column type.
                    for (int i = 0; i < columns.length; i++) row[i] = all.getString(all.getColumnIndexOrThrow(columns[i]));
                    found.addRow(row);
                }
            }
            return found;
        }
        // Any other contacts URI, for phones or contacts, reads the one contacts table.
        return db.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // insert, delete and update below return null or 0 without touching the data; rows are
        // added only through contact and call.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
