/*
 * Binds each stored profile to a row that shows its name, a call-handling description, an on/off
 * switch and, when scheduled, a from/to time. Turning a switch on writes the profile back through
 * DatabaseHandler and turns off every other switched-on profile. It then reloads the list,
 * refreshes Create_Profile_Fragment and stores the name in shared preferences. Turning a switch
 * off cancels the notification and resets the ringer. Tapping a row stores its name and opens
 * Chooser_profile. The context, list and database handler are static, so every adapter instance
 * and every row listener shares them.
 */
package com.belsatra.callerid.mydnd.Adpater;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belsatra.callerid.mydnd.Chooser_profile;
import com.belsatra.callerid.mydnd.Database.DatabaseHandler;
import com.belsatra.callerid.mydnd.Fragments.Create_Profile_Fragment;
import com.belsatra.callerid.mydnd.NotificationHelper;
import com.belsatra.callerid.mydnd.R;
import com.belsatra.callerid.mydnd.model.Profiles;

import java.util.ArrayList;

public class Profiles_Adapter extends RecyclerView.Adapter<Profiles_Adapter.ViewHolder> {

    /**
     * Static and reassigned by the constructor and by each onCreateViewHolder, so it holds
     * whichever context was set last; the row listeners use it for system services, preferences,
     * toasts and starting activities.
     */
    static Context context;
    /**
     * Holds the profile of the most recently bound row and is read only inside onBindViewHolder.
     */
    private Profiles profile;

    /**
     * Preferences file that stores the names of the switched-on profile and the tapped profile.
     */
    public static final String PREFS_NAME = "MyLoginPrefsFile";
    /**
     * Static list behind the rows; the switch listener replaces it with a fresh database read, and
     * getItemCount follows whichever list is current.
     */
    static ArrayList<Profiles> profiles;
    /**
     * Assigned only in onBindViewHolder, so the switch listener uses the handler made by the
     * latest bind and needs at least one row to have been bound.
     */
    static DatabaseHandler databaseHandler;


    public Profiles_Adapter(Context context, ArrayList<Profiles> profiles) {
        this.context = context;
        this.profiles = profiles;
    }

