/*
 * Holds three SQLite tables in the database 29ton. List stores numbers with a note, a Block flag,
 * an Upload flag and a Uniqueid. Fav stores numbers tagged with a Profile value, and Profiles
 * stores named settings rows with mode flags and schedule times. Each method opens the writable
 * database, runs one insert, update, delete or query, and closes it before returning. Rows get
 * SQLite-assigned IDs, are read back with those IDs by getNotes, getlist, getwhitelist and
 * getprofiles, and are then changed by update methods. Each update method writes only its own
 * columns of the row whose ID matches the passed object.
 */
package com.belsatra.callerid.mydnd.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belsatra.callerid.mydnd.model.Contacts;
import com.belsatra.callerid.mydnd.model.Profiles;
import com.belsatra.callerid.mydnd.model.Whitelist;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper{

    /**
     * Raising this makes onUpgrade run, which empties List but keeps Fav and Profiles.
     */
    public static final int DATABASE_VERSION = 5;
    public static final String DATABASE_NAME = "29ton";
    public String TABLE_NAME = "List";
    public String TABLE_WITELIST = "Fav";
    public String TABLE_PROFILES = "Profiles";
    /**
     * id and profile are spliced into the seed statement as a bare integer and a single-quoted
     * text literal.
     */
    int id =1;
    String profile = "MY DND Profile";
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Seeds profile ID 1 unless an upgrade kept it. The 17 values must line up with the 17
        // Profiles columns in order.
        // Explicit values override the DEFAULT clauses, so Silence, Favourites and Always are 1
        // here and the other flags are empty strings rather than their defaults.
        String INSERT_DEFAULT_PROFILE = "INSERT OR IGNORE INTO "+TABLE_PROFILES+"  values(" + id + ",'" + profile + "','','','','1','1','','','','','','','','1','','')";
        // Plain CREATE TABLE, unlike the other two tables. This works because List does not exist
        // here, either at first creation or after onUpgrade has dropped it.
        String CREATE_NOTES_TABLE = "CREATE TABLE " + TABLE_NAME+"("+
                "ID INTEGER PRIMARY KEY, "+
                "Name TEXT, "+
                "Phoneno TEXT, "+
                "Note TEXT,"+
                "Block INTEGER DEFAULT 1,"+
                "Upload INTEGER DEFAULT 0 ,"+
                "Uniqueid TEXT"+
                ")";
        // IF NOT EXISTS is needed here and for Profiles because onUpgrade does not drop those two
        // tables. Without it, onCreate would fail on them during an upgrade.
        String CREATE_WHITELIST_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_WITELIST+"("+
                "ID INTEGER PRIMARY KEY, "+
                "Name TEXT, "+
                "Phoneno TEXT,"+
                "Profile TEXT"+
                ")";
        String CREATE_PROFILE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_PROFILES+"("+
                "ID INTEGER PRIMARY KEY, "+
                "Name TEXT, "+
                "Type TEXT,"+
                "Switch INTEGER DEFAULT 0,"+
                "Block INTEGER DEFAULT 0,"+
                "Silence INTEGER DEFAULT 1,"+
                "Favourites INTEGER DEFAULT 0,"+
                "Selectcon INTEGER DEFAULT 0,"+
                "Allcontacts INTEGER DEFAULT 0,"+
                "Everyone INTEGER DEFAULT 0,"+
                "NoOne INTEGER DEFAULT 0,"+
                "Schedule INTEGER DEFAULT 0,"+
                "Startalarm TEXT,"+
                "Endalarm TEXT,"+
                "Always INTEGER DEFAULT 0,"+
                "PhoneLocked INTEGER DEFAULT 0,"+
                "Never INTEGER DEFAULT 0"+
                ")";
        db.execSQL(CREATE_NOTES_TABLE);
        db.execSQL(CREATE_WHITELIST_TABLE);
        db.execSQL(CREATE_PROFILE_TABLE);
        // Runs last because it inserts into Profiles, which the statement just above creates.
        db.execSQL(INSERT_DEFAULT_PROFILE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Drops only List. onCreate then recreates List empty, leaves Fav and Profiles intact, and
        // re-inserts profile 1 only if it had been deleted.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(sqLiteDatabase);

    }
    /**
     * Upload starts at 0 and Uniqueid at NULL. The same number can be added more than once, since
     * no lookup runs before the insert.
     */
    public  void  addNotes(String name, String phonenumber,String note, int blockid){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        //ContentValues to add onto DB
        ContentValues values = new ContentValues();
        values.put("Name", name);
        values.put("Phoneno", phonenumber);
        values.put("Note", note);
        values.put("Block", blockid);

        //Insert the new row
        sqLiteDatabase.insert(TABLE_NAME, null, values);
        //Close the DB connection
        sqLiteDatabase.close();
    }
    /**
     * Columns not passed take their defaults: Block 0, Silence 1, Schedule 0, Always 0,
     * PhoneLocked 0 and Never 0, with NULL start and end times. A profile added here therefore
     * differs from the seeded one, whose Always is 1 and whose other flags are empty strings.
     */
    public  void  addProfiles(String name, String type,int switch_id,int favourite,int selecttype,int alltype,int everyone,int noone){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        //ContentValues to add onto DB
        ContentValues values = new ContentValues();
        values.put("Name", name);
        values.put("Type", type);
        values.put("Switch", switch_id);
        values.put("Favourites", favourite);
        values.put("Selectcon", selecttype);
        values.put("Allcontacts", alltype);
        values.put("Everyone", everyone);
        values.put("NoOne", noone);

        //Insert the new row
        sqLiteDatabase.insert(TABLE_PROFILES, null, values);
        //Close the DB connection
        sqLiteDatabase.close();

    }
    /**
     * Reads all seven List columns by position, so the column order in the CREATE statement must
     * stay as it is. Isvisible and Isticked have no column and are set to false on every returned
     * object.
     */
    public ArrayList<Contacts> getNotes(){
        ArrayList<Contacts> notes = new ArrayList<>();
        String SELECT_NOTES = "SELECT "+"*"+"FROM " + TABLE_NAME;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(SELECT_NOTES, null);

        if (cursor.moveToFirst()){
            do {
                Contacts notesDb = new Contacts(null,null,null,null,0,0,null);
                notesDb.setId(cursor.getString(0));
                notesDb.setName(cursor.getString(1));
                notesDb.setPhno(cursor.getString(2));
                notesDb.setNote(cursor.getString(3));
                notesDb.setBlockid(cursor.getInt(4));
                notesDb.setUploadid(cursor.getInt(5));
                notesDb.setUniqueid(cursor.getString(6));
                notesDb.setIsvisible(false);
                notesDb.setIsticked(false);
                notes.add(notesDb);
            } while (cursor.moveToNext());
        }
        //Close the DB connection
        sqLiteDatabase.close();
        cursor.close();
        return notes;

    }
    /**
     * Returns every Fav row but reads only ID, Name and Phoneno, so each Whitelist keeps whatever
     * type its constructor gave it. getwhitelist reads the Profile column as well.
     */
    public ArrayList<Whitelist> getlist(){
        ArrayList<Whitelist> notes = new ArrayList<>();
        String SELECT_NOTES = "SELECT "+"*"+"FROM " + TABLE_WITELIST;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(SELECT_NOTES, null);

        if (cursor.moveToFirst()){
            do {
                Whitelist notesDb = new Whitelist(null,null,null ,null);
                notesDb.setId(cursor.getString(0));
                notesDb.setName(cursor.getString(1));
                notesDb.setNumber(cursor.getString(2));
                notes.add(notesDb);
            } while (cursor.moveToNext());
        }
        //Close the DB connection
        sqLiteDatabase.close();
        cursor.close();
        return notes;

    }
    /**
     * Returns only the Fav rows whose Profile text equals type exactly, with all four columns
     * read. Passing null matches rows whose Profile is the text "null", not rows holding NULL,
     * because String.valueOf turns null into that text.
     */
    public ArrayList<Whitelist> getwhitelist(String type){
        ArrayList<Whitelist> notes = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String selection = "Profile=?";
        Cursor cursor = sqLiteDatabase.query(TABLE_WITELIST, null, selection, new String[]{String.valueOf(type)},null, null,null,null);

        if (cursor.moveToFirst()){
            do {
                Whitelist notesDb = new Whitelist(null,null,null,null);
                notesDb.setId(cursor.getString(0));
                notesDb.setName(cursor.getString(1));
                notesDb.setNumber(cursor.getString(2));
                notesDb.setType(cursor.getString(3));
                notes.add(notesDb);
            } while (cursor.moveToNext());
        }
        //Close the DB connection
        cursor.close();
        sqLiteDatabase.close();
        return notes;

    }
    /**
     * Maps the 17 Profiles columns by position. Index 6 is Favourites, stored through setFav, and
     * 12 and 13 are the start and end times. For the seeded row, the empty-string flags come back
     * as 0 through getInt.
     */
    public ArrayList<Profiles> getprofiles(){
        ArrayList<Profiles> notes = new ArrayList<>();
        String SELECT_NOTES = "SELECT "+"*"+"FROM " + TABLE_PROFILES;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(SELECT_NOTES, null);

        if (cursor.moveToFirst()){
            do {
                Profiles notesDb = new Profiles(null,null,null,0,0,0,0,0,0,0,0,null,null,0,0,0,0);
                notesDb.setId(cursor.getString(0));
                notesDb.setName(cursor.getString(1));
                notesDb.setType(cursor.getString(2));
                notesDb.setSwitch_id(cursor.getInt(3));
                notesDb.setBlock(cursor.getInt(4));
                notesDb.setSilence(cursor.getInt(5));
                notesDb.setFav(cursor.getInt(6));
                notesDb.setSelectcon(cursor.getInt(7));
                notesDb.setAllcontacts(cursor.getInt(8));
                notesDb.setEveryone(cursor.getInt(9));
                notesDb.setNoone(cursor.getInt(10));
                notesDb.setSchedule(cursor.getInt(11));
                notesDb.setStarttime(cursor.getString(12));
                notesDb.setEndtime(cursor.getString(13));
                notesDb.setAlways(cursor.getInt(14));
                notesDb.setPhonelocked(cursor.getInt(15));
                notesDb.setNever(cursor.getInt(16));
                notes.add(notesDb);
            } while (cursor.moveToNext());
        }
        //Close the DB connection
        sqLiteDatabase.close();
        cursor.close();
        return notes;

    }
    /**
     * Removes at most one List row, since ID is the primary key. The text argument is compared
     * numerically with the INTEGER column, so "3" matches row 3.
     */
    public void delete(String id){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.delete(TABLE_NAME, "ID=?", new String[]{String.valueOf(id)});
        sqLiteDatabase.close();

    }
    /**
     * Removes one Fav row by ID; the Profiles table is not touched.
     */
    public void delete_whitelist(String id){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.delete(TABLE_WITELIST, "ID=?", new String[]{String.valueOf(id)});
        sqLiteDatabase.close();

    }
    /**
     * Runs the same delete on List as delete does.
     */
    public void deletechecked(String id){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.delete(TABLE_NAME, "ID=?", new String[]{String.valueOf(id)});
        sqLiteDatabase.close();

    }
    /**
     * This can also remove the seeded profile 1, which comes back only when onCreate runs again
     * during an upgrade.
     */
    public void deleteprofile(String id){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.delete(TABLE_PROFILES, "ID=?", new String[]{String.valueOf(id)});
        sqLiteDatabase.close();

    }
    /**
     * Overwrites Name, Phoneno, Note, Block and Upload for the contact's ID. Uniqueid is left as
     * stored and is written only by updateuniqueid.
     */
    public  void updateContacts(Contacts contacts){

        ContentValues contentValues = new ContentValues();
        contentValues.put("Name", contacts.getName());
        contentValues.put("Phoneno", contacts.getPhno());
        contentValues.put("Note", contacts.getNote());
        contentValues.put("Block", contacts.getBlockid());
        contentValues.put("Upload", contacts.getUploadid());
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.update(TABLE_NAME, contentValues, "ID\t= ?", new String[]{String.valueOf(contacts.getId())});
        sqLiteDatabase.close();
    }
    /**
     * Writes only Uniqueid, the one List column that updateContacts leaves out.
     */
    public void updateuniqueid(Contacts contacts){
        ContentValues contentValues = new ContentValues();
        contentValues.put("Uniqueid", contacts.getUniqueid());
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.update(TABLE_NAME, contentValues, "ID\t= ?", new String[]{String.valueOf(contacts.getId())});
        sqLiteDatabase.close();
    }
    /**
     * Writes Block and Upload in a single update, leaving Name, Phoneno, Note and Uniqueid as
     * stored.
     */
    public  void updateblockid(Contacts contacts){
        ContentValues contentValues = new ContentValues();
        contentValues.put("Upload", contacts.getUploadid());
        contentValues.put("Block", contacts.getBlockid());
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.update(TABLE_NAME, contentValues, "ID\t= ?", new String[]{String.valueOf(contacts.getId())});
        sqLiteDatabase.close();
    }
    /**
     * Writes only Upload, so the row's Block value stays unchanged.
     */
    public  void upload(Contacts contacts){
        ContentValues contentValues = new ContentValues();
        contentValues.put("Upload", contacts.getUploadid());
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.update(TABLE_NAME, contentValues, "ID\t= ?", new String[]{String.valueOf(contacts.getId())});
        sqLiteDatabase.close();
    }
    /**
     * Writes Block, Silence and Switch in one statement. updateProfile_switch and
     * update_block_scilence each write a subset of these three.
     */
    public void updateProfile(Profiles profiles) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("Block", profiles.getBlock());
        contentValues.put("Silence", profiles.getSilence());
        contentValues.put("Switch", profiles.getSwitch_id());
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.update(TABLE_PROFILES, contentValues, "ID\t= ?", new String[]{String.valueOf(profiles.getId())});
        sqLiteDatabase.close();
    }
    /**
     * Writes only Switch, so Block and Silence keep their stored values.
     */
    public void updateProfile_switch(Profiles profiles) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("Switch", profiles.getSwitch_id());
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.update(TABLE_PROFILES, contentValues, "ID\t= ?", new String[]{String.valueOf(profiles.getId())});
        sqLiteDatabase.close();
    }
    /**
     * Stores the start and end times as the text the object holds. The Schedule flag is separate
     * and is set by updatetimescheduler.
     */
    public void updateProfiletimer(Profiles profiles) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("Startalarm", profiles.getStarttime());
        contentValues.put("Endalarm", profiles.getEndtime());
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.update(TABLE_PROFILES, contentValues, "ID\t= ?", new String[]{String.valueOf(profiles.getId())});
        sqLiteDatabase.close();
    }
    /**
     * Writes only Schedule; the start and end times are not changed.
     */
    public void updatetimescheduler(Profiles profiles){
        ContentValues contentValues = new ContentValues();
        contentValues.put("Schedule", profiles.getSchedule());
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.update(TABLE_PROFILES, contentValues, "ID\t= ?", new String[]{String.valueOf(profiles.getId())});
        sqLiteDatabase.close();
    }
    /**
     * Changes only Name; the seeded profile can be renamed like any other.
     */
    public void updateProfileName(Profiles profiles) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("Name", profiles.getName());
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.update(TABLE_PROFILES, contentValues, "ID\t= ?", new String[]{String.valueOf(profiles.getId())});
        sqLiteDatabase.close();
    }
    /**
     * Writes Type and the five columns addProfiles takes after Switch. Each of them is
     * overwritten, so the object must carry the current value of all six.
     */
    public void allcallfromupdate(Profiles profiles) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("Type", profiles.getType());
        contentValues.put("Favourites", profiles.getFav());
        contentValues.put("Selectcon", profiles.getSelectcon());
        contentValues.put("Allcontacts", profiles.getAllcontacts());
        contentValues.put("Everyone", profiles.getEveryone());
        contentValues.put("NoOne", profiles.getNoone());
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.update(TABLE_PROFILES, contentValues, "ID\t= ?", new String[]{String.valueOf(profiles.getId())});
        sqLiteDatabase.close();
    }
    /**
     * Changes the Profile value of a Fav row, which decides which type argument makes getwhitelist
     * return that row.
     */
    public void update_whitelisttype(Whitelist whitelist){
        ContentValues contentValues = new ContentValues();
        contentValues.put("Profile", whitelist.getType());
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.update(TABLE_WITELIST, contentValues, "ID\t= ?", new String[]{String.valueOf(whitelist.getId())});
        sqLiteDatabase.close();
    }
    /**
     * Writes only Always, PhoneLocked and Never. In the seeded profile these start as 1, an empty
     * string and an empty string.
     */
    public void update_silence(Profiles profiles) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("Always", profiles.getAlways());
        contentValues.put("PhoneLocked", profiles.getPhonelocked());
        contentValues.put("Never", profiles.getNever());
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.update(TABLE_PROFILES, contentValues, "ID\t= ?", new String[]{String.valueOf(profiles.getId())});
        sqLiteDatabase.close();
    }
    /**
     * Does the same as updateProfile without Switch, so the profile's Switch value stays as
     * stored.
     */
    public void update_block_scilence(Profiles profiles) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("Block", profiles.getBlock());
        contentValues.put("Silence", profiles.getSilence());
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.update(TABLE_PROFILES, contentValues, "ID\t= ?", new String[]{String.valueOf(profiles.getId())});
        sqLiteDatabase.close();
    }
    /**
     * Looks up List by exact Phoneno and returns the first match, or null if there is none.
     * Columns 5 and 6, Upload and Uniqueid, are not read, so getNotes is needed to see them.
     */
    public Contacts findContacts(String Phonenumber) {
        String query = "Select * FROM " + TABLE_NAME + " WHERE Phoneno = ?" ;

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{Phonenumber});
        Contacts contacts = null;
        if (cursor.moveToFirst()) {
            String id = cursor.getString(0);
            String Name = cursor.getString(1);
            String Phoneno = cursor.getString(2);
            String note = cursor.getString(3);
            int blockid = cursor.getInt(4);
            contacts =new Contacts(id,Name,Phoneno,note,blockid,0,null);
        }
        cursor.close();
        sqLiteDatabase.close();
        return contacts;
    }
}
