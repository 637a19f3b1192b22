/*
 * Reacts to phone call broadcasts by tracking call state changes, saving and restoring the ringer
 * mode, and starting or clearing one of two overlay services per call. onReceive records an
 * outgoing number or registers a single static PhonecallStartEndDetector with TelephonyManager,
 * and the detector then drives everything from its state callbacks. On ringing it stores the
 * current ringer mode in preferences and asks the remote user service for the caller's block
 * count, caching it through BlockcountHelper. It then starts BlockService when an enabled profile
 * exists, or IncomingCallService otherwise. On hang-up it restores the ringer, shows the alert
 * popup and clears the service views.
 */
package com.belsatra.callerid.mydnd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.belsatra.callerid.mydnd.Database.BlockcountHelper;
import com.belsatra.callerid.mydnd.Database.DatabaseHandler;
import com.belsatra.callerid.mydnd.model.BlockCount;
import com.belsatra.callerid.mydnd.model.GlobalBlockCount;
import com.belsatra.callerid.mydnd.model.Profiles;

import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallReciverEnd extends BroadcastReceiver {
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    public static final String PREFS_NAME = "MyLoginPrefsFile";
    /**
     * True from a RINGING callback until the next IDLE one. OFFHOOK leaves it set, so it stays
     * true through an answered call. Other classes read it through checkring.
     */
    static boolean silence_visiblity;
    UserService userService;
    /**
     * Static, so one detector is created per process and reused by every later broadcast. Because
     * it is an inner class, its callbacks read and write the fields of the receiver instance that
     * created it, not those of later instances.
     */
    static PhonecallStartEndDetector listener;
    ArrayList<Profiles> profiles;
    DatabaseHandler databaseHandler;
    AudioManager maudio;
    protected Context savedContext;
    View view;
    /**
     * profileActive is reset and recomputed on each ring. ringing is true only between RINGING and
     * the next OFFHOOK or IDLE. The async block-count reply checks both before it starts
     * IncomingCallService.
     */
    boolean profileActive = false,ringing=false;
    BlockcountHelper blockcountHelper;
    /**
     * Shared by outgoing broadcasts and ringing callbacks, so the last writer wins and a ring
     * overwrites any outgoing number.
     */
    static String savedNumber;
    String outgoingSavedNumber;
    /**
     * Local block-count rows loaded at ring time and cleared after the network reply is processed.
     * A later ring reassigns it.
     */
    ArrayList<GlobalBlockCount> globalBlockCounts;
    /**
     * Filled from the latest successful block-count reply and then written to the local store.
     */
    int globalpopcount;
    String globalname;

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.e("Ringing","state");
        // Set before the listener is registered, since the detector's callbacks use it for
        // services, preferences and toasts.
        savedContext = context;
        // Fetched on each broadcast. The ring handler skips the remote lookup when this is null.
        userService = ApiUtils.getUserService();
            if (listener == null) {
                listener = new PhonecallStartEndDetector();
            }
            // TELEPHONY MANAGER class object to register one listner

            if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {


                // An outgoing-call broadcast only records the dialled number and does not register
                // the listener. States for this call arrive only if an earlier broadcast
                // registered it.
                listener.setOutgoingNumber(intent.getExtras().getString("android.intent.extra.PHONE_NUMBER"));
            } else {
                TelephonyManager tmgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Any other action subscribes the shared detector to call-state changes.
                tmgr.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
            }

        }
    /**
     * Lets other classes check whether an incoming call is in progress. See silence_visiblity for
     * when it turns true and false.
     */
    static boolean checkring() {
        return silence_visiblity;
    }
    //Call state detector for incoming and outgoing calls
    public class PhonecallStartEndDetector extends PhoneStateListener {

        /**
         * Starts at IDLE and is updated after every handled callback, so inside the switch it
         * holds the previous state. This is how OFFHOOK tells answered calls from dialled ones,
         * and how IDLE tells missed calls from ended ones.
         */
        int lastState = TelephonyManager.CALL_STATE_IDLE;
        Date callStartTime;
        /**
         * Set on RINGING and cleared only when OFFHOOK follows a non-ringing state. IDLE does not
         * reset it.
         */
        boolean isIncoming;
        //Incoming call-  goes from IDLE to RINGING when it rings, to OFFHOOK when it's answered, to IDLE when its hung up
        //Outgoing call-  goes from IDLE to OFFHOOK when it dials out, to IDLE when hung up

        public void setOutgoingNumber(String number) {

            // Writes the receiver's static savedNumber, not a detector field.
            savedNumber = number;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            super.onCallStateChanged(state, incomingNumber);

            // A repeated state returns before anything else runs, and lastState is left as it was.
            // This also covers an IDLE report while lastState still holds its initial IDLE.
            if (lastState == state) {
                //No change, debounce extras
                return;
            }
            try {
                 // Fetched fresh on each state change. If this throws, the fields keep older or
                 // null values, and each later use sits in its own try block, so the error is
                 // logged instead of crashing.
                 maudio = (AudioManager) savedContext.getSystemService(Context.AUDIO_SERVICE);
                 // The ringer mode is kept in the "app" file, separate from PREFS_NAME, which
                 // holds the Profile flag read on hang-up.
                 pref = savedContext.getSharedPreferences("app", Context.MODE_PRIVATE);
                 editor = pref.edit();
            } catch (
                    Exception e) {
                e.printStackTrace();

            }

            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    isIncoming = true;
                    // Reset for each call. The profile loop below sets it again from the database.
                    profileActive = false;
                    ringing=true;
                    silence_visiblity =true;
                    callStartTime = new Date();

                    // state for Ringer movement between Normal and Vibrant
                    Log.e("MY DND Ringing", "mytoast");

                    try {

                        // The mode in effect before the call, for example vibrate, is saved so
                        // IDLE can restore it when no profile is active. commit writes it
                        // synchronously.
                        int ringerMode = maudio.getRingerMode();

                            editor.putInt("ringer_mode", ringerMode);
                            editor.commit();

                    } catch (Exception e) {

                        e.printStackTrace();

                    }
                    // A ring always replaces any outgoing number saved earlier. The toast is
                    // skipped when the platform passes no number.
                    savedNumber = incomingNumber;
                    if (savedNumber != null) {
                        Toast.makeText(savedContext, "MY DND ringing:" + savedNumber, Toast.LENGTH_SHORT).show();
                    }

                    blockcountHelper=new BlockcountHelper(savedContext);
                    // Snapshot of the stored block counts, taken before the request. The callback
                    // uses it to choose between an insert and an update.
                    globalBlockCounts = blockcountHelper.getNotes();
                    if (userService != null) {
                        // Asynchronous. The reply can arrive after the profile check below has set
                        // profileActive, or after the call has ended.
                        userService.blockcount(savedNumber).enqueue(new Callback<BlockCount>() {
                                                                        @Override
                                                                        public void onResponse(Call<BlockCount> call, Response<BlockCount> response) {
                                                                            // Unsuccessful responses and failures change
                                                                            // nothing: no row is written and the callback starts
                                                                            // no service.
                                                                            if (response.isSuccessful()) {
                                                                                boolean hasData = false;
                                                                                try {
                                                                                     // If the body or its data is missing, the exception
                                                                                     // is caught and nothing is stored for this number.
                                                                                     globalpopcount=response.body().getResponseData().getBlockCount();
                                                                                     globalname = response.body().getResponseData().getName();
                                                                                     hasData = true;

                                                                                } catch (Exception e) {
                                                                                    e.printStackTrace();
                                                                                }
                                                                                // The local store is empty, so the reply is inserted
                                                                                // as a new row with name, number and count.
                                                                                if (hasData && globalBlockCounts.size()==0) {
                                                                                    blockcountHelper.addNotes( globalname, incomingNumber, globalpopcount);
                                                                                }
                                                                                else if (hasData && globalBlockCounts.size() > 0) {
                                                                                    boolean numberNotStored = true;
                                                                                    for(int i=0;i<globalBlockCounts.size();i++){
                                                                                        // PhoneNumberUtils.compare matches numbers loosely,
                                                                                        // so 555-123-4567 matches 5551234567. Every matching
                                                                                        // row is updated, not just the first, and name and
                                                                                        // number are passed as null.
                                                                                        if (PhoneNumberUtils.compare(globalBlockCounts.get(i).getNumber(), incomingNumber)) {
                                                                                            blockcountHelper.updateContacts(new GlobalBlockCount(globalBlockCounts.get(i).getId(), null, null, globalpopcount));
                                                                                            numberNotStored=false;
                                                                                        }

                                                                                    }
                                                                                    // No stored row matched, so the reply is saved as a
                                                                                    // new row.
                                                                                    if(numberNotStored) {
                                                                                        blockcountHelper.addNotes(globalname, incomingNumber, globalpopcount);
                                                                                    }
                                                                                }
                                                                                // If the call is still ringing and no profile
                                                                                // claimed it, IncomingCallService is started again,
                                                                                // after the block count has been stored locally.
                                                                                if (ringing == true && profileActive == false) {

                                                                                    Intent serviceIntent = new Intent(savedContext, IncomingCallService.class);
                                                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                                                        savedContext.startForegroundService(serviceIntent);
                                                                                    } else {
                                                                                        savedContext.startService(serviceIntent);
                                                                                    }
                                                                                }
                                                                                // Emptied after use. The next ring reloads the list
                                                                                // from BlockcountHelper.
                                                                                globalBlockCounts.clear();
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onFailure(Call<BlockCount> call, Throwable t) {


                                                                        }
                                                                    });
                                                                }
                        // The first profile with switch id 1 sets profileActive. With no profiles, profileActive
                        // stays false.
                        databaseHandler = new DatabaseHandler(savedContext);
                        profiles = databaseHandler.getprofiles();
                        for(int i=0;i<profiles.size(); i++){
                          if( profiles.get(i).getSwitch_id()==1){
                              profileActive = true;
                              break;

                          }
                        }

                        // Decided synchronously, so one service starts before the network reply
                        // arrives. With no active profile, the reply may start IncomingCallService
                        // a second time.
                        if (profileActive == true) {
                            Intent serviceIntent = new Intent(savedContext, BlockService.class);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                savedContext.startForegroundService(serviceIntent);
                            } else {
                                savedContext.startService(serviceIntent);
                            }
                        }else{

                            Intent serviceIntent = new Intent(savedContext, IncomingCallService.class);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                savedContext.startForegroundService(serviceIntent);
                            } else {
                                savedContext.startService(serviceIntent);
                            }
                        }
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                    //Device call state: Off-hook. At least one call exists that is
                    //dialing, active, or on hold, and no calls are ringing or waiting.
                    ringing=false;
                    // Both service views are cleared whether the call was answered or dialled,
                    // since either service may have been started at ring time.
                    IncomingCallService.clearView(savedContext);
                    BlockService.clearView(savedContext);
                    // Example: IDLE to OFFHOOK is a dialled call, so isIncoming becomes false.
                    // RINGING to OFFHOOK is an answer, so isIncoming stays true and callStartTime
                    // keeps the ring time.
                    if (lastState != TelephonyManager.CALL_STATE_RINGING) {
                        isIncoming = false;
                        callStartTime = new Date();



                    }
                    break;


                // Traces: RINGING then IDLE takes the missed-call branch. RINGING, OFFHOOK, IDLE
                // takes the isIncoming branch. A dialled call, OFFHOOK then IDLE, takes neither
                // and only clears IncomingCallService's view.
                case TelephonyManager.CALL_STATE_IDLE:
                    ringing=false;
                    silence_visiblity=false;
                    // Only an incoming call changed or saved the ringer; after an outgoing one it
                    // stays as the user set it.
                    if (isIncoming) {
                        try {
                            // With an active profile the ringer is forced to normal. Otherwise the
                            // mode saved when the call rang is restored.
                            if (profileActive == true) {

                                AudioManager audioManager = (AudioManager) savedContext.getSystemService(Context.AUDIO_SERVICE);
                                if (audioManager != null) {
                                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                                }

                            } else {
                                // If no mode was saved, the fallback is RINGER_MODE_SILENT.
                                maudio.setRingerMode(pref.getInt("ringer_mode", AudioManager.RINGER_MODE_SILENT));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    IncomingCallService.clearView(savedContext);

                    //Device call state: No activity.
                    if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                        //Ring but no pickup-  a miss
                       ringing=false;
                       silence_visiblity=false;
                        try {
                            if (profileActive == true) {

                                AudioManager audioManager = (AudioManager)savedContext.getSystemService(Context.AUDIO_SERVICE);
                                if (audioManager != null) {
                                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                                }

                            } else {
                                maudio.setRingerMode(pref.getInt("ringer_mode", AudioManager.RINGER_MODE_SILENT));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        boolean ProfilesChecks = savedContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean("Profile", false);
                            // The alert popup is shown for every ended incoming call, missed or
                            // answered.
                            AlertDialogActivity.showPopup(savedContext);
                        // Clears the service that the ring started, chosen by the same
                        // profileActive value.
                        if (profileActive == false) {

                            IncomingCallService.clearView(savedContext);
                        } else {

                            BlockService.clearView(savedContext);

                        }


                    } else if (isIncoming) {
                        ringing=false;
                        try {
                            if (profileActive == true) {

                                AudioManager audioManager = (AudioManager)savedContext.getSystemService(Context.AUDIO_SERVICE);
                                if (audioManager != null) {
                                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                                }

                            } else {
                                maudio.setRingerMode(pref.getInt("ringer_mode", AudioManager.RINGER_MODE_SILENT));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        silence_visiblity=false;
                        boolean ProfilesChecks = savedContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean("Profile", false);
                        AlertDialogActivity.showPopup(savedContext);
                        if (profileActive == false) {

                            IncomingCallService.clearView(savedContext);
                        } else {
                            BlockService.clearView(savedContext);
                        }

                    }
                    break;

            } lastState = state;
        }
    }
}
