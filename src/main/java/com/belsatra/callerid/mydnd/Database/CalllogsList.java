/*
 * Keeps a list of text entries in the SQLite database list. The table name is MainActivity.name
 * followed by tbl_list, so each value of that name gets its own table in the same file. The name
 * is read once, when an instance is built, and every method of that instance uses that table.
 * Entries are added with addNotes, read back with their generated IDs through getNotes, and then
 * changed or removed by those IDs.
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

public class CalllogsList extends SQLiteOpenHelper {

    public static String DATABASE_NAME ="list";
    public static int DATABASE_VERSION =5;
    /**
     * Read when the instance is built, so a later change to MainActivity.name does not move this
     * instance to another table. A null name gives the prefix "null", making the table
     * nulltbl_list.
     */
    String name = MainActivity.name;
    public String TABLE_NAME =name+"tbl_list";

    public CalllogsList(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onOpen run this on every open without failing when the table is
        // already there.
        String CREATE_NOTES_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME+"("+
                "ID INTEGER PRIMARY KEY, "+
                "List TEXT"+
                ")";
        db.execSQL(CREATE_NOTES_TABLE);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // The table name can differ from the one the database was created with.
        onCreate(db);
    }

    /**
     * Drops only the table for the current name; tables made under other names stay in the file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(sqLiteDatabase);

    }
    public  void  addNotes(String list){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        //ContentValues to add onto DB
        ContentValues values = new ContentValues();
        values.put("List", list);

        //Insert the new row
        sqLiteDatabase.insert(TABLE_NAME, null, values);
        //Close the DB connection
        sqLiteDatabase.close();

    }
    /**
     * Returns each entry with its ID as text, in table order. An empty or newly created table
     * gives an empty list.
     */
    public ArrayList<List> getNotes(){
        ArrayList<List> notes = new ArrayList<>();
        String SELECT_NOTES = "SELECT "+"*"+"FROM " + TABLE_NAME ;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(SELECT_NOTES, null);

        if (cursor.moveToFirst()){
            do {
                List notesDb = new List(null,null);
                notesDb.setId(cursor.getString(0));
                notesDb.setList(cursor.getString(1));
                notes.add(notesDb);
            } while (cursor.moveToNext());
        }
        cursor.close();
        //Close the DB connection
        sqLiteDatabase.close();
        return notes;

    }
    public void delete(String id){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.delete(TABLE_NAME, "ID=?", new String[]{String.valueOf(id)});
        sqLiteDatabase.close();

    }

    /**
     * Replaces the List text of the row with the entry's ID; no other column changes, and an ID
     * with no row updates nothing.
     */
    public void updateContacts(List list) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("List", list.getList());
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.update(TABLE_NAME, contentValues, "ID\t= ?", new String[]{String.valueOf(list.getId())});

    }
}
