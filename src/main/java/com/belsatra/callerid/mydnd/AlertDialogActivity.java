/*
 * Shows a caller-ID overlay over the call screen when the incoming number is neither a phone
 * contact nor already in the app's own list. showPopup reads the device contacts into the shared
 * calls list and drops duplicate numbers. It then checks CallReciverEnd.savedNumber against those
 * contacts and against DatabaseHandler entries, and looks up a stored block count. For an unknown
 * number it adds a bottom sheet through WindowManager whose silence and block buttons each swap it
 * for a centred form that saves the number with a disconnect or silence flag. Every overlay shares
 * the static view, wm and params fields, so each one removes the current overlay before adding
 * itself, and setupBottomPopup must run after view is assigned.
 */
package com.belsatra.callerid.mydnd;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.belsatra.callerid.mydnd.Database.BlockcountHelper;
import com.belsatra.callerid.mydnd.Database.DatabaseHandler;
import com.belsatra.callerid.mydnd.model.Calllogs;
import com.belsatra.callerid.mydnd.model.Contacts;
import com.belsatra.callerid.mydnd.model.GlobalBlockCount;

import java.util.ArrayList;
import java.util.List;

public class AlertDialogActivity extends Activity {

    /**
     * Scratch list rebuilt from the phone's contacts on every showPopup call; it is cleared at the
     * start and again once a decision is made, so it never carries data between calls.
     */
    static ArrayList<Calllogs> calllogs = new ArrayList<>();
    Button button;
    static LinearLayout silenceButton;
    static LinearLayout blockButton;
    static Button cancelButton;
    /**
     * Rows loaded from BlockcountHelper.getNotes during showPopup; it is only reloaded when the
     * device has at least one contact.
     */
    public static ArrayList<GlobalBlockCount> blockCounts;
    static UserService userService;

    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 100;
    /**
     * Set only from onCreate; showPopup and its listeners use the Context passed to them instead.
     */
    static Context context;
    /**
     * WindowManager, root view and layout params of the single overlay on screen; a null view
     * means no overlay is attached.
     */
    static WindowManager wm;
    static View view;
    static LayoutInflater inflater;
    static WindowManager.LayoutParams params;
    int heightmeasured;
    /**
     * Contacts cursor from the latest query, closed as soon as all rows are copied.
     */
    static Cursor phones;
    static TextView offfhookname;
    static TextView offhooknum;
    boolean add;
    static TextView changeblock;
    String newEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the activity to portrait so rotation does not recreate it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = getApplicationContext();

    }


    /**
     * Static entry point, usable without an activity instance, that decides whether the number in
     * CallReciverEnd.savedNumber gets an overlay and builds it. The decision and all overlays go
     * through the static fields, so two overlapping calls act on the same view.
     */
    public static void showPopup(final Context savedContext) {

        userService = ApiUtils.getUserData();

        AlertDialogActivity.calllogs.clear();

        // A null projection returns every column; rows come one per phone number, sorted by
        // display name, so a contact with two numbers gives two entries.
        phones = savedContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");

        while (phones.moveToNext()) {
            String _ID = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
            String NAME = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String NUMBER = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            // Only the name and number are copied; the contact id read above is not stored.
            Calllogs call = new Calllogs(null, null);
            call.setName(NAME);
            call.setPhno(NUMBER);
            calllogs.add(call);
        }
        phones.close();

        // drop entries whose number matches an earlier one
        for (int i = 0; i < calllogs.size(); i++) {
            // The j-- after a removal re-checks the index whose item just shifted down. Example:
            // [A, B, A2, C] with A2 equal to A under PhoneNumberUtils.compare; at i=0, j=2 removes
            // A2, j drops to 1 and then steps to 2, which now holds C. Without it C would be
            // skipped. The cost grows with the square of the contact count.
            for (int j = i + 1; j < calllogs.size(); j++) {
                if (PhoneNumberUtils.compare(calllogs.get(i).getPhno(), calllogs.get(j).getPhno())) {
                    calllogs.remove(j);
                    j--;
                }
            }
        }

        DatabaseHandler databaseHandler = new DatabaseHandler(savedContext);
        // Numbers the user already saved in the app; a match here also counts as known, so they
        // get no popup.
        allcontacts = databaseHandler.getNotes();

        final int LAYOUT_FLAG;
        // From Android O, overlays from ordinary apps must use TYPE_APPLICATION_OVERLAY;
        // TYPE_PHONE is only valid on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }
        boolean isKnownNumber = false;

        // With no phone contacts at all, this block is skipped whole: no known-number check, no
        // block-count lookup and no popup.
        if (AlertDialogActivity.calllogs.size() > 0) {
            for (int i = 0; i < AlertDialogActivity.calllogs.size(); i++) {
                // A match means the caller is already a saved contact, so isKnownNumber suppresses the
                // popup.
                if (CallReciverEnd.savedNumber != null && PhoneNumberUtils.compare(CallReciverEnd.savedNumber, AlertDialogActivity.calllogs.get(i).getPhno())) {
                    String userName = AlertDialogActivity.calllogs.get(i).getName();
                    AlertDialogActivity.calllogs.clear();
                    isKnownNumber = true;
                    break;
                }
            }

            if (allcontacts.size() > 0) {
                for (int i = 0; i < allcontacts.size(); i++) {
                    // Same rule as the contacts scan, applied to the app's stored entries.
                    if (CallReciverEnd.savedNumber != null && PhoneNumberUtils.compare(CallReciverEnd.savedNumber, allcontacts.get(i).getPhno())) {
                        AlertDialogActivity.calllogs.clear();
                        isKnownNumber = true;
                        break;
                    }
                }
            }

            BlockcountHelper blockcountHelper = new BlockcountHelper(savedContext);
            blockCounts = blockcountHelper.getNotes();

            // The count of the first stored number that compares equal to the caller is kept;
            // without a match blockcount keeps whatever an earlier call left in it.
            if (blockCounts.size() > 0) {

                for (int i = 0; i < blockCounts.size(); i++) {

                    if (PhoneNumberUtils.compare(CallReciverEnd.savedNumber, blockCounts.get(i).getNumber())) {

                        blockcount = blockCounts.get(i).getCount();
                        break;
                    }
                }

            }

            // only show the popup for numbers that are neither contacts nor already listed
            if (isKnownNumber == false) {

                AlertDialogActivity.calllogs.clear();

                wm = (WindowManager) savedContext.getSystemService(Context.WINDOW_SERVICE);

                // Only one overlay may be attached at a time, so any earlier one is removed first;
                // otherwise a second window would stack on top and the first would lose its
                // reference.
                if (view != null && view.isEnabled()) {
                    wm.removeView(view);
                    view = null;
                }

                // Full width and content height with bottom gravity make a sheet along the bottom
                // edge. NOT_FOCUSABLE and NOT_TOUCH_MODAL let the call screen keep input and get
                // touches outside the sheet; DIM_BEHIND with 0.7 darkens everything behind it by
                // 70 percent.
                params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, LAYOUT_FLAG, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_DIM_BEHIND, PixelFormat.TRANSLUCENT);

                params.gravity = Gravity.BOTTOM;
                params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                params.dimAmount = 0.7f;

                wm = (WindowManager) savedContext.getSystemService(Context.WINDOW_SERVICE);
                inflater = (LayoutInflater) savedContext
                        .getSystemService(Service.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.activity_dispview, null);
                // Android refuses this window unless the app may draw over other apps.
                wm.addView(view, params);

                offhooknum = view.findViewById(R.id.offhooknumber);
                // The number is shown as stored by the call receiver, without formatting.
                offhooknum.setText(CallReciverEnd.savedNumber);

                silenceButton = view.findViewById(R.id.silencethis);
                blockButton = view.findViewById(R.id.blockthis);

                blockButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openblockpopup();
                    }

                    // Replaces the bottom sheet with the entry form opened with the switch on,
                    // meaning calls from this number will be disconnected.
                    private void openblockpopup() {
                        wm = (WindowManager) savedContext.getSystemService(Context.WINDOW_SERVICE);

                        if (view != null && view.isEnabled()) {
                            wm.removeView(view);
                            view = null;
                        }

                        params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, LAYOUT_FLAG, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_BLUR_BEHIND, PixelFormat.TRANSLUCENT);


                        params.gravity = Gravity.CENTER;
                        params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                        // This assignment leaves only FLAG_DIM_BEHIND set, so unlike the bottom
                        // sheet the form window can take focus, which its text fields need for
                        // keyboard input.
                        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                        params.dimAmount = 0.7f;

                        wm = (WindowManager) savedContext.getSystemService(Context.WINDOW_SERVICE);
                        inflater = (LayoutInflater) savedContext
                                .getSystemService(Service.LAYOUT_INFLATER_SERVICE);
                        view = inflater.inflate(R.layout.select_list, null);
                        wm.addView(view, params);

                        final EditText nameInput = view.findViewById(R.id.addtodndname);
                        final TextView numberView = view.findViewById(R.id.addtodndnumber);
                        final EditText descriptionInput = view.findViewById(R.id.Addtodnddescription);

                        // Saving reads the number back from this view, so what is stored is
                        // exactly what was shown.
                        numberView.setText(CallReciverEnd.savedNumber);

                        nameInput.setFocusable(true);

                        // Closes the form without writing anything.
                        Button button = view.findViewById(R.id.cancelview);

                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                wm = (WindowManager) savedContext.getSystemService(Context.WINDOW_SERVICE);

                                if (view != null && view.isEnabled()) {
                                    wm.removeView(view);
                                    view = null;
                                }
                            }
                        });


                        changeblock = view.findViewById(R.id.changeblockstate);
                        // The switch is held in a static field, so the save handler reads
                        // whichever form assigned it last.
                        aSwitch = view.findViewById(R.id.switchpopup);
                        // Checked means disconnect, unchecked means silence; the silence form
                        // starts the other way.
                        aSwitch.setChecked(true);
                        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (!isChecked) {
                                    changeblock.setText("Incoming calls from this caller will be silenced.");
                                }
                                if (isChecked) {

                                    changeblock.setText("Incoming calls from this caller will be disconnected.");
                                }
                            }
                        });
                        // setChecked ran before the listener was attached, so the listener never
                        // fired for the initial state and the caption is set here by hand.
                        if (aSwitch.isChecked()) {
                            changeblock.setText("Incoming calls from this caller will be disconnected.");
                        } else if (!aSwitch.isChecked()) {
                            changeblock.setText("Incoming calls from this caller will be silenced.");
                        }
                        TextView addtodnd = view.findViewById(R.id.Addtodnd);

                        addtodnd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The name and description may be empty; all three values are
                                // saved as plain text.
                                String name = nameInput.getText().toString();
                                String number = numberView.getText().toString();
                                String desc = descriptionInput.getText().toString();
                                if (name.length() >= 0) {
                                    DatabaseHandler databaseHandler = new DatabaseHandler(savedContext);
                                    // The flag follows the switch at the moment of saving: checked
                                    // stores 1 (disconnect), unchecked stores 0 (silence). A user
                                    // who opened Block and turned the switch off saves 0.
                                    if (aSwitch.isChecked()) {
                                        databaseHandler.addNotes(name, number, desc, 1);
                                    }
                                    if (!aSwitch.isChecked()) {
                                        databaseHandler.addNotes(name, number, desc, 0);
                                    }
                                    Toast.makeText(savedContext, "Added Sucessfully", Toast.LENGTH_SHORT).show();

                                    wm = (WindowManager) savedContext.getSystemService(Context.WINDOW_SERVICE);

                                    // The form closes only after the row is written and the toast
                                    // is shown.
                                    if (view != null && view.isEnabled()) {
                                        wm.removeView(view);
                                        view = null;
                                    }
                                }
                            }
                        });
                        List<String> stringList = new ArrayList<>();
                        stringList.add("DND");
                        stringList.add("xyz");
                    }
                });
                silenceButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openscilencepopup();
                    }

                    // Same form and save flow as the block path; only the switch's starting state
                    // differs.
                    private void openscilencepopup() {
                        wm = (WindowManager) savedContext.getSystemService(Context.WINDOW_SERVICE);

                        if (view != null && view.isEnabled()) {
                            wm.removeView(view);
                            view = null;
                        }

                        params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, LAYOUT_FLAG, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_BLUR_BEHIND, PixelFormat.TRANSLUCENT);


                        params.gravity = Gravity.CENTER;
                        params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                        params.dimAmount = 0.7f;

                        wm = (WindowManager) savedContext.getSystemService(Context.WINDOW_SERVICE);
                        inflater = (LayoutInflater) savedContext
                                .getSystemService(Service.LAYOUT_INFLATER_SERVICE);
                        view = inflater.inflate(R.layout.select_list, null);
                        wm.addView(view, params);

                        final EditText nameInput = view.findViewById(R.id.addtodndname);
                        final TextView numberView = view.findViewById(R.id.addtodndnumber);
                        final EditText descriptionInput = view.findViewById(R.id.Addtodnddescription);
                        // Saving reads the number back from this view.
                        numberView.setText(CallReciverEnd.savedNumber);


                        // Closes the form without writing anything.
                        Button button = view.findViewById(R.id.cancelview);

                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                wm = (WindowManager) savedContext.getSystemService(Context.WINDOW_SERVICE);

                                if (view != null && view.isEnabled()) {
                                    wm.removeView(view);
                                    view = null;
                                }
                            }
                        });


                        changeblock = view.findViewById(R.id.changeblockstate);
                        aSwitch = view.findViewById(R.id.switchpopup);
                        // Starts unchecked, so by default this form saves 0 (silence).
                        aSwitch.setChecked(false);
                        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (!isChecked) {
                                    changeblock.setText("Incoming calls from this caller will be silenced.");
                                }
                                if (isChecked) {

                                    changeblock.setText("Incoming calls from this caller will be disconnected.");
                                }
                            }
                        });
                        // Sets the caption by hand because setChecked ran before the listener
                        // existed.
                        if (aSwitch.isChecked()) {
                            changeblock.setText("Incoming calls from this caller will be disconnected.");
                        } else if (!aSwitch.isChecked()) {
                            changeblock.setText("Incoming calls from this caller will be silenced.");
                        }
                        TextView addtodnd = view.findViewById(R.id.Addtodnd);

                        addtodnd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String name = nameInput.getText().toString();
                                String number = numberView.getText().toString();
                                String desc = descriptionInput.getText().toString();
                                if (name.length() >= 0) {
                                    DatabaseHandler databaseHandler = new DatabaseHandler(savedContext);
                                    // Checked stores 1 (disconnect), unchecked stores 0 (silence),
                                    // read at the moment of saving.
                                    if (aSwitch.isChecked()) {
                                        databaseHandler.addNotes(name, number, desc, 1);
                                    }
                                    if (!aSwitch.isChecked()) {
                                        databaseHandler.addNotes(name, number, desc, 0);
                                    }
                                    Toast.makeText(savedContext, "Added Sucessfully", Toast.LENGTH_SHORT).show();

                                    wm = (WindowManager) savedContext.getSystemService(Context.WINDOW_SERVICE);

                                    // Removes the form once the row is written.
                                    if (view != null && view.isEnabled()) {
                                        wm.removeView(view);
                                        view = null;
                                    }
                                }
                            }
                        });
                        List<String> stringList = new ArrayList<>();
                        stringList.add("DND");
                        stringList.add("xyz");
                    }
                });
            }
        }
        // Runs whether or not a sheet was just added; if view is null it does nothing, otherwise
        // it acts on whatever overlay view currently holds.
        setupBottomPopup(savedContext);

    }

    /**
     * Styles the caller name and number with fonts from the app's assets and wires the sheet's
     * cancel button. It reads offhooknum, which showPopup sets when it inflates the sheet, and
     * each call loads the font files again.
     */
    private static void setupBottomPopup(final Context savedContext) {

        if (view != null) {
            TextView offhookName = view.findViewById(R.id.OffhookName);
            Typeface loraFont = Typeface.createFromAsset(offhookName.getContext().getAssets(), "font/Lora-Regular.ttf");
            offhookName.setTypeface(loraFont);

            Typeface robotoFont = Typeface.createFromAsset(offhooknum.getContext().getAssets(), "font/Roboto-Regular.ttf");
            offhooknum.setTypeface(robotoFont);
            // Dismissing clears view, so the next showPopup or setupBottomPopup sees no overlay.
            cancelButton = view.findViewById(R.id.cancelview);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    wm = (WindowManager) savedContext.getSystemService(Context.WINDOW_SERVICE);

                    if (view != null && view.isEnabled()) {
                        wm.removeView(view);
                        view = null;
                    }
                }
            });
        }
    }


    /**
     * Switch of the form added most recently; both forms overwrite it.
     */
    static Switch aSwitch;

    /**
     * Entries from DatabaseHandler.getNotes, reloaded on every showPopup call and matched by
     * number.
     */
    public static ArrayList<Contacts> allcontacts;

    /**
     * Count from the first block-count row whose number matches the caller; it is kept between
     * calls and is not reset when nothing matches.
     */
    public static int blockcount;

}
