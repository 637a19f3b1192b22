package com.belsatra.callerid.mydnd.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belsatra.callerid.mydnd.MainActivity;
import com.belsatra.callerid.mydnd.model.List;
import com.belsatra.callerid.mydnd.model.Todonotes;

import java.util.ArrayList;

public class NotestodoHelper extends SQLiteOpenHelper {
   public static String DATABASE_NAME="Todo12";
   public static int DATABASE_VERSION=5;
   /**
    * Copied from MainActivity.name when the helper is constructed, so later changes to that static
    * field are not seen here.
    */
   String name= MainActivity.name;

  public  String TABLE_NAME="tbl_list";


    public NotestodoHelper(Context context)
    {
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {


        // This table starts empty, with no seed rows. Its column order fixes the cursor indexes
        // that getNotes uses.
        String sql = "CREATE TABLE "+TABLE_NAME+"(ID INTEGER PRIMARY KEY, header TEXT,Todo TEXT)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

        onCreate(db);
    }

    public void addNotes(String heading,String notes) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("header",heading);
        values.put("Todo",notes);

        // ID is omitted, so SQLite assigns the next key.
        db.insert(TABLE_NAME,null,values);
        db.close();
    }
    public ArrayList<Todonotes> getNotes(){

        ArrayList<Todonotes> otnotes = new ArrayList<Todonotes>();

        String get_query = "SELECT *FROM " + TABLE_NAME ;

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(get_query, null);

        if (cursor.moveToFirst()) {
            do {
                Todonotes contact = new Todonotes(null,null,null);
                contact.setId(cursor.getString(0));
                contact.setHeading(cursor.getString(1));
                contact.setNotes(cursor.getString(2));

                otnotes.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return otnotes;
    }
    public void delete(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME, "ID=?", new String[]{id});
        db.close();
    }
    public void updateContacts(List list) {

        ContentValues values = new ContentValues();
        values.put("Todo", list.getList());

        SQLiteDatabase db = this.getWritableDatabase();
        db.update(TABLE_NAME, values, "ID\t= ?", new String[]{String.valueOf(list.getId())});

    }


}