    @Override
    public Profiles_Adapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.profiles_layout, viewGroup, false);
        context = viewGroup.getContext();
        Profiles_Adapter.ViewHolder viewHolder = new Profiles_Adapter.ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(Profiles_Adapter.ViewHolder viewHolder, int position) {
        profile = profiles.get(position);
        viewHolder.title.setText(profile.getName());
        // Cleared first, because a recycled row still holds the texts of the profile it showed.
        viewHolder.desc.setText("");
        viewHolder.selectedprofile.setText("");

        // A null or empty type falls to the else branch and is shown as favourites.
        if (profile.getType() != null && !(profile.getType().equals(""))) {
            if (profile.getType().equals("no one")) {
                // With type "no one", block is checked before silence, while the other branches
                // check silence first. A row with both flags set reads differently by type. If
                // neither flag is 1, desc stays empty.
                if (profile.getBlock() ==1 ){
                    viewHolder.desc.setText("Block all incoming calls");
                }
                else if (profile.getSilence() ==1){
                    viewHolder.desc.setText("Silence all incoming calls");
                }

            } else if (profile.getType().equals("everyone")) {
                viewHolder.desc.setText("Allow incoming calls from Everyone");
            }
            else{
                if (profile.getSilence() == 1){
                    viewHolder.desc.setText("Silence calls, except from ");
                }
                else if (profile.getBlock() == 1){
                    viewHolder.desc.setText("Block calls, except from ");
                }
                viewHolder.selectedprofile.setText(profile.getType());
            }
        } else {
            if(profile.getSilence() == 1){
                viewHolder.desc.setText("Silence calls, except from ");
            }
            else if (profile.getBlock() == 1){
                viewHolder.desc.setText("Block calls, except from ");
            }
            viewHolder.selectedprofile.setText("favourites");
        }

        // Values other than 0 and 1 leave the switch as the recycled row had it.
        if (profile.getSwitch_id() == 1) {
            viewHolder.switchCompat.setChecked(true);
        } else if (profile.getSwitch_id() == 0) {
            viewHolder.switchCompat.setChecked(false);
        }

        // The schedule views are hidden, then shown only when schedule is 1 and a start time is
        // set, so a recycled row does not keep another profile's schedule.
        viewHolder.imageclock.setVisibility(View.GONE);
        viewHolder.profiles_from.setVisibility(View.GONE);
        viewHolder.profile_from_timer.setVisibility(View.GONE);
        viewHolder.profile_to.setVisibility(View.GONE);
        viewHolder.profile_to_timer.setVisibility(View.GONE);
        if (profile.getSchedule()==1){
            if(profile.getStarttime() != null){
                viewHolder.imageclock.setVisibility(View.VISIBLE);
                viewHolder.profiles_from.setVisibility(View.VISIBLE);
                viewHolder.profile_from_timer.setVisibility(View.VISIBLE);
                viewHolder.profile_to.setVisibility(View.VISIBLE);
                viewHolder.profile_to_timer.setVisibility(View.VISIBLE);
                viewHolder.profile_from_timer.setText(profile.getStarttime());
                viewHolder.profile_to_timer.setText(profile.getEndtime());
            }

        }
        databaseHandler = new DatabaseHandler(context);

    }

    @Override
    public int getItemCount() {
        return profiles.size();
    }


    /**
     * Static nested holder, so its listeners reach adapter state only through the static fields.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView title, desc;
        RelativeLayout relativeLayout;
        SwitchCompat switchCompat;
        TextView allowcallsfromtxt, selectedprofile;
        ImageView imageclock;
        TextView profiles_from,profile_to,profile_from_timer,profile_to_timer;


        public ViewHolder(View view) {
            super(view);

            imageclock = view.findViewById(R.id.scheduler_profile_img);
            profiles_from = view.findViewById(R.id.scheduler_profile_from);
            profile_from_timer = view.findViewById(R.id.scheduler_profile_fromtime);
            profile_to = view.findViewById(R.id.scheduler_profile_to);
            profile_to_timer = view.findViewById(R.id.scheduler_profile_totime);

            relativeLayout = itemView.findViewById(R.id.profile_chooser);
            title = view.findViewById(R.id.defalt_pro_txt);
            desc = view.findViewById(R.id.allow_call_from_txt);
            switchCompat = view.findViewById(R.id.switch_silence_all_profile_rc);
            selectedprofile = view.findViewById(R.id.selected_profile);


            switchCompat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No position while the row is being removed or a layout is pending.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The switch has already toggled when onClick runs, so isChecked gives the
                    // state the user just chose.
                    if (switchCompat.isChecked()) {

                        try {
                            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                            if (audioManager != null) {
                                // A switched-on profile needs an audible ringer, so a silent
                                // ringer is set back to normal; any failure is printed and the
                                // switch handling goes on.
                                if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        int pos = getAdapterPosition();
                        String profilename = profiles.get(pos).getName();
                        int block_silence = profiles.get(pos).getBlock();
                        // The two writes differ only in the fifth and sixth constructor values,
                        // chosen by whether this profile's block flag is 1.
                        if(block_silence ==1){
                            databaseHandler.updateProfile(new Profiles(profiles.get(pos).getId(), null, null, 1, 1, 0,0, 0, 0, 0, 0, null, null, 0,0, 0, 0));

                        }
                        else {
                            databaseHandler.updateProfile(new Profiles(profiles.get(pos).getId(), null, null, 1, 0, 1,0, 0, 0, 0, 0, null, null, 0,0, 0, 0));

                        }

                        // Reread so that the loop below sees the stored switch values after this
                        // update.
                        profiles = databaseHandler.getprofiles();

                        String id = profiles.get(pos).getId();
                        // Only one profile may stay switched on
                        for (int i = 0; i < profiles.size(); i++) {
                            // Example: with profiles A, B and C, where B was on and C is tapped,
                            // only B is written with zero values through updateProfile_switch.
                            if (profiles.get(i).getSwitch_id() == 1 && !profiles.get(pos).getId().equals(profiles.get(i).getId())) {
                                databaseHandler.updateProfile_switch(new Profiles(profiles.get(i).getId(), null, null, 0, 0, 0,0, 0, 0, 0, 0, null, null, 0,0, 0, 0));
                            }
                        }
                        profiles = databaseHandler.getprofiles();
                        // The fragment is refreshed only after the second read, so it gets the
                        // list with the other switches already off.
                        Create_Profile_Fragment.refresh(context, profiles);
                        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("profile_name_switch", profilename);
                        // commit writes synchronously, so the name is stored before the toast
                        // appears and before any later read.
                        editor.commit();
                        Toast.makeText(context, profiles.get(pos).getName() + " Profile Enabled", Toast.LENGTH_SHORT).show();
                    } else {
                        // Turning the switch off clears only this profile's switch value and
                        // leaves the other profiles untouched.
                        NotificationHelper.cancel();
                        int pos = getAdapterPosition();
                        databaseHandler.updateProfile_switch(new Profiles(profiles.get(pos).getId(), null, null, 0, 0, 0,0, 0, 0, 0, 0, null, null,  0,0, 0, 0));
                        try {
                            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                            audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }
            });


            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    String profilename = profiles.get(pos).getName();
                    SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("profile_name", profilename);
                    // commit finishes the write before Chooser_profile starts, so the new activity
                    // can read the tapped name.
                    editor.commit();
                    Intent intent = new Intent(context, Chooser_profile.class);
                    context.startActivity(intent);
                }
            });
        }
    }
}
