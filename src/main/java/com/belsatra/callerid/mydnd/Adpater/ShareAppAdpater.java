/*
 * Feeds a RecyclerView of call-log contacts (name and number) that the user ticks to pick, and
 * reports each pick or unpick to Share_app so it can add or drop a card. The shown list cont and
 * the static master list arraylist hold the same Calllogs objects, so a checked flag set through
 * either one shows in both; getFilter narrows cont from arraylist by name. Each bind reads the
 * profile name from shared preferences and marks as checked every contact whose number matches
 * that profile's whitelist, then sets the row's checkbox from the model. onCreateViewHolder sets
 * context, which binding, toasts and the click handlers all use.
 */
package com.belsatra.callerid.mydnd.Adpater;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.belsatra.callerid.mydnd.CommonMethods;
import com.belsatra.callerid.mydnd.Database.DatabaseHandler;
import com.belsatra.callerid.mydnd.R;
import com.belsatra.callerid.mydnd.Share_app;
import com.belsatra.callerid.mydnd.model.Calllogs;
import com.belsatra.callerid.mydnd.model.Cardmodel;
import com.belsatra.callerid.mydnd.model.Whitelist;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class ShareAppAdpater extends RecyclerView.Adapter<ShareAppAdpater.ViewHolder> {
       public List<Calllogs> cont;
       Calllogs calllogs;
       ArrayList<Whitelist> whitelists;
       private LayoutInflater layoutInflater;
       Calllogs list;
       /**
        * Static, so it is shared by every instance and replaced each time the list constructor
        * runs; both the whitelist pass and the filter read it.
        */
       static ArrayList<Calllogs> arraylist;
    String proname;
    /**
     * Static with num: they hold the last picked contact's name and number, are overwritten on
     * each check, and are passed on to Share_app.
     */
    static String name;
    static String num;
    static Intent intent;
    boolean checked=false;
    Cardmodel cardmodel;
    public static final String PREFS_NAME = "MyLoginPrefsFile";
    Context context;
    View vv;
    public ArrayList<Cardmodel> cardmodels;

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title,phone;

        public CheckBox checkBox;
        public RelativeLayout contact_select_layout;
        private FloatingActionButton fab2;

        public ViewHolder(View view) {
            super(view);
            // Holders are never reused for other rows, so a checkbox state set here cannot carry
            // over to a different contact.
            setIsRecyclable(false);
            title = view.findViewById(R.id.CallLogsnameshare);
            phone = view.findViewById(R.id.calllogsnumbershare);
            contact_select_layout=view.findViewById(R.id.contactselectlayoutshare);
            checkBox=view.findViewById(R.id.checkbox1share);
            //onclick of contact layout
            contact_select_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        int pos = getAdapterPosition();
                        if (pos == RecyclerView.NO_POSITION) return;
                            list = cont.get(pos);


                            // Toggles on the model flag, not on the checkbox: an unchecked contact
                            // becomes checked and goes to Share_app by name and number; a checked
                            // one is cleared and its card is removed by number.
                            if (!cont.get(pos).isChecked()) {
                                list = cont.get(pos);
                                checkBox.setChecked(true);
                                cont.get(pos).setChecked(true);
                                name=list.getName();
                                num=list.getPhno();
                                // The pick reaches Share_app only when the inflating context is
                                // that activity, while removeCard in the else branch is called in
                                // every case.
                                if(context instanceof Share_app)
                                {
                                    Share_app.updateHorizontalAdapter(name,num);
                                }
                                  Log.e("firebase ", ";catched name "+ name.toString()+num.toString());

                            } else {
                                list = cont.get(pos);
                                String phno=list.getPhno();

                                checkBox.setChecked(false);
                                cont.get(pos).setChecked(false);
                                Share_app.removeCard(phno,context);

                            }
                        }


            });
