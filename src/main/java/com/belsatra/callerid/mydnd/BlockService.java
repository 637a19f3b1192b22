/*
 * Decides what happens to an incoming call, which is read from CallReciverEnd.savedNumber, using
 * the active Do Not Disturb profile stored in DatabaseHandler. onStartCommand checks the profile's
 * allow rules in a fixed order: phone contacts, then starred contacts, then everyone, no one or
 * selected numbers. It then ends the call, silences the ringer or restores it, and calls showpoup.
 * showpoup draws an overlay over the call screen, but only for numbers cached by BlockcountHelper
 * with a positive block count. It also asks the remote user service for a fresh count and writes
 * the reply back to that cache. The overlay view and window manager are static, so clearView can
 * remove the overlay from other code.
 */
package com.belsatra.callerid.mydnd;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.android.internal.telephony.ITelephony;
import com.belsatra.callerid.mydnd.Database.BlockcountHelper;
import com.belsatra.callerid.mydnd.Database.DatabaseHandler;
import com.belsatra.callerid.mydnd.model.BlockCount;
import com.belsatra.callerid.mydnd.model.Calllogs;
import com.belsatra.callerid.mydnd.model.GlobalBlockCount;
import com.belsatra.callerid.mydnd.model.Profiles;
import com.belsatra.callerid.mydnd.model.Whitelist;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BlockService extends Service {
    /**
     * Static, so it is shared by every service instance; onStartCommand empties it before use, and
     * the contact scans fill it, reorder it and clear it again on a match.
     */
    static ArrayList<Calllogs> calllogs = new ArrayList<>();
    ArrayList<GlobalBlockCount> globalBlockCounts;
    /**
     * The single overlay currently attached to the window manager, or null; showpoup, the cancel
     * button and clearView all check it before removing, so at most one overlay is tracked at a
     * time.
     */
    static View view = null;
    /**
     * Starts true for every call and is cleared only by an allow rule; it then decides both
     * whether the call is ended and whether the silenced indicator is shown.
     */
    boolean callNotAllowed = true;
    boolean silenceflag = true;
    public static final String PREFS_NAME = "MyLoginPrefsFile";
    static TextView markedasspam;
    static WindowManager wm;
    static WindowManager.LayoutParams params;
    static LayoutInflater inflater;
    static String savedNumber;
    Context context;
    ArrayList<Profiles> profiles;
    ArrayList<Whitelist> whitelists;
    String name,globalname;
    /**
     * dnDisactive and the ints below are copied from the active profile and compared only against
     * 1; a profile value of 1 turns the matching rule on.
     */
    int dnDisactive;
    int silence;
    int allcontacts;
    int fav;
    int no_one;
    int selectcontacts;
    int everyone;
    int always;
    int Phonelocked;
    int never;
    UserService userService;
    String callerName;
    private static TextView txtIncomingnumber,txtoncallname;
    private static TextView txtoncalldesc;
    TextView mydndtxt;
    boolean hasBlockCount = false;
    static TextView spam;
    BlockcountHelper blockcountHelper;
    public BlockService() {

    }

    /**
     * Returns null, so other components can only start this service, never bind to it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = getApplicationContext();
        // Started with startForegroundService from API 26, so startForeground must follow.
        startForeground(4, IncomingCallService.callNotification(this));
        // Per-call state is reset here because the same service instance keeps its fields between
        // starts, so the previous caller's name and result would otherwise leak into this call.
        callerName = null;
        blockcountHelper = new BlockcountHelper(this);

        // A snapshot of the cached block counts taken once per start; showpoup and the network
        // callback read this list and do not reload it after writing new rows.
        globalBlockCounts = blockcountHelper.getNotes();
        // If the service cannot be built, userService stays null and the later request in showpoup
        // fails inside its try block, so the cached count is still shown.
        try {
            userService = ApiUtils.getUserService();
        } catch (Exception e) {
            e.printStackTrace();
        }
        callNotAllowed = true;
        silenceflag = true;
        calllogs.clear();
        DatabaseHandler db = new DatabaseHandler(context);
        profiles = db.getprofiles();
        // Takes the first profile whose switch id is 1 and stops there; if none is switched on,
        // the rule fields keep the values they held before, which are 0 on a fresh instance.
        for (int in = 0; in < profiles.size(); in++) {
            if (profiles.get(in).getSwitch_id() == 1) {
                name = profiles.get(in).getName();
                dnDisactive = profiles.get(in).getBlock();
                silence = profiles.get(in).getSilence();
                allcontacts = profiles.get(in).getAllcontacts();
                fav = profiles.get(in).getFav();
                no_one = profiles.get(in).getNoone();
                selectcontacts = profiles.get(in).getSelectcon();
                everyone = profiles.get(in).getEveryone();
                always = profiles.get(in).getAlways();
                Phonelocked = profiles.get(in).getPhonelocked();
                never = profiles.get(in).getNever();
                break;
            }
        }
        // Whitelist entries are looked up by the active profile's name, so they are only used by
        // the select-contacts rule below.
        whitelists = db.getwhitelist(name);
        // With the all-contacts rule on, every phone number in the address book is loaded in
        // ascending display-name order to check whether the caller is a saved contact.
        if (allcontacts == 1) {
            Cursor phones = this.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
            while (phones.moveToNext()) {
                String id = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                Calllogs contact = new Calllogs(null, null);
                contact.setName(name);
                contact.setPhno(phoneNumber);
                this.calllogs.add(contact);
            }
            phones.close();
            ArrayList<Calllogs> unnamedList = new ArrayList<Calllogs>();
            ArrayList<Calllogs> namedList = new ArrayList<Calllogs>();
            for (int i = 0; i < this.calllogs.size(); i++) {
                Calllogs temp = this.calllogs.get(i);
                // A name made only of digits with an optional decimal part, or one that is blank
                // after trimming, is moved to the end. For example, Ann, 0123, Bob becomes Ann,
                // Bob, 0123, and named entries keep their alphabetical order.
                if (temp.getName().matches("\\d+(?:\\.\\d+)?") || (temp.getName().trim().length() == 0)) {
                    unnamedList.add(temp);
                    Log.d("Removed Contact", new Gson().toJson(temp));
                } else {
                    namedList.add(temp);
                }
            }
            namedList.addAll(unnamedList);
            this.calllogs.clear();
            this.calllogs = namedList;
            // PhoneNumberUtils.compare matches numbers loosely, so a saved number with a country
            // prefix still matches a local one. The first match allows the call and supplies the
            // name shown on the overlay.
            if (namedList.size() > 0) {
                for (int i = 0; i < this.calllogs.size(); i++) {
                    if (PhoneNumberUtils.compare(CallReciverEnd.savedNumber, this.calllogs.get(i).getPhno())) {
                        callNotAllowed = false;
                        callerName = calllogs.get(i).getName();
                        this.calllogs.clear();
                        break;
                    }
                }
            }
        } if (fav == 1) {
            if (fromFavourites()) {
                callNotAllowed = false;
            } else {
                callNotAllowed = true;
            }
        } if (everyone == 1) {
            callNotAllowed = false;
        } else if (no_one == 1) {
            callNotAllowed = true;
        } else if (selectcontacts == 1 && whitelists.size() > 0) {
            for (int i = 0; i < whitelists.size(); i++) {
                if (PhoneNumberUtils.compare(CallReciverEnd.savedNumber, whitelists.get(i).getNumber())) {
                    callNotAllowed = false;
                    callerName = whitelists.get(i).getName();
                    break;
                }
            }
        }
        // callNotAllowed stays true only if no allow rule cleared it. Each later rule overwrites what an
        // earlier one set: the favourites result replaces a contacts match, and everyone or no_one
        // then override both. The call is ended only when the profile's block setting is also 1.
        if (dnDisactive == 1 && callNotAllowed){


            callNotAllowed = true;
            // Up to API 28, the hidden ITelephony binder is fetched from TelephonyManager by
            // reflection and its endCall hangs up. Any failure, such as the method being absent,
            // is only printed.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                    Method getITelephony = telephonyManager.getClass().getDeclaredMethod("getITelephony");
                    getITelephony.setAccessible(true);
                    ITelephony telephonyService = (ITelephony) getITelephony.invoke(telephonyManager); // Get the internal ITelephony object
                    if (telephonyService != null) {
                        telephonyService.endCall(); // Ends a call.
                        Toast.makeText(this, "MY DND Ending call from: " + CallReciverEnd.savedNumber, Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // From API 28, TelecomManager.endCall is used, which needs the ANSWER_PHONE_CALLS
            // permission. On API 28 both this and the reflection path run.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                try {
                    TelecomManager tm = (TelecomManager) this.getSystemService(Context.TELECOM_SERVICE);
                    if (tm == null) {
                        throw new NullPointerException("tm == null");
                    }
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ANSWER_PHONE_CALLS);
                    tm.endCall();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }else {
            // An allowed call, or any call while the block setting is off, gets the normal ringer
            // back before the overlay is shown, so a silence set for an earlier caller does not
            // carry over.
            try {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            }
            catch (Exception e)

            {
                e.printStackTrace();
            }
            showpoup();
        }
        // The silence rule acts separately from blocking. It mutes the ringer for calls that are
        // not allowed and restores it for allowed ones. showpoup may therefore run a second time
        // here, replacing the overlay added above.
        if (silence == 1){
            if (callNotAllowed){
                try
                {
                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                }
                catch (Exception e)

                {
                    e.printStackTrace();
                }
                showpoup();

            }
            else {
                try {
                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                }
                catch (Exception e)

                {
                    e.printStackTrace();
                }
                showpoup();
            }
        }
        // START_NOT_STICKY means the system does not restart the service after killing it, because
        // each start handles one specific call.
        return START_NOT_STICKY;
    }
    /**
     * Builds the caller overlay, but only when the cached counts hold this number with a count
     * above 0; otherwise nothing is drawn and no request is made. It then refreshes the count from
     * the server, shows the cached count and silenced marker, and fills in the number and the best
     * known name.
     */
    private void showpoup()
    {
        hasBlockCount = false;
        // globalname is set only on a positive match and is not reset here, so it keeps the last
        // matched name for later calls on this instance.
        if (globalBlockCounts.size()>0){
            for (int k =0; k< globalBlockCounts.size(); k++){
                if (PhoneNumberUtils.compare(globalBlockCounts.get(k).getNumber(), CallReciverEnd.savedNumber)){
                    if (globalBlockCounts.get(k).getCount()>0) {
                        globalname = globalBlockCounts.get(k).getName();
                        hasBlockCount = true;
                        break;
                    }
                }
            }
        }
        if (hasBlockCount) {
            wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);
            // An overlay left from an earlier call, or from the first showpoup run for this call,
            // is removed first so that two views are never stacked.
            if (view != null && view.isEnabled()) {
                wm.removeView(view);
                view = null;
            }


            int layoutFlag;
            // TYPE_APPLICATION_OVERLAY is the window type for app overlays from API 26; older
            // versions use TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutFlag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutFlag = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            // These flags let the overlay appear over the lock screen and wake the display.
            // NOT_FOCUSABLE and NOT_TOUCH_MODAL leave key input and touches outside the view to
            // the call screen underneath.
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    layoutFlag,
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON,
                    PixelFormat.TRANSLUCENT);
            params.flags = params.flags | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            params.gravity = Gravity.CENTER;
            wm = (WindowManager) getSystemService(WINDOW_SERVICE);

            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent because the window manager, not a view hierarchy, owns the
            // root.
            view = inflater.inflate(R.layout.oncall, null);
            wm.addView(view, params);

        // The cancel button removes only the overlay; the call's blocked or silenced state is left
        // as it is.
        Button cancelButton = view.findViewById(R.id.popup_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)

            {
                wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);
                if (view != null && view.isEnabled()) {
                    wm.removeView(view);
                    view = null;
                }

            }
        });
        try {
            SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String nickNumber=settings.getString("usernicknumber", "");
            spam = view.findViewById(R.id.spamcount);
            markedasspam = view.findViewById(R.id.markedasspam);
            savedNumber = CallReciverEnd.savedNumber.trim();
            // The reply is stored under the number asked about, even if a newer call has since
            // replaced savedNumber.
            final String number = savedNumber;
            // The request is asynchronous, and the overlay views are updated from its callback
            // after the cached values below have already been drawn.
            userService.blockcount(savedNumber).enqueue(new Callback<BlockCount>() {
                @Override
                public void onResponse(Call<BlockCount> call, Response<BlockCount> response) {
                    if (response.isSuccessful() && response.body() != null && response.body().getResponseData() != null){
                        int count = response.body().getResponseData().getBlockCount();
                        String name = response.body().getResponseData().getName();
                        // Each row matching the number gets the new count, built from the row id
                        // and count only. A new row is added only when no cached number matches.
                        // The snapshot list is not updated, so a second reply in the same start
                        // can add the same number again.
                        if (globalBlockCounts.size() ==0){
                            blockcountHelper.addNotes(name,number,count);
                        }else if (globalBlockCounts.size() >0){
                            boolean numberNotCached = true;
                            for (int k = 0; k< globalBlockCounts.size(); k++){
                                if (PhoneNumberUtils.compare(globalBlockCounts.get(k).getNumber(),number)){
                                    GlobalBlockCount contact = new GlobalBlockCount(globalBlockCounts.get(k).getId(),null,null,count);
                                    blockcountHelper.updateContacts(contact);
                                    numberNotCached = false;
                                }
                            }
                            if (numberNotCached){
                                blockcountHelper.addNotes(name,number,count);
                            }
                        }
                        // A positive server count replaces the cached number shown by the block
                        // below, because the callback arrives after it.
                        if (count>0){
                            spam.setVisibility(View.VISIBLE);
                            markedasspam.setVisibility(View.VISIBLE);
                            spam.setText(String.valueOf(count));
                        }
                    }
                }

                @Override
                public void onFailure(Call<BlockCount> call, Throwable t) {
                    t.fillInStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Shows the cached count right away so the overlay is not empty while the request is
            // pending. The loop stops at the first matching number even if that row's count is 0.
            if (globalBlockCounts.size() >0){
                for (int k = 0; k< globalBlockCounts.size(); k++){
                    if (PhoneNumberUtils.compare(globalBlockCounts.get(k).getNumber(),savedNumber)){
                        if (globalBlockCounts.get(k).getCount()>0){
                            spam.setVisibility(View.VISIBLE);
                            markedasspam.setVisibility(View.VISIBLE);
                            spam.setText(String.valueOf(globalBlockCounts.get(k).getCount()));
                        }
                        break;
                    }
                }
            }
            // callNotAllowed true with block or silence on means the call was ended or silenced, so the
            // silenced indicator is shown.
            if (callNotAllowed && (dnDisactive == 1 || silence == 1)) {
                ImageView silencedimage = view.findViewById(R.id.sclinecedimg);
                TextView callscilencedtxt = view.findViewById(R.id.callscilencedtxt);
                silencedimage.setVisibility(View.VISIBLE);
                callscilencedtxt.setVisibility(View.VISIBLE);

            }
        } catch (Exception e){
            e.printStackTrace();
        }
        mydndtxt = view.findViewById(R.id.mydndtxt);

        // The raw incoming number is shown as received, not the trimmed copy used for the request.
        txtIncomingnumber = view.findViewById(R.id.recivecalls);
        txtIncomingnumber.setText(CallReciverEnd.savedNumber);
        txtoncallname = view.findViewById(R.id.oncallname);
        // The name comes first from a contact or whitelist match, then from the cached name. A
        // contact search runs here only when the all-contacts rule is off, because it has already
        // been done otherwise.
        if (callerName != null && !callerName.equals(""))
            txtoncallname.setText(callerName);
        else if (globalname != null && !globalname.equals("")){
            txtoncallname.setText(globalname);
        } else
        if (allcontacts == 0){
            checkincontacts();
        }
        else {
            Log.e("","");
        }
        }
    }

    /**
     * Looks the caller up through PhoneLookup and returns true if any matching contact is starred.
     * The cursor is closed on both return paths.
     */
    public boolean fromFavourites() {
        String[] PROJECTION = new String[]{ContactsContract.PhoneLookup.STARRED};
        Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(CallReciverEnd.savedNumber));
        Cursor cursor = this.getContentResolver().query(contactUri,PROJECTION , null, null, null);
        if (cursor.moveToFirst()) {
            do {
                int starred = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.STARRED));
                if (starred == 1) {
                    System.out.println("OUTPUT: " + cursor.getInt(0));
                    cursor.close();
                    return true;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return false;
    }

    public void getFavoriteContacts() {


        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER,
                ContactsContract.Contacts.DISPLAY_NAME
        };

        Cursor cursor = this.getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI,
                projection,
                ContactsContract.CommonDataKinds.Phone.STARRED + "=1",// this selection, only used for star contacts
                null,
                null);

        while (cursor.moveToNext()) {
            List list = Arrays.asList(projection);
            list.contains(CallReciverEnd.savedNumber);
        }
    }
    /**
     * Scans all phone contacts, using the same ordering as onStartCommand, to find a display name
     * for the caller. It writes the name, or Unknown when nothing matches, into the overlay's name
     * field. It does not change whether the call is allowed.
     */
    public void checkincontacts(){
        Cursor phones = this.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        while (phones.moveToNext()) {
            String id = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
            String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            Calllogs contact = new Calllogs(null, null);
            contact.setName(name);
            contact.setPhno(phoneNumber);
            this.calllogs.add(contact);
        }
        phones.close();
        ArrayList<Calllogs> unnamedList = new ArrayList<Calllogs>();
        ArrayList<Calllogs> namedList = new ArrayList<Calllogs>();
        for (int i = 0; i < this.calllogs.size(); i++) {
            Calllogs temp = this.calllogs.get(i);
            if (temp.getName().matches("\\d+(?:\\.\\d+)?") || (temp.getName().trim().length() == 0)) {
                unnamedList.add(temp);
                Log.d("Removed Contact", new Gson().toJson(temp));
            } else {
                namedList.add(temp);
            }
        }
        namedList.addAll(unnamedList);
        this.calllogs.clear();
        this.calllogs = namedList;
        if (namedList.size() > 0) {
            for (int i = 0; i < this.calllogs.size(); i++) {
                if (PhoneNumberUtils.compare(CallReciverEnd.savedNumber, this.calllogs.get(i).getPhno()))
                {
                    callerName = calllogs.get(i).getName();
                    this.calllogs.clear();
                    break;
                }
            }
        }
        // txtoncallname is static and set by showpoup just before this runs, so this method
        // expects the overlay to have been built first.
        try {
            if (callerName != null && !callerName.equals("")) {
                txtoncallname.setText(callerName);
            } else {
                txtoncallname.setText("Unknown");
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Lets other components remove the overlay without a service instance. It uses the static view
     * and does nothing when no overlay is attached.
     */
    public static void clearView(Context context) {
        wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        if (view != null && view.isEnabled()) {
            wm.removeView(view);
            view = null;
        }
    }

}
