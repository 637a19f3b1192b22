/*
 * Runs the main DND screen: a two-page tab view for profiles and the blocked list, an edit mode
 * with checkboxes, and sharing and importing of the list as a CSV file through cloud storage and
 * dynamic links. Much of its state sits in static fields, such as the contact list, adapter,
 * recycler view, the selection list csvdata and the two bottom bars, which static methods and
 * other classes can reach. Sharing writes a CSV named by a per-instance timestamp, uploads it to
 * the storage bucket root under that name and shares a dynamic link whose data parameter carries
 * the file's address. Opening such a link downloads the file, asks whether to import it, inserts
 * its rows into the List table, deletes the remote copy and restarts the activity. Other methods
 * sync the list with a remote user service through Retrofit calls, matching entries by phone
 * number.
 */
package com.belsatra.callerid.mydnd;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belsatra.callerid.mydnd.Adpater.ContactViewHolder;
import com.belsatra.callerid.mydnd.Adpater.Profiles_Adapter;
import com.belsatra.callerid.mydnd.Adpater.ViewPageAdapter;
import com.belsatra.callerid.mydnd.Database.DatabaseHandler;
import com.belsatra.callerid.mydnd.Fragments.Block_Fragment;
import com.belsatra.callerid.mydnd.Fragments.Create_Profile_Fragment;
import com.belsatra.callerid.mydnd.model.Contacts;
import com.belsatra.callerid.mydnd.model.LoginResponse;
import com.belsatra.callerid.mydnd.model.Profiles;
import com.belsatra.callerid.mydnd.model.Uploaduserdata;
import com.facebook.stetho.Stetho;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.opencsv.CSVWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledExecutorService;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Main_Screen extends AppCompatActivity {

    /**
     * Every preference read or written here uses this file in private mode: the first-run
     * notification defaults, the imported flag and the stored user number under usernicknumber.
     */
    public static final String PREFS_NAME = "MyLoginPrefsFile";
    private static final String TAG = "Main_Screen";
    /**
     * Dynamic link built by the share-all action and kept static because shareall reads it for the
     * message text, so it has to be assigned before exportcsvdb runs.
     */
    public static Uri uri;
    static ContactViewHolder mAdpater;
    static boolean isChecked;
    /**
     * Contact list behind the blocked-list screen, shared by static reference; it is replaced from
     * the database or from Block_Fragment's list, and the delete action removes entries from it in
     * place.
     */
    static ArrayList<Contacts> allcontacts = new ArrayList<Contacts>();
    static BottomNavigationView bottomNavigationView;
    static BottomNavigationView bottomNavigationView1;
    static CheckBox checkBox;
    static ImageView imageView;
    /**
     * Contacts picked for sharing. csvdata adds to it; uncheckRemoveData, the done button and a
     * successful exportFirebase upload empty it. Whether it is empty decides which bottom bar
     * shows.
     */
    static ArrayList<Contacts> csvdata = new ArrayList<Contacts>();
    /**
     * Written only through passdata; a static field, so the latest call wins for every instance.
     */
    public static String filename_main;
    public BufferedReader br;
    public String finaldynamiclink;
    static String user_number;
    static String user_nickname;
    static Context context;
    static RecyclerView recyclerView;
    static Toolbar toolbar;
    static SearchView searchView;
    /**
     * These four fields are computed once when the instance is built, so every export, upload,
     * download and import in one instance uses the same finalname: fourteen digits in the pattern
     * yyyyMMddHHmmss followed by _List.csv. A restarted activity gets a new name.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
    Date now = new Date();
    String fileName = formatter.format(now);
    String finalname = fileName + "_List.csv";
    /**
     * Ends with finalname, so the link shared by either share path names the object uploaded under
     * that same name at the bucket root.
     */
    String downloadlink = "https://firebasestorage.googleapis.com/v0/b/your-firebase-project.appspot.com/o/" + finalname;
    UserService userService;
    ListView mListView;
    ArrayList<Profiles> profilesArrayList;
    Profiles_Adapter profiles_adapter;
    String profiles;
    DatabaseHandler mDatabaseHandler;
    RelativeLayout profile;
    ViewPager viewPager;
    TabLayout tabLayout;
    ViewPageAdapter viewPageAdapter;
    /**
     * Stored into each contact's upload id after a successful upload; Doupload only sends contacts
     * whose upload id is still 0.
     */
    int upoladid = 1;
    Contacts contacts;
    private ScheduledExecutorService scheduleTaskExecutor;
    public org.greenrobot.eventbus.EventBus eventBus;
    Intent intent;
    private FirebaseAuth mAuth;
    /**
     * 1 means no recent Back press and 2 means one press in the last two seconds; onBackPressed
     * moves between the two.
     */
    int doubleBackToExitPressed = 1;



    /**
     * Static setter for filename_main; a later call overwrites the value seen by all instances.
     */
    public static void passdata(String filename_main) {

        Main_Screen.filename_main = filename_main;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dndlist);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The application context is kept statically so callbacks and static helpers can still
        // create DatabaseHandler instances, adapters and toasts.
        context = getApplicationContext();
        tabLayout = findViewById(R.id.tablay_mainscreen);
        viewPager = findViewById(R.id.pageViewId_mainscreen);
        viewPageAdapter = new ViewPageAdapter(getSupportFragmentManager());
        // Order of AddFrmt calls fixes the tab positions: index 0 is profiles and index 1 is the
        // blocked list, which the tab listener and the frgToLoad extra both rely on.
        viewPageAdapter.AddFrmt(new Create_Profile_Fragment(), "My Profiles");
        viewPageAdapter.AddFrmt(new Block_Fragment(), "My Blocked List");
        viewPager.setAdapter(viewPageAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Writes the first-run notification defaults during creation, before the pages are shown.
        setcheck_No_one();
        Stetho.initializeWithDefaults(this);
        // csvdata is static and can still hold picks from an earlier instance, so the new screen
        // starts with an empty selection.
        csvdata.clear();
        userService = ApiUtils.getUserData();
        bottomNavigationView1 = findViewById(R.id.sharespecific);
        bottomNavigationView = findViewById(R.id.shareall);
        profile = findViewById(R.id.profile_chooser);

        toolbar = findViewById(R.id.cardviewhead);
        TextView tv_title_toolbar = toolbar.findViewById(R.id.mainmenu_toolbar_title);
        tv_title_toolbar.setText("MY DND");
        tv_title_toolbar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        final TextView tv_done = toolbar.findViewById(R.id.done);
        final TextView tv_edit = toolbar.findViewById(R.id.editview);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.black));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tv_title_toolbar.setTypeface(CommonMethods.robotobold(this));
        searchView = toolbar.findViewById(R.id.searchViewdndlist);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                int position = tab.getPosition();
                // Search appears only on the blocked-list page; INVISIBLE keeps its space in the
                // toolbar, so the title does not move when switching tabs.
                if (position == 1) {
                    searchView.setVisibility(View.VISIBLE);

                } else {
                    searchView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // A caller can open straight onto the blocked-list page by passing frgToLoad set to
        // Fragment2; any other value or no extra leaves page 0.
        String viewPagetoload = getIntent().getStringExtra("frgToLoad");
        if (viewPagetoload != null && viewPagetoload.equals("Fragment2")) {
            viewPager.setCurrentItem(1, true);
        }
        mDatabaseHandler = new DatabaseHandler(this);
        int no_contacts = allcontacts.size();

        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit and done swap visibility, so exactly one of the two toolbar buttons shows
                // at a time.
                tv_done.setVisibility(View.VISIBLE);
                tv_edit.setVisibility(View.GONE);
                // Edit mode works on the list on screen, Block_Fragment's.
                allcontacts = Block_Fragment.allcontacts;
                mAdpater = Block_Fragment.mAdpater;
                recyclerView = Block_Fragment.recyclerView;
                EventBus.getDefault().post(new CommonMethods());
                // Marks each contact visible and refreshes mAdpater, which was just copied from
                // Block_Fragment; with a non-empty list that adapter must already exist.
                showCheckBox();
                bottomNavigationView.setVisibility(View.VISIBLE);


            }
        });
        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving edit mode hides and unticks all checkboxes, hides both bars and drops
                // the selection, so the next edit starts with nothing picked.
                tv_edit.setVisibility(View.VISIBLE);
                tv_done.setVisibility(View.GONE);
                disablecheckbox();
                bottomNavigationView.setVisibility(View.GONE);
                bottomNavigationView1.setVisibility(View.GONE);
                csvdata.clear();

            }
        });

        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.action_share:
                        // The link is built before the export because exportcsvdb calls shareall,
                        // which puts the static uri into the message text.
                        uri = FirebaseDynamicLinks.getInstance().createDynamicLink()
                                .setLink(Uri.parse("https://share-links.example/test?data="+downloadlink))
                                .setDomainUriPrefix("https://share-links.example")
                                // Add params
                                .setAndroidParameters(
                                        new DynamicLink.AndroidParameters.Builder().build())
                                .setIosParameters(
                                        new DynamicLink.IosParameters.Builder(
                                                "com.example.ios").build())
                                .buildDynamicLink()
                                .getUri();
                        // The upload starts only if the CSV was written; on failure exportcsvdb
                        // has already shown Export Failed and returns false.
                        if (exportcsvdb()) {
                            uploadtofirebase();
                        }
                        break;

                }
                return true;
            }
        });
        bottomNavigationView1.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {


                switch (item.getItemId()) {
                    case R.id.action_shareitem:
                        // exportDB writes the picked contacts to CsvData/finalname, exportFirebase
                        // starts an asynchronous upload of that file, and sharelink opens the
                        // chooser at once, without waiting for the upload to finish.
                        exportDB();
                        exportFirebase();
                        sharelink();

                        break;
                    case R.id.action_deleteitem:
                        if (allcontacts.size() > 0) {
                            // Stepping i back after a removal rechecks the slot the next item
                            // moved into. With four contacts and those at 1 and 2 ticked: i=1
                            // removes, i falls to 0 and rises to 1, which now holds the old item
                            // 2; that is removed as well, and the loop ends after checking the
                            // last item.
                            for (int i = 0; i < allcontacts.size(); i++) {
                                if (allcontacts.get(i).isChecked()) {
                                    // The row is deleted from the database by id before the
                                    // in-memory entry is removed, so both stay in step.
                                    mDatabaseHandler.deletechecked(allcontacts.get(i).getId());
                                    allcontacts.remove(i);
                                    i--;

                                }

                            }
                            mAdpater.notifyDataSetChanged();
                        }
                        // After the last contact is deleted, the list, both bars and both toolbar
                        // buttons are hidden, so edit mode cannot be re-entered on an empty list.
                        if (allcontacts.size() == 0) {
                            bottomNavigationView.setVisibility(View.GONE);
                            bottomNavigationView1.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            tv_done.setVisibility(View.GONE);
                            tv_edit.setVisibility(View.GONE);

                        }

                        break;


                }

                return true;
            }

        });
        // Reads any dynamic link that opened this activity. If it carries a data parameter
        // pointing at a shared list, the file is downloaded and the import prompt is shown. A null
        // result means the activity was not opened from such a link, and nothing happens.
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        Uri deepLink = null;
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                            toastMessage("link clicked ");
                            if (deepLink!=null)
                            {
                                // getBooleanQueryParameter with default true passes when data is
                                // absent, in which case getQueryParameter gives null, and fails
                                // only for a value of false or 0; in that case finaldynamiclink
                                // keeps its earlier value.
                                if(deepLink.getBooleanQueryParameter("data",true)){
                                    finaldynamiclink= deepLink.getQueryParameter("data");
                                }
                            }

                            FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
                            // sharedListReference returns null for a null or malformed link and
                            // for any object not directly under the bucket root, so only such
                            // files are downloaded.
                            StorageReference sharedListRef = sharedListReference(firebaseStorage, finaldynamiclink);
                            if (sharedListRef == null) {
                                toastMessage("Download Failed");
                                return;
                            }
                            final ProgressDialog pd = new ProgressDialog(Main_Screen.this);
                            pd.setTitle(finalname);
                            pd.setMessage("Downloading Please Wait!");
                            pd.setIndeterminate(true);
                            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            pd.show();
                            // The download lands at assets/finalname under external storage, the
                            // exact path importCSVData reads, so both must use the same finalname.
                            final File rootPath = new File(Environment.getExternalStorageDirectory(), "assets");
                            if(!rootPath.exists()) {
                                rootPath.mkdirs();
                            }

                            final File localFile = new File(rootPath,finalname);
                            sharedListRef.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                    Log.e("firebase ",";local tem file created  created " +localFile.toString());
                                    toastMessage("Download Completed");
                                    // The spinner is dismissed on success only if the saved file
                                    // is readable; the import prompt is shown either way.
                                    if (localFile.canRead()){
                                        pd.dismiss();
                                    }

                                 showalertwindow();

                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception exception) {

                                    Log.e("firebase ",";local tem file not created  created " +exception.toString());
                                    // Failure closes the spinner and shows a toast; no import
                                    // prompt follows.
                                    pd.dismiss();
                                    toastMessage("Download Failed");
                                }
                            });





                        }

                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w("", "getDynamicLink:onFailure", e);
                    }
                });
        ImageView faqButton=toolbar.findViewById(R.id.faq);
        faqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent intent=new Intent(Main_Screen.this, Faq.class);
                startActivity(intent);
            }
        });
        String brand = Build.BRAND;
        // Brand strings are compared case-sensitively, which is why both samsung and Samsung
        // appear; other brands and other spellings skip the notification-policy request.
        if (brand.equals("Oneplus")||brand.equals("samsung")||brand.equals("OPPO")||brand.equals("Samsung")||brand.equals("xiaomi")){
            final NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);

            // Check if the notification policy access has been granted for the app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!notificationManager.isNotificationPolicyAccessGranted()) {
                    startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS), 8888);
                }
            }

        }


    }

    /**
     * Checks whether this package is an enabled notification listener and, if not, asks the user
     * to turn it on by opening the listener settings.
     */
    private void permissionnotification()
    {
        if(!NotificationManagerCompat.getEnabledListenerPackages(getApplicationContext()).contains(getApplicationContext().getPackageName()))
        {
            Toast.makeText(context, "Please Enable Notification Access", Toast.LENGTH_LONG).show();
            // Starting an activity from the application context rather than an activity needs
            // FLAG_ACTIVITY_NEW_TASK; without the flag the call throws.
            getApplicationContext().startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }


    /**
     * Shows a dialog for naming a new profile. On ADD the profile is stored, and the profiles list
     * is reloaded and given a new adapter.
     */
    public void addTaskDialogprofiles() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View subView = inflater.inflate(R.layout.add_profiles, null);
        final EditText profilename = subView.findViewById(R.id.profile_name);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Create profiles");
        builder.setView(subView);
        builder.create();
        builder.setPositiveButton("ADD Profiles", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String name = profilename.getText().toString();
                // A new profile gets the typed name, null for the second field and 0 for all six
                // numeric settings; an empty name is stored as typed.
                mDatabaseHandler.addProfiles(name, null, 0, 0, 0, 0, 0, 0);
                Toast.makeText(Main_Screen.this, "Added Profiles", Toast.LENGTH_LONG).show();
                // Rebuilds the whole list from the database with a new adapter instead of
                // inserting one row, so the screen shows the profiles in stored order.
                profilesArrayList = mDatabaseHandler.getprofiles();
                RecyclerView recyclerView = findViewById(R.id.create_profiles_rc);
                recyclerView.setLayoutManager(new LinearLayoutManager(Main_Screen.context));
                recyclerView.setHasFixedSize(true);
                recyclerView.setVisibility(View.VISIBLE);
                profiles_adapter = new Profiles_Adapter(Main_Screen.context, profilesArrayList);
                recyclerView.setAdapter(profiles_adapter);
                profiles_adapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(Main_Screen.this, "Task cancelled", Toast.LENGTH_LONG).show();
            }
        });
        builder.show();
    }

    /**
     * Writes the notification defaults once per install: sound on, Always on, Phonelocked and
     * Never off. The Noonedone flag, written in the same commit, stops later launches from
     * overwriting the user's choices.
     */
    private void setcheck_No_one() {
        boolean alreadyExecuted = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean("Noonedone", false);
        if (!alreadyExecuted) {
            SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
            editor.putBoolean("Notificationsound", true);
            editor.putBoolean("Noonedone", true);
            editor.putBoolean("Always", true);
            editor.putBoolean("Phonelocked", false);
            editor.putBoolean("Never", false);
            // commit writes synchronously, so the values are on disk before onCreate continues.
            editor.commit();

        }
    }

    /**
     * Loads all contacts, drops later entries whose numbers match an earlier one, and shows the
     * list or the empty-list text. The static recyclerView must already be assigned.
     */
    public void loadFromDatabase() {
        allcontacts = mDatabaseHandler.getNotes();
        if (allcontacts.size() > 0) {

            for (int i = 0; i < allcontacts.size(); i++) {
                // PhoneNumberUtils.compare ignores formatting, so 555-0100 and 5550100 count as
                // the same number. For each i, later matches are removed and j steps back to
                // recheck the moved item; the first occurrence is kept. Duplicates are dropped
                // only from memory, not from the database.
                for (int j = i+1; j < allcontacts.size(); j++) {
                    if(allcontacts.get(i)!=null) {
                        boolean result = PhoneNumberUtils.compare(allcontacts.get(i).getPhno(), allcontacts.get(j).getPhno());
                        if (result){
                            allcontacts.remove(j);
                            j--;
                        }
                    }
                }
            }



            recyclerView.setVisibility(View.VISIBLE);
            mAdpater = new ContactViewHolder(this, allcontacts);
            recyclerView.setAdapter(mAdpater);
            mAdpater.notifyDataSetChanged();
        } else {
            // With no contacts the list is hidden and the empty-database text is shown in its
            // place.
            recyclerView.setVisibility(View.GONE);
            TextView emptylist = findViewById(R.id.showempydatabase);
            emptylist.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Syncs the local list with the server for the number stored under usernicknumber. It looks up
     * the server's entries to copy their ids onto matching local rows, posts every contact not yet
     * uploaded as JSON, marks the contacts uploaded, then runs the lookup again. Retrofit's
     * enqueue returns at once, so the two lookups and the upload run concurrently and their
     * callbacks can arrive in any order.
     */
    private void Doupload() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                int i;

                // Do upload endpoint
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                final String mobileno = settings.getString("usernicknumber", "");
                userService = ApiUtils.getUserService();
                // For each server entry, every local contact whose number matches it by
                // PhoneNumberUtils.compare gets that entry's id saved as its unique id; the loops
                // do nothing when the body has no entries.
                userService.loginToUser(mobileno).enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        if (response.isSuccessful()) {
                            List<LoginResponse.ResponseData2> responseData = new ArrayList<>();
                            if (response.body().getResponseData2() != null) {
                                responseData = (response.body().getResponseData2());
                                if (responseData.size() > 0) {
                                    for (int i = 0; i < responseData.size(); i++) {
                                        for (int j = 0; j < allcontacts.size(); j++) {
                                            boolean result = PhoneNumberUtils.compare(allcontacts.get(j).getPhno(), responseData.get(i).getDndNumber());
                                            if (result) {
                                                String uniqueid = responseData.get(i).getId();
                                                mDatabaseHandler.updateuniqueid(new Contacts(allcontacts.get(j).getId(), null, null, null, 0, 0, uniqueid));
                                            }

                                        }

                                    }
                                }


                            }


                        }

                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        t.fillInStackTrace();
                    }
                });


                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                // The JSON is built and sent only when the list holds contacts; an empty list
                // sends nothing.
                if (allcontacts.size() > 0) {
                    for (i = 0; i < allcontacts.size(); i++) {
                        String dndname = allcontacts.get(i).getName();
                        String dndnumber = allcontacts.get(i).getPhno();
                        String note = allcontacts.get(i).getNote();
                        String blockid = String.valueOf(allcontacts.get(i).getBlockid());
                        String uniqueid = allcontacts.get(i).getUniqueid();
                        int uploadid_temp = allcontacts.get(i).getUploadid();

                        // Only contacts whose upload id is still 0 go into the payload. If every
                        // contact is already marked, the array is empty but the request is still
                        // sent.
                        if (uploadid_temp == 0)

                        {


                            try {
                                JSONObject jO = new JSONObject();
                                // A contact with no server id yet gets an empty blockDndId rather
                                // than a missing key.
                                if (uniqueid == null) {
                                    jO.put("blockDndId", "");
                                } else {
                                    jO.put("blockDndId", uniqueid);
                                }
                                jO.put("dndName", dndname);
                                jO.put("dndNumber", dndnumber);
                                jO.put("note", note);
                                jO.put("blockId", blockid);
                                jO.put("receiversNumber", mobileno);
                                jsonArray.put(jO);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    }

                    try {
                        // The request body is one object with the entries under userDNDList, sent
                        // as UTF-8 JSON.
                        jsonObject.put("userDNDList", jsonArray);
                        @NonNull
                        RequestBody bodyJSON = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
                        Call<Uploaduserdata> userdataCall = userService.upload("application/json", bodyJSON);
                        userdataCall.enqueue(new Callback<Uploaduserdata>() {
                            @Override
                            public void onResponse(Call<Uploaduserdata> call, Response<Uploaduserdata> response) {
                                if (response.isSuccessful()) {
                                    Log.e("Sucess", "done");
                                    DatabaseHandler databaseHandler = new DatabaseHandler(context);
                                    // On success every contact in the list gets upoladid (1) as
                                    // its upload id, including those left out of the payload
                                    // because they were already marked.
                                    for (int i = 0; i < allcontacts.size(); i++) {
                                        databaseHandler.upload(new Contacts(allcontacts.get(i).getId(), null, null, null, 0, upoladid, null));

                                    }
                                }

                            }


                            @Override
                            public void onFailure(Call<Uploaduserdata> call, Throwable t) {

                                t.fillInStackTrace();
                            }
                        });
                    }

                    catch(Exception e){
                            e.printStackTrace();
                    }
                }




                // Repeats the lookup from the start of the run, with the same matching; where it
                // ends after the upload has stored new entries, it can map their server ids as
                // well.
                userService = ApiUtils.getUserService();
                userService.loginToUser(mobileno).enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        if (response.isSuccessful()) {
                            List<LoginResponse.ResponseData2> responseData = new ArrayList<>();
                            if (response.body().getResponseData2() != null) {
                                responseData = (response.body().getResponseData2());
                                if (responseData.size() > 0) {
                                    for (int i = 0; i < responseData.size(); i++) {
                                        for (int j = 0; j < allcontacts.size(); j++) {
                                            boolean result = PhoneNumberUtils.compare(allcontacts.get(j).getPhno(), responseData.get(i).getDndNumber());
                                            if (result) {
                                                String uniqueid = responseData.get(i).getId();
                                                mDatabaseHandler.updateuniqueid(new Contacts(allcontacts.get(j).getId(), null, null, null, 0, 0, uniqueid));
                                            }

                                        }

                                    }

                                }

                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        t.fillInStackTrace();

                    }
                });


            }
        });


    }


    /**
     * Fills the local database from the server's list for the stored number, once per install. The
     * imported flag is set only after a successful response with entries, so a failed or empty
     * call is retried on the next run.
     */
    private void importuserdata() {

        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String mobileno = sharedPreferences.getString("usernicknumber", "");
        userService = ApiUtils.getUserService();
        boolean imported = sharedPreferences.getBoolean("imported", false);
        if (!imported) {

            userService.loginToUser(mobileno).enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    if (response.isSuccessful()) {
                        List<LoginResponse.ResponseData2> responseData = response.body().getResponseData2();
                        if (responseData != null) {

                            for (int i = 0; i < responseData.size(); i++) {

                                // Removes later server entries whose numbers match an earlier one,
                                // with the same step-back as the local dedupe, so each number is
                                // inserted once.
                                for (int j = i+1; j < responseData.size(); j++) {

                                    boolean result = PhoneNumberUtils.compare(responseData.get(i).getDndNumber(), responseData.get(j).getDndNumber());
                                    if(result)
                                    {
                                        responseData.remove(j);
                                        j--;

                                    }
                            }
                        }


                            for (int i = 0; i < responseData.size(); i++) {
                                // The block id is parsed as an int; a non-numeric value makes
                                // parseInt throw inside the callback, and the imported flag is
                                // then not written.
                                new DatabaseHandler(context).addNotes(responseData.get(i).getDndName(), responseData.get(i).getDndNumber(),
                                        responseData.get(i).getNote(),Integer.parseInt(responseData.get(i).getBlockId()));
                            }
                            SharedPreferences.Editor editor = getSharedPreferences(Main_Screen.PREFS_NAME, MODE_PRIVATE).edit();
                            editor.putBoolean("imported", true);
                            editor.commit();
                        }

                    }


                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Turns a shared link into a storage reference only when it is safe to download or delete. It
     * returns null for a null link, for a URL that getReferenceFromUrl rejects and for any object
     * that is not directly under the project's bucket root.
     */
    private StorageReference sharedListReference(FirebaseStorage storage, String link) {
        if (link == null) {
            return null;
        }
        StorageReference bucketRoot = storage.getReferenceFromUrl("gs://your-firebase-project.appspot.com");
        StorageReference reference;
        try {
            // getReferenceFromUrl throws IllegalArgumentException for a URL it cannot map to a
            // storage location, which becomes null here.
            reference = storage.getReferenceFromUrl(link);
        } catch (IllegalArgumentException e) {
            return null;
        }
        StorageReference parent = reference.getParent();
        // The bucket must match and the object's parent must be the root, so a link naming a file
        // inside a subfolder, or in another bucket, is refused.
        if (parent == null
                || !bucketRoot.getBucket().equals(reference.getBucket())
                || !bucketRoot.getPath().equals(parent.getPath())) {
            return null;
        }
        return reference;
    }

    /**
     * Deletes the remote file named by the last dynamic link once its rows are imported; a link
     * that fails sharedListReference deletes nothing, and the outcome of the delete is not
     * reported.
     */
    private void deletestoragefirebase() {
        FirebaseStorage storage = FirebaseStorage.getInstance();

// Create a storage reference from the shared link
        StorageReference storageRef = sharedListReference(storage, finaldynamiclink);
        if (storageRef == null) {
            return;
        }

// Delete the file
        storageRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // File deleted successfully
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                // Uh-oh, an error occurred!
            }
        });

    }

    /**
     * Asks whether to import the downloaded list. Yes imports the file and deletes the remote
     * copy; No closes this activity.
     */
    private void showalertwindow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to, import to Dnd list");
        builder.setPositiveButton(
                "yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        importCSVData();
                        // importCSVData finishes and restarts the activity but returns normally,
                        // so the remote delete still runs afterwards.
                        deletestoragefirebase();
                        toastMessage("Successfully Imported");

                    }
                });

        builder.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        toastMessage("Task Canclled");
                        finish();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Reads assets/finalname from external storage and inserts each four-field line into the List
     * table inside one transaction. It then deletes the local file and restarts the activity so
     * the list is reloaded.
     */
    private void importCSVData() {
        DatabaseHandler mDatabaseHandler = new DatabaseHandler(context);
        SQLiteDatabase db = mDatabaseHandler.getWritableDatabase();
        File file = new File(Environment.getExternalStorageDirectory(), "assets/"+finalname);
        try {
            // A missing file is only logged; br is then not replaced by this call.
            br = new BufferedReader(new FileReader(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        String line = "";
        db.beginTransaction();
        try {
            if (br != null) {
                while ((line = br.readLine()) != null) {
                    // A limit of -1 keeps trailing empty fields, so a,b,c, splits into four tokens
                    // with an empty note instead of three.
                    String[] tokens = line.split(",", -1);
                    // Lines with other than four fields are skipped and logged; the first field,
                    // the row id, is read but never stored.
                    if (tokens.length != 4) {
                        Log.d("CSVParser", "Skipping Bad CSV Row");
                        continue;
                    }
                    ContentValues cv = new ContentValues(4);
                    try {


                        if (tokens[1] != null) {
                            String name = tokens[1].trim();
                            // Everything but ASCII letters and digits is stripped from the name,
                            // so a quoted "Home 2" becomes Home2.
                            name = name.replaceAll("[^a-zA-Z0-9]", "");
                            cv.put("Name", name);
                        }
                        if (tokens[2] != null) {

                            String number = tokens[2].trim();
                            // Only leading and trailing quote characters are removed from the
                            // number, so '12345' becomes 12345 and inner spaces stay.
                            number = number.replaceAll("^['\"]*", "");
                            number = number.replaceAll("['\"]*$", "");
                            cv.put("Phoneno", number);
                        }
                        if (tokens[3] != null) {
                            cv.put("Note", tokens[3].trim().replaceAll("^['\"]*", "").replaceAll("['\"]*$", ""));
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }


                    // Each row is inserted with whatever columns were set; a value that failed
                    // above is simply missing from the row.
                    db.insert("List", null, cv);
                }
                file.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The transaction is marked successful after the read loop, even when reading stopped on
        // an IOException, so rows inserted before the error are kept.
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        // Restarts the activity with the same intent, less the link just imported, so the list is
        // reloaded from the database.
        finish();
        startActivity(getIntent().setData(null));
    }

    /**
     * Uploads the CSV written by exportcsvdb to the bucket root under finalname. The local path
     * must match exportcsvdb's, and storing it at the root is what lets sharedListReference accept
     * the shared link later.
     */
    private void uploadtofirebase() {

        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference storageReference = storage.getReferenceFromUrl("gs://your-firebase-project.appspot.com");


        File file = new File(Environment.getExternalStoragePublicDirectory(getFilesDir().getPath()), finalname);
        Uri uri = Uri.fromFile(file);
        Log.d("file", uri.getPath());
        storageReference.child(finalname).putFile(uri).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                Log.d("uploadFail", "" + exception);
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
            }
        });
    }

    /**
     * Writes the whole List table to a timestamped CSV, opens the share chooser and reports
     * whether the write succeeded. The action_share handler uploads the file only on true.
     */
    private boolean exportcsvdb() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Please Wait!");
        pd.setIndeterminate(true);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.show();
        DatabaseHandler mdb = new DatabaseHandler(this);

        // Same directory expression as uploadtofirebase; the two must stay equal or the upload
        // will not find the file.
        File myFilePath = new File(Environment.getExternalStoragePublicDirectory(getFilesDir().getPath()), "");
        if (!myFilePath.exists()) {
            myFilePath.mkdirs();
        }

        File file = new File(myFilePath, fileName + "_List.csv");

        try {
            file.createNewFile();
            CSVWriter csvWriter = new CSVWriter(new FileWriter(file));
            SQLiteDatabase sql = mdb.getReadableDatabase();
            Cursor cursor = sql.rawQuery("SELECT * FROM List",null) ;
            // The first line holds all the table's column names; each data line holds only the
            // first four columns of a row.
            csvWriter.writeNext(cursor.getColumnNames());

            try {
                while (cursor.moveToNext()) {
                    String arrStr[] = {cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)};
                    Log.e("", "");
                    Log.e("Created csv", "sucess");
                    csvWriter.writeNext(arrStr);
                }

            } finally {
                // The finally block closes the writer and dismisses the spinner, then opens the
                // share chooser, so the chooser opens even if the row loop threw; that exception
                // then reaches the catch below, which returns false.
                csvWriter.close();
                pd.dismiss();
                shareall();
                cursor.close();
                sql.close();

            }
        } catch (Exception ex) {
            Log.e("MainActivity", ex.getMessage(), ex);
            pd.dismiss();
            toastMessage("Export Failed");
            return false;
        }
        return true;
    }

    /**
     * Opens a chooser to send plain text holding the static uri, which the share-all action
     * assigns first.
     */
    private void shareall() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String shareBody = "Hey! sharing my list \n" + uri;
        String shareSubject = "Check this out !";
        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
        intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        startActivity(Intent.createChooser(intent, "Share List"));
    }

    /**
     * Hides every checkbox, unticks the ticked ones and refreshes the adapter; an empty list is
     * left alone, so mAdpater is not touched then.
     */
    private void disablecheckbox() {
        if (allcontacts.size() > 0) {
            for (int i = 0; i < allcontacts.size(); i++) {
                allcontacts.get(i).setIsvisible(false);
                if (allcontacts.get(i).isChecked()) {
                    allcontacts.get(i).setChecked(false);

                }

            }
            mAdpater.notifyDataSetChanged();
        }

    }

    /**
     * Makes every checkbox visible for edit mode; nothing is done for an empty list.
     */
    private void showCheckBox() {
        if (allcontacts.size() > 0) {
            for (int i = 0; i < allcontacts.size(); i++) {
                allcontacts.get(i).setIsvisible(true);

            }
            mAdpater.notifyDataSetChanged();

        }
    }

    /**
     * Builds the same kind of dynamic link as the share-all action, for downloadlink and so
     * finalname, and shares it as plain text through a chooser.
     */
    private void sharelink() {
        Uri uri = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("https://share-links.example/test?data="+downloadlink))
                .setDomainUriPrefix("https://share-links.example")
                // Add params
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder().build())
                .setIosParameters(
                        new DynamicLink.IosParameters.Builder(
                                "com.example.ios").build())
                .buildDynamicLink()
                .getUri();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String shareBody = "Hey! sharing my list  " + uri;
        String shareSubject = "Check this out !";
        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
        intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        startActivity(Intent.createChooser(intent, "Share List"));


    }

    private void openLogs() {
        startActivity(new Intent(Main_Screen.this, Logs.class));



    }

    @Override
    protected void onDestroy() {
        // Closes the activity's database handler; the handlers created in callbacks and other
        // methods are separate objects.
        super.onDestroy();
        if (mDatabaseHandler != null) {
            mDatabaseHandler.close();
        }
    }

    /**
     * Writes the picked contacts in csvdata to CsvData/finalname under external storage, as id,
     * name, number and note. Unlike exportcsvdb it writes no header line; exportFirebase uploads
     * from this same path.
     */
    private void exportDB() {

        File exportDir = new File(Environment.getExternalStorageDirectory(), "CsvData");
        exportDir.mkdirs();
        File file = new File(exportDir, finalname);
        try {
            CSVWriter csvWriter = new CSVWriter(new FileWriter(file));
            for (int i = 0; i < csvdata.size(); i++) {
                try {
                    // A contact that throws while being written is skipped and the remaining ones
                    // are still written.
                    String arrStr[] = {csvdata.get(i).getId(), csvdata.get(i).getName(), csvdata.get(i).getPhno(), csvdata.get(i).getNote()};
                    csvWriter.writeNext(arrStr);
                } catch (Exception e) {
                }
            }
            csvWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }


    /**
     * Uploads CsvData/finalname to the bucket root under finalname; the selection is cleared only
     * when the upload succeeds, so after a failure the picks stay.
     */
    private void exportFirebase() {
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference storageReference = storage.getReferenceFromUrl("gs://your-firebase-project.appspot.com");


        File file = new File(Environment.getExternalStorageDirectory(), "CsvData/" + finalname);
        Uri uri = Uri.fromFile(file);
        Log.d("file", uri.getPath());
        storageReference.child(finalname).putFile(uri).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                Log.d("uploadFail", "" + exception);
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                csvdata.clear();
            }
        });
    }


    /**
     * Downloads the object at downloadlink into DOWNLOADS/finalname under external storage, with a
     * spinner while it runs. On failure only a toast is shown.
     */
    private void firebasedownload() {

        FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
        StorageReference fileRef = firebaseStorage.getReferenceFromUrl(downloadlink);
        final ProgressDialog pd = new ProgressDialog(Main_Screen.this);
        pd.setTitle(finalname);
        pd.setMessage("Downloading Please Wait!");
        pd.setIndeterminate(true);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.show();
        final File rootPath = new File(Environment.getExternalStorageDirectory(), "DOWNLOADS");
        if (!rootPath.exists()) {
            rootPath.mkdirs();
        }

        final File localFile = new File(rootPath, finalname);
        fileRef.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                Log.e("firebase ", ";local tem file created  created " + localFile.toString());
                toastMessage("Download Completed");
                if (localFile.canRead()) {
                    pd.dismiss();
                }

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {

                Log.e("firebase ", ";local tem file not created  created " + exception.toString());
                toastMessage("Download Failed");
            }
        });

    }

    /**
     * Shows an ADD TO DND List dialog; ADD opens the bundled asset file.csv into a reader, and
     * CANCEL shows a toast.
     */
    public void addTaskDialog2() {
        LayoutInflater inflater = LayoutInflater.from(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ADD TO DND List");
        builder.create();
        builder.setPositiveButton("ADD", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BufferedReader reader = null;
                AssetManager assetManager = context.getAssets();
                InputStream is = null;
                try {
                    is = assetManager.open("file.csv");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                reader = new BufferedReader(new InputStreamReader(is));

            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(Main_Screen.this, "Task cancelled", Toast.LENGTH_LONG).show();
            }
        });
        builder.show();

    }



    /**
     * Adds a picked contact to the share selection and swaps the bottom bars so the selection bar
     * shows. The entry has no id, so exportDB writes its id field as null.
     */
    public static void csvdata(String name, String phno, String note) {

        Contacts contactslist = new Contacts(null, null, null, null, 0, 0, null);
        contactslist.setName(name);
        contactslist.setPhno(phno);
        contactslist.setNote(note);
        csvdata.add(contactslist);
        if (csvdata.size() > 0) {
            bottomNavigationView.setVisibility(View.GONE);
            bottomNavigationView1.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Removes picked entries whose number equals phno and, once the selection is empty, swaps back
     * to the share-all bar.
     */
    public static void uncheckRemoveData(String phno) {
        /* remove data on the bases of no at checkbox */
        for (int j = 0; j < csvdata.size(); j++) {
            // Matching is exact string equality, not PhoneNumberUtils.compare as elsewhere, so the
            // number has to be passed in the same form as when it was picked.
            if (csvdata.get(j).getPhno().equals(phno)) {
                csvdata.remove(j);
                if (csvdata.size() == 0) {
                    bottomNavigationView1.setVisibility(View.GONE);
                    bottomNavigationView.setVisibility(View.VISIBLE);
                }

            }
        }

    }

    /**
     * Exits only on a second Back press within two seconds. A press at 0 s sets the counter to 2
     * and shows the hint; a press at 1.5 s calls finishAffinity and moves the task back. A press
     * at 2.5 s finds the counter reset to 1 and shows the hint again.
     */
    @Override
    public void onBackPressed() {

        if (doubleBackToExitPressed == 2) {
            finishAffinity();
            moveTaskToBack(true);
        } else {
            doubleBackToExitPressed++;
            Toast.makeText(this, "Please press Back again to exit", Toast.LENGTH_SHORT).show();
        }
        // Every press posts its own two-second reset, so the reset from an earlier press can fire
        // between two later ones.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressed = 1;
            }
        }, 2000);

    }

    private void toastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
    /**
     * Same reload and phone-number dedupe as loadFromDatabase, and it also toasts when the
     * database is empty; it likewise needs the static recyclerView to be set.
     */
    public void reloadContacts(Context context) {
        allcontacts = mDatabaseHandler.getNotes();
        if (allcontacts.size() > 0) {
            for (int i = 0; i < allcontacts.size(); i++) {
                for (int j = i+1; j < allcontacts.size(); j++) {
                    if(allcontacts.get(i)!=null) {
                        boolean result = PhoneNumberUtils.compare(allcontacts.get(i).getPhno(), allcontacts.get(j).getPhno());
                        if (result){
                            allcontacts.remove(j);
                            j--;
                        }
                    }
                }
            }
            recyclerView.setVisibility(View.VISIBLE);
            mAdpater = new ContactViewHolder(this, allcontacts);
            recyclerView.setAdapter(mAdpater);
            mAdpater.notifyDataSetChanged();
        } else {
            recyclerView.setVisibility(View.GONE);
            TextView emptylist = findViewById(R.id.showempydatabase);
            emptylist.setVisibility(View.VISIBLE);
            Toast.makeText(this, "There is no contact in the database. Start adding now", Toast.LENGTH_SHORT).show();
        }


    }
    /**
     * Returns the static toolbar search view assigned in onCreate; it is visible only while the
     * blocked-list tab is selected.
     */
    public SearchView getSearchView() {
        return searchView;
    }

}
