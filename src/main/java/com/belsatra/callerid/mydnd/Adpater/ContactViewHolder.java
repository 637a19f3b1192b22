/*
 * RecyclerView adapter that shows Contacts records as card rows in one of two modes, chosen by
 * each contact's isvisible flag. In selection mode each row shows a checkbox. Checking it passes
 * the contact's name, trimmed number and note to Main_Screen.csvdata, and unchecking it passes the
 * number to Main_Screen.uncheckRemoveData. Tapping the row opens the edit dialog. In the other
 * mode, rows with blockid 1 show an icon that opens an unblock dialog, and tapping a row opens a
 * read-only details dialog that can lead to the edit dialog. Edits and unblocks write through the
 * shared static DatabaseHandler, then call Block_Fragment.refreshList and
 * Block_Fragment.douserupload, while getFilter narrows listContacts by name and keeps arrayList as
 * the source.
 */
package com.belsatra.callerid.mydnd.Adpater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.belsatra.callerid.mydnd.CommonMethods;
import com.belsatra.callerid.mydnd.Database.DatabaseHandler;
import com.belsatra.callerid.mydnd.Fragments.Block_Fragment;
import com.belsatra.callerid.mydnd.Main_Screen;
import com.belsatra.callerid.mydnd.R;
import com.belsatra.callerid.mydnd.model.Contacts;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * Adapter over Contacts rows whose row holder type is RecyclerAdapter; it also implements
 * Filterable for name search.
 */
public class ContactViewHolder extends RecyclerView.Adapter<RecyclerAdapter> implements Filterable {

    /**
     * Reassigned on every bind and on every checkbox click, so it holds the last contact touched,
     * and all rows share it.
     */
    public Contacts contacts;




    /**
     * Filled from a contact just before it is passed to Main_Screen.csvdata when its checkbox
     * becomes checked.
     */
    public String dndname, dndnumber, description;
    public EventBus eventBus;
    Context context;
    Activity activity;
    /**
     * The list currently displayed; the filter and the unblock reload both replace it.
     */
    ArrayList<Contacts> listContacts;
    /**
     * The unfiltered source the filter searches; it starts as the same reference as listContacts.
     */
    ArrayList<Contacts> arrayList;
    /**
     * Static, so all instances share one handler, and each construction replaces it with one built
     * on the newest context.
     */
    static DatabaseHandler mdatabasehandler;
    TextView user_block;
    public static boolean check = false;

    public ContactViewHolder(Context context, ArrayList<Contacts> contactsList) {
        this.context = context;
        this.listContacts = contactsList;
        this.arrayList = contactsList;

        mdatabasehandler = new DatabaseHandler(context);
        eventBus = new EventBus();
    }

    @Override
    public RecyclerAdapter onCreateViewHolder(ViewGroup parent, int viewType) {
        View myview = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardviewnew, parent, false);
        // Dialogs and toasts created later use this parent context instead of the one passed to
        // the constructor.
        this.context = parent.getContext();