//on click of check box
            checkBox.setOnClickListener(new View.OnClickListener() {
                // Same toggle as the row click, so tapping the box or the row has the same effect;
                // the box is set explicitly from the model instead of keeping the state its own
                // tap gave it.
                @Override
                public void onClick(View v) {

                        int pos = getAdapterPosition();
                        if (pos == RecyclerView.NO_POSITION) return;
                        list = cont.get(pos);
                        if (!cont.get(pos).isChecked()) {
                            list = cont.get(pos);
                            checkBox.setChecked(true);
                            cont.get(pos).setChecked(true);
                            name=list.getName();
                            num=list.getPhno();
                            if(context instanceof Share_app)
                            {
                                Share_app.updateHorizontalAdapter(name,num);
                            }
                            Log.e("firebase ", ";catched name "+ name.toString()+num.toString());

                        } else {
                            list = cont.get(pos);
                            String phno=list.getPhno();
                            checkBox.setChecked(false);
                            cont.get(pos).setChecked(false);
                            Share_app.removeCard(phno,context);

                        }
                    }


            });
        }
    }
    /**
     * Uses context, which the list constructor leaves null until onCreateViewHolder assigns it.
     */
    public void toastMessage(String message){
        Toast.makeText(context,message,Toast.LENGTH_SHORT).show();

    }



    public ShareAppAdpater(Context context) {
        this.context=context;
    }

    /**
     * addAll copies the references in cont into a new static list, so the filter can always
     * restore the full set while the Calllogs objects stay shared.
     */
    public ShareAppAdpater(LayoutInflater layoutInflater,List<Calllogs> cont) {
        this.layoutInflater=layoutInflater;
        this.cont=cont;
        arraylist=new ArrayList<>();
        arraylist.addAll(cont);


    }

    @Override
    public ShareAppAdpater.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shareui, parent, false);

        // Because this is the RecyclerView's context, the instanceof Share_app checks in the click
        // handlers pass only when the list was inflated inside that activity.
        context = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ShareAppAdpater.ViewHolder holder, final int position) {
        String name = "";



            // list is the row's model; the checkbox below is set from its checked flag after the
            // whitelist pass.
            list = cont.get(position);
            name = list.getName();

        // A missing profile name gives "".
        SharedPreferences getlogin = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
         proname= getlogin.getString("profile_name", "");

            holder.title.setText(name);
           holder.phone.setText(list.getPhno());

        // mark contacts already whitelisted for this profile as checked
        DatabaseHandler databaseHandler=new DatabaseHandler(context);
       whitelists= databaseHandler.getwhitelist(proname);
        if(whitelists.size()>0)
        {
            for(int i=0;i<whitelists.size();i++)
            {
               for(int j=0;j<arraylist.size();j++)
               {
                   // PhoneNumberUtils.compare matches numbers loosely rather than by exact string,
                   // so differently formatted forms of the same number still count as a match.
                   if (PhoneNumberUtils.compare(whitelists.get(i).getNumber(), arraylist.get(j).getPhno()))
                   {
                       // The pass only ever sets flags to true; clearing one is left to the click
                       // handlers.
                       arraylist.get(j).setChecked(true);
                   }

               }

            }

        }
        // The checkbox is set from the model after the whitelist pass, so a contact it marks shows
        // checked on this bind.
        if (list.isChecked()) {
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
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        // One view type per position, so together with setIsRecyclable(false) a holder is never
        // given to a row other than the one it was made for.
        return position;
    }


    /**
     * Matches names by case-insensitive substring; an empty query restores the full arraylist.
     * performFiltering runs off the UI thread and leaves cont alone; publishResults assigns it.
     */
    public Filter getFilter() {
       return new Filter() {
           @Override
           protected FilterResults performFiltering(CharSequence charSequence) {
               String charString = charSequence.toString();
               ArrayList<Calllogs> found;
               if (charString.isEmpty()) {
                   found = arraylist;
               } else {
                   ArrayList<Calllogs> filteredList = new ArrayList<>();
                   for (Calllogs entry : arraylist) {
                       // Both sides are lowercased, so the query "AN" becomes "an" and matches
                       // "Anita" and "Dan".
                       if (entry.getName().toLowerCase().contains(charString.toLowerCase())) {
                           filteredList.add(entry);
                       }
                   }
                   found = filteredList;
               }
               FilterResults filterResults = new FilterResults();
               filterResults.values = found;
               return filterResults;
           }
           @Override
           protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
               // cont now points at arraylist itself (empty query) or at a new filtered list, and
               // click positions index into whichever it is.
               cont = (ArrayList<Calllogs>) filterResults.values;
               notifyDataSetChanged();
           }
       };
    }
}
