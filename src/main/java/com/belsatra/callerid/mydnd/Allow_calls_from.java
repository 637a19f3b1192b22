/*
 * Screen for choosing which callers a profile lets through: all contacts, everyone, favourites,
 * selected contacts or no one. On creation it reads the profile name from shared preferences and
 * ticks the stored category. For a profile named "New" the category comes from five preference
 * flags, and for any name it also comes from the matching database profile row. It also fills in
 * the starred-contact count and the whitelist count. Each category row's click handler writes the
 * five flags so that only its own is true, updates the matching profile row through
 * allcallfromupdate and swaps the visible tick. All rows except selected contacts then open
 * Chooser_profile; selected contacts opens Share_app instead.
 */
package com.belsatra.callerid.mydnd;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsatra.callerid.mydnd.Adpater.WhitelistUser_Adpater;
import com.belsatra.callerid.mydnd.Database.DatabaseHandler;
import com.belsatra.callerid.mydnd.SwipeHelper.SwipeHelper;
import com.belsatra.callerid.mydnd.model.Profiles;
import com.belsatra.callerid.mydnd.model.Whitelist;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Allow_calls_from extends AppCompatActivity{
    Whitelist whitelist;
    ImageView imageView;
    RelativeLayout allcontactsrc;
    RelativeLayout everyonerc;
    RelativeLayout favouriterc;
    RelativeLayout selectcontactrc;
    TextView selcted_contacts_count;
    TextView fav_count;
    RelativeLayout no_one_rc;
    /**
     * Name of the single preferences file this screen reads and writes: the profile name, the five
     * category flags and "getnameprofile".
     */
    public static final String PREFS_NAME = "MyLoginPrefsFile";
    DatabaseHandler mDatabaseHandler;
    ImageView no_one_tick;
    ImageView select_contacts_tick;
    ImageView allcontacts_tick;
    ImageView everyone_tick;
    ImageView favouirte_tick;
    /**
     * These five values are copied from the profile row whose name matches; if no row matches they
     * keep their default 0, so no database-driven tick is shown.
     */
    int no_one;
    int allcon;
     int favourit;
    int everyone;
    int selectone;
    /**
     * Read from "profile_name" with an empty-string default, so the later equals() calls never see
     * null; every click handler finds its profile row by this name.
     */
    String name;
    Toolbar toolbar;
    /**
     * Loaded once in onCreate and searched by every click handler, so profile rows added after
     * this point are not seen until the activity is created again.
     */
    ArrayList<Profiles> profiles;
    RecyclerView recyclerView;
    WhitelistUser_Adpater mAdpater;
    /**
     * Filled in onCreate from getwhitelist for the count, and replaced in showPopup by getlist,
     * where it backs the popup's adapter.
     */
    ArrayList<Whitelist> whitelists;
    Dialog dialog;
    FloatingActionButton floatingActionButton;
    static boolean flag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allow_calls_from);
        // Locks this screen to portrait orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        toolbar  = findViewById(R.id.Allow_calls_toolbar);
       final TextView text =  toolbar.findViewById(R.id.toolbar_title_privacy);
       // This local variable hides the imageView field; the arrow acts as a back button that opens
       // Chooser_profile.
       final ImageView imageView = toolbar.findViewById(R.id.arrow);
       imageView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent intent = new Intent(Allow_calls_from.this,Chooser_profile.class);
               startActivity(intent);
           }
       });
        text.setText("Allow calls from");
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        // getSupportActionBar() only returns the toolbar after setSupportActionBar, so the default
        // title can only be switched off after this call; the custom title TextView is shown
        // instead.
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.black));
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        name=  settings.getString("profile_name","");
        allcontactsrc =findViewById(R.id.contacts_fav);
        everyonerc=findViewById(R.id.Everyone);
        favouriterc=findViewById(R.id.favourite_rc);
        selectcontactrc=findViewById(R.id.selected_contacts);
        no_one_rc=findViewById(R.id.No_one);
        fav_count=findViewById(R.id.fav_count);
        selcted_contacts_count=findViewById(R.id.selected_contacts_count);

      no_one_tick=findViewById(R.id.no_one_switch);
        select_contacts_tick=findViewById(R.id.select_contacts_switch);
        allcontacts_tick=findViewById(R.id.switch_con_allcon);
        favouirte_tick=findViewById(R.id.fav_switch);
        everyone_tick=findViewById(R.id.switch_everyone);
        // Must run after fav_count is bound above, because getFavoriteContacts writes the
        // starred-contact count into it.
        getFavoriteContacts();
