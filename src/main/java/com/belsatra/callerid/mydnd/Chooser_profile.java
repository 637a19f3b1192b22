/*
 * Shows and edits one call-blocking profile, whose name comes from the "profile_name" pref in
 * PREFS_NAME. It switches into a create mode when that name is "New" or when the "add" extra is
 * "profile". onCreate loads every profile and this profile's whitelist from DatabaseHandler,
 * attaches listeners, then fills the rows either from pref flags (a draft of a new profile) or
 * from the stored row's 0/1 flags. Renaming, creating, activating, choosing silence or block, and
 * the scheduler switch each write back through DatabaseHandler, and rename and create then start
 * Main_Screen. Picked times are formatted in the locale's SHORT time style, stored with the
 * profile and armed as AlarmManager alarms, which cancelAlarm clears again. Handlers share state
 * through fields such as name, profiles, whitelists, timeText and timeend, and through the static
 * Activate/Deactivate views that refresh and Deactivate toggle from outside.
 */
package com.belsatra.callerid.mydnd;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belsatra.callerid.mydnd.Adpater.WhitelistUser_Adpater;
import com.belsatra.callerid.mydnd.Database.DatabaseHandler;
import com.belsatra.callerid.mydnd.model.Profiles;
import com.belsatra.callerid.mydnd.model.Whitelist;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The activity is its own OnTouchListener; onTouch below drags a touched view with the finger and
 * reports a tap that had no movement.
 */
