/*
 * Lists call-log entries with their name, number and date, and lets the user tick them. Each bind
 * reads the DND list from DatabaseHandler and flags every entry whose number matches a DND number.
 * Flagged rows show a block marker in place of a checkbox. Ticking a row, through the row itself
 * or its checkbox, marks the entry as checked and, when the hosting context is Logs, passes its
 * name and number to Logs.passdataHorizontol. Unticking only clears the mark. The tick state lives
 * on each Callhistory item, so it survives row recycling.
 */
package com.belsatra.callerid.mydnd.Adpater;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belsatra.callerid.mydnd.CommonMethods;
import com.belsatra.callerid.mydnd.Database.DatabaseHandler;
import com.belsatra.callerid.mydnd.Logs;
import com.belsatra.callerid.mydnd.R;
import com.belsatra.callerid.mydnd.model.Callhistory;
import com.belsatra.callerid.mydnd.model.Contacts;

import java.util.ArrayList;
import java.util.List;

public class ReadCallHistoryAdpater extends RecyclerView.Adapter<ReadCallHistoryAdpater.ViewHolder> {

    /**
     * Shared with the caller and changed in place, because the checked and blocked flags are set
     * on these items.
     */
    private List<Callhistory> mItems;
    private Callhistory callhistory;
    /**
     * Holds the item of the last bound or clicked row and is shared by onBindViewHolder and both
     * listeners.
     */
    Callhistory callLogItem;
    /**
     * Name and number of the last ticked entry; unticking does not clear them.
     */
    public String selectedName,selectedNumber;
    Context context;
    public ArrayList<Contacts> dndlist;

    public ReadCallHistoryAdpater(ArrayList<Callhistory> mItems, Callhistory callhistory) {
        this.mItems = mItems;
        this.callhistory = callhistory;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.callhistory_layout, parent, false);
        // Kept for the database handler, the fonts and the Logs check in the listeners.
        context=parent.getContext();
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        callLogItem = mItems.get(position);


        holder.name.setText(callLogItem.getName());
        holder.phoneNumber.setText(callLogItem.getNumber());
        holder.callDate.setText(callLogItem.getDate());
        // The checkbox follows the item's flag, so a recycled row does not keep another entry's
        // tick.
        if (callLogItem.isChecked()) {
            holder.checkBox.setChecked(true);

        } else{
            holder.checkBox.setChecked(false);

        }

        // Mark call log entries whose number is already on the DND list
        DatabaseHandler databaseHandler=new DatabaseHandler(context);
        dndlist=databaseHandler.getNotes();
        // PhoneNumberUtils.compare matches numbers loosely, ignoring formatting, and every pair is
        // compared on each bind: 3 DND numbers and 50 entries give 150 comparisons for every row
        // shown. A blocked flag, once set, is not cleared here.
        for(int i=0;i<dndlist.size();i++)
        {
            for(int j=0;j<mItems.size();j++)
            {
                if(PhoneNumberUtils.compare(dndlist.get(i).getPhno(),mItems.get(j).getNumber()))
                {

                    mItems.get(j).setBlocked(true);
                }

            }
        }
        if (callLogItem.isBlocked)
        {
            holder.callhistory_block.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the checkbox's space, so the row layout does not
            // shift.
            holder.checkBox.setVisibility(View.INVISIBLE);

        }
        else if (!callLogItem.isBlocked){
            holder.callhistory_block.setVisibility(View.INVISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
        }

        holder.name.setTypeface(CommonMethods.robotoregular(context));
        holder.phoneNumber.setTypeface(CommonMethods.robotoregular(context));
        holder.callDate.setTypeface(CommonMethods.robotoregular(context));

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public TextView name, phoneNumber, callDuration, callType, callDate;
        public RelativeLayout callhistory_block;
        private CheckBox checkBox;
        public RelativeLayout contact_select_layout;


        public ViewHolder(View v) {
            super(v);
            view = v;
            callhistory_block = itemView.findViewById(R.id.callhistory_block);
            name = v.findViewById(R.id.CallHistoryName);
            phoneNumber = v.findViewById(R.id.CallHistoryNumber);
            callDate = v.findViewById(R.id.CallHistoryDate);
            checkBox = v.findViewById(R.id.callhistorycheckbox);
            contact_select_layout=itemView.findViewById(R.id.callhistoryRelative);
            // The row and checkbox listeners run the same logic, so tapping either one toggles the
            // entry.
            contact_select_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position=getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    callLogItem=mItems.get(position);
                    // The decision comes from the item's flag rather than the view, and setChecked
                    // then makes the view match the flag.
                    if (!mItems.get(position).isChecked()) {
                        callLogItem=mItems.get(position);
                        checkBox.setChecked(true);
                        mItems.get(position).setChecked(true);
                        selectedName = callLogItem.getName();
                        selectedNumber =callLogItem.getNumber();

                        // The selection is passed on only when the adapter's context is a Logs
                        // activity; with any other host, only the flag changes.
                        if(context instanceof Logs )
                            Logs.passdataHorizontol(selectedName, selectedNumber,context);

                    }
                    else{
                        callLogItem=mItems.get(position);
                        callLogItem.getNumber();
                        checkBox.setChecked(false);
                        mItems.get(position).setChecked(false);
                    }

                }
            });
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position=getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    callLogItem=mItems.get(position);
                    if (!mItems.get(position).isChecked()) {
                        callLogItem=mItems.get(position);
                        // The checkbox has already toggled itself by the time onClick runs;
                        // setting it explicitly keeps it equal to the item's flag.
                        checkBox.setChecked(true);
                        mItems.get(position).setChecked(true);
                        selectedName = callLogItem.getName();
                        selectedNumber =callLogItem.getNumber();

                        if(context instanceof Logs )
                         Logs.passdataHorizontol(selectedName, selectedNumber,context);

                    }
                    else{
                        callLogItem=mItems.get(position);
                        callLogItem.getNumber();
                        checkBox.setChecked(false);
                        mItems.get(position).setChecked(false);
                    }
                }
            });

        }
    }
}
