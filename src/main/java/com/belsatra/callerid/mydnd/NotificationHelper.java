/*
 * Wraps a context to build the "profile active" notification on a single high-importance channel.
 * The constructor reads the "Scheduler" profile name from MyLoginPrefsFile and, from API 26 on,
 * registers the channel. mManager is static and fetched lazily, so every instance and the static
 * cancel share it. cancel deletes the channel from API 26 on, cancels all notifications below
 * that, and does nothing if no helper has fetched the manager yet. Callers must post the returned
 * builder themselves.
 */
package com.belsatra.callerid.mydnd;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

public class NotificationHelper extends ContextWrapper {
    public static final String channelID = "channelID";
    public static final String channelName = "Channel Name";
    static NotificationManager mManager;
    String name;
    SharedPreferences sharedPreferences;
    public static final String PREFS_NAME = "MyLoginPrefsFile";
    public NotificationHelper(Context base) {
        super(base);
 sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
         // Stays null when no "Scheduler" value was stored, and is read only when the notification
         // text is built.
         name = sharedPreferences.getString("Scheduler", null);

        {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            {
                createChannel();
            }
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannel()
    {
        NotificationChannel mChannel = new NotificationChannel(channelID
                , channelName
                , NotificationManager.IMPORTANCE_HIGH);
        getManager().createNotificationChannel(mChannel);
    }
    /**
     * Static, so it works without an instance, but only after getManager has set mManager at least
     * once.
     */
    public static void cancel(){
        if(mManager!=null)
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                mManager.deleteNotificationChannel(channelID);
            }
            else
                mManager.cancelAll();
        }
    }
    public NotificationManager getManager()
    {
        if(mManager==null)
            mManager=(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        return mManager;
    }
    /**
     * Built on channelID, which must exist from API 26 on. The constructor creates it, so using a
     * helper instance here guarantees that.
     */
    public NotificationCompat.Builder getChannelNotification()
    {
        return new NotificationCompat.Builder(getApplicationContext(),channelID)
                .setContentTitle( name +" Profile Active!")
                .setContentText("Your Profile is active.")
                .setSmallIcon(R.drawable.appicon);

    }


}
