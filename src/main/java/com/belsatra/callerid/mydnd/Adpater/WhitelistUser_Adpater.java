/*
 * Lists a profile's whitelist entries as cards with name and number, and removes an entry when its
 * image is tapped. Removal shows a toast, passes the number to Share_app.remove, deletes the
 * database row by id, drops the item from the list, refreshes, and passes the list to
 * Share_app.setVisibility.
 */
package com.belsatra.callerid.mydnd.Adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.belsatra.callerid.mydnd.Database.DatabaseHandler;
import com.belsatra.callerid.mydnd.R;
import com.belsatra.callerid.mydnd.Share_app;
import com.belsatra.callerid.mydnd.model.Whitelist;

import java.util.ArrayList;

public class WhitelistUser_Adpater extends RecyclerView.Adapter<WhitelistUser_Adpater.ViewHolder> {
    ArrayList<Whitelist> listContacts;
    private Whitelist whitelist;
    Context context;
    DatabaseHandler databaseHandler;


    public WhitelistUser_Adpater(Context context, ArrayList<Whitelist> listContacts) {
        this.context = context;
        this.listContacts = listContacts;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardlayout, parent, false);
        context = parent.getContext();
        ViewHolder mview = new ViewHolder(view);
        return mview;
    }

    @Override
    public void onBindViewHolder(final WhitelistUser_Adpater.ViewHolder viewHolder, int position) {

        // whitelist is a shared field overwritten on every bind, so it only holds the row bound
        // last.
        whitelist = listContacts.get(position);
        viewHolder.name.setText(whitelist.getName());
        viewHolder.number.setText(whitelist.getNumber());


    }


    public class ViewHolder extends RecyclerView.ViewHolder {


        TextView name;
        TextView number;
        ImageView imageView;

        public ViewHolder(View view) {
            super(view);


            name = view.findViewById(R.id.User_namecard);
            number=view.findViewById(R.id.User_Numbercard);
            imageView = view.findViewById(R.id.picasso);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                 int position= getAdapterPosition();
                 // The row may already be leaving the list, in which case there is no position to
                 // act on.
                 if (position == RecyclerView.NO_POSITION) return;

                    databaseHandler = new DatabaseHandler(context);
                        // The toast, Share_app.remove and the delete all read
                        // listContacts.get(position), so they must run before the item is removed
                        // below.
                        Toast.makeText(view.getContext(), "Item Removed " + listContacts.get(position).getName(), Toast.LENGTH_SHORT).show();
                         Share_app.remove(listContacts.get(position).getNumber());
                       databaseHandler.delete_whitelist(listContacts.get(position).getId());
                    listContacts.remove(getAdapterPosition());
                    notifyDataSetChanged();
                    // setVisibility gets the same list object after removal, so a list that was
                    // just emptied reaches it with size 0.
                    Share_app.setVisibility(listContacts);

                }
            });

        }


    }

    @Override
    public int getItemCount() {

        return listContacts.size();
    }

}
