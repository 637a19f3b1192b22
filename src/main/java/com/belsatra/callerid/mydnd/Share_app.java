/*
 * Lets the user pick phone contacts to whitelist for the current profile and saves the picks. On
 * create, it loads the phone's contacts on a background task, after asking for permission if
 * needed. It shows them in a searchable vertical list, and it shows as cards in a horizontal strip
 * the contacts already whitelisted for the profile named in preferences. Static fields hold the
 * contact list, the selected cards and the views, so the public static methods can add, remove and
 * uncheck selections; these methods dereference those fields, so onCreate and the contact load
 * must have run first. The floating button writes the selected cards into the Fav table in one
 * transaction and opens the next screen.
 */
package com.belsatra.callerid.mydnd;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsatra.callerid.mydnd.Adpater.ShareAppAdpater;
import com.belsatra.callerid.mydnd.Adpater.ShareCardViewAdpater;
import com.belsatra.callerid.mydnd.Adpater.WhitelistUser_Adpater;
import com.belsatra.callerid.mydnd.Database.DatabaseHandler;
import com.belsatra.callerid.mydnd.model.Calllogs;
import com.belsatra.callerid.mydnd.model.Cardmodel;
import com.belsatra.callerid.mydnd.model.Whitelist;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Share_app extends AppCompatActivity {
    static RecyclerView hview;
    /**
     * Cards shown in the horizontal strip; being static, the list outlives one activity instance
     * until showSelected or a save clears it.
     */
    static ArrayList<Cardmodel> storeData = new ArrayList<>();
    private static ShareCardViewAdpater mAdpater;
    static ShareAppAdpater adapter;
    static DatabaseHandler mDatabaseHandler;
    static ArrayList<Whitelist> whitelists;
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 100;
    static Cursor phones;
    private RecyclerView.LayoutManager layoutManager;
    static RecyclerView recyclerView;
    Toolbar toolbar;
    ShimmerFrameLayout shimmerFrameLayout;
    /**
     * Application context stored in onCreate, used by the static methods to build the card adapter
     * because they have no activity instance.
     */
    public static Context context;
    RecyclerView horizontol_recyclerView;
    String name;
    WhitelistUser_Adpater whitelistUser_adpater;
    /**
     * Every contact row read from the phone; onPostExecute replaces it with a reordered list, and
     * the uncheck helpers edit it.
     */
    static ArrayList<Calllogs> selectUsers;
    static ArrayList<Calllogs> getusers;
    /**
     * Scratch value used only by removecheck to hold a contact's checked state.
     */
    static boolean isChecked;
    static FloatingActionButton fab2;
    static LinearLayoutManager linearnew;
    /**
     * Same preferences file name as Silencefrom, so both screens read the same profile_name entry.
     */
    public static final String PREFS_NAME = "MyLoginPrefsFile";
    /**
     * Unchecks each contact whose number matches restPhone under PhoneNumberUtils.compare, which
     * tolerates formatting differences, and refreshes the list after each change; contacts already
     * unchecked cause no refresh. Before onCreate has run, selectUsers is null and the call does
     * nothing.
     */
    public static void removecheck(String restPhone) {

        if (selectUsers != null) {
            if(selectUsers.size()>0)
                for (int i = 0; i < selectUsers.size(); i++) {
                    boolean sameNumber = PhoneNumberUtils.compare(selectUsers.get(i).getPhno(), restPhone);
                    if (sameNumber) {
                        isChecked = selectUsers.get(i).isChecked();

                        if (isChecked == true) {
                            selectUsers.get(i).setChecked(false);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
        }
         }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stored first because onPostExecute and the static helpers inflate and build adapters
        // through it.
        context=getApplicationContext();

        setContentView(R.layout.activity_share_app);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        hview=findViewById(R.id.horizontalviewshare);

        shimmerFrameLayout = findViewById(R.id.shimmer_view_container_fav);
        // The shimmer placeholder runs until LoadContact's onPostExecute stops and hides it.
        shimmerFrameLayout.startShimmerAnimation();

        // Must exist before showContacts, since the background task appends into it.
        selectUsers=new ArrayList<>();
        linearnew = new LinearLayoutManager(Share_app.this);
        // When permission is already held, this starts the asynchronous load. Its onPostExecute is
        // posted to the main thread and so runs only after onCreate returns, by which time
        // recyclerView and fab2 below are assigned.
        showContacts();
        recyclerView =  findViewById(R.id.shareapprcview);
        recyclerView.setHasFixedSize(true);
        // The layoutManager field is never assigned in this class; the list gets its
        // LinearLayoutManager in onPostExecute.
        recyclerView.setLayoutManager(layoutManager);
        toolbar = findViewById(R.id.shareapptoolbar);
        final ImageView arrow=toolbar.findViewById(R.id.arrow);
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent=new Intent(Share_app.this, Allow_calls_from.class);
                startActivity(intent);

            }
        });




        SharedPreferences pref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Profile being edited; for the value "New", addtowhitelist tags rows with the
        // getnameprofile preference instead.
        name = pref.getString("profile_name","");
        SearchView msearchView = findViewById(R.id.searchViewshare);
        msearchView.setQueryHint("Search by name");
        msearchView.setBackgroundColor(Color.parseColor("#ffffff"));
        msearchView.clearFocus();
        msearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Returning false leaves submit handling to the SearchView itself.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // The adapter exists only after contacts load, so typing earlier filters nothing.
                if(adapter!=null) {
                    adapter.getFilter().filter(query);
                }
                return true;
            }
        });

        fab2 = findViewById(R.id.addtowhitelist);
        fab2.setImageResource(R.drawable.tickmarknew);


        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addtowhitelist();
            }
        });
    }

    /**
     * Rebuilds storeData from the saved whitelist of the current profile. Each whitelist number is
     * compared loosely with every loaded contact, and each match becomes a card. It is called from
     * onPostExecute, so selectUsers is already filled.
     */
    private void showSelected() {

        storeData.clear();
        mDatabaseHandler = new DatabaseHandler(this);
        // Kept in the static field because addtowhitelist later uses it to skip numbers already
        // saved.
        whitelists = mDatabaseHandler.getwhitelist(name);
        for (int i = 0; i < whitelists.size(); i++) {

            for (int j = 0; j < selectUsers.size(); j++) {


                boolean sameNumber = PhoneNumberUtils.compare(whitelists.get(i).getNumber(), selectUsers.get(j).getPhno());
                if (sameNumber) {
                    String name = selectUsers.get(j).getName().toString();
                    String number = selectUsers.get(j).getPhno().toString();
                    Cardmodel designmodel = new Cardmodel();
                    designmodel.setName(name);
                    designmodel.setNum(number);
                    storeData.add(designmodel);

                    // Pairwise dedupe after each add: if two contact rows both hold 5551234, the
                    // second card is removed and n steps back so the element shifted into its slot
                    // is still checked.
                    for (int m = 0; m < storeData.size(); m++) {
                        for (int n = m + 1; n < storeData.size(); n++) {
                            if(storeData.get(m)!=null) {
                                boolean same = PhoneNumberUtils.compare(storeData.get(m).getNum(), storeData.get(n).getNum());
                                if (same) {
                                    storeData.remove(n);
                                    n--;
                                }
                            }
                        }
                    }
                }
            }
            // This block sits inside the whitelist loop, so the strip adapter is rebuilt after
            // each whitelist entry that leaves storeData non-empty; with no matches the strip
            // keeps its layout visibility.
            if (storeData.size() > 0) {

                linearnew.setOrientation(LinearLayoutManager.HORIZONTAL);
                hview.setVisibility(View.VISIBLE);
                hview.setLayoutManager(linearnew);
                hview.setHasFixedSize(true);
                mAdpater = new ShareCardViewAdpater(context,storeData);
                hview.setAdapter(mAdpater);
                mAdpater.notifyDataSetChanged();
            }
        }
    }

    /**
     * Saves the selected cards to the Fav table for a profile in one transaction and then
     * navigates away; it reads whitelists, so showSelected must have run.
     */
    private void addtowhitelist() {
        SharedPreferences pref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Name typed for a new profile; only consulted when the current profile is "New".
        String prof_name = pref.getString("getnameprofile","");
        DatabaseHandler databaseHandlerspecial = new DatabaseHandler(getApplicationContext());
        SQLiteDatabase database = databaseHandlerspecial.getWritableDatabase();
        // Inserts become permanent only if setTransactionSuccessful is reached; ending the
        // transaction without it rolls them back.
        database.beginTransaction();

if(name.equals("New")){
    // A new profile needs at least three characters after trimming: " Ab " trims to length 2 and
    // takes the else branch with nothing saved, while "Abc" is saved.
    if (prof_name != null && prof_name.trim().length() > 2) {
        SharedPreferences shref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = shref.edit();
        editor.putString("profilename_check",prof_name);
        editor.commit();

        try {

            // Drops cards whose number is already whitelisted, so no second Fav row is inserted
            // for it; j steps back after each removal because the list shifts left.
            for (int i = 0; i < whitelists.size(); i++) {

                for (int j = 0; j < storeData.size(); j++) {
                    boolean sameNumber = PhoneNumberUtils.compare(whitelists.get(i).getNumber(), storeData.get(j).getNum());
                    if (sameNumber) {
                        storeData.remove(j);
                        j--;
                    }
                }
            }
            ContentValues value;

            for (Cardmodel favmodel : storeData) {
                value= new ContentValues();

                value.put("Name",favmodel.getName());
                value.put("Phoneno",favmodel.getNum());
                value.put("Profile",prof_name);

                database.insert("Fav",null,value);

            }
            database.setTransactionSuccessful();
        } finally {
            // Whether or not the inserts succeed, the finally block ends and closes the database,
            // clears the selection and opens Chooser_profile.
            toastMessage("Added To Whitelist.");
            database.endTransaction();
            database.close();

         storeData.clear();
            Intent intent = new Intent(getApplicationContext(), Chooser_profile.class);
            startActivity(intent);


        }
    } else {
        // Ending without marking success commits nothing; the selection is discarded and the user
        // goes back to Allow_calls_from.
        database.endTransaction();
        database.close();

storeData.clear();
        Intent intent = new Intent(getApplicationContext(), Allow_calls_from.class);
        startActivity(intent);

    }
}else{
    // Existing profile: same filtering and insert, with rows tagged with the current profile name.
    try {
        for (int i = 0; i < whitelists.size(); i++) {

            for (int j = 0; j < storeData.size(); j++) {
                boolean sameNumber = PhoneNumberUtils.compare(whitelists.get(i).getNumber(), storeData.get(j).getNum());
                if (sameNumber) {
                    storeData.remove(j);
                    j--;
                }
            }
        }
        ContentValues value;

        for (Cardmodel favmodel : storeData) {
            value= new ContentValues();

            value.put("Name",favmodel.getName());
            value.put("Phoneno",favmodel.getNum());
            value.put("Profile",name);
            database.insert("Fav",null,value);

        }
        database.setTransactionSuccessful();
    } finally {
        toastMessage("Added To Whitelist.");
        database.endTransaction();
        database.close();

        storeData.clear();
        Intent intent = new Intent(getApplicationContext(), Chooser_profile.class);
        startActivity(intent);


    }
}

    }

    /**
     * Opens a cursor over the phone's contact numbers and starts LoadContact. If the permission is
     * missing, it asks instead, and onRequestPermissionsResult calls back here once the permission
     * is granted.
     */
    private void showContacts() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {

                // READ_CALL_LOG is asked for in the same request, but onRequestPermissionsResult
                // checks only the first result, READ_CONTACTS.
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG}, PERMISSIONS_REQUEST_READ_CONTACTS);
               }

            else {

                // Phone data rows give one entry per number, so a contact with two numbers appears
                // twice; sorting by display name makes the list alphabetical.
                phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null,
                        ContactsContract.Contacts.DISPLAY_NAME + " ASC");

                new LoadContact().execute();
            }
        } else {
            // Below Android M, permissions are granted at install, so the query runs directly.
            phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null,
                    ContactsContract.Contacts.DISPLAY_NAME + " ASC");
                    new LoadContact().execute();


                }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // On grant, showContacts runs again, now finds the permission and loads; a denial or a
            // cancelled request, which gives empty arrays, only shows the toast.
            case PERMISSIONS_REQUEST_READ_CONTACTS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted
                    showContacts();
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "Until you grant the permission, we canot display the names", Toast.LENGTH_SHORT);
                    toast.show();
                }
                return;
            }
        }
    }
    /**
     * Adds a card for name and num, drops duplicates by exact trimmed string, then redraws the
     * strip and shows fab2. Unlike the loose compare in showSelected, "5551234" and "555-1234"
     * count as different here. With a null argument, no card is added, but the strip is still
     * redrawn when cards exist.
     */
    public static void updateHorizontalAdapter(String name,String num) {

            if (name != null && num != null) {

                Cardmodel designmodel = new Cardmodel();
                designmodel.setName(name);
                designmodel.setNum(num);
                storeData.add(designmodel);

                for (int i = 0; i < storeData.size(); i++) {
                    for (int j = i + 1; j < storeData.size(); j++) {

                        if (storeData.get(i).getNum().trim().equals(storeData.get(j).getNum().trim())) {
                            storeData.remove(j);

                            // since shifting the element to left
                            // do index--
                            j--;
                        }
                    }
                }

            }
        if (storeData != null) {

            if (storeData.size() > 0) {
                fab2.setVisibility(View.VISIBLE);
                linearnew.setOrientation(LinearLayoutManager.HORIZONTAL);
                hview.setVisibility(View.VISIBLE);
                hview.setLayoutManager(linearnew);
                hview.setHasFixedSize(true);
                mAdpater = new ShareCardViewAdpater(context,storeData);
                hview.setAdapter(mAdpater);
                mAdpater.notifyDataSetChanged();
            }
        }
    }

    /**
     * Removes only the first card whose number equals num exactly; when that empties the list, the
     * strip and the save button are hidden.
     */
    public static void removeCard(String num,Context context) {
        if (storeData != null) {

            if (storeData.size() > 0) {
                for(int i = 0; i < storeData.size(); i++){
                    if(storeData.get(i).getNum().equals(num)){
                        storeData.remove(i);
                        mAdpater.notifyDataSetChanged();
                        if(storeData.size() < 1 || storeData == null) {
                            hview.setVisibility(View.GONE);
                            fab2.setVisibility(View.INVISIBLE);
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Hides the strip and the save button when the given card list is null or empty.
     */
    public static void clickdata(ArrayList<Cardmodel> cards) {
        if (cards == null||  cards.size() < 1) {

            hview.setVisibility(View.GONE);
            fab2.setVisibility(View.GONE);
        }

    }

    /**
     * Hides the strip when the given whitelist is empty; a non-empty list leaves it as it is.
     */
    public static void setVisibility(ArrayList<Whitelist> whitelist) {
        if (whitelist.size() < 1) {
            hview.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike removecheck, this unchecks matching contacts without refreshing the adapter, so the
     * list shows the change on its next redraw; selectUsers must be non-null.
     */
    public static void remove(String restPhone) {
       if(selectUsers.size()>0){
           for (int i = 0; i < selectUsers.size(); i++) {
               boolean sameNumber = PhoneNumberUtils.compare(restPhone,selectUsers.get(i).getPhno());
               if (sameNumber) {
                   selectUsers.get(i).setChecked(false);
               }
           }
       }
    }

    /**
     * Reads the cursor from showContacts on a background thread, then builds the contact list and
     * the strip on the main thread.
     */
    class LoadContact extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {

            if (phones != null) {
                Log.e("count", "" + phones.getCount());
                phones.getCount();


                // Each row becomes an unchecked Calllogs; the cursor is closed after this single
                // pass.
                while (phones.moveToNext()) {
                    String id = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    Calllogs contact = new Calllogs(null,null);
                    contact.setName(name);
                    contact.setPhno(phoneNumber);
                    contact.setChecked(false);
                    selectUsers.add(contact);
                }
                phones.close();

            } else {
                Log.e("Cursor close 1", "----------------");
            }

             return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            shimmerFrameLayout.stopShimmerAnimation();
            shimmerFrameLayout.setVisibility(View.GONE);

            LayoutInflater inflter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            int sz = selectUsers.size();

            ArrayList<Calllogs> nos = new ArrayList<>();
            ArrayList<Calllogs> sorted = new ArrayList<>();

            // Contacts with numeric or blank names are collected separately and moved to the end of the list
            for (int i = 0; i < selectUsers.size(); i++) {
                Calllogs contact = selectUsers.get(i);
                // The pattern accepts digits with an optional decimal part, so "123" and "12.5"
                // move to the end but "1.2.3" does not; for instance, [123, Ann, Bob] becomes
                // [Ann, Bob, 123], with the cursor order kept within each group.
                if(contact.getName().matches("\\d+(?:\\.\\d+)?") || contact.getName().trim().length() == 0){
                    nos.add(contact);
                    Log.d("Removed Contact",new Gson().toJson(contact));
                } else {
                    sorted.add(contact);
                }
            }
            sorted.addAll(nos);
            // Reassigned before the adapter is built, so the adapter and the static uncheck
            // helpers are handed the same list object.
            selectUsers = sorted;

            adapter = new ShareAppAdpater(inflter, selectUsers);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
            // Called only now, because matching whitelist numbers needs the loaded contacts.
            showSelected();

        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen; Allow_calls_from is then started as the next one.
        super.onBackPressed();
        Intent intent = new Intent(this,Allow_calls_from.class);
        startActivity(intent);
    }

    private void toastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

}
