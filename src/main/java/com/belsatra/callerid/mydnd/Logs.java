/*
 * An activity with two tabs, incoming calls and contacts, where the user picks numbers to add to a
 * do-not-disturb list kept in the SQLite table "List". The fragments call the static entry points
 * passdataHorizontol and updateHorizontalAdapter. Each adds a card to the shared static storeData,
 * drops cards whose numbers are already saved, and opens a dialog that collects a name, a note and
 * a block mode. Confirming writes every pending card in one transaction and opens Main_Screen. The
 * static views and adapter are assigned only in onCreate, so removeCard, removeCardcallhistory and
 * clickdata need onCreate to have run first.
 */
package com.belsatra.callerid.mydnd;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belsatra.callerid.mydnd.Adpater.AllContactsAdapter;
import com.belsatra.callerid.mydnd.Adpater.CardviewAdapter;
import com.belsatra.callerid.mydnd.Adpater.ViewPageAdapter;
import com.belsatra.callerid.mydnd.Database.DatabaseHandler;
import com.belsatra.callerid.mydnd.Fragments.Call_History_Fragment;
import com.belsatra.callerid.mydnd.Fragments.Contacts_Fragment;
import com.belsatra.callerid.mydnd.model.Calllogs;
import com.belsatra.callerid.mydnd.model.Cardmodel;
import com.belsatra.callerid.mydnd.model.Contacts;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.util.ArrayList;

public class Logs extends AppCompatActivity {
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 100;
    private ViewPageAdapter viewPageAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    Cursor phones;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    static CheckBox checkBox;
    static LayoutInflater inflate;
    DatabaseHandler mDatabaseHandler;
    static RecyclerView hview;
    /**
     * Static adapter built in onCreate over the storeData list object itself, so changes to
     * storeData appear once notifyDataSetChanged is called.
     */
    private static CardviewAdapter mAdpater;
    static Intent intent;
    /**
     * fab2 is the tick button that saves every pending card at once; getFab2 attaches its handler.
     */
    static FloatingActionButton fab, fab2;
    static SearchView search;
    static Context context;
    static LinearLayoutManager linearnew;
    /**
     * Pending cards waiting to be saved, shared by the static dialog methods, the fab2 handler and
     * mAdpater. Every path that saves, cancels or recreates the activity clears the whole list.
     */
    static ArrayList<Cardmodel> storeData = new ArrayList<>();
    static ArrayList<Contacts> contacts = new ArrayList<>();


    static boolean isChecked;
    /**
     * Call log rows handed in through getdata; after a successful save, every row still checked is
     * unchecked.
     */
    static ArrayList<Calllogs> selectUser;
    static AllContactsAdapter adapter;
    Cardmodel cardnew;
    boolean details;
    Toolbar toolbar;
    /**
     * Block mode written to the "Block" column: 0 pairs with the "silenced" text and 1 with the
     * "disconnected" text. Each dialog resets it to 0 when it opens, and it is static, so the last
     * switch change before Add decides the value.
     */
    static int block1=0;

