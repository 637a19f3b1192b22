/*
 * Shows a list of Calllogs rows, each a name, a number and a checkbox, and lets the user tick or
 * untick each row. The tick state is stored on the Calllogs item itself, and binding copies it
 * back to the checkbox. Ticking a row passes its name and number to Logs.updateHorizontalAdapter,
 * but only when the adapter's context is a Logs instance. Unticking passes the number to
 * Logs.removeCard. The name filter replaces the displayed list cont with a subset of arraylist,
 * the full copy made in the list constructor. Both lists hold the same Calllogs objects, so tick
 * state survives filtering.
 */
package com.belsatra.callerid.mydnd.Adpater;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belsatra.callerid.mydnd.CommonMethods;
import com.belsatra.callerid.mydnd.Logs;
import com.belsatra.callerid.mydnd.R;
import com.belsatra.callerid.mydnd.model.Calllogs;
import com.belsatra.callerid.mydnd.model.Cardmodel;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class AllContactsAdapter extends RecyclerView.Adapter<AllContactsAdapter.ViewHolder> {

    Cardmodel cardmodel;
    Calllogs calllogs;
    /**
     * num and name are static, so the last ticked row's values are shared by every instance of
     * this adapter.
     */
    static String num;
    static String name;
  Context context;
  static Intent intent;
  boolean checked=false;

    public List<Calllogs> cont;
    /**
     * Static snapshot of the unfiltered list; building another adapter with the list constructor
     * replaces it for all instances.
     */
    static ArrayList<Calllogs> arraylist;
    private LayoutInflater layoutInflater;
    public ArrayList<Cardmodel> cardmodels;

    Calllogs list;

    View vv;

    /**
     * Sets only the context and leaves cont and arraylist unset, although binding, counting and
     * filtering all read them.
     */
    public AllContactsAdapter(Context applicationContext) {
        this.context=applicationContext;
    }

    /**
     * cont keeps the caller's list reference, so that list is what is shown until a filter
     * replaces it. arraylist gets its own copy of the references so filtering can always restart
     * from the full set.
     */
    public AllContactsAdapter(LayoutInflater layoutInflater, List<Calllogs> cont) {
        this.layoutInflater = layoutInflater;
        this.cont = cont;
        arraylist = new ArrayList<>();
        arraylist.addAll(cont);

    }
    @NonNull
    @Override
    public AllContactsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.call_logs_ui, parent, false);
        // Overwrites context with the parent's context, which is what the instanceof Logs checks
        // in the click handlers test.
        context = parent.getContext();
        return new AllContactsAdapter.ViewHolder(view);
    }



    @Override
    public void onBindViewHolder(@NonNull AllContactsAdapter.ViewHolder holder, int position) {

        list = cont.get(position);
        holder.title.setText(list.getName());
        holder.phone.setText(list.getPhno());

        // The checkbox is set from the model on every bind so the row always mirrors the item's
        // flag, whatever the view showed before.
        if (list.isChecked() == true) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        holder.title.setTypeface(CommonMethods.robotoregular(context));
        holder.phone.setTypeface(CommonMethods.robotoregular(context));

    }
    @Override
    public int getItemCount() {
        return cont.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView phone;
        private FloatingActionButton fab2;
        public RelativeLayout contact_select_layout;
        private CheckBox checkBox;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Holders are not recycled. Together with getItemViewType returning the position, each
            // row keeps its own view and listeners.
            setIsRecyclable(false);
            title = itemView.findViewById(R.id.CallLogsname);
            phone = itemView.findViewById(R.id.calllogsnumber);
            contact_select_layout = itemView.findViewById(R.id.contactselectlayout);
            checkBox = itemView.findViewById(R.id.checkbox1);
            // A tap anywhere on the row toggles the item the same way as the checkbox listener
            // below. An unticked item is ticked, its name and number are recorded and Logs is
            // told. A ticked item is unticked and its card is removed by phone number.
            contact_select_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // The holder can be unbound or pending removal during an update; indexing cont
                    // with NO_POSITION (-1) would throw.
                    if (position == RecyclerView.NO_POSITION) return;
                    list = cont.get(position);
                    if (cont.get(position).isChecked() == false) {
                        list=cont.get(position);
                            checkBox.setChecked(true);
                            cont.get(position).setChecked(true);

                            name=list.getName();
                            num = list.getPhno();

                            // The horizontal list is updated only inside a Logs activity, while
                            // removeCard on unticking is called in every context.
                            if (context instanceof Logs) {
                                Logs.updateHorizontalAdapter(name,num,context);

                            }

                        Log.e("firebase ",";catched name "+name.toString()+num.toString());

                    }
                    else{
                        list=cont.get(position);

                        String phno=list.getPhno();
                        checkBox.setChecked(false);
                        cont.get(position).setChecked(false);

                        Logs.removeCard(phno);


                    }
                }
            });
            // By the time this runs, Android has already flipped the box. The handler then sets it
            // explicitly from the inverted model flag, so the view and the model end up agreeing.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    list=cont.get(position);

                    if (cont.get(position).isChecked() == false) {
                        list=cont.get(position);
                        checkBox.setChecked(true);
                       cont.get(position).setChecked(true);
                        name=list.getName();
                        num = list.getPhno();
                        if (context instanceof Logs) {
                            Logs.updateHorizontalAdapter(name,num,context);
                        }
                        Log.e("firebase ",";catched name "+name.toString()+num.toString());

                    }
                    else{
                        list=cont.get(position);
                        String phno=list.getPhno();
                        checkBox.setChecked(false);
                      cont.get(position).setChecked(false);
                        Logs.removeCard(phno);
                    }
                }
            });
        }
    }

    /**
     * An empty query returns the full arraylist. Any other query keeps the items whose name
     * contains it, ignoring case. For example, "an" keeps "Anna" and "Dan" but not "Bob".
     */
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String querysearch = charSequence.toString();
                ArrayList<Calllogs> found;
                if (querysearch.isEmpty()) {
                    found = arraylist;
                } else {
                    ArrayList<Calllogs> datafilterlist = new ArrayList<>();
                    for (Calllogs calllogs : arraylist) {
                        if (calllogs.getName().toLowerCase().contains(querysearch.toLowerCase())) {
                            datafilterlist.add(calllogs);
                        }
                    }
                    found = datafilterlist;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = found;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread, the only place cont is replaced, and redraws every row.
                cont = (ArrayList<Calllogs>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Uses whichever context was stored last, which is normally the parent's context from
     * onCreateViewHolder.
     */
    public void toastMessage(String message){
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The id is just the position, so after filtering the same contact can have a different id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so RecyclerView never reuses a holder made for one
     * position at another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
