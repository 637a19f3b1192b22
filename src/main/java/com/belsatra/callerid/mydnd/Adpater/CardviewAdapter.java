/*
 * Shows the selected contacts as cards with a name and a number, and removes a card when it is
 * tapped. A tap clears the matching tick in Contacts_Fragment and in Call_History_Fragment by
 * number. It then drops the item from listContacts, refreshes the list and passes the shortened
 * list to Logs.clickdata. listContacts is static and is the caller's own list, not a copy. Every
 * instance therefore reads and edits the list given to the most recent constructor.
 */
package com.belsatra.callerid.mydnd.Adpater;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belsatra.callerid.mydnd.Fragments.Call_History_Fragment;
import com.belsatra.callerid.mydnd.Fragments.Contacts_Fragment;
import com.belsatra.callerid.mydnd.Logs;
import com.belsatra.callerid.mydnd.R;
import com.belsatra.callerid.mydnd.model.Cardmodel;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class CardviewAdapter extends RecyclerView.Adapter<CardviewAdapter.ViewHolder>{

    static ArrayList<Cardmodel> listContacts;
    Context context;
    private LayoutInflater layoutInflater;
    static String namecard;
    Cardmodel list;
    Logs logs;


    public CardviewAdapter(Context context, ArrayList<Cardmodel> arrayList) {
        this.context=context;
        this.listContacts=arrayList;
    }

    @NonNull
    @Override
    public CardviewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardlayout, parent, false);
        // Replaces the constructor's context with the parent's context.
        context = parent.getContext();
        return new CardviewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CardviewAdapter.ViewHolder holder, final int position) {

        Cardmodel listItem = listContacts.get(position);
        holder.title.setText(listItem.getName());

        holder.phone.setText(listItem.getNum());
        // Both typefaces are created from asset paths on every bind. If either file is not under
        // assets/font, createFromAsset throws.
        Typeface tf= Typeface.createFromAsset(holder.title.getContext().getAssets(),"font/Lora-Regular.ttf");
        holder.title.setTypeface(tf);

        Typeface ty= Typeface.createFromAsset(holder.phone.getContext().getAssets(),"font/Roboto-Regular.ttf");
        holder.phone.setTypeface(ty);

    }


    @Override
    public int getItemCount() {
        return listContacts.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView phone;
        public Button button;
        public RelativeLayout contact_select_layout;
        public RecyclerView rview;
        public FloatingActionButton fab2;
        public CheckBox checkBox;
        public ImageView imageView;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // Holders are never reused for other positions.
            setIsRecyclable(false);
            title = itemView.findViewById(R.id.User_namecard);
            phone = itemView.findViewById(R.id.User_Numbercard);
            imageView=itemView.findViewById(R.id.picasso);
            button=itemView.findViewById(R.id.cancelbutton);

            // A tap anywhere on the card removes that contact from the selection.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int position = getAdapterPosition();
                    // Skips taps on a card that is no longer bound to a position.
                    if (position != RecyclerView.NO_POSITION) {

                        Cardmodel cardmodel = listContacts.get(position);
                        String number = cardmodel.getNum().toString();
                        Contacts_Fragment.removecheck(number);
                        Call_History_Fragment.removecheck(number);
                        // The position is read again here; it still matches position because
                        // nothing has changed the adapter yet. The full notifyDataSetChanged after
                        // the finer notifications redraws every card anyway.
                        listContacts.remove(getAdapterPosition());
                        notifyItemRemoved(getAdapterPosition());
                        notifyItemRangeChanged(getAdapterPosition(),listContacts.size());
                        notifyDataSetChanged();

                        Toast.makeText(view.getContext(), "Item Removed " + cardmodel.getName(), Toast.LENGTH_SHORT).show();
                        // Logs receives the same list object, with the item already removed.
                        Logs.clickdata(listContacts);

                    }
                }
            });


        }
    }
}