    /**
     * Keeps a reference to the caller's list rather than a copy, and a null argument leaves the
     * earlier list in place.
     */
    public static void getdata(ArrayList<Calllogs> list)
    {
        if(list!=null)
        {
            selectUser=list;
        }
    }
    /**
     * Entry point from the call history tab. The card step runs only for a non-null number, but
     * the dialog below is built either way, so a null number still opens a dialog with empty
     * fields.
     */
    public static void passdataHorizontol(String name,String number,Context cnet)
    {
        if (number != null) {
            Cardmodel cardnew = new Cardmodel();
            cardnew.setName(name);
            cardnew.setNum(number);
            storeData.add(cardnew);
            DatabaseHandler db1=new DatabaseHandler(cnet);
            ArrayList<Contacts> contacts=db1.getNotes();
            // Drop numbers that are already in the saved list
            if(contacts.size()>0)
            {
                // The whole pending list is checked, not just the new card. On a match the card is
                // removed and i steps back, so the element that shifted into slot i is checked
                // next. Example: storeData [A, B] with A already saved; at i=0 A is removed and i
                // becomes -1, then i=0 checks B. PhoneNumberUtils.compare matches loosely, so
                // formatting differences alone do not stop a match.
                for(int i=0;i<storeData.size();i++)
                {
                    for(int j=0;j<contacts.size();j++)
                    {
                        if (PhoneNumberUtils.compare(storeData.get(i).getNum(),contacts.get(j).getPhno())) {
                            storeData.remove(i);
                            i--;
                            break;
                        }
                    }
                }
            }
        }
        // Resets the shared mode so a new dialog starts in the "silenced" state, matching the text
        // set just below.
        block1=0;
        final AlertDialog alertDialog;
        View dialogView = LayoutInflater.from(cnet).inflate(R.layout.user_update, null);
        final EditText editText1 = dialogView.findViewById(R.id.first_name_input);
        final EditText editText2=dialogView.findViewById(R.id.phone_input);
        final EditText editText3=dialogView.findViewById(R.id.update_note);
        final Switch switchblock=dialogView.findViewById(R.id.block);
        final TextView tv=dialogView.findViewById(R.id.update_block_state);
        tv.setText("Incoming call from this caller will be silenced.");
        // Keeps block1 and the explanation text in step with the switch; the value is read only
        // when Add is pressed.
        switchblock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    block1=1;
                    tv.setText("Incoming call from this caller will be disconnected.");
                }
                else
                {
                    block1=0;
                    tv.setText("Incoming call from this caller will be silenced.");
                }
            }
        });
        editText1.setText(name);
        editText2.setText(number);
        AlertDialog.Builder builder1 = new AlertDialog.Builder(cnet);
        builder1.setTitle("Add to My DND blocked list");
        builder1.setView(dialogView);
        // Null listeners here; real handlers are attached to the buttons after show(). A button
        // handler set this way keeps the dialog open when the name check fails, whereas a builder
        // listener would always dismiss it.
        builder1.setPositiveButton("Add", null);
        builder1.setNegativeButton("Cancel", null);
        alertDialog = builder1.create();
        alertDialog.show();
        // A tap outside cannot dismiss the dialog, and the back key acts as Cancel, which also
        // unchecks the row in the call history tab.
        alertDialog.setCanceledOnTouchOutside(false);
        // getButton returns the button only after show() has run, which is why this comes after
        // show().
        Button negativebtn=alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativebtn.setTextColor(Color.parseColor("#2196F3"));
        negativebtn.setAllCaps(false);

        negativebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears every pending card, not only this number, then unchecks the matching row
                // in the call history tab.
                storeData.clear();
                Call_History_Fragment.removecheck(number);
                Toast.makeText(cnet,"Task cancelled", Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
            }
        });
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                negativebtn.performClick();
            }
        });

        final Button positivebtn=alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positivebtn.setTextColor(Color.parseColor("#2196F3"));
        positivebtn.setAllCaps(false);

        positivebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String check=editText1.getText().toString();
                // The name is the only required field; when it is empty an error is set and the
                // dialog stays open for correction.
                if(editText1!=null&&!editText1.getText().toString().isEmpty()) {
                    DatabaseHandler db = new DatabaseHandler(cnet);
                    SQLiteDatabase sqdb=db.getWritableDatabase();
                    // Wrapping the inserts in one transaction makes them commit together;
                    // endTransaction in the finally block rolls them back unless
                    // setTransactionSuccessful was reached.
                    sqdb.beginTransaction();
                    try {
                        ContentValues values = new ContentValues();
                        // Every pending card is written under the one name and note typed in the
                        // dialog and the one block setting. The same ContentValues is reused, and each put
                        // overwrites the previous row's keys.
                        for(Cardmodel model:storeData) {
                            // Every pending card is saved under the name typed here, so several
                            // picked numbers all get the same name.
                            values.put("Name", editText1.getText().toString());
                            values.put("Phoneno", model.getNum());
                            values.put("Block", block1);
                            values.put("Note", editText3.getText().toString());
                            sqdb.insert("List", null, values);
                        }

                        sqdb.setTransactionSuccessful();
                    }
                    finally {
                        sqdb.endTransaction();
                        sqdb.close();
                        // After saving, the pending list is emptied and the checked call log rows
                        // are reset so the selection does not carry over.
                        storeData.clear();
                        if(selectUser!=null) {
                            for (int j = 0; j < selectUser.size(); j++) {
                                isChecked = selectUser.get(j).isChecked();
                                if (isChecked)
                                    selectUser.get(j).setChecked(false);
                            }
                        }


                        Toast.makeText(cnet, "Item added", Toast.LENGTH_SHORT).show();

                        // Returns to Main_Screen with the "frgToLoad" extra set to "Fragment2";
                        // Main_Screen reads that extra to decide what to show.
                        Intent i=new Intent(cnet,Main_Screen.class);
                        i.putExtra("frgToLoad","Fragment2");
                        cnet.startActivity(i);
                        alertDialog.dismiss();
                    }
                } else {
                    editText1.setError("Field mandatory");
                }
            }
        });
    }

    /**
     * Removes the first card whose number equals the argument as an exact string, not through
     * PhoneNumberUtils. It then refreshes the adapter and hides the card strip and fab2 once the
     * list is empty. mAdpater, hview and fab2 must already be set by onCreate.
     */
    public static void removeCardcallhistory(String number)
    {
        if(storeData!=null&&storeData.size()>0) {
            for (int i = 0; i < storeData.size(); i++) {
                if ((storeData.get(i).getNum()).equals(number)) {
                    storeData.remove(i);
                    mAdpater.notifyDataSetChanged();

                    if(storeData.size()<1||storeData==null)
                    {
                        hview.setVisibility(View.GONE);
                        fab2.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Returns the shared list itself, so a caller's edits change the pending cards and the
     * adapter's data.
     */
    public ArrayList<Cardmodel> getdataArray()
    {
        return storeData;
    }

    /**
     * Sets up the two tabs, the card strip and fab2, and the toolbar, and assigns the static views
     * the static methods depend on. The strip and fab2 start hidden.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_logs);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The application context stored here is what readContacts passes to
        // Contacts_Fragment.granted.
        context=getApplicationContext();
        tabLayout = findViewById(R.id.tablay);
        viewPager = findViewById(R.id.pageViewId);
        viewPageAdapter = new ViewPageAdapter(getSupportFragmentManager());
        viewPageAdapter.AddFrmt(new Call_History_Fragment(), "Incoming Calls");
        viewPageAdapter.AddFrmt(new Contacts_Fragment(), "Contacts");
        viewPager.setAdapter(viewPageAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Only selecting the Contacts tab at index 1 triggers the permission check and
                // contact loading; returning to the first tab does nothing extra.
                if (tab.getPosition() == 1) {
                    readContacts();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        hview=findViewById(R.id.horizontalview);
        hview.setVisibility(View.GONE);
        linearnew = new LinearLayoutManager(this);
        // The adapter receives the storeData list object itself, which is cleared a few lines
        // below, so it starts empty even if an earlier instance left cards behind.
        mAdpater = new CardviewAdapter(context, storeData);
        hview.setAdapter(mAdpater);
        fab2=findViewById(R.id.addtodndlist);
        fab2.setImageResource(R.drawable.tickmarknew);
        fab2.setVisibility(View.GONE);
        // Attaches the save handler to fab2; the returned button is not used here.
        getFab2();
        checkBox=findViewById(R.id.checkbox1);
        storeData.clear();

        toolbar=findViewById(R.id.logsheader);
        TextView textView=toolbar.findViewById(R.id.toolbar_title);
        textView.setText("Add to my DND list");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(this.getResources().getColor(android.R.color.black));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        textView.setTypeface(CommonMethods.robotobold(this));
        ImageView img=toolbar.findViewById(R.id.arrowaddtodndlist);
        // The back arrow starts Main_Screen with the same extra the save paths use, rather than
        // finishing this activity.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Logs.this,Main_Screen.class);
                intent.putExtra("frgToLoad","Fragment2");
                startActivity(intent);
            }
        });
        // This handler is closed in onDestroy; the handlers created in the static methods and in
        // the fab2 handler are separate instances.
        mDatabaseHandler = new DatabaseHandler(this);
        search=findViewById(R.id.searchView);
    }

    private void readContacts(){
        // Checks READ_CONTACTS and READ_CALL_LOG together through the Permissions library, which
        // asks for whichever are missing. Only the granted path is handled, and it tells
        // Contacts_Fragment to load.
        Permissions.check(this, new String[]{Manifest.permission.READ_CONTACTS,Manifest.permission.READ_CALL_LOG}, null, null, new PermissionHandler() {
            @Override
            public void onGranted(){
                Contacts_Fragment.granted(context);
            }
        });
    }

    /**
     * Manual entry dialog that saves a single number through DatabaseHandler.addNotes with block
     * value 1. Because the buttons use builder listeners, the dialog closes on every button press,
     * even when the input is rejected.
     */
    public void addTaskDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.user_update, null);
        final EditText editText1 = dialogView.findViewById(R.id.first_name_input);
        final EditText editText2=dialogView.findViewById(R.id.phone_input);
        final EditText editText3=dialogView.findViewById(R.id.update_note);
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle("ADD TO MYLIST");
        builder1.setView(dialogView);
        builder1.create();
        builder1.setPositiveButton("ADD CONTACT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = editText1.getText().toString();
                String number = editText2.getText().toString();
                // The typed number gets the "+91" prefix before the duplicate check and the save,
                // so "12345" is stored as "+9112345".
                String newNumner = "+91" + number;
                String note = editText3.getText().toString();
                contacts = mDatabaseHandler.getNotes();
                for (int i = 0; i < contacts.size(); i++) {
                    // Here duplicates are found by exact trimmed string equality, unlike the
                    // PhoneNumberUtils.compare checks elsewhere, so "+9112345" and "+91 12345"
                    // count as different numbers.
                    if (contacts.get(i).getPhno().trim().equals(newNumner.trim())) {
                        Logs.this.toastMessage("Details Already Exist");
                        details = true;
                    }
                }

                // The duplicate check runs before the empty-input checks, and details is cleared
                // once used so the next attempt is not blocked by a stale flag.
                if (details) {
                    details = false;

                } else if ((TextUtils.isEmpty(name))) {
                    Toast.makeText(Logs.this, "Something went wrong. Check your input values",
                            Toast.LENGTH_LONG).show();
                } else if ((TextUtils.isEmpty(number))) {
                    Logs.this.toastMessage("Something went wrong. Check your input values");

                } else {
                    if (number != null && name != null) {

                        mDatabaseHandler.addNotes(name, newNumner, note, 1);
                        Logs.this.toastMessage("Sucessfully Added");
                    } else {
                        Logs.this.toastMessage("Something Went Wrong");
                    }
                    // After a save the activity finishes, starts a fresh copy of itself from its
                    // own intent, and also starts Main_Screen.
                    Logs.this.finish();
                    startActivity(getIntent());
                    Logs.this.startActivity(new Intent(Logs.this, Main_Screen.class));
                }
            }
        });
        builder1.setNegativeButton("CANCEL",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Toast.makeText(Logs.this,"Task cancelled", Toast.LENGTH_LONG).show();

                    }
                });
        builder1.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the handler opened in onCreate when the activity is destroyed.
        if (mDatabaseHandler != null) {
            mDatabaseHandler.close();
        }

    }

    /**
     * Entry point from the contacts tab. It does the same add, filter and dialog steps as
     * passdataHorizontol, but requires both name and number to be non-null and shows no dialog
     * otherwise.
     */
    public static void updateHorizontalAdapter(String name,String number,Context cnet)
    {
        if (name != null&&number!=null) {
            Cardmodel cardnew = new Cardmodel();
            cardnew.setName(name);
            cardnew.setNum(number);
            storeData.add(cardnew);
            DatabaseHandler db1=new DatabaseHandler(cnet);
            ArrayList<Contacts> contacts=db1.getNotes();
            // Drop numbers that are already in the saved list
            if(contacts.size()>0)
            {
                for(int i=0;i<storeData.size();i++)
                {
                    for(int j=0;j<contacts.size();j++)
                    {
                        if (PhoneNumberUtils.compare(storeData.get(i).getNum(),contacts.get(j).getPhno())) {
                            storeData.remove(i);
                            i--;
                            break;
                        }
                    }
                }
            }
            block1=0;
            final AlertDialog alertDialog;
            View dialogView = LayoutInflater.from(cnet).inflate(R.layout.user_update, null);
            final EditText editText1 = dialogView.findViewById(R.id.first_name_input);
            final EditText editText2=dialogView.findViewById(R.id.phone_input);
            final EditText editText3=dialogView.findViewById(R.id.update_note);
            final Switch switchblock=dialogView.findViewById(R.id.block);
            final TextView tv=dialogView.findViewById(R.id.update_block_state);
            tv.setText("Incoming call from this caller will be silenced.");
            switchblock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked)
                    {
                        block1=1;
                        tv.setText("Incoming call from this caller will be disconnected.");
                    }
                    else
                    {
                        block1=0;
                        tv.setText("Incoming call from this caller will be silenced.");
                    }
                }
            });
            editText1.setText(name);
            editText2.setText(number);
            AlertDialog.Builder builder1 = new AlertDialog.Builder(cnet);
            builder1.setTitle("Add to My DND blocked list");
            builder1.setView(dialogView);
            builder1.setPositiveButton("Add", null);
            builder1.setNegativeButton("Cancel", null);
            alertDialog = builder1.create();
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(false);
            Button negativebtn=alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            negativebtn.setTextColor(Color.parseColor("#2196F3"));
            negativebtn.setAllCaps(false);

            negativebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    storeData.clear();
                    // Cancelling here unchecks the row in the contacts tab instead of the call
                    // history tab; everything else matches passdataHorizontol.
                    Contacts_Fragment.removecheck(number);
                    Toast.makeText(cnet,"Task cancelled", Toast.LENGTH_SHORT).show();
                    alertDialog.dismiss();
                }
            });
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    negativebtn.performClick();
                }
            });

            final Button positivebtn=alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positivebtn.setTextColor(Color.parseColor("#2196F3"));
            positivebtn.setAllCaps(false);

            positivebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String check=editText1.getText().toString();
                    if(editText1!=null&&!editText1.getText().toString().isEmpty()) {
                        DatabaseHandler db = new DatabaseHandler(cnet);
                        SQLiteDatabase sqdb=db.getWritableDatabase();
                        sqdb.beginTransaction();
                        try {
                            ContentValues values = new ContentValues();
                            for(Cardmodel model:storeData) {
                                // As in the call history dialog, every pending card is saved with
                                // the one typed name, note and block mode.
                                values.put("Name", editText1.getText().toString());
                                values.put("Phoneno", model.getNum());
                                values.put("Block", block1);
                                values.put("Note", editText3.getText().toString());
                                sqdb.insert("List", null, values);
                            }

                            sqdb.setTransactionSuccessful();
                        }
                        finally {
                            sqdb.endTransaction();
                            sqdb.close();
                            storeData.clear();
                            if(selectUser!=null) {
                                for (int j = 0; j < selectUser.size(); j++) {
                                    isChecked = selectUser.get(j).isChecked();
                                    if (isChecked)
                                        selectUser.get(j).setChecked(false);
                                }
                            }


                            Toast.makeText(cnet, "Item added", Toast.LENGTH_SHORT).show();

                            Intent i=new Intent(cnet,Main_Screen.class);
                            i.putExtra("frgToLoad","Fragment2");

                            cnet.startActivity(i);
                            alertDialog.dismiss();
                        }
                    } else {
                        editText1.setError("Field mandatory");
                    }
                }
            });
        }
    }

    /**
     * Same exact-match removal as removeCardcallhistory, for cards coming from the contacts tab;
     * it needs onCreate to have set mAdpater, hview and fab2.
     */
    public static void removeCard(String number)
    {
        if(storeData!=null&&storeData.size()>0) {
            for (int i = 0; i < storeData.size(); i++) {
                if ((storeData.get(i).getNum()).equals(number)) {
                    storeData.remove(i);
                    mAdpater.notifyDataSetChanged();
                    if(storeData.size()<1||storeData==null)
                    {
                        hview.setVisibility(View.GONE);
                        fab2.setVisibility(View.GONE);
                    }

                    break;
                }
            }


        }
    }


    /**
     * Attaches the bulk-save handler to fab2 and returns the button. Unlike the dialogs, it saves
     * each card under its own name and puts no Block or Note values into the insert.
     */
    public FloatingActionButton getFab2()
    {

        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<Cardmodel> modelnew=new ArrayList<>();
                if(storeData!=null) {
                    // modelnew becomes the same list object as storeData, not a copy, so the
                    // duplicate filtering below removes cards from storeData directly.
                    modelnew=storeData;
                }

                DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                ArrayList<Contacts> contacts=db.getNotes();
                // Drop numbers that are already in the saved list
                if(contacts.size()>0)
                {
                    // Same step-back removal as in the dialogs: matched cards are dropped and i is
                    // decremented so the shifted element is not skipped.
                    for(int i=0;i<modelnew.size();i++)
                    {
                        for(int j=0;j<contacts.size();j++)
                        {
                            if (PhoneNumberUtils.compare(modelnew.get(i).getNum(),contacts.get(j).getPhno())) {
                                modelnew.remove(i);
                                i--;
                                break;
                            }
                        }
                    }
                }

                SQLiteDatabase sqdb=db.getWritableDatabase();
                sqdb.beginTransaction();
                try {
                    ContentValues values = new ContentValues();
                    for(Cardmodel model:modelnew) {
                        values.put("Name", model.getName());
                        values.put("Phoneno", model.getNum());
                        sqdb.insert("List", null, values);
                    }

                    sqdb.setTransactionSuccessful();
                }
                finally {
                    // The toast is in the finally block, so it appears even if the inserts did not
                    // commit.
                    Logs.this.toastMessage("Items Added ");
                    sqdb.endTransaction();
                    sqdb.close();
                    storeData.clear();
                    if(selectUser!=null) {
                        for (int j = 0; j < selectUser.size(); j++) {
                            isChecked = selectUser.get(j).isChecked();
                            if (isChecked)
                                selectUser.get(j).setChecked(false);
                        }
                    }

                    // storeData was cleared just above, so this branch always runs and the strip
                    // and button are hidden after every save.
                    if(storeData.size()<1||storeData==null)
                    {
                        hview.setVisibility(View.GONE);
                        fab2.setVisibility(View.GONE);
                    }

                    // Refreshes the strip so it shows the now empty list before Main_Screen is
                    // started.
                    mAdpater.notifyDataSetChanged();
                    Intent i=new Intent(Logs.this,Main_Screen.class);
                    i.putExtra("frgToLoad","Fragment2");
                    startActivity(i);
                }
            }
        });
        return fab2;

    }
    /**
     * Only hides the card strip and fab2 when the given list is null or empty; this method never
     * makes them visible.
     */
    public static void clickdata(ArrayList<Cardmodel>arraylist) {
        if (arraylist == null||arraylist.size()<1) {
            hview.setVisibility(View.GONE);
            fab2.setVisibility(View.GONE);
        }

    }

    /**
     * Long toast tied to this activity; only the instance code paths use it, since the static
     * methods have no activity to call it on.
     */
    private void toastMessage(String message){
        Toast.makeText(this,message, Toast.LENGTH_LONG).show();
    }


    /**
     * Returns the static search view assigned in onCreate; it is null before onCreate has run.
     */
    public SearchView getSearchView() {
        return search;
    }
}
