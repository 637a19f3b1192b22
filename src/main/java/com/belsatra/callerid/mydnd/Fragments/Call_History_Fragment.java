/*
 * Lists the device's call log, newest first, in a RecyclerView behind a shimmer placeholder.
 * Incoming and missed calls are labelled Incoming, and other types are left unlabelled. onCreate
 * starts a LoadLogs task that reads the CallLog provider in the background into the task's own
 * list. Its onPostExecute then hides the shimmer, makes that list the shared static selectUsers
 * and builds a new adapter over it. The static removecheck lets other code untick a number in
 * whichever list and adapter are current.
 */
package com.belsatra.callerid.mydnd.Fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsatra.callerid.mydnd.Adpater.ReadCallHistoryAdpater;
import com.belsatra.callerid.mydnd.R;
import com.belsatra.callerid.mydnd.model.Callhistory;
import com.belsatra.callerid.mydnd.model.Calllogs;
import com.belsatra.callerid.mydnd.model.Contacts;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.Date;

public class Call_History_Fragment extends Fragment {
    ArrayList<Calllogs> calllogs;
    View v;
    LinearLayoutManager mLayoutManager;

    private ShimmerFrameLayout shimmerFrameLayout;


    /**
     * Static, so removecheck can reach it without an instance. onCreate replaces it with a new
     * list each time, and LoadLogs with the loaded one.
     */
    static ArrayList<Callhistory> selectUsers;
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 100;


    /**
     * Static so that removecheck can notify it; it is replaced each time a load finishes.
     */
    static ReadCallHistoryAdpater adapter;
    Callhistory callhistory;

