package com.belsatra.callerid.mydnd;

import android.Manifest;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.android.internal.telephony.ITelephony;
import com.belsatra.callerid.mydnd.Database.BlockcountHelper;
import com.belsatra.callerid.mydnd.Database.DatabaseHandler;
import com.belsatra.callerid.mydnd.model.Contacts;
import com.belsatra.callerid.mydnd.model.GlobalBlockCount;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Caller screen used while no profile is active. Each start shows the oncall overlay for
 * CallReciverEnd.savedNumber and applies the DND list: blockid 1 ends the call, blockid 0 silences
 * the ringer (CallReciverEnd restores the saved ringer mode at IDLE). The overlay view is static,
 * so clearView can remove it; clearView also stops the service and with it the notification.
 */
public class IncomingCallService extends Service {
    static View view = null;
    static WindowManager wm;
    // Set once startForeground has run, so clearView never stops a start still in progress.
    static IncomingCallService running;
    ArrayList<Contacts> contacts;
    ArrayList<GlobalBlockCount> globalBlockCounts;
    BlockcountHelper blockcountHelper;
    String callerName, dndname, globalname;
    int spamcount;
    // True when the DND list ended or silenced the call; shows the silenced indicator.
    boolean silenced;

    public IncomingCallService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started with startForegroundService from API 26, so startForeground must follow.
        // ID 1 is TimeScheduler's notification and ID 2 Test's.
        startForeground(3, callNotification(this));
        running = this;

        callerName = null;
        dndname = null;
        globalname = null;
        spamcount = 0;
        silenced = false;
        String number = CallReciverEnd.savedNumber;

        // DND list: the first entry matching the number decides.
        DatabaseHandler db = new DatabaseHandler(this);
        contacts = db.getNotes();
        for (int i = 0; i < contacts.size(); i++) {
            if (number != null && PhoneNumberUtils.compare(number, contacts.get(i).getPhno())) {
                dndname = contacts.get(i).getName();
                if (contacts.get(i).getBlockid() == 1) {
                    endcall();
                    silenced = true;
                } else if (contacts.get(i).getBlockid() == 0) {
                    try {
                        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        silenced = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }

        // Cached block counts, refreshed by CallReciverEnd when the server replies.
        blockcountHelper = new BlockcountHelper(this);
        globalBlockCounts = blockcountHelper.getNotes();
        for (int k = 0; k < globalBlockCounts.size(); k++) {
            if (number != null && PhoneNumberUtils.compare(globalBlockCounts.get(k).getNumber(), number)) {
                globalname = globalBlockCounts.get(k).getName();
                spamcount = globalBlockCounts.get(k).getCount();
                break;
            }
        }
        checkincontacts(number);
        showpoup(number);
        // Not restarted if killed; each call starts the service again.
        return START_NOT_STICKY;
    }

    /** The foreground notification of the call services; the helper creates its channel on API 26 and up. */
    static Notification callNotification(Context context) {
        new NotificationHelper(context);
        return new NotificationCompat.Builder(context, NotificationHelper.channelID)
                .setContentTitle("MY DND")
                .setContentText("Checking incoming call")
                .setSmallIcon(R.drawable.appicon).build();
    }

    @Override
    public void onDestroy() {
        running = null;
        super.onDestroy();
    }

    /**
     * Ends the ringing call the way BlockService does: the hidden ITelephony below API 28,
     * TelecomManager.endCall (needs ANSWER_PHONE_CALLS) from API 28.
     */
    private void endcall() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                Method getITelephony = telephonyManager.getClass().getDeclaredMethod("getITelephony");
                getITelephony.setAccessible(true);
                ITelephony telephonyService = (ITelephony) getITelephony.invoke(telephonyManager);
                if (telephonyService != null) {
                    telephonyService.endCall();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                TelecomManager tm = (TelecomManager) this.getSystemService(Context.TELECOM_SERVICE);
                if (tm != null && ActivityCompat.checkSelfPermission(this, Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
                    tm.endCall();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Toast.makeText(this, "MY DND Ending call from: " + CallReciverEnd.savedNumber, Toast.LENGTH_SHORT).show();
    }

    /**
     * Looks the number up in the phone's contacts through PhoneLookup.
     */
    private void checkincontacts(String number) {
        if (number == null || number.trim().length() == 0) {
            return;
        }
        try {
            Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            Cursor cursor = getContentResolver().query(contactUri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    callerName = cursor.getString(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the oncall overlay, removing an earlier one first as BlockService.showpoup does.
     */
    private void showpoup(String number) {
        clearOverlay();
        int layoutFlag;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutFlag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutFlag = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                layoutFlag,
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popup = inflater.inflate(R.layout.oncall, null);

        Button cancelButton = popup.findViewById(R.id.popup_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearOverlay();
            }
        });
        TextView txtIncomingnumber = popup.findViewById(R.id.recivecalls);
        txtIncomingnumber.setText(number);
        // Name priority: phone contacts, then the DND list, then the name cached with the count.
        TextView txtoncallname = popup.findViewById(R.id.oncallname);
        if (callerName != null && !callerName.equals("")) {
            txtoncallname.setText(callerName);
        } else if (dndname != null && !dndname.equals("")) {
            txtoncallname.setText(dndname);
        } else if (globalname != null && !globalname.equals("")) {
            txtoncallname.setText(globalname);
        } else {
            txtoncallname.setText("Unknown");
        }
        if (spamcount > 0) {
            TextView spam = popup.findViewById(R.id.spamcount);
            TextView markedasspam = popup.findViewById(R.id.markedasspam);
            spam.setVisibility(View.VISIBLE);
            markedasspam.setVisibility(View.VISIBLE);
            spam.setText(String.valueOf(spamcount));
        }
        if (silenced) {
            ImageView silencedimage = popup.findViewById(R.id.sclinecedimg);
            TextView callscilencedtxt = popup.findViewById(R.id.callscilencedtxt);
            silencedimage.setVisibility(View.VISIBLE);
            callscilencedtxt.setVisibility(View.VISIBLE);
        }
        // Without the overlay permission addView throws; the call handling above still applies.
        try {
            wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            wm.addView(popup, params);
            view = popup;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void clearOverlay() {
        if (view != null && view.isEnabled()) {
            try {
                wm.removeView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
            view = null;
        }
    }

    /**
     * Removes the overlay if one is attached and stops the service, which removes its
     * notification. Called by CallReciverEnd at OFFHOOK and IDLE.
     */
    public static void clearView(Context context) {
        clearOverlay();
        if (running != null) {
            running.stopSelf();
        }
    }
}
