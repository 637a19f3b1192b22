/*
 * Lets the user choose when the current profile silences callers: always, only while the phone is
 * locked, or never. A tap on one of the three rows stores the choice as three booleans in shared
 * preferences, of which only one is true. It also writes the choice to the first profile row with
 * the current name through DatabaseHandler, shows that row's tick and opens Chooser_profile. On
 * open, the ticks are set from the saved profile and, for the profile named "New", also from the
 * preferences.
 */
package com.belsatra.callerid.mydnd;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belsatra.callerid.mydnd.Database.DatabaseHandler;
import com.belsatra.callerid.mydnd.model.Profiles;

import java.util.ArrayList;

public class Silencefrom extends AppCompatActivity {

    /**
     * Tappable rows for the three options, each paired with a tick image below.
     */
    RelativeLayout Alwaysrcview, Phone_locked, Never;
    /**
     * Flags copied from the stored profile in onCreate; they stay 0 when no profile has the
     * current name.
     */
    int always, Phonelocked, never;
    ImageView alwaysTick, phoneLockedTick, neverTick;
    Toolbar toolbar;
    TextView textView;
    String name;
    DatabaseHandler databaseHandler;
    ArrayList<Profiles> profileslist;
    public static final String PREFS_NAME = "MyLoginPrefsFile";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_silencefrom);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        toolbar =findViewById(R.id.scilence_toolbar);
         textView = toolbar.findViewById(R.id.toolbar_title_privacy);
        final ImageView arrow =  toolbar.findViewById(R.id.arrow);
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent intent=new Intent(Silencefrom.this, Chooser_profile.class);
                startActivity(intent);

            }
        });
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.black));
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        SharedPreferences pref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Current profile name, read from the same preferences file that Share_app uses.
        name = pref.getString("profile_name","");

        alwaysTick = findViewById(R.id.switch_everyone_always);
        phoneLockedTick =findViewById(R.id.switch_phone_locked);
        neverTick =findViewById(R.id.switch_never);

        Alwaysrcview =findViewById(R.id.Alwaysrcview);
        Phone_locked = findViewById(R.id.Phone_locked);
        Never = findViewById(R.id.Never);
        databaseHandler=new DatabaseHandler(this);

        // Loaded once; the click handlers search this snapshot by name.
        profileslist = databaseHandler.getprofiles();

        //silence Profile

        Alwaysrcview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences shref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = shref.edit();
                // The three keys are written together so that only one is true; commit writes
                // synchronously before the screen is left.
                editor.putBoolean("Always",true);
                editor.putBoolean("Phonelocked",false);
                editor.putBoolean("Never",false);
                editor.commit();
                alwaysTick.setVisibility(View.VISIBLE);
                phoneLockedTick.setVisibility(View.INVISIBLE);
                neverTick.setVisibility(View.INVISIBLE);

                for(int i=0;i<profileslist.size();i++){
                    if(name.equals(profileslist.get(i).getName())) {
                        // Only the id and the trailing three flag arguments differ between
                        // handlers: 1,0,0 for Always, 0,1,0 for Phone locked and 0,0,1 for Never.
                        // Only the first profile with the current name is updated.
                        databaseHandler.update_silence(new Profiles(profileslist.get(i).getId(),null,null,0,0,0,0,0,0,0,0,null,null,0,1,0,0));
                        break;
                    }
                }
                intent();
            }
        });
        Phone_locked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences shref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = shref.edit();
                editor.putBoolean("Always",false);
                editor.putBoolean("Phonelocked",true);
                editor.putBoolean("Never",false);
                editor.commit();
                phoneLockedTick.setVisibility(View.VISIBLE);
                alwaysTick.setVisibility(View.INVISIBLE);
                neverTick.setVisibility(View.INVISIBLE);
                for(int i=0;i<profileslist.size();i++){
                    if (name.equals(profileslist.get(i).getName())) {
                        // Same update, with the 1 in the middle of the trailing three flags.
                        databaseHandler.update_silence(new Profiles(profileslist.get(i).getId(),null,null,0,0,0,0,0,0,0,0,null,null,0,0,1,0));
                        break;
                    }
                }
                intent();
            }
        });
        Never.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences shref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = shref.edit();
                editor.putBoolean("Always",false);
                editor.putBoolean("Phonelocked",false);
                editor.putBoolean("Never",true);
                editor.commit();
                neverTick.setVisibility(View.VISIBLE);
                phoneLockedTick.setVisibility(View.INVISIBLE);
                alwaysTick.setVisibility(View.INVISIBLE);
                for(int i=0;i<profileslist.size();i++){
                    if (name.equals(profileslist.get(i).getName())) {
                        // Same update, with the 1 in the last of the trailing three flags.
                        databaseHandler.update_silence(new Profiles(profileslist.get(i).getId(),null,null,0,0,0,0,0,0,0,0,null,null,0,0,0,1));
                        break;
                    }
                }
                intent();
            }
        });



       //silence Profile

        for (int i = 0; i < profileslist.size(); i++) {
            // Flags come from the first profile with the current name; if none matches, all three
            // stay 0 and the checks below show no tick.
            if (name.equals(profileslist.get(i).getName())) {
                always = profileslist.get(i).getAlways();
                Phonelocked = profileslist.get(i).getPhonelocked();
                never = profileslist.get(i).getNever();
                break;
            }
        }
        // Checked in the order always, phone locked, never, so the database turns on at most one
        // tick even if several flags are 1.
        if(always == 1){
            alwaysTick.setVisibility(View.VISIBLE);

        }else if (Phonelocked == 1){
            phoneLockedTick.setVisibility(View.VISIBLE);

        }else if(never == 1){
            neverTick.setVisibility(View.VISIBLE);

        }
        SharedPreferences pref1 = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // These locals shadow the int fields always and never, which keep the values from the
        // database.
        boolean always=  pref1.getBoolean("Always",false);
        boolean phone= pref1.getBoolean("Phonelocked",false);
        boolean never= pref1.getBoolean("Never",false);
        // For the profile named "New", the choice is also read from the preferences the click
        // handlers write, which can make a tick visible in addition to one set from the database.
        if(name.equals("New")) {
            if (always ==true) {
                alwaysTick.setVisibility(View.VISIBLE);

            } else if (phone==true) {
                phoneLockedTick.setVisibility(View.VISIBLE);

            } else if (never==true) {
                neverTick.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Every exit from this screen goes to Chooser_profile.
     */
    private void intent() {
      startActivity(new Intent(this , Chooser_profile.class));
    }

    @Override
    public void onBackPressed() {
        // super closes this screen first; Chooser_profile is then started as a new screen.
        super.onBackPressed();
       intent();
    }
}