public class Chooser_profile extends AppCompatActivity implements View.OnTouchListener {
        /**
         * Offset between the view's position and the raw touch point, taken on ACTION_DOWN, so the
         * view does not jump to the finger when a drag starts.
         */
        float dX;
        float dY;
        /**
         * Last masked action handled in onTouch; an ACTION_UP that directly follows ACTION_DOWN
         * counts as a click.
         */
        int lastAction;
    /**
     * Every pref shared with other screens lives in this file, opened here with
     * MODE_PRIVATE.
     */
    public static final String PREFS_NAME = "MyLoginPrefsFile";
    /**
     * Static so refresh() and Deactivate() can reach them without an instance; they hold the views
     * of the most recently created screen.
     */
    static TextView activate;
    static TextView deactivate;
    DatabaseHandler mDatabaseHandler;
    /**
     * Profile rows as last loaded; onCreate, create, activate and the scheduler switch reload it,
     * while other handlers use whatever list was last loaded.
     */
    ArrayList<Profiles> profiles;
    Toolbar toolbar;
    TextView save, create, username_profile, endTimeText, fromtextView, silenceFromText, whitlist_txt, favtxt, profilestxt, profiletxtcreate, schedulertxt, fav2, addtxt, selectcont, and, others, privacyview, nfc, notificationallow_from, notification_yes_no, updatetxt, selectcountif0, whitebandcount;
    /**
     * nameTaken is reset at the start of each save or create click before the duplicate-name scan.
     */
    boolean dnDisactive, isSilenceactive, nameTaken;
    RelativeLayout totime, scheduler, fromtime, dnd, silenceRow, blockRow, whitelist, notifications, addProfile_rc, updateprofile_rc;
    SwitchCompat switchCompat;
    EditText addtoprofiles, updateprofile;
    /**
     * name is the profile being edited, where "New" means create mode; timeText and timeend hold
     * the start and end times as SHORT-format strings, or null when none is stored.
     */
    String name, timeText, starttime, endtime, timeend;
    /**
     * Copied from the stored row for name in onCreate; stays 0 when no row matches.
     */
    int Phonelocked;
    WhitelistUser_Adpater mAdpater;
    /**
     * 0/1 flags copied from the row whose name equals name; they stay 0 when no row matches, which
     * is what the "New" path relies on.
     */
    int fav, allcontacts, everyone, selectone, no_one, alwyas, never, scheduleswitch, switchid, blockid, scilenceid;
    FloatingActionButton whitelistusers;
    RecyclerView recyclerView;
    ImageView dndtick, silencetick;
    LinearLayout selectCountLayout, whitebandlayout;
    static Dialog dialog;
    TextView barcket1;
    TextView bracket2;
    LinearLayout selectcountlayout;
    /**
     * Whitelist rows for a profile; reassigned from the database in onCreate, create and the
     * selected-contacts branch.
     */
    ArrayList<Whitelist> whitelists;
    Calendar calendar;
    Calendar calendarendtime;
    /**
     * mHour and mMinute only seed the time pickers with the current time.
     */
    private int mHour, mMinute, mYear, mMonth, mDay;
    static WindowManager wm;
    static FloatingActionButton floatingActionButton;
    static LayoutInflater inflater;
    static WindowManager.LayoutParams params;
    static View view;
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_profile);
        // Locked to portrait so rotation does not recreate the activity and rerun the whole
        // onCreate setup.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        whitelists = new ArrayList<Whitelist>();
        // The toolbar, the title and name are set up only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar = findViewById(R.id.profile_chooser_toolbar);
            TextView mytitle = toolbar.findViewById(R.id.toolbar_title_privacy);
            ImageView backButtonToolbar = toolbar.findViewById(R.id.arrow);
            // The toolbar arrow starts Main_Screen without finishing this activity.
            backButtonToolbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mainScreenIntent = new Intent(Chooser_profile.this, Main_Screen.class);
                    startActivity(mainScreenIntent);
                }
            });
            SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            name = settings.getString("profile_name", "");
            // The default profile keeps its own name as the title; any other gets a suffix, e.g.
            // "Work" shows as "Work Profile".
            if (name.equals("MY DND Profile")){
                mytitle.setText(name);
        }
            else {
                mytitle.setText(name + " Profile");
            }
            mytitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // setSupportActionBar comes before getSupportActionBar, which would otherwise return
            // the action bar of the theme or null.
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(getResources().getColor(android.R.color.black));
            // Hides the framework title so only the custom toolbar TextView shows the name.
            getSupportActionBar().setDisplayShowTitleEnabled(false);

        }
        // Built on the application context so the handler does not hold this activity.
        mDatabaseHandler =new DatabaseHandler(getApplicationContext());
        profiles=mDatabaseHandler.getprofiles();

   notification_yes_no= findViewById(R.id.notification_yes_no);
        selectcountif0= findViewById(R.id.select_count_if_count0);
        selectcountlayout= findViewById(R.id.selectcont_view_if_0);
        barcket1=findViewById(R.id.bracket1) ;
        bracket2=findViewById(R.id.bracket2) ;
        whitebandcount =findViewById(R.id.whiteband_select_count) ;
        whitebandlayout=findViewById(R.id.Whiteband_selectcont_view);
        and=findViewById(R.id.and) ;
        others=findViewById(R.id.others) ;
        username_profile =findViewById(R.id.usernsme_profiles) ;
        schedulertxt=findViewById(R.id.shedulertxt) ;
        whitlist_txt=findViewById(R.id.whitelisttxt) ;
        blockRow=findViewById(R.id.slinence_pro) ;
        dndtick=findViewById(R.id.arrow7);
        silencetick=findViewById(R.id.arrow6) ;
        selectCountLayout=findViewById(R.id.selectcont_view) ;
        selectcont=findViewById(R.id.select_count) ;
             silenceFromText=findViewById(R.id.scilencefromtxt) ;
        switchCompat=findViewById(R.id.switch_timer_on) ;
        fromtextView=findViewById(R.id.fromtxt);
        endTimeText=findViewById(R.id.fav1) ;
        fromtime=findViewById(R.id.From_rc);
        totime=findViewById(R.id.To_rc);
        privacyview= findViewById(R.id.privacyview) ;
        scheduler=findViewById(R.id.scheduler);
        nfc=findViewById(R.id.nfc);
        notificationallow_from=findViewById(R.id.notifications_allowfrom) ;
        profiletxtcreate=findViewById(R.id.Profilescraete) ;
        profilestxt=findViewById(R.id.Profiles) ;
        // Activate, Deactivate and the create button live inside the toolbar, so they are looked
        // up on it.
        activate =toolbar.findViewById(R.id.Activate) ;
        deactivate =toolbar.findViewById(R.id.Deactivate) ;
         notifications=findViewById(R.id.notifications) ;
       addProfile_rc =findViewById(R.id.create_profiles_add) ;
        updateprofile_rc =findViewById(R.id.create_profiles_update) ;
        updateprofile=findViewById(R.id.updatetoprofile);
        save=findViewById(R.id.save_button) ;
        create=toolbar.findViewById(R.id.create_button) ;
        addtoprofiles=findViewById(R.id.addtoprofile) ;
        silenceRow=findViewById(R.id.dnd);
        addtxt =findViewById(R.id.addtxt) ;
        updatetxt=findViewById(R.id.updatetxt) ;

        // Prefills the rename field with the current name and puts the cursor at its end.
        updateprofile.setText(name);
        updateprofile.setSelection(updateprofile.getText().length());
        // Any edit in the new-name field shows the create button. The text is also committed as
        // the draft "getnameprofile", which the "New" branch below reads back into the field and
        // the selected-contacts branch uses as the whitelist key.
        addtoprofiles.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                create.setVisibility(View.VISIBLE);
            }
            @Override
            public void afterTextChanged(Editable s) {
                SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("getnameprofile", s.toString());
                editor.commit();
                    // onTextChanged has already shown the button, so an emptied field has to hide
                    // it again here.
                    if (s.length() < 1) {
                        create.setVisibility(View.GONE);
                    }
            }
        });

        updateprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateprofile.setCursorVisible(true);
            }
        });

        // Save appears on any edit and is hidden again in afterTextChanged when the text is empty
        // or equals the current name; e.g. typing "Work" back into the "Work" field hides it.
        updateprofile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                    save.setVisibility(View.VISIBLE);
            }
            @Override
            public void afterTextChanged(Editable s) {
                    if (s.length() < 1) {
                        save.setVisibility(View.GONE);
                    }
                    else if (name.equals(s.toString())){
                        save.setVisibility(View.GONE);
                    }
            }
        });


        // Create mode hides Activate and Deactivate and the rename row, and shows the add row with
        // the saved draft name.
        if (name.equals("New")) {
            activate.setVisibility(View.GONE);
            deactivate.setVisibility(View.GONE);
            SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            String draftName = prefs.getString("getnameprofile", "");
            // getString falls back to "" when the key is absent, so a missing draft fills the
            // field with an empty string.
            if (draftName != null) {
                    addtoprofiles.setText(draftName);
                    addtoprofiles.setSelection(addtoprofiles.getText().length());
            }
            profilestxt.setVisibility(View.GONE);
            updateprofile_rc.setVisibility(View.GONE);
            updatetxt.setVisibility(View.INVISIBLE);
            addProfile_rc.setVisibility(View.VISIBLE);
            profiletxtcreate.setVisibility(View.VISIBLE);
            addtxt.setVisibility(View.VISIBLE);
            save.setVisibility(View.GONE);

        }
            // Independent of the "New" check: an "add" extra equal to "profile" also opens the add
            // row and forces the soft keyboard up.
            String addprofile=getIntent().getStringExtra("add");
        if (addprofile!= null) {
            if (addprofile.equals("profile")) {
                profilestxt.setVisibility(View.GONE);
                updateprofile_rc.setVisibility(View.GONE);
                updatetxt.setVisibility(View.INVISIBLE);
                addProfile_rc.setVisibility(View.VISIBLE);
                addtxt.setVisibility(View.VISIBLE);
                save.setVisibility(View.GONE);
                addtoprofiles.requestFocus();
                // The field is focused first so the forced keyboard shows for the add-profile
                // field.
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }

        // The loaded rows are matched against name again before they are renamed in the save
        // click.
        whitelists=mDatabaseHandler.getwhitelist(name);

        // Renames the current profile after checking the new name against every loaded profile
        // name.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameTaken=false;

                String profile_update = String.valueOf(updateprofile.getText());

                // An empty field only sets the "Field empty" error.
                if (!profile_update.isEmpty() && profile_update != null) {

                     // The match is exact and case-sensitive, so "work" and "Work" count as
                     // different. The current profile's own row is in the list, so an unchanged
                     // name counts as taken.
                     for(int i=0; i<profiles.size();i++){
                          if(profile_update.equals(profiles.get(i).getName())){
                              nameTaken=true;
                              break;
                          }
                        }
                     if(nameTaken){
                         updateprofile.setError("Sorry,a field already exist with that profile name");
                         return;
                     }

                    // The Scheduler pref is updated before any database write, so it already names
                    // the new profile when the rows are renamed.
                    SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // The "Scheduler" pref follows the new name when it names this profile, so
                    // it still points at this profile after the rename.
                    if (name.equals(sharedPreferences.getString("Scheduler", null)))
                        editor.putString("Scheduler", profile_update);
                    editor.commit();

                    // Whitelist rows typed with the old name are retyped to the new name; the row
                    // id is kept and the other fields are passed as null.
                    for(int i=0; i< whitelists.size();i++){
                        if(name.equals( whitelists.get(i).getType())){
                            mDatabaseHandler.update_whitelisttype(new Whitelist(whitelists.get(i).getId(),null,null,profile_update));
                        }
                    }
                            // The profile row is found by its old name and rebuilt with only its
                            // id and the new name set, all other arguments being empty values;
                            // after the first match the screen moves to Main_Screen.
                            for(int i=0; i<profiles.size();i++){
                                if(name.equals( profiles.get(i).getName())){
                                    Profiles renamed=new Profiles(profiles.get(i).getId(),profile_update,null,0,0,0,0,0,0,0,0,null,null,0,0,0,0);
                                    mDatabaseHandler.updateProfileName(renamed);
                                    Toast.makeText(Chooser_profile.this,"Profile name updated",Toast.LENGTH_SHORT).show();
                                    Intent intent=new Intent(Chooser_profile.this,Main_Screen.class);
                                    startActivity(intent);
                                    break;
                                }
                            }
                }else{
                    updateprofile.setError("Field empty");
                }


            }
        });



        // Creates a profile from the new-name field, its draft whitelist and the allow-from and
        // silence/block choices kept in prefs.
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameTaken = false;
                String profile_update2 = String.valueOf(addtoprofiles.getText());
                // An empty field only sets the "Field empty" error.
                if (!profile_update2.isEmpty() && profile_update2 != null) {

                    // The same exact, case-sensitive duplicate scan as save; a clash stops here
                    // before anything is written.
                    for (int i = 0; i < profiles.size(); i++) {
                        if (profile_update2.equals(profiles.get(i).getName())) {
                            nameTaken = true;
                            break;
                        }
                    }
                    if (nameTaken) {
                        addtoprofiles.setError("This name already exist. Please try another profile name");
                        return;
                    }
                    // Whitelist rows stored under the name in "profilename_check" (default "") are
                    // retyped to the new profile name, so contacts chosen before the profile
                    // existed follow it.
                    SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                    String pendingName = prefs.getString("profilename_check", "");
                    whitelists = mDatabaseHandler.getwhitelist(pendingName);
                    if (whitelists.size() > 0) {
                        for (int i = 0; i < whitelists.size(); i++) {
                            if (pendingName.equals(whitelists.get(i).getType())) {
                                mDatabaseHandler.update_whitelisttype(new Whitelist(whitelists.get(i).getId(), null, null, profile_update2));
                            }
                        }
                    }

                    // The allow-from choice is read from pref flags; the first true flag, in the
                    // order favourites, all contacts, everyone, selected contacts, no one, chooses
                    // the addProfiles call.
                    SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                    boolean fav = sharedPreferences.getBoolean("Favourites", false);
                    boolean all = sharedPreferences.getBoolean("Allcontacts", false);
                    boolean every = sharedPreferences.getBoolean("Everyone", false);
                    boolean selectcon = sharedPreferences.getBoolean("Selectedcontacts", false);
                    boolean noone = sharedPreferences.getBoolean("Noone", false);
                    boolean always = sharedPreferences.getBoolean("Always", false);
                    boolean phonelocked = sharedPreferences.getBoolean("Phonelocked", false);
                    boolean never = sharedPreferences.getBoolean("Never", false);
                    boolean silencenotification = sharedPreferences.getBoolean("silencetick", false);
                    boolean dndnotification = sharedPreferences.getBoolean("dndtick", false);


                    // Each choice passes a single 1 in a different position, e.g. favourites gives
                    // 0,1,0,0,0,0; when no flag is true, no row is added.
                    if (fav) {
                        mDatabaseHandler.addProfiles(profile_update2, "favourites", 0, 1, 0, 0, 0, 0);

                    } else if (all) {
                        mDatabaseHandler.addProfiles(profile_update2, "all contacts", 0, 0, 0, 1, 0, 0);

                    } else if (every) {
                        mDatabaseHandler.addProfiles(profile_update2, "everyone", 0, 0, 0, 0, 1, 0);

                    } else if (selectcon) {
                        mDatabaseHandler.addProfiles(profile_update2, "selected contacts", 0, 0, 1, 0, 0, 0);

                    } else if (noone) {
                        mDatabaseHandler.addProfiles(profile_update2, "no one", 0, 0, 0, 0, 0, 1);

                    }

                    // The list is reloaded so the newly added row and its id can be found by name
                    // for the silence/block update.
                    whitelists.clear();
                    profiles = mDatabaseHandler.getprofiles();
                    // When both prefs are true, silence wins because it is tested first; the
                    // id-only Profiles object carries the 1 in the silence position.
                    if (silencenotification) {
                        for (int i = 0; i < profiles.size(); i++) {
                            if (profile_update2.equals(profiles.get(i).getName())) {
                                mDatabaseHandler.update_block_scilence(new Profiles(profiles.get(i).getId(), null, null, 0, 0, 1, 0, 0, 0, 0, 0, null, null, 0, 0, 0, 0));
                                break;
                            }
                        }

                    } else if (dndnotification) {
                        for (int i = 0; i < profiles.size(); i++) {
                            if (profile_update2.equals(profiles.get(i).getName())) {
                                mDatabaseHandler.update_block_scilence(new Profiles(profiles.get(i).getId(), null, null, 0, 1, 0, 0, 0, 0, 0, 0, null, null, 0, 0, 0, 0));
                                break;
                            }
                        }
                    }
                    // Both outcomes of the silence/block step end on the same toast and a move to
                    // Main_Screen.
                    Toast.makeText(Chooser_profile.this, "Profile Added", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(Chooser_profile.this, Main_Screen.class);
                    startActivity(intent);

                } else {
                    addtoprofiles.setError("Field empty");
                }
            }
        });






        favtxt=findViewById(R.id.fav);
        fav2=findViewById(R.id.fav2);
        // Read once here; the later blocks read the same prefs again into separate locals.
        SharedPreferences statePrefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        dnDisactive = statePrefs.getBoolean("DNDisactive", false);
        isSilenceactive = statePrefs.getBoolean("SilenceActive", false);
        boolean allcon = statePrefs.getBoolean("Allcontacts", false);

        // Only the first row named name supplies the active, block and silence flags; with no
        // match all three stay 0.
        for(int i=0; i<profiles.size();i++){
            if(profiles.get(i).getName().equals(name)){
                switchid=profiles.get(i).getSwitch_id();
                blockid=profiles.get(i).getBlock();
                scilenceid=profiles.get(i).getSilence();
                break;
            }
        }

        // switch_id 1 shows Deactivate and 0 shows Activate; any other value leaves both buttons
        // hidden, and create mode never shows them.
        if(!name.equals("New")){
            if(switchid==1){
                deactivate.setVisibility(View.VISIBLE) ;

            }
            else if(switchid==0){
                activate.setVisibility(View.VISIBLE) ;

            }
        }

        // Activates this profile. It needs a non-empty rename field, then reloads the profiles and
        // updates each row in one pass.
        activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                 // With an empty field only the error and a toast appear and no row changes.
                 if(updateprofile.length()==0) {
                   updateprofile.setError("Profile name empty");
                    toastMessage("Enter profile name");
                }
                else {
                    // Reloaded so flags changed by other screens, such as block, are current.
                    profiles = mDatabaseHandler.getprofiles();
                    for (int i = 0; i < profiles.size(); i++) {
                        // Every row whose name matches is activated; each other row is written
                        // through updateProfile_switch with all-zero values.
                        if (profiles.get(i).getName().equals(name)) {

                            // The ringer is moved from silent to normal only; vibrate is left
                            // alone. Any exception, such as the SecurityException Android raises
                            // without notification-policy access, is printed and activation goes
                            // on.
                            try {
                                AudioManager am = (AudioManager) Chooser_profile.this.getSystemService(Context.AUDIO_SERVICE);
                                if (am != null) {
                                    if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {

                                        am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            // A profile with block set is stored as active with block; any other
                            // is stored as active with silence, so an activated profile always
                            // carries one of the two.
                            if (profiles.get(i).getBlock() == 1) {

                                Profiles activated = new Profiles(profiles.get(i).getId(), null, null, 1, 1, 0, 0, 0, 0, 0, 0, null, null, 0, 0, 0, 0);
                                mDatabaseHandler.updateProfile(activated);
                                activate.setVisibility(View.GONE);
                                deactivate.setVisibility(View.VISIBLE);

                               // The default profile name is toasted as is; others get " Profile"
                               // inserted, e.g. "Work Profile Activated".
                               if(profiles.get(i).getName().equals("MY DND Profile")){
                                    Toast.makeText(Chooser_profile.this,   profiles.get(i).getName() + " Activated", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(Chooser_profile.this,   profiles.get(i).getName() + " Profile Activated", Toast.LENGTH_SHORT).show();
                                }

                            }


                            else {
                                Profiles activated = new Profiles(profiles.get(i).getId(), null, null, 1, 0, 1, 0, 0, 0, 0, 0, null, null, 0, 0, 0, 0);
                                mDatabaseHandler.updateProfile(activated);
                                activate.setVisibility(View.GONE);
                                deactivate.setVisibility(View.VISIBLE);

                                if(profiles.get(i).getName().equals("MY DND Profile")){
                                    Toast.makeText(Chooser_profile.this, profiles.get(i).getName() + " Activated", Toast.LENGTH_SHORT).show();
                                }
                                else {
                                    Toast.makeText(Chooser_profile.this,  profiles.get(i).getName() + " Profile Activated", Toast.LENGTH_SHORT).show();
                                }



                            }


                        }else{
                            // Same all-zero values as deactivate, so every non-matching profile
                            // ends up inactive and at most this name stays active.
                            Profiles switchedOff = new Profiles(profiles.get(i).getId(), null, null, 0, 0, 0, 0, 0, 0, 0, 0, null, null, 0, 0, 0, 0);
                            mDatabaseHandler.updateProfile_switch(switchedOff);

                        }

                    }

                        }
            }
        });



        // Deactivates this profile using the list last loaded, with no reload; only the first
        // matching row is switched off.
        deactivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                for(int i=0; i<profiles.size();i++){
                    if (profiles.get(i).getName().equals(name)) {
                        Profiles switchedOff = new Profiles(profiles.get(i).getId(), null, null, 0, 0, 0, 0, 0, 0, 0, 0, null, null, 0, 0,0,0);
                        mDatabaseHandler.updateProfile_switch(switchedOff);
                        deactivate.setVisibility(View.GONE);
                        activate.setVisibility(View.VISIBLE);
                        // Same naming rule for the toast as in activate.
                        if(profiles.get(i).getName().equals("MY DND Profile")){
                            Toast.makeText(Chooser_profile.this, profiles.get(i).getName() + " Deactivated", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(Chooser_profile.this,   profiles.get(i).getName() + " Profile Deactivated", Toast.LENGTH_SHORT).show();
                        }

                    break;
                    }


                }
            }
        });

        // Chooses block over silence: the tick prefs are written first, then the matching row's
        // block flag, then the ticks and text.
        blockRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Committed synchronously so the pref read a few lines below in create mode
                    // already sees dndtick true.
                    editor.putBoolean("silencetick", false);
                    editor.putBoolean("dndtick", true);
                    editor.commit();

                    for(int i=0 ;i<profiles.size();i++){
                        if(profiles.get(i).getName().equals(name)){

                            Profiles blockUpdate = new Profiles(profiles.get(i).getId(), null, null, 0, 1, 0, 0, 0, 0, 0, 0, null, null, 0, 0, 0, 0);
                            mDatabaseHandler.update_block_scilence(blockUpdate);
                            break;
                        }
                    }

                    silencetick.setVisibility(View.INVISIBLE);
                    dndtick.setVisibility(View.VISIBLE);
                    // The text follows the stored row's flags: no one gives "Block all incoming
                    // calls.", everyone gives "Allow incoming calls from Everyone.", any other
                    // choice gives the "except from" form.
                    if (no_one == 1) {
                        whitlist_txt.setText("Block all incoming calls.");
                    } else if (everyone == 1) {
                        whitlist_txt.setText("Allow incoming calls from Everyone.");
                    } else {
                        whitlist_txt.setText("Block all incoming calls, except from");
                    }


                // In create mode the row flags are all 0, so the draft pref flags decide the text
                // instead.
                if(name.equals("New")){

                SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                boolean fav=settings.getBoolean("Favourites",false);
                boolean allcontacts=settings.getBoolean("Allcontacts",false);
                boolean everone=settings.getBoolean("Everyone",false);
                boolean selectedcont=settings.getBoolean("Selectedcontacts",false);
                boolean noone=settings.getBoolean("Noone",false);
                boolean always=settings.getBoolean("Always",false);
                boolean phnelocked=settings.getBoolean("Phonelocked",false);
                boolean never=settings.getBoolean("Never",false);
                boolean silencetick=settings.getBoolean("silencetick",false);
                boolean dndtick=settings.getBoolean("dndtick",false);



                // dndtick was just committed as true, so a "no one" draft always gets "Block all
                // incoming calls." here.
                if(noone){

                    if (dndtick) {
                        whitlist_txt.setText("Block all incoming calls.");
                    }
                    fav2.setVisibility(View.GONE);
                }else if(everone){
                        whitlist_txt.setText("Allow incoming calls from Everyone.");
                    fav2.setVisibility(View.GONE);}
                }

                }
        });

        // Mirror of the block row for silence: the tick prefs flip the other way and the row's
        // silence flag is set.
        silenceRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Committed synchronously so the create-mode read below sees silencetick true.
                editor.putBoolean("silencetick",true);
                editor.putBoolean("dndtick",false);
                editor.commit();


                for(int i=0 ;i<profiles.size();i++){
                    if(profiles.get(i).getName().equals(name)){

                        Profiles silenceUpdate = new Profiles(profiles.get(i).getId(), null, null, 0, 0, 1, 0, 0, 0, 0, 0, null, null, 0, 0, 0, 0);
                        mDatabaseHandler.update_block_scilence(silenceUpdate);

                        break;
                    }
                }

                silencetick.setVisibility(View.VISIBLE);
                dndtick.setVisibility(View.INVISIBLE);
                // Same text selection as the block row, worded with "Silence".
                if(no_one==1){
                   whitlist_txt.setText("Silence all incoming calls.");
                }
                else if(everyone==1){
                    whitlist_txt.setText("Allow incoming calls from Everyone.");
                }
                else{
                    whitlist_txt.setText("Silence all incoming calls, except from");
                }

                // In create mode the draft pref flags replace the text chosen from the row flags.
                if(name.equals("New")){

                    SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                    boolean fav=settings.getBoolean("Favourites",false);
                    boolean allcontacts=settings.getBoolean("Allcontacts",false);
                    boolean everone=settings.getBoolean("Everyone",false);
                    boolean selectedcont=settings.getBoolean("Selectedcontacts",false);
                    boolean noone=settings.getBoolean("Noone",false);
                    boolean always=settings.getBoolean("Always",false);
                    boolean phnelocked=settings.getBoolean("Phonelocked",false);
                    boolean never=settings.getBoolean("Never",false);
                    boolean silencetick=settings.getBoolean("silencetick",false);
                    boolean dndtick=settings.getBoolean("dndtick",false);



                    // silencetick was just committed as true, so a "no one" draft always gets
                    // "Silence all incoming calls."
                    if(noone){

                        if (silencetick) {
                            whitlist_txt.setText("Silence all incoming calls.");
                        }
                        fav2.setVisibility(View.GONE);
                    }else if(everone){
                        whitlist_txt.setText("Allow incoming calls from Everyone.");
                        fav2.setVisibility(View.GONE);}
                }



            }
        });


        // Snapshot of the draft prefs taken once at creation; changes made later, such as a row
        // click, do not update these locals.
        SharedPreferences settingsby = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        final boolean favchk = settingsby.getBoolean("Favourites", false);
        final boolean allcontactschk = settingsby.getBoolean("Allcontacts", false);
        final boolean every = settingsby.getBoolean("Everyone", false);
        final boolean selectcon = settingsby.getBoolean("Selectedcontacts", false);
        final boolean noone = settingsby.getBoolean("Noone", false);
        final boolean alwayschk = settingsby.getBoolean("Always", false);
        final boolean phonelockedchk = settingsby.getBoolean("Phonelocked", false);
        final boolean neverchk = settingsby.getBoolean("Never", false);
        final boolean silencenotification = settingsby.getBoolean("silencetick", false);
        final boolean dndnotification = settingsby.getBoolean("dndtick", false);


        // Copies the first matching row's allow-from, schedule, time and option fields into the
        // instance fields the handlers use.
        for(int i=0; i<profiles.size();i++){
            if(profiles.get(i).getName().equals(name)){
                fav=profiles.get(i).getFav();
                allcontacts=profiles.get(i).getAllcontacts();
                everyone=profiles.get(i).getEveryone();
                no_one=profiles.get(i).getNoone();
                selectone=profiles.get(i).getSelectcon();
                scheduleswitch=profiles.get(i).getSchedule();
                starttime=profiles.get(i).getStarttime();
                endtime=profiles.get(i).getEndtime();
                // Picking one time stores it with the other, so both start from the stored row.
                timeText=starttime;
                // Null when the row has no stored end time; updateTimeText then stores a null end
                // with a new start.
                timeend=endtime;
                alwyas=profiles.get(i).getAlways();
                Phonelocked=profiles.get(i).getPhonelocked();
                never=profiles.get(i).getNever();
                break;
            }
        }

        // Create mode describes the draft from pref flags; when both tick prefs are true, silence
        // wins because it is tested first.
        if (name.equals("New")) {

            if (silencenotification) {
                whitlist_txt.setText("Silence all incoming calls, except from");
                silencetick.setVisibility(View.VISIBLE);
            } else if (dndnotification) {
                whitlist_txt.setText("Block all incoming calls, except from");
                dndtick.setVisibility(View.VISIBLE);
            }


            // The first true draft flag wins, in the order favourites, all contacts, everyone,
            // selected contacts, no one.
            if (favchk) {

                favtxt.setText("Favourites");
                fav2.setText("Favourites.");
                and.setVisibility(View.GONE);
                whitebandlayout.setVisibility(View.GONE);
            } else if (allcontactschk) {
                and.setVisibility(View.GONE);
                whitebandlayout.setVisibility(View.GONE);

                favtxt.setText("All contacts");
                fav2.setText("All contacts.");
            } else if (every) {
                whitebandlayout.setVisibility(View.GONE);
                and.setVisibility(View.GONE);
                favtxt.setText("Everyone");
                whitlist_txt.setText("Allow incoming calls from Everyone.");
            } else if (selectcon) {

                // The draft's whitelist is looked up under the draft name, since rows are keyed by
                // a profile name that does not exist yet.
                whitelists.clear();

                SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                String draftName = prefs.getString("getnameprofile", "");
                whitelists = mDatabaseHandler.getwhitelist(draftName);
                whitebandlayout.setVisibility(View.VISIBLE);
                // whitebandcount shows the full count, and selectcont shows the count minus the
                // first named contact, e.g. 3 rows show the first name with "and 2 others".
                whitebandcount.setText(String.valueOf(whitelists.size()));
                selectCountLayout.setVisibility(View.VISIBLE);
                if (whitelists.size() > 0) {
                    selectcont.setText(String.valueOf(whitelists.size() - 1));
                }
                if (whitelists.size() > 0) {
                    // With exactly one row only its name with a period shows, and the others count
                    // is hidden.
                    if (whitelists.size() > 1) {
                        and.setVisibility(View.VISIBLE);
                        others.setVisibility(View.VISIBLE);
                        username_profile.setText(whitelists.get(0).getName());
                    } else {
                        and.setVisibility(View.GONE);
                        selectCountLayout.setVisibility(View.INVISIBLE);
                        username_profile.setText(whitelists.get(0).getName() + ".");

                    }
                }
                // No rows switches to the separate zero-count layout and hides the "and ...
                // others" parts.
                if (whitelists.size() == 0) {


                    selectcountlayout.setVisibility(View.VISIBLE);
                    selectcountif0.setText("0");
                    selectCountLayout.setVisibility(View.INVISIBLE);
                    and.setVisibility(View.GONE);
                    others.setVisibility(View.GONE);

                }

                favtxt.setText("Selected contacts");
            } else if (noone) {

                whitebandlayout.setVisibility(View.GONE);
                and.setVisibility(View.GONE);
                favtxt.setText("No one");
                // "No one" gets the no-exception wording for whichever tick pref is set; with
                // neither set the earlier text stays.
                if (silencenotification) {
                    whitlist_txt.setText("Silence all incoming calls.");
                } else if (dndnotification) {

                    whitlist_txt.setText("Block all incoming calls.");
                }
            }

        }



                // Runs in every mode; when no stored row matched, both ids are 0, so the
                // create-mode text set above stays.
                if (scilenceid == 1) {
                    whitlist_txt.setText("Silence all incoming calls, except from");
                    silencetick.setVisibility(View.VISIBLE);
                } else if (blockid == 1) {
                    whitlist_txt.setText("Block all incoming calls, except from");
                    dndtick.setVisibility(View.VISIBLE);
                }



            // The row's flags are tested in the order all contacts, everyone, favourites, selected
            // contacts, no one; when no row matched all are 0, so nothing here changes the draft
            // display.
            if(allcontacts==1){

            whitebandlayout.setVisibility(View.GONE);
            and.setVisibility(View.GONE);

                favtxt.setText("All contacts");
                fav2.setText("All contacts.");
            }else if (everyone==1) {

            whitebandlayout.setVisibility(View.GONE);
            and.setVisibility(View.GONE);

                favtxt.setText("Everyone");
                whitlist_txt.setText("Allow incoming calls from Everyone.");
            } else if(fav==1){
                whitebandlayout.setVisibility(View.GONE);
                and.setVisibility(View.GONE);

                favtxt.setText("Favourites");
                fav2.setText("Favourites.");

            }else if(selectone==1){


                whitebandlayout.setVisibility(View.VISIBLE);
                whitebandcount.setText(String.valueOf(whitelists.size()));

                selectCountLayout.setVisibility(View.VISIBLE);
                if(whitelists.size()>0){
                    selectcont.setText(String.valueOf(whitelists.size()-1));
                 }
                if(whitelists.size()>0){
                if(whitelists.size()>1){
                    and.setVisibility(View.VISIBLE);
                    others.setVisibility(View.VISIBLE);
                    username_profile.setText(whitelists.get(0).getName());
                }else{
                    selectCountLayout.setVisibility(View.INVISIBLE);
                    username_profile.setText(whitelists.get(0).getName()+".");
                        and.setVisibility(View.GONE);
                }
               }

               // Zero whitelist rows show the separate zero-count layout.
               if(whitelists.size()==0){


                   selectcountlayout.setVisibility(View.VISIBLE);
                   selectcountif0.setText("0");

                   selectCountLayout.setVisibility(View.INVISIBLE);
                   and.setVisibility(View.GONE);
                   others.setVisibility(View.GONE);
               }

                favtxt.setText("Selected contacts");
            }else if (no_one==1){
                whitebandlayout.setVisibility(View.GONE);
                and.setVisibility(View.GONE);

                favtxt.setText("No one");
                // "No one" drops the "except from" wording and picks silence or block from the
                // row's ids.
                if(scilenceid==1){
                    whitlist_txt.setText("Silence all incoming calls.");
                }else if (blockid == 1) {
                    whitlist_txt.setText("Block all incoming calls.");
                }
         }


        // Set before the change listener is attached below, so restoring the stored state triggers
        // no database writes or alarm changes; values other than 0 and 1 leave the switch as
        // inflated.
        if(scheduleswitch==1){
            switchCompat.setChecked(true);
        }
        else if(scheduleswitch==0){
            switchCompat.setChecked(false);
        }


        // Stored times are shown only when present, otherwise the layout's text stays.
        if(starttime!=null) {
            fromtextView.setText(starttime);
        }

        if(endtime!=null){
            endTimeText.setText(endtime);
        }




        // Opens the allow-from chooser; its choices come back through prefs and the whitelist
        // table on the next onCreate.
        whitelist=findViewById(R.id.witelist);
        whitelist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Chooser_profile.this,Allow_calls_from.class);
                startActivity(intent);
            }
        });

        silenceFromText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Chooser_profile.this, Silencefrom.class));
            }
        });

        // Notification settings open only when notification listener access is granted.
        notifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionnotification();
            }
        });


        // The first true notification pref decides the text, in the order silent,
        // silent-and-hidden, sound; with none set the layout text stays.
        SharedPreferences notificationPrefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        boolean silencenotify = notificationPrefs.getBoolean("Notificationscilent", false);
        boolean silencepop = notificationPrefs.getBoolean("Notificationsilentvisible", false);
        boolean sound = notificationPrefs.getBoolean("Notificationsound", false);

        if (silencenotify) {
            nfc.setText("No sound from notifications");
            notificationallow_from.setText("You won’t hear any notifications.");

        } else if (silencepop) {
            nfc.setText("Enable Notifications");
            notification_yes_no.setText("No");
            notificationallow_from.setText("You won’t see or hear any notifications.");

        } else if (sound) {
            nfc.setText("Enable Notifications");
            notification_yes_no.setText("Yes");
            notificationallow_from.setText("You will see and hear all notifications.");


        }


        // Tapping the scheduler row only reveals the time rows, and only when the switch is on.
        scheduler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(switchCompat.isChecked()){
                    fromtime.setVisibility(View.VISIBLE);
                    totime.setVisibility(View.VISIBLE);
                }
            }
        });


        // From and To rows open time pickers; their callbacks store the time and arm the matching
        // alarm.
        fromtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gettime();
            }
        });


        totime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gettimeend();
            }
        });


        // Turning the switch off clears this profile's schedule flag and both alarms. Turning it
        // on makes this the only scheduled profile and re-arms its stored times.
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Reloaded so stored times and ids are current before the rows are rewritten.
                profiles = mDatabaseHandler.getprofiles();
                String profile_namechk = String.valueOf(updateprofile.getText());

                // An empty name forces the switch off, and setChecked(false) re-enters this
                // listener with isChecked false before the outer call goes on.
                if (profile_namechk.length() == 0) {
                    switchCompat.setChecked(false);
                } else if (!isChecked) {

                    // Hides the time rows and clears only this profile's schedule flag; the stored
                    // times stay on the row.
                    fromtime.setVisibility(View.GONE);
                    totime.setVisibility(View.GONE);
                    schedulertxt.setVisibility(View.GONE);


                                for (int i = 0; i < profiles.size(); i++) {
                                    if ((name.equals(profiles.get(i).getName()))) {
                                       Profiles scheduleOff=new Profiles(profiles.get(i).getId(),null,null,0,0,0,0,0,0,0,0,null,null,0,0,0,0);
                                        mDatabaseHandler.updatetimescheduler(scheduleOff);
                                        break;
                                    }
                                }


                    // Both pending alarms are cancelled, so a profile turned off does not fire
                    // later.
                    cancelAlarm();

                }else {
                    fromtime.setVisibility(View.VISIBLE);
                    totime.setVisibility(View.VISIBLE);
                    schedulertxt.setVisibility(View.VISIBLE);


                                // The Scheduler pref names this profile, and the save click
                                // renames it along with the profile.
                                SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("Scheduler", name);
                                editor.commit();

                                // Each profile row is written in one pass: the match gets schedule
                                // 1 and its own stored times again, and every other row gets
                                // schedule 0.
                                for (int i = 0; i < profiles.size(); i++) {
                                    if (name.equals(profiles.get(i).getName())) {
                                        timeText = profiles.get(i).getStarttime();
                                        timeend = profiles.get(i).getEndtime();

                                        Profiles times = new Profiles(profiles.get(i).getId(), null, null, 0, 0, 0, 0, 0, 0, 0, 0, timeText, timeend, 0, 0, 0, 0);
                                        mDatabaseHandler.updateProfiletimer(times);
                                      Profiles scheduleOn = new Profiles(profiles.get(i).getId(), null, null, 0, 0, 0, 0, 0, 0, 0, 0, null, null, 1, 0, 0, 0);
                                        mDatabaseHandler.updatetimescheduler(scheduleOn);
                                        // The stored times set their alarms again, as picking them does.
                                        Calendar start = attime(timeText), end = attime(timeend);
                                        if (start != null) startAlarm(start);
                                        if (end != null) startendalarm(end);
                                    } else {
                                        Profiles scheduleOff = new Profiles(profiles.get(i).getId(), null, null, 0, 0, 0, 0, 0, 0, 0, 0, null, null, 0, 0, 0, 0);
                                        mDatabaseHandler.updatetimescheduler(scheduleOff);
                                    }

                                }

                }

                // This is keyed on the switch's current state rather than isChecked, so it also clears the
                // schedule after the forced uncheck for an empty name.
                if(!switchCompat.isChecked()) {
                    // Repeats the unschedule writes and the cancel for the current unchecked
                    // state, whichever branch ran above.
                    fromtime.setVisibility(View.GONE);
                    totime.setVisibility(View.GONE);
                    schedulertxt.setVisibility(View.GONE);


                                for (int i = 0; i < profiles.size(); i++) {
                                    if ((name.equals(profiles.get(i).getName()))) {
                                        Profiles scheduleOff = new Profiles(profiles.get(i).getId(), null, null, 0, 0, 0, 0, 0, 0, 0, 0, null, null, 0, 0, 0, 0);
                                        mDatabaseHandler.updatetimescheduler(scheduleOff);
                                        break;
                                    }
                                }

                    cancelAlarm();


                }





            }
        });
        if(switchCompat.isChecked()){
            fromtime.setVisibility(View.VISIBLE);
            totime.setVisibility(View.VISIBLE);
            schedulertxt.setVisibility(View.VISIBLE);
        }
        else{
            fromtime.setVisibility(View.GONE);
            totime.setVisibility(View.GONE);
            schedulertxt.setVisibility(View.GONE);
        }
    }

    /**
     * Schedules the end alarm: it starts the Test service, which switches the scheduled profile
     * off at its end time. The profile name goes in the "endalalarm" extra.
     */
    private void startendalarm(Calendar calendarendtime) {
        // Called from the end-time picker and when the switch turns on with a stored end time.
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, Test.class);
        intent.putExtra("endalalarm", name);
        // A service PendingIntent, so it stays apart from startAlarm's TimeScheduler broadcast and
        // the two alarms do not replace each other.
        PendingIntent pendingIntent = PendingIntent.getService(this, 1, intent, 0);
        // A time already past today moves to tomorrow, e.g. at 22:00 a pick of 07:00 fires at
        // 07:00 the next day. The passed Calendar is changed in place.
        if (calendarendtime.before(Calendar.getInstance()))
            calendarendtime.add(Calendar.DATE, 1);
        // Below KitKat no end alarm is set at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)

            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendarendtime.getTimeInMillis(), pendingIntent);
    }

    /**
     * Today at a time stored in the SHORT format, or null when there is none or it does not parse.
     */
    private Calendar attime(String time) {
        // Uses the same SHORT format and default locale as updateTimeText, so stored strings
        // round-trip; e.g. "7:30 PM" in a US locale gives today at 19:30:00.
        if (time == null) return null;
        Calendar c = Calendar.getInstance(), t = Calendar.getInstance();
        try {
            t.setTime(DateFormat.getTimeInstance(DateFormat.SHORT).parse(time));
        } catch (ParseException e) {
            return null;
        }
        // Only hour and minute are copied onto today's date; the parsed date part is ignored.
        c.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
        c.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
        c.set(Calendar.SECOND, 0);
        return c;
    }

    /**
     * Cancels the pending start (TimeScheduler) and end (Test) alarms, if any.
     */
    private void cancelAlarm() {
        // Called when the switch goes off, so neither a start nor an end fires for an unscheduled
        // profile.
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(this, TimeScheduler.class);
        // These match the PendingIntents built in startAlarm and startendalarm, since type,
        // request code and target are the same and extras are ignored.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, intent, 0);

        // Each cancel clears the alarm that matches its PendingIntent, so both the start and the
        // end alarm are removed.
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
            alarmManager.cancel(PendingIntent.getService(this, 1, new Intent(this, Test.class), 0));
        }
    }
    /**
     * Static hook that shows Deactivate on the last created screen; any exception, e.g. when no
     * screen has set the views yet, is printed instead of thrown.
     */
    public static void refresh() {
                try {
            activate.setVisibility(View.GONE);
            deactivate.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
                }
    }

    /**
     * Static counterpart that shows Activate; it catches and prints exceptions the same way.
     */
    public static void Deactivate() {
        try {
            activate.setVisibility(View.VISIBLE);
            deactivate.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the end-time picker at the current time in 12-hour view, since the last argument turns
     * off 24-hour mode.
     */
    private void gettimeend() {
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(Chooser_profile.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                // A fresh Calendar for today at the picked hour and minute, with seconds zeroed,
                // so the alarm fires on the minute.
                calendarendtime = Calendar.getInstance();
                calendarendtime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendarendtime.set(Calendar.MINUTE, minute);
                calendarendtime.set(Calendar.SECOND,0);
                updateTimeTextendtime(calendarendtime);
            }
        }, mHour, mMinute, false);
        timePickerDialog.show();
    }
    /**
     * Shows the end time and arms its alarm whether or not the switch is on. The time is stored
     * only while the switch is on.
     */
    private void updateTimeTextendtime(Calendar c) {
        // Rebuilt from "" on each pick, so only the latest time is kept.
        timeend = "";
        timeend += DateFormat.getTimeInstance(DateFormat.SHORT).format(c.getTime());
        endTimeText.setText(timeend);

        startendalarm(c);

        if (switchCompat.isChecked()) {
            // Same one-pass rewrite as the switch listener: this profile gets both times and
            // schedule 1, and every other row gets schedule 0.
            for (int i = 0; i < profiles.size(); i++) {
                if ((name.equals(profiles.get(i).getName()))) {

                   // timeText holds the start time picked in this session or read from the stored
                   // row when the screen opened or the switch was turned on. It is null if the row
                   // has none.
                   Profiles times = new Profiles(profiles.get(i).getId(), null, null, 0, 0, 0, 0, 0, 0, 0, 0, timeText, timeend, 0, 0, 0, 0);
                    mDatabaseHandler.updateProfiletimer(times);
                    Profiles scheduleOn = new Profiles(profiles.get(i).getId(), null, null, 0, 0, 0, 0, 0, 0, 0, 0, null, null, 1, 0, 0, 0);
                    mDatabaseHandler.updatetimescheduler(scheduleOn);
                } else {
                    Profiles scheduleOff = new Profiles(profiles.get(i).getId(), null, null, 0, 0, 0, 0, 0, 0, 0, 0, null, null, 0, 0, 0, 0);
                    mDatabaseHandler.updatetimescheduler(scheduleOff);
                }
            }
        }
    }

    /**
     * Opens the start-time picker at the current time in 12-hour view.
     */
    private void gettime() {
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(Chooser_profile.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                // Today at the picked time with seconds zeroed; startAlarm rolls it to tomorrow if
                // it is already past.
                calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND,0);
                updateTimeText(calendar);
            }
        }, mHour, mMinute, false);
        timePickerDialog.show();

    }
    /**
     * Shows the start time, but arms the start alarm and stores it only while the switch is on.
     */
    private void updateTimeText(Calendar c) {
        timeText = "";
        timeText += DateFormat.getTimeInstance(DateFormat.SHORT).format(c.getTime());
        fromtextView.setText(timeText);
        if (switchCompat.isChecked()) {
            startAlarm(c);
            for (int i = 0; i < profiles.size(); i++) {
                if ((name.equals(profiles.get(i).getName()))) {

                 // Stores the new start with timeend, which is the stored or last picked end and
                 // may be null.
                 Profiles times = new Profiles(profiles.get(i).getId(), null, null, 0, 0, 0, 0, 0, 0, 0, 0, timeText, timeend, 0, 0, 0, 0);
                    mDatabaseHandler.updateProfiletimer(times);
                    Profiles scheduleOn = new Profiles(profiles.get(i).getId(), null, null, 0, 0, 0, 0, 0, 0, 0, 0, null, null, 1, 0, 0, 0);
                    mDatabaseHandler.updatetimescheduler(scheduleOn);
                } else {
                 // Every other profile's schedule flag is cleared, keeping a single scheduled
                 // profile.
                 Profiles scheduleOff = new Profiles(profiles.get(i).getId(), null, null, 0, 0, 0, 0, 0, 0, 0, 0, null, null, 0, 0, 0, 0);
                    mDatabaseHandler.updatetimescheduler(scheduleOff);
                }



            }
        }

    }

    /**
     * Arms the start alarm as a broadcast to TimeScheduler, carrying the profile name in the
     * "starttime" extra.
     */
    private void startAlarm(Calendar c) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, TimeScheduler.class);
        intent.putExtra("starttime", name);
        // Request code 1 with flags 0 reuses the PendingIntent cancelAlarm rebuilds, so a new pick
        // replaces the earlier start alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, intent, 0);
        // A past time moves to the same time tomorrow, e.g. a 06:00 pick made at 09:00 fires at
        // 06:00 the next day.
        if (c.before(Calendar.getInstance()))
            c.add(Calendar.DATE, 1);
        // Below KitKat no start alarm is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)

            alarmManager.setExact(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
    }



    /**
     * Checks that this package is among the enabled notification listeners before opening
     * Notification_DND; otherwise it sends the user to the system listener settings.
     */
    private void permissionnotification() {
        Set<String> enabledListenerPackages = NotificationManagerCompat.getEnabledListenerPackages(getApplicationContext());
        String packageName = getApplicationContext().getPackageName();
        boolean listenerEnabled = enabledListenerPackages.contains(packageName);
        if (!listenerEnabled) {

            Toast.makeText(Chooser_profile.this, "Please Enable Notification Access", Toast.LENGTH_LONG).show();
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            // Started from the application context, which is not an activity, so
            // FLAG_ACTIVITY_NEW_TASK is needed for startActivity.
            getApplicationContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        } else {
            Intent intent=new Intent(Chooser_profile.this,Notification_DND.class);
            startActivity(intent);
        }
    }
    @Override
    public void onBackPressed() {
        // super finishes this activity first, then Main_Screen is started on top.
        super.onBackPressed();
        Intent intent = new Intent(this, Main_Screen.class);
        startActivity(intent);

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // DOWN and MOVE drag the view, and UP shows a click toast only when no MOVE came between;
        // other actions return false so they are not consumed.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // E.g. a view at x=100 touched at raw x=150 gives dX=-50; moving the finger to raw
                // x=200 places the view at x=150.
                dX = view.getX() - event.getRawX();
                dY = view.getY() - event.getRawY();
                lastAction = MotionEvent.ACTION_DOWN;
                break;

            case MotionEvent.ACTION_MOVE:
                view.setY(event.getRawY() + dY);
                view.setX(event.getRawX() + dX);
                lastAction = MotionEvent.ACTION_MOVE;
                break;

            case MotionEvent.ACTION_UP:
                if (lastAction == MotionEvent.ACTION_DOWN)
                    Toast.makeText(Chooser_profile.this, "Clicked!", Toast.LENGTH_SHORT).show();

                break;

            default:
                return false;
        }
        return true;
    }

    /**
     * Short toast from this activity; used by activate when the profile name is empty.
     */
    private void toastMessage(String message){
        Toast.makeText(this,message, Toast.LENGTH_SHORT).show();
    }



    /**
     * Queries starred contacts and maps each display name to the string form of a view intent for
     * that contact. It also fills the username, "and ... others" and count views, then returns the
     * map.
     */
    public Map getFavoriteContacts() {
        Map data = new HashMap();
        Uri contactUri = ContactsContract.Contacts.CONTENT_URI;
        String[] cols = {
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.STARRED,
        };
        // Only rows with STARRED equal to 1 are returned, which are the favourite contacts.
        String select = ContactsContract.Contacts.STARRED + "='1'";
        Cursor c = getContentResolver().query(contactUri, cols, select, null, null);
        while (c.moveToNext()) {
            // Map each starred contact's display name to its view-intent URI
            String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
            Intent contactIntent = new Intent(Intent.ACTION_VIEW);
            contactIntent.setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactId)));
            String uri = contactIntent.toUri(0);
            // Keys are display names, so two favourites with the same name keep only the later
            // one's URI.
            data.put(c.getString(c.getColumnIndex("display_name")), uri);
        }
        c.close();


       username_profile.setVisibility(View.VISIBLE);
        // HashMap order is not insertion order, so the name shown first can be any favourite.
        if (data.size() > 0) {
            and.setVisibility(View.VISIBLE);
            others.setVisibility(View.VISIBLE);
            // Only the first favourite's name is shown
            for (Object o : data.keySet()) {
                System.out.println(o);
                String favouriteName=(String)o;

                username_profile.setText(favouriteName);
                break;
            }

        }
        else {

           and.setVisibility(View.GONE);
           others.setVisibility(View.GONE);

        }
        // Shows the number of favourites beyond the one named, e.g. 4 favourites give 3.
        selectcont.setText(String.valueOf(data.size()-1));
        c.close();
        return data;
    }
}
