/*
 * Alarm-driven receiver that posts the helper's channel notification, switches on the profile
 * named under "Scheduler" and switches every other profile off. Each profile gets a switch record
 * with 1 if its name matches and 0 otherwise. After each write the profiles are reloaded and
 * Create_Profile_Fragment is refreshed with them, and a match also refreshes Chooser_profile.
 */
package com.belsatra.callerid.mydnd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;

import com.belsatra.callerid.mydnd.Database.DatabaseHandler;
import com.belsatra.callerid.mydnd.Fragments.Create_Profile_Fragment;
import com.belsatra.callerid.mydnd.model.Profiles;

import java.util.ArrayList;

public class TimeScheduler extends BroadcastReceiver {
    Toolbar toolbar;
    DatabaseHandler databaseHandler;
    ArrayList<Profiles> profiles;
    String start = null, scheduledName = null;
    public static final String PREFS_NAME = "MyLoginPrefsFile";


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("Fired", "alram");
        // Reset so that values from an earlier call do not carry over if the same instance
        // receives again.
        start = null;
        scheduledName = null;
        databaseHandler = new DatabaseHandler(context);
        profiles = databaseHandler.getprofiles();

        NotificationHelper notificationHelper = new NotificationHelper(context);
        NotificationCompat.Builder nb = notificationHelper.getChannelNotification();
        // The notification is posted on every alarm, even when no profile is scheduled.
        notificationHelper.getManager().notify(1, nb.build());

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        scheduledName = settings.getString("Scheduler", null);
        start = intent.getStringExtra("starttime");


        // With no scheduled name, only the notification is shown.
        if (scheduledName != null) {
            int n;
            for (n = 0; n < profiles.size(); n++) {
                if (scheduledName.equals(profiles.get(n).getName())) {
                    databaseHandler.updateProfile_switch(new Profiles(profiles.get(n).getId(), null, null, 1, 0, 0, 0, 0, 0, 0, 0, null, null, 0, 0, 0, 0));
                    Chooser_profile.refresh();
                    // profiles is reassigned inside the loop, so from here on n indexes the
                    // freshly loaded list and the loop bound uses its size.
                    Create_Profile_Fragment.refreshall(context, profiles = databaseHandler.getprofiles());
                    profiles.get(n).getBlock();
                    profiles.get(n).getSilence();
                } else {
                    databaseHandler.updateProfile_switch(new Profiles(profiles.get(n).getId(), null, null, 0, 0, 0, 0, 0, 0, 0, 0, null, null, 0, 0, 0, 0));
                    Create_Profile_Fragment.refreshall(context, profiles = databaseHandler.getprofiles());
                }
            }
        }

    }

}
