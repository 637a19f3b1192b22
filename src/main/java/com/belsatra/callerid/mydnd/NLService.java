/*
 * Notification listener that, on each posted notification, reloads the profiles from
 * DatabaseHandler. For a profile with switch id 1, when the "Notificationsound" preference is
 * false, it cancels the posted notification and clears all others, then stops. That preference
 * lives in the same "MyLoginPrefsFile" file that Notification_DND writes, so the user's choice
 * there controls whether notifications survive. A nested phone-state listener keeps the static
 * ring flag true only while the phone is ringing.
 */
package com.belsatra.callerid.mydnd;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.belsatra.callerid.mydnd.Database.DatabaseHandler;
import com.belsatra.callerid.mydnd.model.Profiles;

import java.util.ArrayList;

public class NLService extends NotificationListenerService {

    private String TAG = this.getClass().getSimpleName();
    /**
     * Static so the nested phone-state listener can write it. It is reset to false when the
     * service is created.
     */
    static boolean ring;
    Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        ring = false;
        context = getApplicationContext();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.i(TAG, "********** onNotificationPosted");
        // The handler and the profile list are rebuilt on every notification, so profile changes
        // take effect without restarting the service.
        databaseHandler = new DatabaseHandler(context);
        profiles= databaseHandler.getprofiles();
        if(profiles.size() > 0) {




              // The first profile with switch id 1 and sound off ends the loop through return.
              // When sound is on, the loop goes on checking the remaining profiles.
              for (int i = 0; i < profiles.size(); i++) {
                 if(profiles.get(i).getSwitch_id() == 1){

                     SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                     // The default is false, so until "sound" is chosen on Notification_DND,
                     // notifications are cancelled whenever such a profile exists.
                     boolean un_sound= sharedPreferences.getBoolean("Notificationsound", false);

                     if (!un_sound) {

                         // Below API 21, a notification is cancelled by package, tag and id. From
                         // 21 on, it is cancelled by key and then every other notification is
                         // cleared too.
                         if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                             cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
                         } else {
                             cancelNotification(sbn.getKey());
                             cancelAllNotifications();
                         }
                         return;
                     } else {


                         try {
                             Notification notification = sbn.getNotification();
                             Bundle extras = notification.extras;
                             if ("Ongoing call".equals(extras.getString("android.text"))) {
                                 Log.e("", "");
                             } else if ("Dialing".equals(extras.getString("android.text"))) {
                                 Log.e("", "");
                             } else if ("ALERTING".equals(extras.getString("android.text"))) {
                                 Log.e("", "");
                             }
                             AudioManager myAudioManager;

                             myAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);


                         } catch (Exception e) {
                             e.printStackTrace();
                         }

                         Log.e("", "");
                     }
                 }}
            }


    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.i(TAG, "********** onNotificationRemoved");

    }

    public static class myPhoneStateChangeListener extends PhoneStateListener {


        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // Reset on every state change, so the flag is true only for CALL_STATE_RINGING and
            // drops back on idle or off-hook.
            ring = false;

            if (state == TelephonyManager.CALL_STATE_RINGING) {
                ring = true;

            }

        }
    }

    DatabaseHandler databaseHandler;
    ArrayList<Profiles> profiles;
    /**
     * Same file name as in Notification_DND and NotificationHelper, so all three read and write
     * one set of settings.
     */
    public static final String PREFS_NAME = "MyLoginPrefsFile";
    int no_one;
    int selectcontacts;
    int allcontacts;
    int fav;
    int everyone;




}
