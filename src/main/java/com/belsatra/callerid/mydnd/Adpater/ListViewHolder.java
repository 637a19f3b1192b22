/*
 * RecyclerView adapter for a short menu of List items. Tapping a row starts Main_Screen for
 * position 0, Notes_Todo for position 1 and Main_Screen for any other position. The arrow is made
 * visible once the contacts table returns at least one row. Tapping it exports the List table to a
 * timestamped CSV file in app storage and uploads that file to Firebase Storage under the same
 * name. It then opens a share chooser with a Firebase Dynamic Link that carries the file's
 * download address. The file name is fixed once when the adapter is created, so repeated exports
 * from one adapter rewrite the same file.
 */
package com.belsatra.callerid.mydnd.Adpater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.belsatra.callerid.mydnd.Database.DatabaseHandler;
import com.belsatra.callerid.mydnd.Database.DatabaseHelper;
import com.belsatra.callerid.mydnd.Main_Screen;
import com.belsatra.callerid.mydnd.Notes_Todo;
import com.belsatra.callerid.mydnd.R;
import com.belsatra.callerid.mydnd.model.Contacts;
import com.belsatra.callerid.mydnd.model.List;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ListViewHolder extends RecyclerView.Adapter<RecyclerAdapter> {
    RecyclerView recyclerView;
    ArrayList<List> listContacts;
    ArrayList<List> arrayList;
    Context context;
    Activity activity;
    DatabaseHelper mdatabasehelper;
    DatabaseHelper databaseHelper;
    /**
     * The pattern yields a 14-digit stamp from year down to second, which gives each adapter
     * instance its own file name.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
    Date now = new Date();
    /**
     * Field initializers and instance initializer blocks run in textual order, so the two blocks
     * below must stay after this line to see fileName already set.
     */
    public String finalname, downloadlink, fileName = formatter.format(now);

    {
        finalname = fileName + "_List.csv";
    }

    {
        // The download address is built from finalname, so it names the same object that
        // uploadtofirebase creates.
        downloadlink = "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/" + finalname;
    }

    private ListViewHolder mAdpater;

    public ListViewHolder(Context context, ArrayList<List> contactsList) {
        this.context = context;
        this.listContacts = contactsList;
        this.arrayList = contactsList;
        mdatabasehelper = new DatabaseHelper(context);

    }

    @Override
    public RecyclerAdapter onCreateViewHolder(ViewGroup parent, int viewType) {
        View myview = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_main_screenlist, parent, false);
        return new RecyclerAdapter(myview);
    }

    @Override
    public void onBindViewHolder(RecyclerAdapter holder, final int position) {
        List item = listContacts.get(position);
        holder.list.setText(item.getList());
        holder.robotoregular.setText(item.getType());
        // A new handler is opened and the whole table is read on every bind, only to decide
        // whether the arrow is shown.
        DatabaseHandler db = new DatabaseHandler(context); // connect to db

        ArrayList<Contacts> friendsList = db.getNotes();

        // The arrow is only ever made visible here; its starting visibility comes from the layout.
        if (friendsList.size() > 0) {
            holder.arrow.setVisibility(View.VISIBLE);
        }


        // Both typefaces are loaded from the app's assets again on each bind.
        Typeface font = Typeface.createFromAsset(holder.fontview.getContext().getAssets(), "font/Lora-Regular.ttf");
        holder.fontview.setTypeface(font);

        Typeface robotoFont = Typeface.createFromAsset(holder.robotoregular.getContext().getAssets(), "font/Roboto-Regular.ttf");
        holder.robotoregular.setTypeface(robotoFont);


        holder.listview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // The bind-time position picks the screen; the parameter is final so that the
                // listener can capture it.
                switch (position) {
                    case 0:
                        intent = new Intent(context, Main_Screen.class);
                        break;
                    case 1:
                        intent = new Intent(context, Notes_Todo.class);
                        break;
                    default:
                        intent = new Intent(context, Main_Screen.class);
                        break;
                }
                context.startActivity(intent);
                Intent myIntent = new Intent(context, Main_Screen.class);
            }
        });
        holder.arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // buildDynamicLink assembles the long link locally without a network call; its
                // link parameter carries downloadlink.
                Uri shareLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                        .setLink(Uri.parse("https://links.example/test?data=" + downloadlink))
                        .setDomainUriPrefix("https://links.example")
                        .setAndroidParameters(
                                new DynamicLink.AndroidParameters.Builder()
                                        .build())
                        .setIosParameters(
                                new DynamicLink.IosParameters.Builder("com.example.ios")
                                        .build())
                        .buildDynamicLink()
                        .getUri();

                // The export must run first because the upload reads the file the export writes;
                // when it fails nothing is uploaded or shared. The share intent starts without
                // waiting for the upload result.
                if (!exportcsvdb()) return;
                uploadtofirebase();

                Intent myIntent = new Intent(Intent.ACTION_SEND);
                myIntent.setType("text/plain");
                myIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Hey! sharing my list  " + shareLink);
                myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        "Check this out !");
                context.startActivity(Intent.createChooser(myIntent, "Share List"));

            }

            // Writes a header row of column names and then the first four columns of each List row
            // to the file. It returns false after logging any exception, so the caller can skip
            // the upload and the share.
            private boolean exportcsvdb() {
                DatabaseHandler databaseHandler = new DatabaseHandler(context);
                // The directory is built the same way in uploadtofirebase, so both methods resolve
                // to the same file path.
                File exportDir = new File(Environment.getExternalStoragePublicDirectory(context.getFilesDir().getPath()), "");
                if (!exportDir.exists()) {
                    exportDir.mkdirs();
                }

                File file = new File(exportDir, fileName + "_List.csv");

                try {
                    // createNewFile leaves an existing file alone, and FileWriter then truncates
                    // it, so an earlier export is overwritten rather than appended to.
                    file.createNewFile();
                    CSVWriter csvWrite = new CSVWriter(new FileWriter(file));
                    SQLiteDatabase db = databaseHandler.getReadableDatabase();
                    Cursor curCSV = db.rawQuery("SELECT * FROM List", null);
                    csvWrite.writeNext(curCSV.getColumnNames());

                    while (curCSV.moveToNext()) {
                        // Only columns 0 to 3 are read, so the List table needs at least four
                        // columns or getString throws and the method returns false.
                        String[] arrStr = {curCSV.getString(0), curCSV.getString(1), curCSV.getString(2), curCSV.getString(3)};
                        Toast.makeText(context, "Sucessfuly created csv file", Toast.LENGTH_SHORT).show();
                        csvWrite.writeNext(arrStr);
                    }
                    // The writer is closed first so the file is flushed before the cursor and
                    // database are released.
                    csvWrite.close();
                    curCSV.close();
                    db.close();
                    return true;
                } catch (Exception sqlEx) {
                    Log.e("MainActivity", sqlEx.getMessage(), sqlEx);
                    return false;
                }
            }

        });
    }

    /**
     * Starts an asynchronous upload of the exported file to the bucket root under finalname. A
     * failure is only logged and a success shows a toast; nothing is returned to the caller.
     */
    private void uploadtofirebase() {
        StorageReference storageReference = FirebaseStorage.getInstance().getReferenceFromUrl("gs://YOUR_FIREBASE_BUCKET");
        // This must resolve to the file exportcsvdb wrote; it uses finalname, which equals
        // fileName + "_List.csv".
        File download = new File(Environment.getExternalStoragePublicDirectory(context.getFilesDir().getPath()), finalname);
        Uri file = Uri.fromFile(download);
        Log.d("file", file.getPath());
        StorageReference fileRef = storageReference.child(finalname);

        fileRef.putFile(file).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                Log.d("uploadFail", "" + exception);
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                Toast.makeText(context, "Uploaded", Toast.LENGTH_SHORT).show();
            }
        });


    }


    @Override
    public int getItemCount() {
        return listContacts.size();
    }
}
