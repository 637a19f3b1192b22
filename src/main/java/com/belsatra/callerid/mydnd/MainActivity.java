/*
 * Shows the stored DND list in a RecyclerView, deletes an entry on a left swipe, and imports a
 * shared CSV list that arrives through a Firebase dynamic link. On create, the rows are loaded
 * from DatabaseHelper. If the launching intent carries a dynamic link whose "data" query parameter
 * holds a storage URL, that file is downloaded into an "assets" folder on external storage under
 * the timestamped name built in the constructor. The remote copy is then deleted and a dialog asks
 * whether to import. Import reads the same local path, inserts each four-field row into the "List"
 * table inside one transaction, and deletes the local file. Back exits only on a second press
 * within two seconds.
 */
package com.belsatra.callerid.mydnd;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsatra.callerid.mydnd.Adpater.ListViewHolder;
import com.belsatra.callerid.mydnd.Database.DatabaseHandler;
import com.belsatra.callerid.mydnd.Database.DatabaseHelper;
import com.belsatra.callerid.mydnd.model.List;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    static Context context;
    public static String dnd ="DND";
    public static String later ="Read Later";

    public static String name;
    public String fileName;
    /**
     * Timestamped CSV name, fixed when the activity is constructed. It is used as the download
     * target, the import source and the progress title, so those paths always agree within one
     * activity instance.
     */
    public String finalname;
    /**
     * Storage URL taken from the link's "data" parameter. deletestoragefirebase reads it again
     * after the download, so it must still hold the same URL at that point.
     */
    public String finaldynamiclink;
    /**
     * Reader kept as a field and opened and closed inside importCSVData.
     */
    public BufferedReader br;
    static String link;
    DatabaseHelper mdatabasehelper;
    /**
     * Backing list of the adapter. The swipe handler removes rows from this same list by adapter
     * position, so the positions must match the list indices.
     */
    private ArrayList<List> allcontacts = new ArrayList<>();
    /**
     * The pattern yields a 14-digit stamp running from year down to second, so two activities
     * created in the same second get the same file name.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
    Date now = new Date();
    private ListViewHolder mAdpater;
    static int size;

    public  String getVariable()
    {
        return name;
    }
    Intent intent;


    Toolbar toolbar;

    /**
     * Field initializers run before this body, so formatter and now are already set. The result is
     * fileName followed by "_List.csv".
     */
    public MainActivity() {
        this.fileName = formatter.format(now);
        this.finalname = (new StringBuilder()).append(this.fileName).append("_List.csv").toString();

    }


    /**
     * A separate helper from mdatabasehelper, created when the activity is constructed. It is used
     * only by the swipe handler to delete rows.
     */
    DatabaseHelper databaseHelper = new DatabaseHelper(this);
    /**
     * The drag flags are 0 and the swipe flag is LEFT, so rows can only be swiped left and never
     * reordered.
     */
    ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0,
            ItemTouchHelper.LEFT) {
        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            int pos = viewHolder.getAdapterPosition();
            // Only positions above 1 are removed. For positions 0 and 1, the notifyDataSetChanged
            // below redraws the swiped row back in place, because ItemTouchHelper otherwise leaves
            // it swiped off.
            if (pos >1) {
                // The id is read before the row is removed from the list, then used to delete the
                // matching database record.
                String id = allcontacts.get(pos).getId();
                allcontacts.remove(pos);
                databaseHelper.delete(id);
                mAdpater.notifyDataSetChanged();
            }

            mAdpater.notifyDataSetChanged();

        }
    };
    /**
     * Back-press counter: 1 means no recent press and 2 means one press within the last two
     * seconds.
     */
    int doubleBackToExitPressed = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Stored in a static field because importCSVData builds its DatabaseHandler from this
        // context.
        this.context = getApplicationContext();
        Main_Screen.passdata(finalname);

        giveoverlaypermissions();
        toolbar = findViewById(R.id.toolbar);
        TextView textView = toolbar.findViewById(R.id.toolbar_title);
        textView.setText("MY DND");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.black));
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        textView.setTypeface(CommonMethods.robotobold(this));

        mdatabasehelper = new DatabaseHelper(this);
        RecyclerView mrecyclearview = findViewById(R.id.main_view);
        mrecyclearview.setLayoutManager(new LinearLayoutManager(this));
        mrecyclearview.setHasFixedSize(true);
        allcontacts = mdatabasehelper.getNotes();
        // The adapter is created only when rows exist. With an empty table mAdpater stays null,
        // but there are then no rows to swipe.
        if (allcontacts.size() > 0) {
            mrecyclearview.setVisibility(View.VISIBLE);

            mAdpater = new ListViewHolder(this, allcontacts);

            mrecyclearview.setAdapter(mAdpater);

        } else {
            mrecyclearview.setVisibility(View.GONE);

            Toast.makeText(this
                    , "There is no list in the database. Start adding now", Toast.LENGTH_LONG).show();

        }
        // Attaches the left-swipe delete behaviour defined above.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(mrecyclearview);
        //Firebase csv table
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {


                        // The data is null when the activity was opened without a dynamic link, so
                        // nothing is downloaded.
                        if (pendingDynamicLinkData != null) {

                            Uri deepLink = pendingDynamicLinkData.getLink();
                            toastMessage("link clicked ");

                            // getBooleanQueryParameter with default true also returns true when
                            // "data" is missing; it returns false only for "false" or "0". A
                            // missing value then leaves finaldynamiclink null, and the check below
                            // catches that.
                            if (deepLink != null && deepLink.getBooleanQueryParameter("data", true)) {
                                finaldynamiclink = deepLink.getQueryParameter("data");
                            }
                            if (finaldynamiclink == null) {
                                toastMessage("Download Failed");
                                return;
                            }

                            final FirebaseStorage storage = FirebaseStorage.getInstance();
                            // Create a storage reference from our app
                            final StorageReference httpsReference = storage.getReferenceFromUrl(finaldynamiclink);
                            final ProgressDialog pd = new ProgressDialog(MainActivity.this);
                            pd.setTitle(finalname);
                            pd.setMessage("Downloading Please Wait!");
                            pd.setIndeterminate(true);
                            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);

                            pd.show();
                            // The file goes into external storage under assets/finalname.
                            // importCSVData rebuilds exactly this path, so both must change
                            // together.
                            File rootPath = new File(Environment.getExternalStorageDirectory(), "assets");
                            if (!rootPath.exists()) {
                                rootPath.mkdirs();
                            }
                            final File localFile = new File(rootPath, finalname);

                            // The download runs asynchronously, and the activity-independent
                            // listeners below run when it finishes or fails.
                            httpsReference.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                    Log.e("firebase ", ";local tem file created  created " + localFile.toString());
                                    toastMessage("Download Completed");

                                    // The spinner is dismissed here only when the file is
                                    // readable. The import prompt and the remote deletion follow
                                    // in either case.
                                    if (localFile.canRead()) {
                                        pd.dismiss();


                                    }
                                    showalertwindow();

                                    // Removes the remote object at the same URL once the local
                                    // copy exists.
                                    deletestoragefirebase();


                                    // Local temp file has been created
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception exception) {
                                    Log.e("firebase ", ";local tem file not created  created " + exception.toString());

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
                        // A failed link lookup is only logged; the list screen still works.
                        Log.w("", "getDynamicLink:onFailure", e);

                    }
                });

    }

    /**
     * From API 23 on, the overlay permission screen for this package is opened only when drawing
     * over other apps is not yet allowed.
     */
    private void giveoverlaypermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!Settings.canDrawOverlays(MainActivity.this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 1234);
            }
        } else {
            startService(new Intent(MainActivity.this, Service.class));
        }
    }

    /**
     * Both delete callbacks are empty, so the outcome of the remote deletion is not reported.
     */
    private void deletestoragefirebase() {
        FirebaseStorage storage = FirebaseStorage.getInstance();
// Create a storage reference from our app
        StorageReference httpsReference = storage.getReferenceFromUrl(finaldynamiclink);
// Delete the file
        httpsReference.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {

            }
        });
    }


    /**
     * "yes" runs the import and toasts its result. "No" finishes the activity and leaves the
     * downloaded file in place.
     */
    private void showalertwindow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to, import to Dnd list");
        builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                toastMessage(importCSVData() ? "Successfully Imported" : "Import Failed");
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                toastMessage("Task Canclled");
                finish();

            }
        });

        AlertDialog alertDialog = builder.create();

        alertDialog.show();
    }

    /**
     * Example row: 3,Office Desk,+1 555-0100,"call later" gives Name "OfficeDesk", Phoneno
     * "15550100" and Note "call later". Field 0 is ignored. Returns false only when the file
     * cannot be opened. A read error stops the loop, but the rows inserted so far are still
     * committed and true is returned.
     */
    private boolean importCSVData() {
        DatabaseHandler dbHandler = new DatabaseHandler(context);
        SQLiteDatabase sqlDB = dbHandler.getWritableDatabase();
        File csvFile = new File(Environment.getExternalStorageDirectory(), "assets/" + finalname);
        try {
            br = new BufferedReader(new FileReader(csvFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        sqlDB.beginTransaction();

        String line;
        try {

            if (br != null) {
                while ((line = br.readLine()) != null) {
                    // The -1 limit keeps trailing empty fields, so "a,b,c," still counts as four
                    // fields and is imported.
                    String[] fields = line.split(",", -1);
                    if (fields.length != 4) {
                        Log.d("CSVParser", "Skipping Bad CSV Row");
                        continue;
                    }
                    // Name and Phoneno keep only ASCII letters and digits. Note loses only its
                    // leading and trailing single or double quotes.
                    ContentValues cv = new ContentValues(4);
                    try {
                        if (fields[1] != null ) {
                            cv.put("Name", fields[1].trim().replaceAll("[^a-zA-Z0-9]", ""));
                        }

                        if (fields[2] != null) {
                            cv.put("Phoneno", fields[2].trim().replaceAll("[^a-zA-Z0-9]", ""));
                        }
                        if (fields[3] != null) {
                            cv.put("Note",  fields[3].trim().replaceAll("^['\"]*", "").replaceAll("['\"]*$", ""));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Each row is inserted inside the open transaction, so all rows become visible
                    // together at commit.
                    sqlDB.insert("List", null, cv);
                }
                // The local CSV is deleted only after the whole file has been read, so importing
                // again needs a new download.
                csvFile.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        sqlDB.setTransactionSuccessful();
        sqlDB.endTransaction();
        return true;
    }
    private void toastMessage(String message)
    {
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
    }
    /**
     * The first press raises the counter to 2 and shows a toast. A second press while it is 2 ends
     * every activity of the task affinity and moves the task to the back.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressed == 2) {

            finishAffinity();
            moveTaskToBack(true);

        }
        else {
            doubleBackToExitPressed++;
            Toast.makeText(this, "Please press Back again to exit", Toast.LENGTH_SHORT).show();

        }
// Each press schedules a reset to 1 after 2000 ms, which limits the exit window to two seconds
// from the latest press.
new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressed=1;
            }
        }, 2000);
    }

        }
