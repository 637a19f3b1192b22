/*
 * Lists the phone's contacts in a RecyclerView, named ones first and with duplicate numbers
 * removed, and passes search text to the adapter's filter. Nothing loads until the static granted
 * is called. It opens a contacts cursor sorted by display name and starts LoadContact, which reads
 * that cursor in the background. Back on the UI thread, LoadContact reorders and deduplicates the
 * rows, installs a new adapter and hands the list to Logs.getdata. Most state is static:
 * thiscontext from onCreate must exist before granted runs, and recyclerView from onCreateView
 * before the load finishes.
 */
package com.belsatra.callerid.mydnd.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsatra.callerid.mydnd.Adpater.AllContactsAdapter;
import com.belsatra.callerid.mydnd.Logs;
import com.belsatra.callerid.mydnd.R;
import com.belsatra.callerid.mydnd.model.Calllogs;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Contacts_Fragment extends Fragment {
   static ArrayList<Calllogs> selectUsers;
    View v;
    private  RecyclerView.LayoutManager layoutManager;
    static AllContactsAdapter adapter;
    static RecyclerView recyclerView;
    static Context thiscontext;
    FloatingActionButton fab2;
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 100;
    SearchView search ;
    static Cursor phones;
    static boolean isChecked;
    static LayoutInflater inflater;
     static ArrayList<Calllogs> getusers;
     ShimmerFrameLayout shimmerFrameLayout;

    public static void granted(Context c) {
        // The cursor is kept in the static phones for LoadContact to read and close; once it is
        // closed, another granted call is needed to load again.
        phones = c.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        new LoadContact().execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v= inflater.inflate(R.layout.contacsts_fragments, container, false);


        recyclerView=v.findViewById(R.id.recycleviewcalllogsfragment);
        // Shows the list as it stands now, normally the empty one from onCreate; LoadContact later
        // swaps in a new adapter.
        adapter=new AllContactsAdapter( inflater,selectUsers);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before granted runs, because LoadContact's ProgressDialog is built from it
        // when the task object is created.
        thiscontext=getContext();
        selectUsers = new ArrayList<>();
        Update();
    }

    /**
     * Unticks the first checked contact whose number equals phono exactly, as plain string
     * equality rather than PhoneNumberUtils matching, then refreshes the adapter. Matching
     * contacts that are unchecked are passed over.
     */
    public static void removecheck(String phono){
        if(selectUsers != null && selectUsers.size()>0){
            for(int i=0;i<selectUsers.size();i++){
                if(selectUsers.get(i).getPhno().equals(phono)){
                    isChecked=selectUsers.get(i).isChecked();
                    if(isChecked==true){
                        selectUsers.get(i).setChecked(false);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }
    /**
     * Configures the search box from a new Logs object. The listener reads the static adapter on
     * every keystroke, so it always filters whichever adapter LoadContact installed last.
     */
    private void Update(){
        Logs logs= new Logs();

        androidx.appcompat.widget.SearchView menulook=logs.getSearchView();
        // When getSearchView returns null, the list has no search.
        if(menulook!=null) {
            menulook.setQueryHint("Search by name");
            menulook.setBackgroundColor(Color.parseColor("#ffffff"));
            menulook.clearFocus();

            menulook.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false leaves submit to the SearchView's default handling.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    if(adapter != null){
                        adapter.getFilter().filter(newText);
                    }
                    return true;
                }
            });
        }
    }

    static class LoadContact extends AsyncTask<Void, Void, Void> {
        ProgressDialog pdLoading=new ProgressDialog(thiscontext);
        // Filled in the background and handed to selectUsers on the UI thread, so the list the
        // adapter shows is never changed while it loads.
        ArrayList<Calllogs> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("\tLoading Phonebook.....");
            pdLoading.show();
            Runnable progressRunnable = new Runnable() {

                @Override
                public void run() {
                    pdLoading.cancel();
                }
            };

            Handler pdCanceller = new Handler();
            // The dialog is cancelled after one second whether or not loading has finished.
            pdCanceller.postDelayed(progressRunnable, 1000);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            if (phones != null) {
                Log.e("count", "" + phones.getCount());
                phones.getCount();
                // Reads from the cursor's current position and closes the cursor afterwards, so it
                // can be walked only once.
                while (phones.moveToNext()) {
                    String id = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    Calllogs callhistory = new Calllogs(null,null);
                    callhistory.setName(name);
                    callhistory.setPhno(phoneNumber);
                    callhistory.setChecked(false);
                    // Collected into loaded rather than into selectUsers, which the adapter may be
                    // showing, until onPostExecute.
                    loaded.add(callhistory);
                }
                phones.close();
            } else {
                Log.e("Cursor close 1", "----------------");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            inflater=(LayoutInflater)thiscontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            selectUsers=loaded;
            int lengt=selectUsers.size();
            ArrayList<Calllogs> unnamedContacts = new ArrayList<Calllogs>();
            ArrayList<Calllogs> namedContacts = new ArrayList<Calllogs>();
            // Contacts with real names first, numeric or blank names moved to the end
            for(int i =0;i<selectUsers.size();i++) {
                Calllogs list = selectUsers.get(i);
                // The pattern matches names made only of digits with an optional decimal part,
                // such as "12345" or "12.5". Those names and blank ones go to unnamedContacts, and
                // each group keeps the alphabetical order of the query.
                if (list.getName().matches("\\d+(?:\\.\\d+)?") || list.getName().trim().length()==0) {
                    unnamedContacts.add(list);
                    {
                        Gson gson=new Gson();
                        Log.d("Removed Contact",gson.toJson(list));
                    }
                } else {
                    namedContacts.add(list);
                }
            }
             // Unnamed contacts are appended after the named ones, so when a number appears in
             // both groups, the duplicate removal below keeps the named entry.
             namedContacts.addAll(unnamedContacts);
            selectUsers=namedContacts;

            // getusers refers to the same list object, so the duplicate removal below also changes
            // what Logs.getdata receives.
            getusers=selectUsers;
            for (int i = 0; i < selectUsers.size(); i++) {

                for (int j = i + 1; j < selectUsers.size(); j++) {

                    // PhoneNumberUtils.compare treats numbers that differ only in formatting as
                    // equal, such as 555-1234 and 5551234, so only the earlier one is kept.
                    if (PhoneNumberUtils.compare(selectUsers.get(i).getPhno(),selectUsers.get(j).getPhno())) {

                        // Remove the duplicated element from the list
                        selectUsers.remove(j);
                        // Steps back so the element that shifted into position j is compared as
                        // well; without it, back-to-back duplicates would be skipped.
                        j--;

                    }
                }
            }

            adapter=new AllContactsAdapter( inflater,selectUsers);
            // recyclerView is static and is set in onCreateView, which must have run by this
            // point.
            recyclerView.setLayoutManager(new LinearLayoutManager(thiscontext));
            recyclerView.setAdapter(adapter);
            if(getusers!=null){
                Logs.getdata(getusers);
            }

        }
    }
}
