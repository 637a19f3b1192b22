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

/**
 * A holder shared by several row layouts; findViewById returns null for ids missing from the
 * inflated layout, so those fields stay null.
 */
public class RecyclerAdapter extends RecyclerView.ViewHolder {
    public TextView name, number, note,list,noteheader,notesdescription,edit,fontview,robotoregular,listfontsamll;
    public CheckBox dndlistchkbox;
    public Switch aSwitch;
    public ImageView arrow,imageView;
    public RelativeLayout view,listview;
    public RecyclerView recyclerView;
    DatabaseHandler databaseHandler;
    public ImageButton delete;


    public RecyclerAdapter(@NonNull View itemView) {
        super(itemView);
        name = (TextView) itemView.findViewById(R.id.user_full_name);
        number = (TextView) itemView.findViewById(R.id.user_number);
        view = (RelativeLayout) itemView.findViewById(R.id.layout);
        note = (TextView) itemView.findViewById(R.id.description);
        listview = (RelativeLayout) itemView.findViewById(R.id.mainlayout);
        list = (TextView) itemView.findViewById(R.id.List_name);
        arrow = (ImageView) itemView.findViewById(R.id.deleteview);
        noteheader = (TextView) itemView.findViewById(R.id.notestitle);
        notesdescription = (TextView) itemView.findViewById(R.id.notesdescription);
        // fontview and list bind the same List_name view; listfontsamll and notesdescription also
        // share one view.
        fontview = (TextView) itemView.findViewById(R.id.List_name);
        robotoregular = (TextView) itemView.findViewById(R.id.smalltext);
        listfontsamll = (TextView) itemView.findViewById(R.id.notesdescription);
        recyclerView=(RecyclerView)itemView.findViewById(R.id.number_data);
        dndlistchkbox=(CheckBox)itemView.findViewById(R.id.checkBoxdndlist);
        aSwitch=(Switch)itemView.findViewById(R.id.block);
        edit=(TextView) itemView.findViewById(R.id.editview);
        imageView=(ImageView)itemView.findViewById(R.id.blocked_user);


    }

}
