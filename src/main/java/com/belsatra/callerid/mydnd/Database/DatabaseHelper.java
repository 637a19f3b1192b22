/*
 * Stores list entries in one SQLite table, list, with columns ID, List and ListType, and seeds it
 * with two rows when the database is first created. The insert, read, update and delete methods
 * each open the writable database themselves, so callers only need to construct the helper with a
 * Context. getNotes and findContacts map each row into a List model by column position, so they
 * depend on the column order in the CREATE statement.
 */
package com.belsatra.callerid.mydnd.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belsatra.callerid.mydnd.MainActivity;
import com.belsatra.callerid.mydnd.model.List;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {
    String VALUES;
    /**
     * The version passed to SQLiteOpenHelper; a database file at a lower version goes through
     * onUpgrade when it is opened.
     */
    public static final int DATABASE_VERSION = 5;
    public static final String DATABASE_NAME = "39db";
    public static final String TABLE_NAME = "list";
    public String dnd="DND";
    /**
     * Seed ID counter: onCreate uses it for the first row and then increments it, so on a fresh
     * instance the seed rows get IDs 0 and 1.
     */
    public int id=0;
    public String type="Phonebook";

    public DatabaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Built before id is incremented, so this seed row gets ID 0, List DND and ListType
        // Phonebook List. Its values are spliced into the SQL text, unlike the bound insert below.
        String VALUES="INSERT INTO list"+" values("+id+",'"+dnd+"','"+"Phonebook List"+"'"+")";

        id++;
        // The column order ID, List, ListType fixes the cursor indexes that getNotes and
        // findContacts read.
        String sql = "CREATE TABLE "+TABLE_NAME+"(ID INTEGER PRIMARY KEY, List TEXT,ListType TEXT)";
        db.execSQL(sql);
        db.execSQL(VALUES);
        // The second seed row takes ID 1 and the current MainActivity.later value as a bound
        // argument; ListType is not given, so it is NULL.
        db.execSQL("INSERT INTO " + TABLE_NAME + " (ID, List) VALUES (?, ?)", new Object[]{id, MainActivity.later});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // An upgrade drops every stored row and rebuilds the table through onCreate, so afterwards
        // only the seed rows are left.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

        onCreate(db);
    }

    public void addNotes(String notes) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("List",notes);

        // No ID is supplied, so SQLite assigns the INTEGER PRIMARY KEY as one more than the
        // largest existing ID. ListType is left NULL.
        db.insert(TABLE_NAME,null,values);
        db.close();
    }

    public ArrayList<List> getNotes(){

        ArrayList<List> otnotes = new ArrayList<List>();

        String get_query = "SELECT *FROM " + TABLE_NAME ;


        SQLiteDatabase db = this.getWritableDatabase();


        Cursor cursor = db.rawQuery(get_query, null);


        if (cursor.moveToFirst()) {
            do {
                List contact = new List(null, null);
                // getString on the integer ID column returns its text form, so 7 becomes "7", the
                // same form delete takes.
                contact.setId(cursor.getString(0));
                contact.setList(cursor.getString(1));
                contact.setType(cursor.getString(2));

                otnotes.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return otnotes;
    }

    /**
     * Deletes the row whose ID matches the bound id; an id that matches no row changes nothing.
     */
    public void delete(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME,"ID=?", new String[]{id});
        db.close();
    }



        public void updateContacts(List list) {

            ContentValues values = new ContentValues();
            values.put("List",list.getList());

            SQLiteDatabase db = this.getWritableDatabase();
            // Only the List column is rewritten and ListType keeps its value. The tab before = is
            // plain whitespace to SQLite.
            db.update(TABLE_NAME, values,  "ID\t= ?",new String[] {String.valueOf(list.getId())});

        }

    public ArrayList<List> findContacts() {


        ArrayList<List>contactList = new ArrayList<List>();
        // Only rows whose ListType equals Phonebook exactly are returned; a NULL ListType, which
        // addNotes leaves, never matches.
        String findquery= "Select * FROM " + TABLE_NAME +" WHERE ListType = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(findquery, new String[]{"Phonebook"});
        if (cursor.moveToFirst()) {
            do {
                List contact = new List(null, null);
                // Only ID and List are copied, so the type of the returned models is not set here.
                contact.setId(cursor.getString(0));
                contact.setList(cursor.getString(1));


                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactList;
    }

    }