        return new RecyclerAdapter(myview);
    }

    @Override
    public void onBindViewHolder(RecyclerAdapter holder, int position) {
        contacts = listContacts.get(position);

        holder.name.setText(contacts.getName());
        holder.number.setText(contacts.getPhno());
        holder.note.setText(contacts.getNote());

        // Selection mode shows the checkbox and hides the block icon.
        if (contacts.isvisible == true) {
            holder.dndlistchkbox.setVisibility(View.VISIBLE);
            if (contacts.isvisible == true) {
                holder.imageView.setVisibility(View.GONE);
            }
        }
        // In the other mode the checkbox is hidden and the block icon appears only for blockid 1;
        // the unblock listener is attached only in this branch.
        if (contacts.isvisible == false) {
            holder.dndlistchkbox.setVisibility(View.GONE);
            if (contacts.getBlockid() == 1)
                holder.imageView.setVisibility(View.VISIBLE);
            else
                holder.imageView.setVisibility(View.GONE);

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read again at click time because the row may have moved
                    // since it was bound; NO_POSITION means the row is gone or not yet laid out.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;


                    // Rows whose blockid is not 1 ignore the tap.
                    if (listContacts.get(position).getBlockid() == 1) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                        alertDialogBuilder.setTitle("Unblock " + listContacts.get(position).getPhno() + "?");
                        alertDialogBuilder.setMessage("Calls from this number will be silenced and not blocked.");
                        alertDialogBuilder.setCancelable(true);
                        alertDialogBuilder.setPositiveButton("Unblock", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // The position is checked once more because the list may have
                                // changed while the dialog was open.
                                int curpos = holder.getAdapterPosition();
                                if (curpos == RecyclerView.NO_POSITION) return;

                                // Only the id and a 0 are filled in, and the 0 sits in the same
                                // constructor slot that editTaskDialog fills from the block
                                // switch.
                                mdatabasehandler.updateblockid(new Contacts(listContacts.get(curpos).getId(), null, null, null, 0, 0, null));
                                // The displayed list is rebuilt from the whole table, so any name
                                // filter in effect is dropped and arrayList no longer matches it.
                                listContacts = mdatabasehandler.getNotes();
                                // drop later entries whose number matches an earlier one
                                for (int i = 0; i < listContacts.size(); i++) {
                                    // Because remove(j--) steps back, the element that shifts into
                                    // slot j is compared next. For example, [A, B, A2, A3], where
                                    // A2 and A3 match A under PhoneNumberUtils.compare, loses A2
                                    // and then A3 at j=2, leaving [A, B].
                                    for (int j = i + 1; j < listContacts.size(); j++) {
                                        if (listContacts.get(i) != null) {
                                            if (PhoneNumberUtils.compare(listContacts.get(i).getPhno(), listContacts.get(j).getPhno())) {
                                                listContacts.remove(j--);
                                            }
                                        }
                                    }
                                }
                                // Called after the list is replaced, so every row is rebound from
                                // the reloaded data.
                                notifyDataSetChanged();
                                Block_Fragment.refreshList(context);
                                Toast.makeText(context, "Unblocked", Toast.LENGTH_SHORT).show();

                                Block_Fragment.douserupload(context);
                            }
                        });
                        alertDialogBuilder.setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                        // AlertDialog.getButton returns the buttons only after show(), so the
                        // styling has to follow it.
                        Button cancel = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        cancel.setTextColor(Color.parseColor("#2196F3"));
                        cancel.setAllCaps(false);
                        Button ok = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        ok.setTextColor(Color.parseColor("#2196F3"));
                        ok.setAllCaps(false);
                    }
                }
            });
        }


        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                // The row's contact at click time; both dialogs in this handler work on it.
                Contacts finalCon = listContacts.get(pos);

                // The mode test reads the shared contacts field, while the dialogs receive
                // finalCon.
                if (contacts.isvisible == true) {

                    editTaskDialog(finalCon);

                }

                if (contacts.isvisible == false) {
                    View detailView = LayoutInflater.from(context).inflate(R.layout.show_user_detail, null);
                    final Switch blockSwitch = detailView.findViewById(R.id.block_user_detail);
                    final TextView text = detailView.findViewById(R.id.blockstate);
                    // The switch only reflects the state here; it cannot be toggled from the
                    // details view.
                    blockSwitch.setClickable(false);

                    // For any blockid other than 1, the switch and the state text keep their
                    // layout defaults.
                    if (finalCon.getBlockid() == 1) {
                        text.setText("Incoming call from this caller will be disconnected.");
                        blockSwitch.setChecked(true);
                    }

                    final TextView first = detailView.findViewById(R.id.first_name_details);
                    final TextView ph = detailView.findViewById(R.id.phone_input_details);
                    final TextView up = detailView.findViewById(R.id.update_note_details);

                    if (finalCon != null) {
                        first.setText(finalCon.getName());
                        ph.setText(String.valueOf(finalCon.getPhno()));
                        up.setText(finalCon.getNote());

                        String firstname = finalCon.getName();
                        String Note = finalCon.getNote();
                        // defaultIfEmpty turns a null into "", so the isEmpty checks below cover
                        // both null and empty values.
                        firstname = StringUtils.defaultIfEmpty(firstname, "");
                        Note = StringUtils.defaultIfEmpty(Note, "");

                        // Because of the else-if, an empty note shows the word null only when the
                        // name is present. With name "" and note "", only the name field shows
                        // null.
                        if (firstname.isEmpty())
                            first.setText("null");
                        else if (Note.isEmpty()) {
                            up.setText("null");
                        }
                    }

                    AlertDialog.Builder mbuilder = new AlertDialog.Builder(context);
                    mbuilder.setTitle("Caller Details");
                    mbuilder.setView(detailView);
                    // With setCancelable(false), the dialog closes only through its buttons.
                    mbuilder.setPositiveButton("Edit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            editTaskDialog(finalCon);
                        }
                    }).setCancelable(false);
                    mbuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(context, "Task cancelled", Toast.LENGTH_SHORT).show();
                        }
                    });

                    AlertDialog mDialog = mbuilder.create();
                    mDialog.show();
                    Button cancel = mDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    cancel.setTextColor(Color.parseColor("#2196F3"));
                    cancel.setAllCaps(false);
                    Button ok = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    ok.setTextColor(Color.parseColor("#2196F3"));
                    ok.setAllCaps(false);
                }

            }
        });
        holder.name.setTypeface(CommonMethods.robotoregular(context));
        holder.number.setTypeface(CommonMethods.robotoregular(context));
        holder.note.setTypeface(CommonMethods.robotoregular(context));
        // Rows are recycled, so the checkbox state is restored from the model on every bind.
        if (contacts.isChecked()) {
            holder.dndlistchkbox.setChecked(true);
        } else {
            holder.dndlistchkbox.setChecked(false);
        }

        holder.dndlistchkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                contacts = listContacts.get(position);
                // The model's checked flag is flipped, and the checkbox view is set to match it.
                if (!listContacts.get(position).isChecked()) {
                    contacts = listContacts.get(position);
                    holder.dndlistchkbox.setChecked(true);
                    listContacts.get(position).setChecked(true);
                    dndname = contacts.getName();
                    // The number is trimmed before it goes to csvdata, while the removal path
                    // below passes the number untrimmed.
                    dndnumber = contacts.getPhno().trim();
                    description = contacts.getNote();
                    Main_Screen.csvdata(dndname, dndnumber, description);
                } else {
                    String numberToRemove = listContacts.get(position).getPhno();
                    holder.dndlistchkbox.setChecked(false);
                    listContacts.get(position).setChecked(false);
                    Main_Screen.uncheckRemoveData(numberToRemove);
                }
            }
        });
    }

    /**
     * Opens an editable form pre-filled from finalCon. Saving writes the name, number, note and
     * switch state back under the same id and then refreshes and uploads through Block_Fragment.
     */
    private void editTaskDialog(Contacts finalCon) {

        View mView = LayoutInflater.from(context).inflate(R.layout.user_update, null);
        user_block = mView.findViewById(R.id.update_block_state);
        int block;
        block = finalCon.getBlockid();
        final Switch blockSwitch = mView.findViewById(R.id.block);
        // A blockid other than 0 or 1 leaves the switch and the state text at their layout
        // defaults.
        if (block == 1) {
            blockSwitch.setChecked(true);
            user_block.setText("Incoming call from this caller will be disconnected.");
        } else if (block == 0) {
            user_block.setText("Incoming call from this caller will be silenced.");
            blockSwitch.setChecked(false);
        }
        // Keeps the explanatory text in step with the switch while the user edits.
        blockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    user_block.setText("Incoming call from this caller will be silenced.");
                }
                if (isChecked) {
                    user_block.setText("Incoming call from this caller will be disconnected.");
                }
            }
        });

        final EditText first = mView.findViewById(R.id.first_name_input);
        final EditText ph = mView.findViewById(R.id.phone_input);
        final EditText up = mView.findViewById(R.id.update_note);

        if (finalCon != null) {
            first.setText(finalCon.getName());
            ph.setText(String.valueOf(finalCon.getPhno()));
            up.setText(finalCon.getNote());
        }
        AlertDialog.Builder mbuilder = new AlertDialog.Builder(context);
        mbuilder.setTitle("Edit contact");
        mbuilder.setView(mView);
        mbuilder.setPositiveButton("Save Changes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Edit contact
                String First;
                String Phone;
                String UserNote;
                First = first.getText().toString();
                Phone = ph.getText().toString();
                UserNote = up.getText().toString();
                // The id always comes from the original record, so the update targets that row
                // even when the phone number was changed.
                String id = finalCon.getId();

                //now update sqlite
                if (blockSwitch.isChecked()) {
                    //when switch is on in update screen
                    mdatabasehandler.updateContacts(new Contacts(id, First, Phone, UserNote, 1, 0,null));
                } else if (!blockSwitch.isChecked()) {
                    //when switch is off in update screen
                    mdatabasehandler.updateContacts(new Contacts(id, First, Phone, UserNote, 0, 0,null));
                }

                // The refresh runs before the upload, the same order the unblock path uses.
                Block_Fragment.refreshList(context);
                Block_Fragment.douserupload(context);
            }
        });
        mbuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(context, "Task cancelled", Toast.LENGTH_SHORT).show();
            }
        });

        AlertDialog mDialog = mbuilder.create();
        mDialog.show();
        // The buttons are styled after show() for the same reason as in the other dialogs.
        Button cancel = mDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        cancel.setTextColor(Color.parseColor("#2196F3"));
        cancel.setAllCaps(false);
        Button ok = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        ok.setTextColor(Color.parseColor("#2196F3"));
        ok.setAllCaps(false);
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter, and every instance reads arrayList and writes
        // listContacts.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Names are matched by case-insensitive substring against the unfiltered
                // arrayList; a missing name matches as "". An empty query shows the whole source
                // list again. listContacts is replaced only in publishResults, on the UI thread.
                String charString = charSequence.toString();
                ArrayList<Contacts> found;
                if (charString.isEmpty()) {

                    // The source list itself is returned, not a copy, so clearing the query makes
                    // listContacts the same object as arrayList again.
                    found = arrayList;
                } else {
                    ArrayList<Contacts> filteredList = new ArrayList<>();
                    for (Contacts contact : arrayList) {

                        if (StringUtils.defaultString(contact.getName()).toLowerCase().contains(charString.toLowerCase())) {

                            filteredList.add(contact);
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
                // The cast relies on performFiltering always storing an ArrayList of Contacts in
                // values.
                listContacts = (ArrayList<Contacts>) filterResults.values;
                notifyDataSetChanged();
            }
        };

    }

    /** The row shown at this position, after any name filter. */
    public Contacts getItem(int position) {
        return listContacts.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        if (listContacts != null) {
            return listContacts.size();
        }
        return 0;
    }


}
