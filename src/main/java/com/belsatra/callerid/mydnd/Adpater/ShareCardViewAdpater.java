/*
 * Shows the contacts picked for sharing as removable cards, and keeps the whitelist database and
 * Share_app in step when a card is tapped away. Binding fills in name and number, applies fonts
 * loaded from assets, and stores the current profile name in the static nameprofile, which the tap
 * handler uses to find whitelist rows. A tap deletes the first whitelist row whose number matches
 * the card and whose type equals that profile. It then tells Share_app to uncheck the number,
 * removes the card from the list, refreshes, and hands the shorter list back to
 * Share_app.clickdata.
 */
package com.belsatra.callerid.mydnd.Adpater;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.belsatra.callerid.mydnd.Database.DatabaseHandler;
import com.belsatra.callerid.mydnd.Logs;
import com.belsatra.callerid.mydnd.R;
import com.belsatra.callerid.mydnd.Share_app;
import com.belsatra.callerid.mydnd.model.Cardmodel;
import com.belsatra.callerid.mydnd.model.Whitelist;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class ShareCardViewAdpater extends RecyclerView.Adapter<ShareCardViewAdpater.ViewHolder> {
    Context context;
    /**
     * Static, so each new adapter replaces the list seen by every instance and by the tap
     * handlers.
     */
    static ArrayList<Cardmodel> listContacts;
    Cardmodel list;
    static String namecard;
    DatabaseHandler databaseHandler;
    private LayoutInflater layoutInflater;
    public static final String PREFS_NAME = "MyLoginPrefsFile";
    static String nameprofile;
    Logs logs;

    public ShareCardViewAdpater( Context context, ArrayList<Cardmodel> listContacts) {
        this.context = context;
        this.listContacts = listContacts;


    }


    @Override
    public ShareCardViewAdpater.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardlayout, parent, false);
        context = parent.getContext();
        ShareCardViewAdpater.ViewHolder mview=new ShareCardViewAdpater.ViewHolder(view);
        return mview;
    }

    @Override
    public void onBindViewHolder(final ShareCardViewAdpater.ViewHolder viewHolder, int position) {
           Cardmodel listContact = listContacts.get(position);
           String name = listContact.getName();
           viewHolder.title.setText(name);
           viewHolder.phone.setText(listContact.getNum());

          // Typefaces are created from assets on every bind, not cached.
          Typeface loraRegular = Typeface.createFromAsset(viewHolder.title.getContext().getAssets(), "font/Lora-Regular.ttf");
          viewHolder.title.setTypeface(loraRegular);

                    Typeface robotoRegular = Typeface.createFromAsset(viewHolder.phone.getContext().getAssets(), "font/Roboto-Regular.ttf");
          viewHolder.phone.setTypeface(robotoRegular);

        SharedPreferences getlogin = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
         // The tap handler reads this value, so it uses whatever profile was current at the last
         // bind; a missing preference gives "".
         nameprofile = getlogin.getString("profile_name", "");

         }

    @Override
    public int getItemCount() {

       return listContacts.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        public TextView title,phone;
        public CheckBox checkBox;
        public RelativeLayout contact_select_layout;
        public FloatingActionButton fab2;
        public RecyclerView rview;
        public ImageView imageView;
        public Button button;


        public ViewHolder(View view){
            super(view);
            // Holders are tied to a single row and not reused for other cards.
            setIsRecyclable(false);
            title = view.findViewById(R.id.User_namecard);
                    phone = view.findViewById(R.id.User_Numbercard);
                    imageView = view.findViewById(R.id.picasso);
                    button = view.findViewById(R.id.cancelbutton);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        Cardmodel cardmodel=listContacts.get(position);
                        String Cardnumber=cardmodel.getNum().toString();
                        databaseHandler = new DatabaseHandler(context);
                        ArrayList<Whitelist> whitelists=databaseHandler.getwhitelist(nameprofile);
                        if(whitelists.size()>0)
                        {
                            for(int i=0;i<whitelists.size();i++)
                            {
                                // Both tests must hold: the number matches by
                                // PhoneNumberUtils.compare and the row's type equals the profile
                                // name; break stops after the first match, so a second matching
                                // row stays.
                                if (PhoneNumberUtils.compare(Cardnumber, whitelists.get(i).getNumber())&&whitelists.get(i).getType().equals(nameprofile)) {
                                    databaseHandler = new DatabaseHandler(context);
                                    databaseHandler.delete_whitelist(whitelists.get(i).getId());
                                    break;
                                }
                            }
                        }
                        // Share_app is told the number before the card leaves the list.
                        Share_app.removecheck(Cardnumber);
                        listContacts.remove(getAdapterPosition());
                        notifyItemRemoved(getAdapterPosition());
                        notifyItemRangeChanged(getAdapterPosition(), listContacts.size());
                        notifyDataSetChanged();
                        Toast.makeText ( view.getContext(),"Item Removed "+cardmodel.getName(), Toast.LENGTH_SHORT ).show ();
                        // clickdata receives the same list object, now one item shorter.
                        Share_app.clickdata(listContacts);

                    }

                }
            });

            }

           }
}
