/*
 * Settings screen that chooses how notifications behave during a profile. Each of the two rows
 * writes three boolean preferences to MyLoginPrefsFile with exactly one set true, shows its own
 * tick, hides the other and opens Chooser_profile. "Notificationsound" is the value that NLService
 * checks: true lets notifications through, false makes it cancel them. On create, the stored
 * values decide which tick is shown, so the screen reflects the last choice. Back, the toolbar
 * arrow and both choices all start Chooser_profile rather than just returning.
 */
package com.belsatra.callerid.mydnd;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class Notification_DND extends AppCompatActivity {
RelativeLayout notificationsound,notification_visual;
ImageView  soundTick,silentVisibleTick;
public static final String PREFS_NAME = "MyLoginPrefsFile";
Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification__d_n_d);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The toolbar is set up only from API 21 on. Below that, the toolbar field stays null and
        // the action bar is left as it is.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar = findViewById(R.id.notification_chooser_toolbar);
            TextView textView = toolbar.findViewById(R.id.toolbar_title_privacy);
            ImageView ic_backToolbar = toolbar.findViewById(R.id.arrow);
            ic_backToolbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts a new Chooser_profile instead of finishing, so this screen stays on
                    // the back stack.
                    Intent back=new Intent(Notification_DND.this,Chooser_profile.class);
                    startActivity(back);
                }
            });
            textView.setText("Enable Notifications");

            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            setSupportActionBar(toolbar);

            toolbar.setTitleTextColor(getResources().getColor(android.R.color.black));
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }


        soundTick=findViewById(R.id.fav_switch3);
        silentVisibleTick=findViewById(R.id.fav_switch1);
        notificationsound =findViewById(R.id.notifications_sound) ;
        notification_visual=findViewById(R.id.notifications_nosound_novisual) ;


        notificationsound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor prefsEditor = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
                // The sound choice sets Notificationsound to true, which stops NLService from
                // cancelling notifications.
                prefsEditor.putBoolean("Notificationscilent", false);
                prefsEditor.putBoolean("Notificationsilentvisible", false);
                prefsEditor.putBoolean("Notificationsound", true);
                // commit writes synchronously, so the value is stored before Chooser_profile
                // starts.
                prefsEditor.commit();
                soundTick.setVisibility(View.VISIBLE);
                silentVisibleTick.setVisibility(View.INVISIBLE);

                intent();
            }
        });

        notification_visual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor prefsEditor = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
                prefsEditor.putBoolean("Notificationscilent", false);
                // The silent-visible choice leaves Notificationsound false, so NLService cancels
                // notifications while a profile with switch id 1 exists.
                prefsEditor.putBoolean("Notificationsilentvisible", true);
                prefsEditor.putBoolean("Notificationsound", false);

                prefsEditor.commit();
                silentVisibleTick.setVisibility(View.VISIBLE);
                soundTick.setVisibility(View.INVISIBLE);
                intent();
            }
        });
        boolean un_scilent = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                .getBoolean("Notificationscilent", false);
        boolean un_sivisible = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                .getBoolean("Notificationsilentvisible", false);
        boolean un_sound = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                .getBoolean("Notificationsound", false);
        // When Notificationscilent is true, neither tick is shown, and silent-visible wins over
        // sound. Example: stored (false, true, false) shows only the silent tick. Neither row here
        // ever writes Notificationscilent as true.
        if(!un_scilent) {
            if (un_sivisible) {
                silentVisibleTick.setVisibility(View.VISIBLE);
            } else if (un_sound) {
                soundTick.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, and Chooser_profile is then started on top.
        super.onBackPressed();
        Intent intent = new Intent(this, Chooser_profile.class);
        startActivity(intent);
    }

    /**
     * Shared by both choice rows to move on to Chooser_profile after saving.
     */
    private void intent() {
        Intent intent = new Intent(Notification_DND.this,Chooser_profile.class);
        startActivity(intent);
    }

}
