/*
 * Binds to-do notes to rows of the notes_ui layout, showing each note's heading and text, with
 * Roboto on listfontsamll and Lora on the heading. Both list fields point at the one list passed
 * to the constructor. The row holder type is RecyclerAdapter, whose noteheader, notesdescription
 * and listfontsamll views are filled here.
 */
package com.belsatra.callerid.mydnd.Adpater;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belsatra.callerid.mydnd.Database.NotestodoHelper;
import com.belsatra.callerid.mydnd.R;
import com.belsatra.callerid.mydnd.model.Todonotes;

import java.util.ArrayList;

public class TodoNotesHolder extends RecyclerView.Adapter<RecyclerAdapter> {
    ArrayList<Todonotes>listContacts;
    ArrayList<Todonotes>arrayList;
    Context context;
    NotestodoHelper mdatabasehandler;
    Activity activity;
    public TodoNotesHolder(Context context, ArrayList<Todonotes>listContacts) {
        this.context = context;
        this.listContacts = listContacts;
        // arrayList is the same object as listContacts, so a change made through either shows in
        // both.
        this.arrayList = listContacts;
        mdatabasehandler = new NotestodoHelper(context);




    }

    @Override
    public RecyclerAdapter onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.notes_ui, viewGroup, false);


        return new RecyclerAdapter(view);

    }

    @Override
    public void onBindViewHolder(RecyclerAdapter recyclerAdapter, int position) {
        Todonotes listContact = listContacts.get(position);

        recyclerAdapter.noteheader.setText(listContact.getHeading());
        recyclerAdapter.notesdescription.setText(listContact.getNotes());

        // Both typefaces are loaded from assets again on each bind.
        Typeface robotoRegular = Typeface.createFromAsset(recyclerAdapter.listfontsamll.getContext().getAssets(), "font/Roboto-Regular.ttf");
        recyclerAdapter.listfontsamll.setTypeface(robotoRegular);

        Typeface loraRegular = Typeface.createFromAsset(recyclerAdapter.noteheader.getContext().getAssets(), "font/Lora-Regular.ttf");
        recyclerAdapter.noteheader.setTypeface(loraRegular);

    }

    @Override
    public int getItemCount() {

        return listContacts.size();

    }
}