// clear and activate switch of selected type
        SharedPreferences flagPrefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        boolean Allcontacts = flagPrefs.getBoolean("Allcontacts",false);
        boolean Everyone = flagPrefs.getBoolean("Everyone",false);
        boolean Favourites = flagPrefs.getBoolean("Favourites",false);
        boolean Selectedcontacts = flagPrefs.getBoolean("Selectedcontacts",false);
        boolean Noone = flagPrefs.getBoolean("Noone",false);
        // The else-if chain shows at most one tick, checked in the order Allcontacts, Everyone,
        // Favourites, Selectedcontacts, Noone. For example, if both Everyone and Favourites were
        // true, only the everyone tick appears. The click handlers below always write exactly one
        // flag as true.
        if (name.equals("New"))
        {
            if (Allcontacts)
            {
                allcontacts_tick.setVisibility(View.VISIBLE);
            }
            else if (Everyone)
            {
                everyone_tick.setVisibility(View.VISIBLE);

            }
            else if (Favourites)
            {
                favouirte_tick.setVisibility(View.VISIBLE);
            }
            else if (Selectedcontacts)
            {
                select_contacts_tick.setVisibility(View.VISIBLE);

            }
            else if (Noone)
            {
                no_one_tick.setVisibility(View.VISIBLE);
            }
        }
        mDatabaseHandler = new DatabaseHandler(this);
        profiles = mDatabaseHandler.getprofiles();
        // Linear search by name; the first matching row wins and the loop stops.
        for (int j=0; j<profiles.size(); j++) {

            if (profiles.get(j).getName().equals(name)) {


                 no_one = profiles.get(j).getNoone();
                 allcon = profiles.get(j).getAllcontacts();

                 favourit = profiles.get(j).getFav();
                everyone = profiles.get(j).getEveryone();
                 selectone = profiles.get(j).getSelectcon();
                break;
            }

        }
           // Uses the same priority order as the preference chain above; a matched row with
           // several flags set to 1 still shows only the first in this order.
           if (allcon == 1)
                    {
                        allcontacts_tick.setVisibility(View.VISIBLE);
                    }
                   else if (everyone == 1)
                    {
                        everyone_tick.setVisibility(View.VISIBLE);

                    }
                    else if (favourit == 1)
                    {
                        favouirte_tick.setVisibility(View.VISIBLE);
                    }
                    else if (selectone == 1)
                    {
                        select_contacts_tick.setVisibility(View.VISIBLE);

                    }
                    else if (no_one == 1)
                    {
                        no_one_tick.setVisibility(View.VISIBLE);

                    }


        // set ticks after a click on any category
        favouriterc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Favourites flag is set true and the other four false. commit() writes
                // synchronously, so Chooser_profile, started at the end of this handler, reads the
                // new values.
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("Favourites",true);
                editor.putBoolean("Allcontacts",false);
                editor.putBoolean("Everyone",false);
                editor.putBoolean("Selectedcontacts",false);
                editor.putBoolean("Noone",false);
                editor.commit();
                // Only the first profile row with the current name is updated; if none matches,
                // the database is left alone but the preferences and the ticks still change.
                for (int i =0 ; i< profiles.size(); i++){
                    if (profiles.get(i).getName().equals(name)){
                        // Apart from the row id, the Profiles object carries only a label and a
                        // single 1 among zeros and nulls. Each category handler passes the same
                        // shape with its own label and its 1 in a different position.
                        mDatabaseHandler.allcallfromupdate(new Profiles(profiles.get(i).getId(),null,"favourites",0,0,0,1,0,0,0,0,null,null,0,0,0,0));
                        break;
                    }
                }
                // The other four ticks are hidden before this one is shown, so exactly one tick
                // stays visible.
                select_contacts_tick.setVisibility(View.INVISIBLE);
                no_one_tick.setVisibility(View.INVISIBLE);
               everyone_tick.setVisibility(View.INVISIBLE);

               allcontacts_tick.setVisibility(View.INVISIBLE);

                favouirte_tick.setVisibility(View.VISIBLE);
                // After a favourites choice, control goes straight back to the profile chooser.
                Intent intent = new Intent(Allow_calls_from.this,Chooser_profile.class);
                startActivity(intent);


            }
        });

        // Same pattern as the favourites handler: only the Allcontacts flag is true, the row is
        // labelled "all contacts" and only that tick is shown.
        allcontactsrc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("Allcontacts",true);
                editor.putBoolean("Favourites",false);
                editor.putBoolean("Everyone",false);
                editor.putBoolean("Noone",false);
                editor.putBoolean("Selectedcontacts",false);

                editor.commit();

                for (int i =0 ; i< profiles.size(); i++){
                    if (profiles.get(i).getName().equals(name)){



                        mDatabaseHandler.allcallfromupdate(new Profiles(profiles.get(i).getId(),null,"all contacts",0,0,0,0,0,1,0,0,null,null,0,0,0,0));
                        break;
                    }
                }
                favouirte_tick.setVisibility(View.INVISIBLE);
                select_contacts_tick.setVisibility(View.INVISIBLE);
                no_one_tick.setVisibility(View.INVISIBLE);
                everyone_tick.setVisibility(View.INVISIBLE);
                allcontacts_tick.setVisibility(View.VISIBLE);
                Intent intent = new Intent(Allow_calls_from.this,Chooser_profile.class);
                startActivity(intent);
            }
        });

        // Same pattern for "everyone": only that flag is true, the row is updated with that label
        // and only the everyone tick is shown.
        everyonerc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("Everyone",true);
                editor.putBoolean("Allcontacts",false);
                editor.putBoolean("Favourites",false);
                editor.putBoolean("Noone",false);
                editor.putBoolean("Selectedcontacts",false);
                editor.commit();

                for (int i =0 ; i< profiles.size(); i++){
                    if (profiles.get(i).getName().equals(name)){



                        mDatabaseHandler.allcallfromupdate(new Profiles(profiles.get(i).getId(),null,"everyone",0,0,0,0,0,0,1,0,null,null,0,0,0,0));
                        break;
                    }
                }


                allcontacts_tick.setVisibility(View.INVISIBLE);
                favouirte_tick.setVisibility(View.INVISIBLE);
                select_contacts_tick.setVisibility(View.INVISIBLE);
                no_one_tick.setVisibility(View.INVISIBLE);

                everyone_tick.setVisibility(View.VISIBLE);
                Intent intent = new Intent(Allow_calls_from.this,Chooser_profile.class);
                startActivity(intent);

            }
        });





        SharedPreferences profilePrefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
      // Whitelist key used when the current profile is named "New", in place of the name itself.
      final  String nameprofile = profilePrefs.getString("getnameprofile","");

        // For "New" the count is shown only when entries exist and the trimmed key is longer than
        // 2 characters. A key of "ab" shows no count even with entries. Other profiles show the
        // count whenever their whitelist is not empty; otherwise the text keeps its layout value.
        if (name.equals("New"))
        {

            whitelists = mDatabaseHandler.getwhitelist(nameprofile);
            if (whitelists.size()>0) {
                if (nameprofile.trim().length() > 2) {
                    selcted_contacts_count.setText(String.valueOf(whitelists.size()));
                }
            }
        }
        else {
            whitelists = mDatabaseHandler.getwhitelist(name);
            if (whitelists.size()>0)
            {
                selcted_contacts_count.setText(String.valueOf(whitelists.size()));
            }
        }
        selectcontactrc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other rows, this one opens Share_app and never opens Chooser_profile.
                // The preference and database updates below still run in this handler after the
                // start call.
                Intent intent = new Intent(Allow_calls_from.this, Share_app.class);
                startActivity(intent);

                SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("Selectedcontacts",true);

                editor.putBoolean("Everyone",false);
                editor.putBoolean("Allcontacts",false);
                editor.putBoolean("Favourites",false);
                editor.putBoolean("Noone",false);
                editor.commit();


                for (int i =0 ; i< profiles.size(); i++){
                    if (profiles.get(i).getName().equals(name)){



                        // Labelled "selected contacts", with its 1 in the position used only by
                        // this handler.
                        mDatabaseHandler.allcallfromupdate(new Profiles(profiles.get(i).getId(),null,"selected contacts",0,0,0,0,1,0,0,0,null,null,0,0,0,0));
                        break;
                    }
                }


                allcontacts_tick.setVisibility(View.INVISIBLE);
                favouirte_tick.setVisibility(View.INVISIBLE);
                no_one_tick.setVisibility(View.INVISIBLE);
                everyone_tick.setVisibility(View.INVISIBLE);

                select_contacts_tick.setVisibility(View.VISIBLE);
            }
        });



       // The button is held in a field, so the swipe handler in showPopup can hide it.
       floatingActionButton = findViewById(R.id.moveable_button);
        floatingActionButton.setImageResource(R.drawable.ic_favorite_black_24dp);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }

        });

        // Same pattern for "no one": only the Noone flag is true, the row is updated and the
        // screen returns to Chooser_profile.
        no_one_rc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("Noone",true);
                editor.putBoolean("Selectedcontacts",false);
                editor.putBoolean("Everyone",false);
                editor.putBoolean("Allcontacts",false);
                editor.putBoolean("Favourites",false);
                editor.commit();

                for (int i =0 ; i< profiles.size(); i++){
                    if (profiles.get(i).getName().equals(name)){



                        mDatabaseHandler.allcallfromupdate(new Profiles(profiles.get(i).getId(),null,"no one",0,0,0,0,0,0,0,1,null,null,0,0,0,0));
                        break;
                    }
                }

                allcontacts_tick.setVisibility(View.INVISIBLE);
                favouirte_tick.setVisibility(View.INVISIBLE);
                everyone_tick.setVisibility(View.INVISIBLE);
                select_contacts_tick.setVisibility(View.INVISIBLE);
                no_one_tick.setVisibility(View.VISIBLE);
                Intent intent = new Intent(Allow_calls_from.this,Chooser_profile.class);
                startActivity(intent);
            }
        });

    }



    /**
     * Shows a dismissible dialog that lists every entry returned by getlist, with swipe-to-delete;
     * the cancel icon and a touch outside both close it.
     */
    private void showPopup()
    {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.popup_user);
        dialog.show();
        // The window background is made transparent so that only the popup layout's own background
        // shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);

       imageView  = dialog.findViewById(R.id.witelist_cancel);
       imageView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               dialog.dismiss();

           }
       });
        // Replaces the handler created in onCreate; onBackPressed closes whichever instance the
        // field holds last.
        mDatabaseHandler = new DatabaseHandler(this);
        whitelists = mDatabaseHandler.getlist();
        recyclerView = dialog.findViewById(R.id.whitelist_rc);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setVisibility(View.VISIBLE);
        mAdpater = new WhitelistUser_Adpater(this,whitelists);
        recyclerView.setAdapter(mAdpater);
        mAdpater.notifyDataSetChanged();
        // The helper attaches itself to recyclerView and is not kept in a variable; this subclass
        // gives each swiped row one red "Delete" button.
        SwipeHelper swipeHelper = new SwipeHelper(this,recyclerView) {
            @Override

            public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons) {
                underlayButtons.add(new UnderlayButton(
                        "Delete",
                        0,
                        Color.parseColor("#FF3C30"),
                        new UnderlayButtonClickListener() {
                            @Override
                            public void onClick(int pos) {

                                // pos indexes whitelists, which is the same list the adapter
                                // shows. The database row is deleted by id first, then the list
                                // entry is removed at the same pos and the adapter is refreshed.
                                // Removing the database row and the list entry together keeps the
                                // two in step. When the last entry goes, the dialog closes and the
                                // floating button is hidden.
                                mDatabaseHandler.delete_whitelist(whitelists.get(pos).getId());
                                whitelists.remove(pos);
                                mAdpater.notifyDataSetChanged();
                                if (whitelists.size() < 1) {
                                    dialog.dismiss();
                                    floatingActionButton.setVisibility(View.INVISIBLE);
                                }

                            }
                        }
                ));


            }
        };
    }

    /**
     * Queries starred contacts and maps each display name to a string form of a view intent for
     * that contact. Because display names are the map keys, contacts with the same name count
     * once: two starred contacts both named "Sam" give a count of 1. The query needs the contacts
     * read permission.
     */
    public Map getFavoriteContacts() {
        Map map = new HashMap<>();
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        String[] projection = new String[] {ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.STARRED};
        // Keeps only contacts whose STARRED column is 1.
        String selection = ContactsContract.Contacts.STARRED + "='1'";
        Cursor cursor = this.getContentResolver().query(uri, projection, selection, null, null);
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The contact's URI is CONTENT_URI with its _ID appended; toUri(0) turns the whole
            // intent into a string to store as the value.
            intent.setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(id)));
            map.put(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)), intent.toUri(0));
        }
        cursor.close();
        // Shows the number of distinct starred display names, not the number of rows returned.
        fav_count.setText(String.valueOf(map.size()));
        cursor.close();

        return map;
    }

    /**
     * The default back handling finishes this activity. The database handler is then closed, and
     * Chooser_profile is opened explicitly instead of relying on the back stack.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        mDatabaseHandler.close();
        Intent intent = new Intent(Allow_calls_from.this,Chooser_profile.class);
        startActivity(intent);



    }


}
