/*
 * Shows the locally stored list of numbers in a RecyclerView and keeps it in step with a remote
 * service. onCreate loads rows from DatabaseHandler into the static allcontacts list, starts a
 * two-task scheduler, imports the user's server list once, and hooks up search; onCreateView then
 * collapses rows with matching phone numbers and binds the result. The swipe buttons block or
 * delete a row, and pull-to-refresh reloads from the database. Blocking, refreshing and an hourly
 * timer call Doupload, which posts rows whose upload flag is 0 and then stores server ids on local
 * rows whose numbers match. The list, view, adapter, database handler and empty-state label are
 * static so douserupload and refreshList(Context) can run without a fragment instance, but they
 * work only after onCreate and onCreateView have set them.
 */
package com.belsatra.callerid.mydnd.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belsatra.callerid.mydnd.Adpater.ContactViewHolder;
import com.belsatra.callerid.mydnd.ApiUtils;
import com.belsatra.callerid.mydnd.Database.DatabaseHandler;
import com.belsatra.callerid.mydnd.Logs;
import com.belsatra.callerid.mydnd.Main_Screen;
import com.belsatra.callerid.mydnd.R;
import com.belsatra.callerid.mydnd.SwipeHelper.SwipeHelper;
import com.belsatra.callerid.mydnd.Test;
import com.belsatra.callerid.mydnd.UserService;
import com.belsatra.callerid.mydnd.model.Contacts;
import com.belsatra.callerid.mydnd.model.LoginResponse;
import com.belsatra.callerid.mydnd.model.Uploaduserdata;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Block_Fragment extends Fragment {
    /**
     * Rows from DatabaseHandler.getNotes after the phone-number dedup. It is static so the static
     * upload and refresh methods can read it, and each reload replaces the list object instead of
     * editing it.
     */
    public static ArrayList<Contacts> allcontacts;
    public static RecyclerView recyclerView;
    /**
     * Replaced by a new adapter on every reload; the search listener filters whichever instance is
     * current when the query text changes.
     */
    public static ContactViewHolder mAdpater;
    View v;
    /**
     * Reassigned by onCreate (getUserData) and by the upload and id-sync methods (getUserService);
     * the Delete button uses whichever instance was assigned last.
     */
    static UserService userService;
    /**
     * Server id of the row the Delete button last acted on; null when no server id has been stored
     * for that row.
     */
    String deleteid;
    /**
     * Captured in onCreate and later passed to the static refreshList after a delete.
     */
    Context context;
    private ScheduledExecutorService scheduleTaskExecutor;
    /**
     * Empty-state label set in onCreateView; refreshList(Context) toggles it, so that overload
     * needs onCreateView to have run first.
     */
    static TextView textView;
    /**
     * Written as the upload flag after a successful upload; only rows whose flag is still 0 go
     * into a request.
     */
    static int upoladid = 1;

    /**
     * Created in onCreate; the static methods read it, so they depend on an earlier onCreate.
     */
    static DatabaseHandler mDatabaseHandler;
    static SearchView searchView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.block_fragment, container, false);
        recyclerView = v.findViewById(R.id.number_data);
        if (allcontacts.size() > 0) {
            // Keeps the first row for each phone number and drops later matches; for example [A,
            // B, A2, C] with A2 comparing equal to A becomes [A, B, C]. The work is quadratic in
            // the row count.
            for (int i = 0; i < allcontacts.size(); i++) {
                for (int j = i + 1; j < allcontacts.size(); j++) {
                    if (allcontacts.get(i) != null) {
                        if (PhoneNumberUtils.compare(allcontacts.get(i).getPhno(), allcontacts.get(j).getPhno())) {
                            allcontacts.remove(j);
                            // Stepping j back makes the loop look at index j again, where the next
                            // row shifted after the removal; without it that row would never be
                            // compared.
                            --j;
                        }
                    }
                }
            }
            recyclerView.setVisibility(View.VISIBLE);
            // Added once per created view; refreshList(View) checks for an existing divider before
            // adding another.
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
            mAdpater = new ContactViewHolder(getActivity(), allcontacts);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(mAdpater);
            mAdpater.notifyDataSetChanged();

        } else {
            // With no stored rows the list is hidden and the empty-state label shown; the adapter
            // stays unset until a refresh finds rows.
            recyclerView.setVisibility(View.GONE);
            TextView textView = v.findViewById(R.id.showempydatabase);
            textView.setVisibility(View.VISIBLE);
        }
        // Pull-to-refresh reloads from the database and then uploads.
        Swipetorefresh(v);
        FloatingActionButton fab = v.findViewById(R.id.fab_fragment);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), Logs.class);
                startActivity(intent);
            }
        });
        // Kept in the static field so refreshList(Context) can show or hide it after a delete.
        textView = v.findViewById(R.id.showempydatabase);
        // Needs recyclerView, set above, because the swipe helper is built around it.
        Swipetodelete();
        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        mDatabaseHandler = new DatabaseHandler(getActivity());
        // Loaded here so onCreateView and the first scheduled Doupload both find a filled list.
        allcontacts = mDatabaseHandler.getNotes();
        userService = ApiUtils.getUserData();
        // Both tasks have an initial delay of 0, so a Test service start and a first Doupload are
        // queued right away.
        TaskSheduler();
        // Runs each onCreate, but the preference flag checked inside limits the import to one
        // success.
        importuserdata();
        // Runs before any adapter exists, so the listener checks for a null adapter.
        search();
    }

    private void TaskSheduler() {
        // One single-thread scheduler runs both tasks; onDestroy shuts it down.
        scheduleTaskExecutor = Executors.newScheduledThreadPool(1);

        // Each minute, on the UI thread, starts the Test service; on versions below KitKat the
        // task does nothing.
        scheduleTaskExecutor.scheduleAtFixedRate(new Runnable() {
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // requireNonNull throws if the fragment has no activity when the tick fires,
                    // and a scheduleAtFixedRate task that throws is not run again.
                    Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(getActivity(), Test.class);
                            getActivity().startService(i);
                        }
                    });
                }
            }
        }, 0, 1, TimeUnit.MINUTES);

        // Hourly upload, posted to the UI thread so Doupload copies allcontacts there.
        scheduleTaskExecutor.scheduleAtFixedRate(new Runnable() {
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Doupload();
                        }
                    });
                }
            }
        }, 0, 1, TimeUnit.HOURS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown stops further scheduled runs; a runnable already posted to the UI thread is not
        // withdrawn by it.
        scheduleTaskExecutor.shutdown();
    }

    private void Swipetodelete() {
        // Built with the activity and the list; no reference to it is kept, and
        // instantiateUnderlayButton supplies the Block and Delete buttons for each swiped row.
        new SwipeHelper(getActivity(), recyclerView) {
            @Override
            public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons) {

                underlayButtons.add(new UnderlayButton(
                        "Block",
                        0,
                        Color.parseColor("#FF3C30"),
                        new UnderlayButtonClickListener() {
                            @Override
                            public void onClick(int pos) {
                                // The swipe position refers to the adapter's list as shown
                                // (deduplicated, and filtered by any search).
                                Contacts shown = mAdpater.getItem(pos);
                                // Only a row with block id 0 is changed; any other value just
                                // shows "Already Blocked".
                                if (shown.getBlockid() == 0) {
                                    // Passes only the row id and the value 1 to updateblockid.
                                    mDatabaseHandler.updateblockid(new Contacts(shown.getId(), null, null, null, 1, 0, null));
                                    // Reloads from the database instead of editing the list in
                                    // place, so the new adapter shows what was stored.
                                    allcontacts = mDatabaseHandler.getNotes();
                                    // If the reload comes back empty, the adapter, toast and
                                    // upload are all skipped.
                                    if (allcontacts.size() > 0) {

                                        for (int i = 0; i < allcontacts.size(); i++) {
                                            for (int j = i + 1; j < allcontacts.size(); j++) {
                                                if (allcontacts.get(i) != null) {
                                                    if (PhoneNumberUtils.compare(allcontacts.get(i).getPhno(), allcontacts.get(j).getPhno())) {
                                                        allcontacts.remove(j);
                                                        --j;
                                                    }
                                                }
                                            }
                                        }
                                        mAdpater = new ContactViewHolder(getActivity(), allcontacts);
                                        recyclerView.setAdapter(mAdpater);
                                        mAdpater.notifyDataSetChanged();
                                        Toast.makeText(getActivity(), "Blocked", Toast.LENGTH_SHORT).show();
                                        // Sends the change to the server; Doupload puts only rows
                                        // whose upload flag is 0 into its request.
                                        Doupload();
                                    }
                                } else {
                                    toastMessage("Already Blocked");
                                }
                            }
                        }
                ));

                underlayButtons.add(new UnderlayButton(
                        "Delete",
                        0,
                        Color.parseColor("#FF3C30"),
                        new UnderlayButtonClickListener() {
                            @Override
                            public void onClick(int pos) {
                                Contacts shown = mAdpater.getItem(pos);
                                try {
                                    // The server id of the row shown at the swiped position.
                                    deleteid = shown.getUniqueid();

                                    // A null id means no server id was stored, so only the local
                                    // row is removed.
                                    if (deleteid != null) {
                                        // The local delete below does not wait for this call, and
                                        // a failed response or network error is dropped without a
                                        // retry.
                                        userService.delete(deleteid).enqueue(new Callback<Uploaduserdata>() {
                                            @Override
                                            public void onResponse(@NonNull Call<Uploaduserdata> call, @NonNull Response<Uploaduserdata> response) {
                                                if (response.isSuccessful()) {
                                                    Log.e("deleted", "from server");
                                                }
                                            }

                                            @Override
                                            public void onFailure(@NonNull Call<Uploaduserdata> call, @NonNull Throwable t) {

                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Removes the row by its local id, whether or not the server
                                // delete was sent.
                                mDatabaseHandler.delete(shown.getId());
                                // refreshList(context) just after reloads allcontacts from the
                                // database anyway; this removal only affects the notify in
                                // between.
                                allcontacts.remove(shown);
                                mAdpater.notifyDataSetChanged();
                                // The static overload, which uses the textView field set in
                                // onCreateView.
                                refreshList(context);
                                // allcontacts is the freshly reloaded list here; refreshList has
                                // already swapped the views for the empty case, and this branch
                                // adds the toast.
                                if (allcontacts.size() == 0) {
                                    recyclerView.setVisibility(View.GONE);
                                    TextView textView = v.findViewById(R.id.showempydatabase);
                                    textView.setVisibility(View.VISIBLE);
                                    toastMessage("List Empty");
                                }
                            }
                        }
                ));
            }
        };

    }

    private void Swipetorefresh(View v) {
        final SwipeRefreshLayout swipeRefreshLayout = v.findViewById(R.id.swipeToRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // refreshList runs synchronously on the UI thread, so the spinner is cleared as
                // soon as the reload ends, while the upload that follows goes on in the
                // background.
                refreshList(v);
                swipeRefreshLayout.setRefreshing(false);
                Doupload();
            }
        });
    }

    /**
     * Runs on the UI thread: it copies the list, then a background runnable does a login call that
     * maps server ids onto local rows, posts the unuploaded rows, and issues a second login call;
     * a successful upload also marks the copied rows uploaded and calls update_unique_id.
     */
    public void Doupload() {
        // The upload reads this copy, taken on the UI thread, so a refresh or delete meanwhile
        // cannot change the list under it, and only the rows it was built from are marked uploaded.
        final ArrayList<Contacts> rows = new ArrayList<>(allcontacts);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Read on the background thread; requireNonNull throws if the fragment has lost
                // its activity by then, and a missing preference gives the empty-string default.
                String usernum = Objects.requireNonNull(getActivity()).getSharedPreferences("MyLoginPrefsFile", Context.MODE_PRIVATE).getString("usernicknumber", "");
                userService = ApiUtils.getUserService();
                // The copy was taken before this call, so ids stored by its callback do not reach
                // the request built below, which uses the ids the rows already held.
                userService.loginToUser(usernum).enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
                        if (response.isSuccessful()) {
                            List<LoginResponse.ResponseData2> data2 = new ArrayList<>();
                            if (response.body().getResponseData2() != null) {
                                data2 = response.body().getResponseData2();

                                if (data2.size() > 0) {
                                    for (int i = 0; i < data2.size(); i++) {
                                        // Matches against the live allcontacts field, not the
                                        // copy. For example, a server entry with id "42" whose
                                        // dndNumber compares equal to local row 7's number makes
                                        // updateuniqueid store "42" for row 7, and every other
                                        // local row that matches gets it too.
                                        for (int j = 0; j < allcontacts.size(); j++) {
                                            if (PhoneNumberUtils.compare(allcontacts.get(j).getPhno(), data2.get(i).getDndNumber())) {
                                                String id = data2.get(i).getId();
                                                mDatabaseHandler.updateuniqueid(new Contacts(allcontacts.get(j).getId(), null, null, null, 0, 0, id));
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<LoginResponse> call, @NonNull Throwable t) {
                        t.fillInStackTrace();
                    }
                });
                JSONObject json = new JSONObject();
                JSONArray array = new JSONArray();

                // With no rows at all no upload is sent; with rows but none at flag 0 the request
                // still goes out, carrying an empty userDNDList array.
                if (rows.size() > 0) {

                    for (int i = 0; i < rows.size(); i++) {
                        String Name = rows.get(i).getName();
                        String Phno = rows.get(i).getPhno();
                        String Note = rows.get(i).getNote();
                        int Block = rows.get(i).getBlockid();
                        int upload = rows.get(i).getUploadid();
                        String uniqueid = rows.get(i).getUniqueid();

                        // Rows already at 1 are left out of the request but are still marked again
                        // on success.
                        if (upload == 0) {

                            try {
                                JSONObject jsonObject = new JSONObject();
                                // A row with no stored server id is sent with an empty string for
                                // blockDndId instead of leaving the key out.
                                if (uniqueid == null) {
                                    jsonObject.put("blockDndId", "");
                                } else {
                                    jsonObject.put("blockDndId", uniqueid);
                                }
                                jsonObject.put("dndName", Name);
                                jsonObject.put("dndNumber", Phno);
                                jsonObject.put("note", Note);
                                // The block id is sent as a string, so 1 becomes "1";
                                // receiversNumber carries the user's own number from preferences.
                                jsonObject.put("blockId", String.valueOf(Block));
                                jsonObject.put("receiversNumber", usernum);
                                array.put(jsonObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    try {
                        json.put("userDNDList", array);
                        // The body has the form {"userDNDList":[{...}, ...]}, one object per
                        // unuploaded row.
                        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
                        userService.upload("application/json", body).enqueue(new Callback<Uploaduserdata>() {
                            @Override
                            public void onResponse(@NonNull Call<Uploaduserdata> call, @NonNull Response<Uploaduserdata> response) {
                                // A failed call or non-2xx response leaves every flag at 0, so the
                                // same rows are sent again on the next Doupload.
                                if (response.isSuccessful()) {
                                    Log.e("Sucess", "done");
                                    // A separate handler bound to the current activity, local to
                                    // this callback and not the static field.
                                    DatabaseHandler mDatabaseHandler = new DatabaseHandler(getActivity());
                                    for (int i = 0; i < rows.size(); i++) {
                                        // Marks every row the request was built from as uploaded,
                                        // including rows that were already at 1 and were not in
                                        // this request.
                                        mDatabaseHandler.upload(new Contacts(rows.get(i).getId(), null, null, null, 0, upoladid, null));
                                    }
                                    // Looks up server ids again once the server has accepted the
                                    // new rows.
                                    update_unique_id();
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<Uploaduserdata> call, @NonNull Throwable t) {
                                t.fillInStackTrace();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Enqueued right after the upload without waiting for it, so the server list it
                // gets may come from before or after the upload is stored.
                userService = ApiUtils.getUserService();
                userService.loginToUser(usernum).enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
                        if (response.isSuccessful()) {
                            List<LoginResponse.ResponseData2> data2 = new ArrayList<>();
                            if (response.body().getResponseData2() != null) {
                                data2 = response.body().getResponseData2();

                                if (data2.size() > 0) {
                                    for (int i = 0; i < data2.size(); i++) {
                                        for (int j = 0; j < allcontacts.size(); j++) {
                                            if (PhoneNumberUtils.compare(allcontacts.get(j).getPhno(), data2.get(i).getDndNumber())) {
                                                String id = data2.get(i).getId();
                                                mDatabaseHandler.updateuniqueid(new Contacts(allcontacts.get(j).getId(), null, null, null, 0, 0, id));
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<LoginResponse> call, @NonNull Throwable t) {
                        t.fillInStackTrace();
                    }
                });
            }
        });
    }

    /**
     * Static form of Doupload for callers holding only a Context: same copy, first id sync, filter
     * and upload, but it has no trailing login call and passes the number on to
     * update_unique_id_context. It reads the static allcontacts and mDatabaseHandler, so a
     * fragment's onCreate must have run first.
     */
    public static void douserupload(Context context) {
        final ArrayList<Contacts> rows = new ArrayList<>(allcontacts);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // The caller's context is captured by the runnable and used on the background
                // thread to read preferences.
                String usernum = context.getSharedPreferences("MyLoginPrefsFile", Context.MODE_PRIVATE).getString("usernicknumber", "");
                userService = ApiUtils.getUserService();
                userService.loginToUser(usernum).enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
                        if (response.isSuccessful()) {
                            List<LoginResponse.ResponseData2> data2 = new ArrayList<>();
                            if (response.body().getResponseData2() != null) {
                                data2 = response.body().getResponseData2();
                                if (data2.size() > 0) {
                                    for (int i = 0; i < data2.size(); i++) {
                                        for (int j = 0; j < allcontacts.size(); j++) {
                                            if (PhoneNumberUtils.compare(allcontacts.get(j).getPhno(), data2.get(i).getDndNumber())) {
                                                String id = data2.get(i).getId();
                                                mDatabaseHandler.updateuniqueid(new Contacts(allcontacts.get(j).getId(), null, null, null, 0, 0, id));
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<LoginResponse> call, @NonNull Throwable t) {
                        t.fillInStackTrace();
                    }
                });
                JSONObject json = new JSONObject();
                JSONArray array = new JSONArray();

                // As in Doupload, an empty copy sends nothing, while a copy with no unuploaded
                // rows still sends an empty array.
                if (rows.size() > 0) {

                    for (int i = 0; i < rows.size(); i++) {
                        String Name = rows.get(i).getName();
                        String Phno = rows.get(i).getPhno();
                        String Note = rows.get(i).getNote();
                        int Block = rows.get(i).getBlockid();
                        int upload = rows.get(i).getUploadid();
                        String uniqueid = rows.get(i).getUniqueid();

                        if (upload == 0) {

                            try {
                                JSONObject jsonObject = new JSONObject();
                                if (uniqueid == null) {
                                    jsonObject.put("blockDndId", "");
                                } else {
                                    jsonObject.put("blockDndId", uniqueid);
                                }
                                jsonObject.put("dndName", Name);
                                jsonObject.put("dndNumber", Phno);
                                jsonObject.put("note", Note);
                                jsonObject.put("blockId", String.valueOf(Block));
                                jsonObject.put("receiversNumber", usernum);
                                array.put(jsonObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    try {
                        json.put("userDNDList", array);
                        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
                        userService.upload("application/json", body).enqueue(new Callback<Uploaduserdata>() {
                            @Override
                            public void onResponse(@NonNull Call<Uploaduserdata> call, @NonNull Response<Uploaduserdata> response) {
                                if (response.isSuccessful()) {
                                    Log.e("Sucess", "done");
                                    // Built from the caller's context, since no fragment activity
                                    // is available here.
                                    DatabaseHandler mDatabaseHandler = new DatabaseHandler(context);
                                    for (int i = 0; i < rows.size(); i++) {
                                        mDatabaseHandler.upload(new Contacts(rows.get(i).getId(), null, null, null, 0, upoladid, null));
                                    }
                                    // Receives usernum because this static path has no fragment to
                                    // read preferences from.
                                    update_unique_id_context(usernum);
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<Uploaduserdata> call, @NonNull Throwable t) {
                                t.fillInStackTrace();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Same id sync as update_unique_id, but the number arrives as an argument and only static
     * fields are touched, so no fragment instance is needed.
     */
    private static void update_unique_id_context(String usernum) {
        userService = ApiUtils.getUserService();
        userService.loginToUser(usernum).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
                if (response.isSuccessful()) {
                    List<LoginResponse.ResponseData2> data2 = new ArrayList<>();
                    if (response.body().getResponseData2() != null) {
                        data2 = response.body().getResponseData2();

                        if (data2.size() > 0) {
                            for (int i = 0; i < data2.size(); i++) {
                                // Each local row whose number compares equal to a server entry
                                // gets that entry's id.
                                for (int j = 0; j < allcontacts.size(); j++) {
                                    if (PhoneNumberUtils.compare(allcontacts.get(j).getPhno(), data2.get(i).getDndNumber())) {
                                        String id = data2.get(i).getId();
                                        mDatabaseHandler.updateuniqueid(new Contacts(allcontacts.get(j).getId(), null, null, null, 0, 0, id));
                                    }

                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<LoginResponse> call, @NonNull Throwable t) {
                t.fillInStackTrace();
            }
        });
    }

    /**
     * Reads the user's number, fetches that user's server list, and stores each server id on the
     * local rows with a matching number; Doupload calls it after a successful upload.
     */
    private void update_unique_id() {
        // Called from a Retrofit callback; requireNonNull throws if the fragment has been detached
        // by then.
        String usernum = Objects.requireNonNull(getActivity()).getSharedPreferences("MyLoginPrefsFile", Context.MODE_PRIVATE).getString("usernicknumber", "");
        userService = ApiUtils.getUserService();
        userService.loginToUser(usernum).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
                if (response.isSuccessful()) {
                    List<LoginResponse.ResponseData2> data2 = new ArrayList<>();
                    if (response.body().getResponseData2() != null) {
                        data2 = response.body().getResponseData2();

                        if (data2.size() > 0) {
                            for (int i = 0; i < data2.size(); i++) {
                                for (int j = 0; j < allcontacts.size(); j++) {
                                    if (PhoneNumberUtils.compare(allcontacts.get(j).getPhno(), data2.get(i).getDndNumber())) {
                                        String id = data2.get(i).getId();
                                        mDatabaseHandler.updateuniqueid(new Contacts(allcontacts.get(j).getId(), null, null, null, 0, 0, id));
                                    }

                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<LoginResponse> call, @NonNull Throwable t) {
                t.fillInStackTrace();
            }
        });
    }

    /**
     * Copies the user's server list into the local database the first time it succeeds, then
     * redraws the list.
     */
    private void importuserdata() {
        String usernum = Objects.requireNonNull(getActivity()).getSharedPreferences("MyLoginPrefsFile", Context.MODE_PRIVATE).getString("usernicknumber", "");
        userService = ApiUtils.getUserService();
        // Once this flag is true the method skips the server call entirely.
        boolean alreadyimported = getActivity().getSharedPreferences("MyLoginPrefsFile", Context.MODE_PRIVATE).getBoolean("imported", false);
        if (!alreadyimported) {
            userService.loginToUser(usernum).enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
                    if (response.isSuccessful()) {
                        // A null list leaves the flag false, so the import is tried again on the
                        // next onCreate.
                        List<LoginResponse.ResponseData2> data2 = response.body().getResponseData2();
                        if (data2 != null) {
                            for (int i = 0; i < data2.size(); i++) {
                                // Collapses server entries with matching dndNumbers, keeping the
                                // first, with the same step-back as the local dedup.
                                for (int j = i + 1; j < data2.size(); j++) {
                                    if (PhoneNumberUtils.compare(data2.get(i).getDndNumber(), data2.get(j).getDndNumber())) {
                                        data2.remove(j);
                                        --j;
                                    }
                                }
                            }
                            for (int i = 0; i < data2.size(); i++) {
                                DatabaseHandler mDatabaseHandler = new DatabaseHandler(getActivity());
                                // Integer.parseInt needs blockId to be a decimal integer string;
                                // otherwise NumberFormatException leaves this callback before the
                                // flag below is set.
                                mDatabaseHandler.addNotes(data2.get(i).getDndName(), data2.get(i).getDndNumber(), data2.get(i).getNote(), Integer.parseInt(data2.get(i).getBlockId()));
                            }
                            SharedPreferences.Editor prefsEditor = getActivity().getSharedPreferences("MyLoginPrefsFile", Context.MODE_PRIVATE).edit();
                            prefsEditor.putBoolean("imported", true);
                            // commit writes synchronously, so the flag is stored before the list
                            // is redrawn.
                            prefsEditor.commit();
                            // Uses the fragment's stored view v to find the empty-state label.
                            refreshList(v);
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<LoginResponse> call, @NonNull Throwable t) {

                }
            });
        }
    }


    /**
     * Reloads rows from the database, collapses matching numbers, and shows either a new adapter
     * or the empty label found in the given view.
     */
    public void refreshList(View v) {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        // Tells RecyclerView that adapter content changes do not change its own size.
        recyclerView.setHasFixedSize(true);
        allcontacts = mDatabaseHandler.getNotes();
        if (allcontacts.size() > 0) {
            // Hides the label before the dedup; a non-empty reload always has at least one row
            // left after it.
            TextView textView = v.findViewById(R.id.showempydatabase);
            textView.setVisibility(View.GONE);
            for (int i = 0; i < allcontacts.size(); i++) {
                for (int j = i + 1; j < allcontacts.size(); j++) {
                    if (allcontacts.get(i) != null) {
                        if (PhoneNumberUtils.compare(allcontacts.get(i).getPhno(), allcontacts.get(j).getPhno())) {
                            allcontacts.remove(j);
                            --j;
                        }
                    }
                }
            }
            recyclerView.setVisibility(View.VISIBLE);
            // Adds the divider only when the list has none yet, so refreshes do not stack them.
            boolean hasDivider = false;
            for (int i = 0; i < recyclerView.getItemDecorationCount(); i++) {
                hasDivider |= recyclerView.getItemDecorationAt(i) instanceof DividerItemDecoration;
            }
            if (!hasDivider) {
                recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
            }
            // A new adapter over the reloaded list replaces the one the search listener last
            // filtered.
            mAdpater = new ContactViewHolder(getActivity(), allcontacts);
            recyclerView.setAdapter(mAdpater);
            mAdpater.notifyDataSetChanged();
        } else {
            recyclerView.setVisibility(View.GONE);
            TextView textView = v.findViewById(R.id.showempydatabase);
            textView.setVisibility(View.VISIBLE);
        }

    }

    private void toastMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same reload as refreshList(View) for callers without a view: it uses the static textView and
     * adds no divider.
     */
    public static void refreshList(Context context) {
        LinearLayoutManager llm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);
        allcontacts = mDatabaseHandler.getNotes();
        if (allcontacts.size() > 0) {
            // Needs textView from onCreateView.
            textView.setVisibility(View.GONE);
            for (int i = 0; i < allcontacts.size(); i++) {
                for (int j = i + 1; j < allcontacts.size(); j++) {
                    if (allcontacts.get(i) != null) {
                        if (PhoneNumberUtils.compare(allcontacts.get(i).getPhno(), allcontacts.get(j).getPhno())) {
                            allcontacts.remove(j);
                            --j;
                        }
                    }
                }
            }
            recyclerView.setVisibility(View.VISIBLE);
            // Built with the caller's context instead of the fragment's activity.
            mAdpater = new ContactViewHolder(context, allcontacts);
            recyclerView.setAdapter(mAdpater);
            mAdpater.notifyDataSetChanged();
        } else {
            recyclerView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        }

    }

    public void search() {
        // Asks a Main_Screen created here with new for its search view; the listener is attached
        // only when that returns non-null.
        Main_Screen main_screen = new Main_Screen();
        searchView = main_screen.getSearchView();
        if (searchView != null) {
            searchView.setQueryHint("Search by name");

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false leaves submit to the SearchView's default handling.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    // Null until onCreateView or a refresh has created an adapter; typing before
                    // then does nothing.
                    if (mAdpater != null) {
                        mAdpater.getFilter().filter(query);
                    }

                    // Returning true marks each text change as handled here.
                    return true;
                }
            });
        }
    }
}
