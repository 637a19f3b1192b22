/*
 * Stores per-number counts in the SQLite table Blocklistdb, in the database file Block. Each row
 * holds a name, a number and an integer count, and addNotes adds one row per call. Each public
 * method opens the writable database, runs one insert, update, delete or query, and closes it
 * before returning. Rows are later found by number (findContacts, delete) or by their
 * SQLite-assigned ID (updateContacts, upload, deletechecked). To change a row, a caller first
 * needs the ID that getNotes or findContacts reads back.
 */
package com.belsatra.callerid.mydnd.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belsatra.callerid.mydnd.model.Contacts;
import com.belsatra.callerid.mydnd.model.GlobalBlockCount;

import java.util.ArrayList;

public class BlockcountHelper extends SQLiteOpenHelper {


    /**
     * Raising this number makes onUpgrade run on existing installs, which drops Blocklistdb, so
     * every stored count is lost.
     */
    public static final int DATABASE_VERSION = 6;
    public static final String DATABASE_NAME = "Block";
    public String TABLE_NAME = "Blocklistdb";
    public BlockcountHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // getNotes reads these columns by position (0 ID, 1 Name, 2 Number, 3 Count), so their
        // order must not change unless those reads change too. ID is INTEGER PRIMARY KEY, so
        // SQLite assigns it on insert. upload writes Upload; findContacts reads it as column 4.
        String CREATE_NOTES_TABLE = "CREATE TABLE " + TABLE_NAME + "("+
                "ID INTEGER PRIMARY KEY, "+
                "Name TEXT,"+
                "Number TEXT, "+
                "Count INTEGER, "+
                "Upload INTEGER DEFAULT 0"+
                ")";
        db.execSQL(CREATE_NOTES_TABLE);

    }

    /**
     * Ignores oldVersion and newVersion: any upgrade drops the table and rebuilds it empty through
     * onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(sqLiteDatabase);

    }
    /**
     * Inserts a new row even when the number is already stored, so one number can occupy several
     * rows. Upload takes its default of 0, and the new ID is not returned to the caller.
     */
    public  void  addNotes(String name,String number,int count){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        //ContentValues to add onto DB
        ContentValues values = new ContentValues();
        values.put("Name", name);
        values.put("Number", number);
        values.put("Count", count);

        //Insert the new row
        sqLiteDatabase.insert(TABLE_NAME, null, values);
        //Close the DB connection
        sqLiteDatabase.close();
    }
    /**
     * Returns every row as a GlobalBlockCount. An empty table gives an empty list, because
     * moveToFirst returns false and the loop never runs. The Upload column is not read here.
     */
    public ArrayList<GlobalBlockCount> getNotes(){
        ArrayList<GlobalBlockCount> notes = new ArrayList<>();
        String SELECT_NOTES = "SELECT "+"*"+"FROM " + TABLE_NAME;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(SELECT_NOTES, null);

        if (cursor.moveToFirst()){
            do {
                GlobalBlockCount notesDb = new GlobalBlockCount(null,null,null,0);
                notesDb.setId(cursor.getString(0));
                notesDb.setName(cursor.getString(1));
                notesDb.setNumber(cursor.getString(2));
                notesDb.setCount(cursor.getInt(3));
                notes.add(notesDb);
            } while (cursor.moveToNext());
        }
        cursor.close();
        //Close the DB connection
        sqLiteDatabase.close();
        return notes;

    }
    /**
     * Removes every row whose Number equals the argument exactly, so duplicates added by addNotes
     * all go at once. A number written differently, such as with spaces, matches nothing.
     */
    public void delete(String number){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.delete(TABLE_NAME, "Number=?", new String[]{String.valueOf(number)});
        sqLiteDatabase.close();

    }
    /**
     * Removes at most one row, since ID is the primary key. SQLite compares the text argument with
     * the INTEGER column as a number, so "7" matches row 7.
     */
    public void deletechecked(String id){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.delete(TABLE_NAME, "ID=?", new String[]{String.valueOf(id)});
        sqLiteDatabase.close();

    }
    /**
     * Writes only Count to the row with the object's ID. Name and Number stay as stored, and an ID
     * with no row changes nothing.
     */
    public  void updateContacts(GlobalBlockCount globalBlockCount){
        ContentValues contentValues = new ContentValues();
        contentValues.put("Count", globalBlockCount.getCount());
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.update(TABLE_NAME, contentValues, "ID\t= ?", new String[]{String.valueOf(globalBlockCount.getId())});
        sqLiteDatabase.close();
    }
    /**
     * Sets only Upload for the row with the contact's ID; findContacts later reads that value from
     * column 4.
     */
    public  void upload(Contacts contacts){
        ContentValues contentValues = new ContentValues();
        contentValues.put("Upload", contacts.getUploadid());
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.update(TABLE_NAME, contentValues, "ID\t= ?", new String[]{String.valueOf(contacts.getId())});
        sqLiteDatabase.close();
    }
    /**
     * Returns the first row whose Number equals the argument, or null when none does. Count is
     * read through getString, so a stored 3 arrives as "3".
     */
    public Contacts findContacts(String Phonenumber) {
        String query = "Select * FROM " + TABLE_NAME + " WHERE Number = ?" ;

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{Phonenumber});
        Contacts contacts = null;
        if (cursor.moveToFirst()) {
            String id = cursor.getString(0);
            String Name = cursor.getString(1);
            String Phoneno = cursor.getString(2);
            String count = cursor.getString(3);
            int upload = cursor.getInt(4);
            contacts =new Contacts(id,Name,Phoneno,count,upload,0,null);
        }
        cursor.close();
        sqLiteDatabase.close();
        return contacts;
    }
}
