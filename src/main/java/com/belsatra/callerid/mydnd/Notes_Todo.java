package com.belsatra.callerid.mydnd;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsatra.callerid.mydnd.Adpater.TodoNotesHolder;
import com.belsatra.callerid.mydnd.Database.NotestodoHelper;
import com.belsatra.callerid.mydnd.model.Todonotes;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class Notes_Todo extends AppCompatActivity {
    Toolbar toolbar;
    FloatingActionButton addnewnote;
    NotestodoHelper notestodoHelper;
    /**
     * Static note count: set from the table before seeding and raised by one when the sample is
     * added, so it matches the table afterwards.
     */
    static int size;
    private ArrayList<Todonotes> todoNotes =new ArrayList<>();
    private TodoNotesHolder mAdpater;
    /**
     * Title and body of the sample note that is inserted only into an empty table.
     */
    public String head="Sachin The Master Blaster";
    public String notesdisplay="Zora Neale Hurston’s 1930s study of Haitian voodoo culture showed her a new category between life and death";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notes__todo);
        toolbar = findViewById(R.id.notesrecyceview);
        TextView textView = toolbar.findViewById(R.id.toolbar_title);
        textView.setText("Read Later");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,23);
        setSupportActionBar(toolbar);

        toolbar.setTitleTextColor(getResources().getColor(android.R.color.black));
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        textView.setTypeface(CommonMethods.robotobold(this));
        notestodoHelper = new NotestodoHelper(this);
        head.toString();
        notesdisplay.toString();
        // Counted before seeding, so each launch adds the sample only when the table is empty, and
        // the note is never added twice.
        size = notestodoHelper.getNotes().size();
        if(head !=null && notesdisplay !=null && size==0){
            notestodoHelper.addNotes(head,notesdisplay);
            size++;
        }




        RecyclerView mrecyclearview = findViewById(R.id.todorecyclearview);
        mrecyclearview.setLayoutManager(new LinearLayoutManager(this));
        mrecyclearview.setHasFixedSize(true);

        // Read again after seeding, so the sample note appears on the very first launch.
        todoNotes = notestodoHelper.getNotes();
        if(todoNotes.size() >0){
            mrecyclearview.setVisibility(View.VISIBLE);

            mAdpater = new TodoNotesHolder(this ,todoNotes);
            mrecyclearview.setAdapter(mAdpater);
        }
        else {

            // Reached only if the table is still empty after the seeding step.
            mrecyclearview.setVisibility(View.GONE);

            Toast.makeText(this
                    ,"There is no list in the database. Start adding now",Toast.LENGTH_LONG).show();

        }

    }
}
