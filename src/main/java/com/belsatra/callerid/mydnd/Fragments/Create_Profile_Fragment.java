/*
 * Lists the saved DND profiles, starts the creation of new ones and deletes profiles by swipe.
 * onCreate loads every profile from DatabaseHandler into a static list. onCreateView, which the
 * fragment lifecycle runs afterwards, binds that list to a Profiles_Adapter on the RecyclerView
 * and attaches the swipe handler. The adapter, list, RecyclerView and database handler are static,
 * so refresh, refreshall, the add dialog and the swipe handler all act on whichever view and list
 * were assigned last. Starting a new profile opens Chooser_profile and writes fixed default values
 * into the shared preferences file.
 */
package com.belsatra.callerid.mydnd.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsatra.callerid.mydnd.Adpater.Profiles_Adapter;
import com.belsatra.callerid.mydnd.Chooser_profile;
import com.belsatra.callerid.mydnd.Database.DatabaseHandler;
import com.belsatra.callerid.mydnd.R;
import com.belsatra.callerid.mydnd.SwipeHelper.SwipeHelper;
import com.belsatra.callerid.mydnd.model.Profiles;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class Create_Profile_Fragment extends Fragment{
    FloatingActionButton floatingActionButton;
    /**
     * Static so that refreshall can swap in a new adapter without a fragment instance; it is
     * rebuilt by onCreateView, refreshall and the add dialog.
     */
    static Profiles_Adapter profiles_adapter;
    /**
     * The same preferences file name that GenerateOtp uses, so both screens read and write one
     * shared store.
     */
    public static final String PREFS_NAME = "MyLoginPrefsFile";
    /**
     * Backing list whose positions the swipe-delete handler indexes; onCreate, refreshall and the
     * add dialog each replace it with a new list.
     */
    static ArrayList<Profiles> profilesArrayList;
    static DatabaseHandler mDatabaseHandler;
    View rootView;
    /**
     * Stays null until onCreateView runs, which is what refreshall checks before touching it.
     */
    static RecyclerView create_profile;
    RelativeLayout createprofile;
    ImageView cancelprofile;


    public Create_Profile_Fragment(){


    }
    /**
     * Delegates to refreshall with the same arguments.
     */
    public static void refresh(Context context, ArrayList<Profiles> profilesArrayList) {
        refreshall(context, profilesArrayList);
    }

    /**
     * Rebuilds the adapter on the static RecyclerView when onCreateView has assigned
     * create_profile, and makes the list passed here the one that swipe-delete positions index.
     */
    public static void refreshall(Context context, ArrayList<Profiles> profilesArrayList) {
        // Before any view exists this returns without replacing the static list, so a refresh that
        // arrives before onCreateView is dropped.
        if (create_profile == null) return;
        // The list is swapped before the adapter is built so that swipe positions index the same
        // rows the new adapter shows.
        Create_Profile_Fragment.profilesArrayList = profilesArrayList;
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(context);
        create_profile.setLayoutManager(layoutManager1);
        create_profile.setHasFixedSize(true);
        create_profile.setVisibility(View.VISIBLE);
        // A fresh adapter is created on each refresh instead of updating the old one in place.
        profiles_adapter = new Profiles_Adapter(context, profilesArrayList);
        create_profile.setAdapter(profiles_adapter);
        profiles_adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.create_profile_fragment, container, false);
        create_profile = rootView.findViewById(R.id.create_profiles_rc);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        create_profile.setLayoutManager(layoutManager);
        create_profile.setHasFixedSize(true);
        create_profile.setVisibility(View.VISIBLE);
        /*Initializing profiles_adapter*/
        profiles_adapter = new Profiles_Adapter(getActivity(), profilesArrayList);
        create_profile.setAdapter(profiles_adapter);
        profiles_adapter.notifyDataSetChanged();

        createprofile = rootView.findViewById(R.id.create_profile);
        createprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extra "add" with the value "profile" is passed to Chooser_profile along with
                // the launch.
                Intent intent = new Intent(getActivity(), Chooser_profile.class);
                    intent.putExtra("add","profile");
                startActivity(intent);
                /*Resetting shared preferences to defaults for a new profile*/
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("profile_name", "New");
                editor.putString("getnameprofile", null);
                editor.putString("", null);
                editor.putBoolean("Notificationscilent",false);
                editor.putBoolean("Notificationsilentvisible",false);
                editor.putBoolean("Notificationsound",true);
                editor.putBoolean("Always",true);
                editor.putBoolean("Phonelocked",false);
                editor.putBoolean("Never",false);
                editor.putBoolean("dndtick",false);
                editor.putBoolean("silencetick",true);
                // commit writes synchronously, so these values are stored before setcheck_No_one
                // opens its own editor on the same file.
                editor.commit();
                // The contact filter then resets so that only "Noone" is selected.
                setcheck_No_one();
            }
        });
        cancelprofile = rootView.findViewById(R.id.cancel_create_profile);
        cancelprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides only the create-profile row; the floating action button stays available
                // for the same action.
                createprofile.setVisibility(View.GONE);
            }
        });
        floatingActionButton = rootView.findViewById(R.id.fab_fragment_profile);
        // Mirrors the create-profile row click, opening Chooser_profile and writing the same named
        // defaults before resetting the contact filter.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), Chooser_profile.class);
                intent.putExtra("add","profile");
                startActivity(intent);
                /*Resetting shared preferences to defaults for a new profile*/
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("profile_name", "New");
                editor.putString("getnameprofile", null);
                editor.putBoolean("Notificationscilent",false);
                editor.putBoolean("Notificationsilentvisible",false);
                editor.putBoolean("Notificationsound",true);
                editor.putBoolean("Always",true);
                editor.putBoolean("Phonelocked",false);
                editor.putBoolean("Never",false);
                editor.putBoolean("dndtick",false);
                editor.putBoolean("silencetick",true);
                editor.commit();
                setcheck_No_one();
            }
        });
                    // Must run after create_profile is assigned, because the SwipeHelper is built
                    // on that RecyclerView.
                    Swipetodelete();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView so the static list is loaded before the view
        // binds its adapter.
        mDatabaseHandler = new DatabaseHandler(getActivity());
        /*Load all saved profiles*/
        profilesArrayList = mDatabaseHandler.getprofiles();
    }

    /*Shows a dialog to add a new profile*/
    public void addTaskDialogprofiles () {
        // Builds a dialog with one name field; a non-empty name is inserted into the database and
        // the list is reloaded and rebound.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.add_profiles, null);
        final EditText nameField = view.findViewById(R.id.profile_name);
        AlertDialog.Builder alerts = new AlertDialog.Builder(getActivity());
        alerts.setTitle("Create profiles");
        alerts.setView(view);
        // Listeners are null here because the buttons exist only after show(); they are replaced
        // below with listeners that decide themselves when to dismiss.
        alerts.setPositiveButton("Add profile", null);
        alerts.setNegativeButton("Cancel", null);
        final AlertDialog alertDialog = alerts.create();
        alertDialog.show();
        Button noButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE );
        noButton.setTextColor(Color.parseColor("#2196F3"));
        noButton.setAllCaps(false);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(), "Task cancelled", Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
            }
        });

        Button yesButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE );
        yesButton.setTextColor(Color.parseColor("#2196F3"));
        yesButton.setAllCaps(false);
        // Replacing the default listener keeps the dialog open on an empty name, showing a field
        // error instead of closing.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String profilename = nameField.getText().toString();
                if (profilename == null || profilename.isEmpty()) {
                    nameField.setError("Field mandatory");
                } else {
                    // Only the name is meaningful here; the remaining arguments are passed as null
                    // and zeros.
                    mDatabaseHandler.addProfiles(profilename,null,0,0, 0, 0, 0, 0);
                    Toast.makeText(getActivity(), "Profile Added", Toast.LENGTH_LONG).show();
                    /*Reload profiles*/
                    profilesArrayList = mDatabaseHandler.getprofiles();
                    /*Set up RecycleView With the refreshed Content*/
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                    // Rebinding repeats the refreshall steps inline, using the list just reloaded
                    // from the database.
                    create_profile.setLayoutManager(linearLayoutManager);
                    create_profile.setHasFixedSize(true);
                    create_profile.setVisibility(View.VISIBLE);
                    profiles_adapter = new Profiles_Adapter(getActivity(), profilesArrayList);
                    create_profile.setAdapter(profiles_adapter);
                    profiles_adapter.notifyDataSetChanged();
                    alertDialog.dismiss();
                }
            }
        });
    }
    private void Swipetodelete() {
        // The anonymous subclass supplies the buttons drawn under a swiped row, here one red
        // "Delete" button.
        SwipeHelper swipeHelper = new SwipeHelper(getActivity(), create_profile) {
            @Override
            public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons) {
                underlayButtons.add(new SwipeHelper.UnderlayButton(
                        "Delete",
                        0,
                        Color.parseColor("#FF3C30"),
                        new UnderlayButtonClickListener() {
                            @Override
                            public void onClick(int pos) {
                                // pos indexes the static profilesArrayList, and the profile named
                                // exactly "MY DND Profile" is refused deletion.
                                if(profilesArrayList.get(pos).getName().equals("MY DND Profile")){
                                    Toast.makeText(getActivity(), "Can not delete MY DND Profile", Toast.LENGTH_SHORT).show();
                                }else{
                                Toast.makeText(getActivity(), profilesArrayList.get(pos).getName().toString() + " Removed", Toast.LENGTH_SHORT).show();
                                // The database row is removed by the entry's id before the entry
                                // leaves the list, because the id is read from that entry.
                                mDatabaseHandler.deleteprofile(profilesArrayList.get(pos).getId());
                                /* Remove the removed item from the list*/
                                profilesArrayList.remove(pos);
                                    profiles_adapter.notifyDataSetChanged();
                                }

                            }
                        }
                ));
            }
        };
    }

    /* Default contact filter settings for a new profile*/
    private void setcheck_No_one() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("Allcontacts",false);
        editor.putBoolean("Favourites",false);
        editor.putBoolean("Everyone",false);
        editor.putBoolean("Noone",true);
        editor.putBoolean("Selectedcontacts",false);
        editor.commit();
    }
}