    static Cursor phones;
    RecyclerView recyclerView;
    Context context;
    ArrayList<Callhistory> updatedlogs;
    public ArrayList<Contacts> dndlist;
    /**
     * Holds the checked state that removecheck last inspected.
     */
    static boolean isChecked;
    boolean loading = true;
    private final static int PHONE_LOG = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.call_history_fragmant, container, false);
        int lengthofarray = selectUsers.size();
        recyclerView = v.findViewById(R.id.recyclearviewcallhistory);

        shimmerFrameLayout = v.findViewById(R.id.shimmer_view_container);
        shimmerFrameLayout.startShimmerAnimation();

        // selectUsers is usually still the empty list from onCreate at this point; the real
        // entries appear when LoadLogs installs a new adapter over its loaded list.
        adapter = new ReadCallHistoryAdpater(selectUsers, callhistory);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        updatedlogs = new ArrayList<>();
        // Must be set before LoadLogs runs, because onPreExecute clears it and onCreateView reads
        // its size.
        selectUsers = new ArrayList<>();

        // Starts the load; its result is applied in onPostExecute, normally after onCreateView has
        // inflated v.
        new Call_History_Fragment.LoadLogs().execute();
    }

    /**
     * Does the same read as LoadLogs but on the calling thread. It appends straight to selectUsers
     * without clearing it, so calling it after a load adds a second copy of every entry.
     */
    public void getCallDetails() {

        try {

            // Sorted by DATE descending, so the newest call comes first.
            Cursor managedCursor = getActivity().getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    null, null, null, CallLog.Calls.DATE + " DESC");
            int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
            int name = managedCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
            int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
            int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);
            int duration = managedCursor.getColumnIndex(CallLog.Calls.DURATION);

            while (managedCursor.moveToNext()) {
                String phNumber = managedCursor.getString(number);
                String Caller_name = managedCursor.getString(name);
                String callType = managedCursor.getString(type);
                String callDate = managedCursor.getString(date);
                // DATE holds epoch milliseconds as text. A value that is not numeric throws here,
                // which ends the whole read in the catch.
                Date callDayTime = new Date(Long.valueOf(callDate));
                String callDuration = managedCursor.getString(duration);
                String dir = null;
                // Outgoing and other call types fail both checks below and keep a null dir.
                int dircode = Integer.parseInt(callType);

                // Incoming (1) and missed (3) calls are both shown as incoming
                if (dircode == CallLog.Calls.INCOMING_TYPE) {
                    dir = "Incoming";
                }
                if (dircode == CallLog.Calls.MISSED_TYPE) {
                    dir = "Incoming";
                }

                Callhistory callhistory = new Callhistory();
                callhistory.setName(Caller_name);
                // Stored as Date.toString text, in the device's default time zone.
                callhistory.setDate(String.valueOf(callDayTime));
                callhistory.setNumber(phNumber);
                callhistory.setCalltype(dir);
                selectUsers.add(callhistory);
            }
            managedCursor.close();
        } catch (Exception e) {
            // Any failure, such as a refused call log permission or a bad DATE, ends the read here
            // and keeps the entries already added.
            e.printStackTrace();
        }


    }

    /**
     * Unticks the first checked entry whose number equals the argument, then refreshes the
     * adapter; matching entries that are unchecked are skipped. With entries [555 unchecked, 555
     * checked], the second one is unticked. If no matching entry is checked, nothing is refreshed.
     */
    public static void removecheck(String number) {
        if (selectUsers != null && selectUsers.size() > 0) {
            for (int i = 0; i < selectUsers.size(); i++) {
                if (selectUsers.get(i).getNumber().equals(number)) {
                    isChecked = selectUsers.get(i).isChecked();
                    if (isChecked == true) {

                        selectUsers.get(i).setChecked(false);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }


    class LoadLogs extends AsyncTask<String, String, String> {
        // Filled in the background and handed to selectUsers on the UI thread, so a load still
        // running for an earlier instance never writes into this instance's list.
        ArrayList<Callhistory> loaded = new ArrayList<>();

        /**
         * Runs off the UI thread. If getActivity returns null, the NullPointerException is caught
         * below and nothing loads.
         */
        @Override
        protected String doInBackground(String... strings) {

            try {

                Cursor managedCursor = getActivity().getContentResolver().query(CallLog.Calls.CONTENT_URI,
                        null, null, null, CallLog.Calls.DATE + " DESC");
                int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
                int name = managedCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
                int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
                int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);
                int duration = managedCursor.getColumnIndex(CallLog.Calls.DURATION);

                while (managedCursor.moveToNext()) {
                    String phNumber = managedCursor.getString(number);
                    String Caller_name = managedCursor.getString(name);
                    String callType = managedCursor.getString(type);
                    String callDate = managedCursor.getString(date);
                    Date callDayTime = new Date(Long.valueOf(callDate));
                    String callDuration = managedCursor.getString(duration);
                    String dir = null;
                    int dircode = Integer.parseInt(callType);

                    // Incoming (1) and missed (3) calls are both shown as incoming
                    if (dircode == CallLog.Calls.INCOMING_TYPE) {
                        dir = "Incoming";
                    }
                    if (dircode == CallLog.Calls.MISSED_TYPE) {
                        dir = "Incoming";
                    }

                    Callhistory callhistory = new Callhistory();
                    callhistory.setName(Caller_name);
                    callhistory.setDate(String.valueOf(callDayTime));
                    callhistory.setNumber(phNumber);
                    callhistory.setCalltype(dir);
                    loaded.add(callhistory);
                }
                managedCursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing runs on the UI thread before the background fill, which goes into this
            // task's own list.
            selectUsers.clear();


        }

        @Override
        protected void onPostExecute(String s) {

            super.onPostExecute(s);

            shimmerFrameLayout.stopShimmerAnimation();
            shimmerFrameLayout.setVisibility(View.GONE);
            // Reads v, so onCreateView must already have run for this fragment.
            recyclerView = v.findViewById(R.id.recyclearviewcallhistory);
            recyclerView.setVisibility(View.VISIBLE);
            // Swapping in the task's list makes it the list that removecheck searches and the new
            // adapter shows.
            selectUsers = loaded;
            adapter = new ReadCallHistoryAdpater(selectUsers, callhistory);
            mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(adapter);

        }
    }
}
