/*
 * A ViewHolder, despite its name, that looks up by id every view a DND list, note or number row
 * may use. It exposes all of them as public fields for whatever code binds the row.
 */
package com.belsatra.callerid.mydnd.Adpater;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belsatra.callerid.mydnd.Database.DatabaseHandler;
import com.belsatra.callerid.mydnd.R;

public class RecyclerAdapter extends RecyclerView.ViewHolder {
    public TextView name, number, note,list,noteheader,notesdescription,edit,fontview,robotoregular,listfontsamll;
    public CheckBox dndlistchkbox;
    public Switch aSwitch;
    public ImageView arrow,imageView;
    public RelativeLayout view,listview;
    public RecyclerView recyclerView;
    DatabaseHandler databaseHandler;
    public ImageButton delete;


    /**
     * findViewById returns null for ids absent from the inflated layout, so callers should only
     * touch fields whose views exist in that row.
     */
    public RecyclerAdapter(@NonNull View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.user_full_name);
        number = itemView.findViewById(R.id.user_number);
        view = itemView.findViewById(R.id.layout);
        note = itemView.findViewById(R.id.description);
        listview = itemView.findViewById(R.id.mainlayout);
        list = itemView.findViewById(R.id.List_name);
        arrow = itemView.findViewById(R.id.deleteview);
        noteheader = itemView.findViewById(R.id.notestitle);
        notesdescription = itemView.findViewById(R.id.notesdescription);
        // Uses the same id as list, so fontview and list refer to one view; listfontsamll likewise
        // shares its view with notesdescription.
        fontview = itemView.findViewById(R.id.List_name);
        robotoregular = itemView.findViewById(R.id.smalltext);
        listfontsamll = itemView.findViewById(R.id.notesdescription);
        recyclerView=itemView.findViewById(R.id.number_data);
        dndlistchkbox=itemView.findViewById(R.id.checkBoxdndlist);
        aSwitch=itemView.findViewById(R.id.block);
        edit=itemView.findViewById(R.id.editview);
        imageView=itemView.findViewById(R.id.blocked_user);


    }

}
