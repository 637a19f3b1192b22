/*
 * Foreground service that, on each start, checks whether the profile named under "Scheduler" in
 * MyLoginPrefsFile has reached its end time, and if so switches it off. onCreate promotes the
 * service to the foreground with an ongoing notification, posted through a channel on Android O
 * and later. onStartCommand reloads the profiles, compares the current short-format time with the
 * end time string, and on a match deactivates the profile, writes a zeroed switch record and
 * cancels the helper notification. START_STICKY and the alarms set in onDestroy and onTaskRemoved
 * start the service again.
 */
package com.belsatra.callerid.mydnd;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.belsatra.callerid.mydnd.Database.DatabaseHandler;
import com.belsatra.callerid.mydnd.model.Profiles;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Test extends Service {

    Context context;
    DatabaseHandler databaseHandler;
    ArrayList<Profiles> profiles;


    /**
     * Same file name as the TimeScheduler constant; both read the "Scheduler" key from it.
     */
    public static final String PREFS_NAME = "MyLoginPrefsFile";

    public Test() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground();
        } else {
            // Before Android O no channel is needed, so an empty Notification is used under the
            // same id, 2.
            startForeground(2, new Notification());
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private void startMyOwnForeground() {


        String NOTIFICATION_CHANNEL_ID = "com.example.simpleapp";
        String channelName = "My Background Service";
        // The channel is created with IMPORTANCE_NONE.
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder.setContentTitle("App is running in background")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setOngoing(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .build();
        startForeground(2, notification);
    }

    private void stopfogeround() {
        stopForeground(true);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // The handler and the profile list are rebuilt on each start command, so database changes
        // made since the last start are seen.
        context = getApplicationContext();
        databaseHandler = new DatabaseHandler(context);
        profiles = databaseHandler.getprofiles();

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String scheduledName = settings.getString("Scheduler", null);

        for (int i = 0; i < profiles.size(); i++) {
            // With no scheduled name stored, no profile matches and nothing changes.
            if (scheduledName != null && scheduledName.equals(profiles.get(i).getName())) {
                String endtime = profiles.get(i).getEndtime();

                // The match is exact string equality with the locale's short time format, so the
                // stored end time must use that same format, for example "9:30 PM" in a US locale.
                // A match happens only if a start command arrives during that minute.
                String time = DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date());
                if (time.equals(endtime)) {
                    Chooser_profile.Deactivate();
                    // Passes the matched profile's id with every other argument zero or null.
                    databaseHandler.updateProfile_switch(new Profiles(profiles.get(i).getId(), null, null, 0, 0, 0, 0, 0, 0, 0, 0, null, null, 0, 0, 0, 0));
                    NotificationHelper.cancel();
                }
                // The loop stops at the first profile with the scheduled name, whether or not its
                // end time has been reached.
                break;
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed. The intent is
        // not read here, so a null redelivery is harmless.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // On destruction, an alarm is set to start this service again 10 seconds later. From
        // Android M it also fires during idle.
        Intent intent = new Intent(this, Test.class);
        PendingIntent sender = PendingIntent.getService(this, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, 10);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Intent broadcastIntent = new Intent("com.android.ServiceStopped");
        sendBroadcast(broadcastIntent);
        Toast.makeText(this, "", Toast.LENGTH_LONG).show();
        // The alarm fires 5000 ms later on the elapsed-realtime clock. Request code 1 keeps its
        // PendingIntent separate from the code-0 one in onDestroy, and FLAG_ONE_SHOT lets it fire
        // once.
        int requestID = 1, periodTime = 5000;
        Intent restartService = new Intent(getApplicationContext(), Test.class);
        PendingIntent service = PendingIntent.getService(this, requestID, restartService, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmService.set(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + periodTime,
                service
        );
        super.onTaskRemoved(rootIntent);
    }
}
