/*
 * Shares static sign-in, database readers, screen readers, dialog drivers and server helpers with
 * DndListRulesTest, and runs one test per job of the DND list. A test seeds the phone book, call
 * log, local database or server, and builds Logs or Main_Screen with Robolectric. It then drives
 * rows, dialogs, swipes, search or pull-to-refresh. Stored rows are checked through a new
 * DatabaseHandler, the screen through shown() and the server through the app's own UserService.
 * Loads and server replies arrive later, so the helpers wait with waitFor or idle the main looper
 * before reading, and a row must be laid out before rowView can use it.
 */
package com.belsatra.callerid.mydnd;

import static com.belsatra.callerid.mydnd.ApiServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;

import com.belsatra.callerid.mydnd.Database.DatabaseHandler;
import com.belsatra.callerid.mydnd.Fragments.Contacts_Fragment;
import com.belsatra.callerid.mydnd.SwipeHelper.SwipeButtons;
import com.belsatra.callerid.mydnd.model.Contacts;
import com.belsatra.callerid.mydnd.model.LoginResponse;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** The DND list: adding from the call log and contacts, viewing, searching, editing, blocking, deleting, syncing. */
@RunWith(RobolectricTestRunner.class)
public class DndListTest {
    /**
     * The signed-in number: stored as usernicknumber by signIn, sent as receiversNumber by
     * serverHas and used as the query in server().
     */
    static final String ME = "+919000000001";
    @Rule
    public ApiServerRule api = new ApiServerRule();
    /**
     * Static so the static helpers, and DndListRulesTest through them, can reach it; every signIn
     * sets it again.
     */
    static Application app;

    @Before
    public void setUp() {
        signIn();
    }

    /** A fresh phone book and call log, both permissions, and ME signed in. */
    static void signIn() {
        app = ApplicationProvider.getApplicationContext();
        PhoneData.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
        // commit writes synchronously, so the number is stored before any activity is built.
        app.getSharedPreferences("MyLoginPrefsFile", 0).edit().putString("usernicknumber", ME).commit();
    }

    // ---- helpers shared with DndListRulesTest ----

    static ArrayList<Contacts> rows() {
        // A new handler on each call, so every call reads the database as it is at that moment,
        // including rows the app has written.
        return new DatabaseHandler(app).getNotes();
    }

    static Contacts row(String name) {
        // Returns the first row whose name equals the argument, or null. Rows with a null name
        // never match, and the argument itself must not be null.
        for (Contacts c : rows()) if (name.equals(c.getName())) return c;
        return null;
    }

    static RecyclerView openList() {
        // Starts Main_Screen with frgToLoad set to Fragment2, the same extra the app sends after a
        // row is added (see addFromCallLog).
        Main_Screen main = Robolectric.buildActivity(Main_Screen.class,
                new Intent(app, Main_Screen.class).putExtra("frgToLoad", "Fragment2")).setup().get();
        RecyclerView rv = main.findViewById(R.id.number_data);
        // Ready once every adapter item has a child view, so each position can be read with
        // rowView; a list with no adapter passes at once.
        waitFor(() -> rv.getAdapter() == null || rv.getAdapter().getItemCount() == rv.getChildCount());
        return rv;
    }

    /** The rows on screen, "name|number|note|B" (B when the block icon shows), one a line. */
    static String shown(RecyclerView rv) {
        // Same wait as in openList, because a change may still be being laid out and
        // findViewHolderForAdapterPosition would then return null.
        waitFor(() -> rv.getAdapter() == null || rv.getAdapter().getItemCount() == rv.getChildCount());
        StringBuilder out = new StringBuilder();
        // The visibility check ends the loop at once for a hidden list, so a hidden list reads as
        // an empty string, as after swipeDelete. A blocked Ravi with note sales reads
        // Ravi|+919876500001|sales|B.
        for (int i = 0; rv.getVisibility() == View.VISIBLE && i < rv.getAdapter().getItemCount(); i++) {
            View v = rv.findViewHolderForAdapterPosition(i).itemView;
            out.append(text(v, R.id.user_full_name)).append('|').append(text(v, R.id.user_number)).append('|')
                    .append(text(v, R.id.description))
                    .append(v.findViewById(R.id.blocked_user).getVisibility() == View.VISIBLE ? "|B" : "").append('\n');
        }
        return out.toString();
    }

    /** Taps a dialog button; the dialog's own listeners arrive through the main looper. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling runs what the click posted, such as the database write or the next dialog, before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View v, int id) {
        // Assumes the view is a TextView; any other type fails with ClassCastException.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static View rowView(RecyclerView rv, int position) {
        // Fails with NullPointerException when the position has no bound holder yet, which is why
        // callers wait first.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static AlertDialog fill(String name, String note, boolean block) {
        // Acts on the dialog shown most recently. A null name keeps the prefilled name, so
        // fill(null, "landlord", false) saves the phone-book name Asha; note and block are always
        // overwritten.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (name != null) ((EditText) dialog.findViewById(R.id.first_name_input)).setText(name);
        ((EditText) dialog.findViewById(R.id.update_note)).setText(note);
        ((Switch) dialog.findViewById(R.id.block)).setChecked(block);
        return dialog;
    }

    /** ME's entries on the server, asked through the app's own UserService. */
    static List<LoginResponse.ResponseData2> server() {
        try {
            // Runs the request on the test thread. A reply without entries becomes an empty list,
            // so size checks and isEmpty still work.
            List<LoginResponse.ResponseData2> list = ApiUtils.getUserService().loginToUser(ME).execute().body().getResponseData2();
            return list == null ? new ArrayList<>() : list;
        } catch (IOException e) {
            // An I/O failure fails the test instead of being declared.
            throw new AssertionError(e);
        }
    }

    /** Puts entries on the server for ME through the app's own upload call: {name, number, note, blockId} each. */
    static void serverHas(String[]... entries) throws Exception {
        JSONArray array = new JSONArray();
        for (String[] e : entries) {
            // One element per entry: {"Ravi", "+919876500001", "sales", "1"} becomes dndName Ravi,
            // dndNumber +919876500001, note sales and blockId 1, filed under ME.
            array.put(new JSONObject().put("blockDndId", "").put("dndName", e[0]).put("dndNumber", e[1])
                    .put("note", e[2]).put("blockId", e[3]).put("receiversNumber", ME));
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                new JSONObject().put("userDNDList", array).toString());
        // The reply is not checked; tests read entries back with server().
        ApiUtils.getUserService().upload("application/json", body).execute();
    }

    static void pullToRefresh(RecyclerView rv) throws Exception {
        // Reads SwipeRefreshLayout's private listener by reflection and calls onRefresh directly,
        // as a pull would. This needs the list's parent to be that layout and the library to keep
        // that field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(rv.getParent())).onRefresh();
    }

    // ---- one test per job ----

    @Test
    public void addFromCallLog() {
        PhoneData.call("+919876500001", "Ravi", System.currentTimeMillis(), 1);
        Logs logs = Robolectric.buildActivity(Logs.class).setup().get();
        RecyclerView calls = logs.findViewById(R.id.recyclearviewcallhistory);
        waitFor(() -> calls.findViewHolderForAdapterPosition(0) != null);
        // A tap on the call row opens the add dialog. The saved number comes from the call,
        // because fill sets only name, note and block.
        rowView(calls, 0).findViewById(R.id.callhistoryRelative).performClick();
        press(fill("Ravi K", "sales calls", true), AlertDialog.BUTTON_POSITIVE);

        Contacts saved = row("Ravi K");
        assertEquals("+919876500001", saved.getPhno());
        assertEquals("sales calls", saved.getNote());
        assertEquals(1, saved.getBlockid());
        // Saving moves on to Main_Screen with the DND list fragment.
        Intent next = shadowOf(logs).getNextStartedActivity();
        assertEquals(Main_Screen.class.getName(), next.getComponent().getClassName());
        assertEquals("Fragment2", next.getStringExtra("frgToLoad"));
        // A fresh list screen shows the new row with its block icon.
        assertEquals("Ravi K|+919876500001|sales calls|B\n", shown(openList()));
    }

    @Test
    public void addFromContacts() {
        PhoneData.contact("Asha", "+919876500002", false);
        Logs logs = Robolectric.buildActivity(Logs.class).setup().get();
        ((TabLayout) logs.findViewById(R.id.tablay)).getTabAt(1).select();
        RecyclerView people = logs.findViewById(R.id.recycleviewcalllogsfragment);
        waitFor(() -> people.getAdapter().getItemCount() == 1 && people.findViewHolderForAdapterPosition(0) != null);
        rowView(people, 0).findViewById(R.id.contactselectlayout).performClick();
        press(fill(null, "landlord", false), AlertDialog.BUTTON_POSITIVE);

        Contacts saved = row("Asha");
        assertEquals("+919876500002", saved.getPhno());
        assertEquals("landlord", saved.getNote());
        // Saving with block off in the dialog stores 0.
        assertEquals(0, saved.getBlockid());
    }

    /** The screen opened again while its first call log load still runs: each call is listed once. */
    @Test
    public void callLogOpenedAgainMidLoadListsEachCallOnce() {
        List<Runnable> loads = new ArrayList<>();
        // Every AsyncTask body is queued in loads instead of being run, so both screens are set up
        // before either call-log load starts; the queued loads then run back to back.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        PhoneData.call("+919876500001", "Ravi", System.currentTimeMillis(), 1);
        Robolectric.buildActivity(Logs.class).setup();
        Logs again = Robolectric.buildActivity(Logs.class).setup().get();
        loads.forEach(Runnable::run);
        RecyclerView calls = again.findViewById(R.id.recyclearviewcallhistory);
        waitFor(() -> calls.findViewHolderForAdapterPosition(0) != null);
        // One item, not two, on the second screen.
        assertEquals(1, calls.getAdapter().getItemCount());
    }

    /** The Contacts tab opened again: its cursor is closed, and the row shown stays usable while it reloads. */
    @Test
    public void contactsReloadKeepsShownRowsAndClosesCursor() {
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        PhoneData.contact("Asha", "+919876500002", false);
        Logs logs = Robolectric.buildActivity(Logs.class).setup().get();
        TabLayout tabs = logs.findViewById(R.id.tablay);
        tabs.getTabAt(1).select();
        loads.forEach(Runnable::run);
        RecyclerView people = logs.findViewById(R.id.recycleviewcalllogsfragment);
        waitFor(() -> people.findViewHolderForAdapterPosition(0) != null);
        // Contacts_Fragment's static cursor must be closed once its load has run.
        assertTrue(ReflectionHelpers.<Cursor>getStaticField(Contacts_Fragment.class, "phones").isClosed());

        // Leaving and reopening the tab may queue a reload, but loads is never run again, so the
        // tap below hits the row left from the first load.
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        rowView(people, 0).findViewById(R.id.contactselectlayout).performClick();
        press(fill(null, "landlord", false), AlertDialog.BUTTON_POSITIVE);
        assertEquals("+919876500002", row("Asha").getPhno());
    }

    /** Cancelling the add dialog refreshes the contacts; taps on a row before it is laid out again do nothing. */
    @Test
    public void contactTapsBeforeTheRefreshedListIsLaidOutAreIgnored() {
        PhoneData.contact("Asha", "+919876500002", false);
        PhoneData.contact("Ravi", "+919876500001", false);
        Logs logs = Robolectric.buildActivity(Logs.class).setup().get();
        ((TabLayout) logs.findViewById(R.id.tablay)).getTabAt(1).select();
        RecyclerView people = logs.findViewById(R.id.recycleviewcalllogsfragment);
        waitFor(() -> people.getAdapter().getItemCount() == 2 && people.findViewHolderForAdapterPosition(1) != null);
        // Kept from before Cancel, so it can be tapped before the refreshed list is laid out.
        View ravi = rowView(people, 1);
        rowView(people, 0).findViewById(R.id.contactselectlayout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ravi.findViewById(R.id.contactselectlayout).performClick();
        ravi.findViewById(R.id.checkbox1).performClick();
        waitFor(() -> people.findViewHolderForAdapterPosition(1) != null);
        // The taps on the old view left Ravi's box unchecked, and the next tap on the laid-out row
        // still works.
        assertFalse(((CheckBox) rowView(people, 1).findViewById(R.id.checkbox1)).isChecked());
        rowView(people, 1).findViewById(R.id.contactselectlayout).performClick();
        press(fill(null, "landlord", false), AlertDialog.BUTTON_POSITIVE);
        assertEquals("+919876500001", row("Ravi").getPhno());
    }

    @Test
    public void viewAndSearchList() {
        DatabaseHandler db = new DatabaseHandler(app);
        db.addNotes("Ravi", "+919876500001", "sales", 1);
        db.addNotes("Asha", "+919876500002", "landlord", 0);
        RecyclerView rv = openList();
        // Both rows appear in the order added, and only Ravi shows the block icon.
        assertEquals("Ravi|+919876500001|sales|B\nAsha|+919876500002|landlord\n", shown(rv));

        SearchView search = rv.getRootView().findViewById(R.id.searchViewdndlist);
        assertEquals(View.VISIBLE, search.getVisibility());
        // The lower-case query ash matches Asha.
        search.setQuery("ash", false);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("Asha|+919876500002|landlord\n", shown(rv));
    }

    @Test
    public void searchSkipsARowWithoutName() {
        DatabaseHandler db = new DatabaseHandler(app);
        db.addNotes(null, "+919876500003", "", 0);
        db.addNotes("Ravi", "+919876500001", "sales", 0);
        RecyclerView rv = openList();
        ((SearchView) rv.getRootView().findViewById(R.id.searchViewdndlist)).setQuery("ra", false);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("Ravi|+919876500001|sales\n", shown(rv));
    }

    @Test
    public void emptyListShowsMessage() {
        RecyclerView rv = openList();
        View root = rv.getRootView();
        // With no rows, the list is hidden and the empty message is shown.
        assertEquals(View.GONE, rv.getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.showempydatabase).getVisibility());
    }

    @Test
    public void callerDetailsThenEdit() {
        new DatabaseHandler(app).addNotes("Ravi", "+919876500001", "sales", 0);
        RecyclerView rv = openList();
        rowView(rv, 0).performClick();
        // The details dialog shows name, number and note; its positive button opens the edit
        // dialog that fill then finds.
        AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ravi", ((TextView) details.findViewById(R.id.first_name_details)).getText().toString());
        assertEquals("+919876500001", ((TextView) details.findViewById(R.id.phone_input_details)).getText().toString());
        assertEquals("sales", ((TextView) details.findViewById(R.id.update_note_details)).getText().toString());
        press(details, AlertDialog.BUTTON_POSITIVE);

        press(fill("Ravi Kumar", "insurance", true), AlertDialog.BUTTON_POSITIVE);
        Contacts saved = row("Ravi Kumar");
        assertEquals("insurance", saved.getNote());
        assertEquals(1, saved.getBlockid());
        assertEquals("Ravi Kumar|+919876500001|insurance|B\n", shown(rv));
    }

    @Test
    public void unblockRow() {
        new DatabaseHandler(app).addNotes("Ravi", "+919876500001", "sales", 1);
        RecyclerView rv = openList();
        // Tapping the block icon asks for confirmation; positive unblocks the row and hides the
        // icon.
        rowView(rv, 0).findViewById(R.id.blocked_user).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, row("Ravi").getBlockid());
        assertEquals("Ravi|+919876500001|sales\n", shown(rv));
    }

    @Test
    public void swipeBlock() throws Exception {
        new DatabaseHandler(app).addNotes("Ravi", "+919876500001", "sales", 0);
        RecyclerView rv = openList();
        // Swipe button 1 blocks; a second press on a row already blocked only shows a toast.
        SwipeButtons.press(rv, 0, 1);
        assertEquals(1, row("Ravi").getBlockid());
        assertEquals("Ravi|+919876500001|sales|B\n", shown(rv));
        SwipeButtons.press(rv, 0, 1);
        assertEquals("Already Blocked", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void swipeDeleteRemovesItHereAndOnServer() throws Exception {
        serverHas(new String[]{"Ravi", "+919876500001", "sales", "1"});
        String id = server().get(0).getId();
        DatabaseHandler db = new DatabaseHandler(app);
        db.addNotes("Ravi", "+919876500001", "sales", 1);
        // The local row gets the server's id and its upload flag, and imported is set, so the list
        // starts as if this entry had already been synced.
        db.updateuniqueid(new Contacts(row("Ravi").getId(), null, null, null, 0, 0, id));
        db.upload(new Contacts(row("Ravi").getId(), null, null, null, 0, 1, null));
        app.getSharedPreferences("MyLoginPrefsFile", 0).edit().putBoolean("imported", true).commit();
        RecyclerView rv = openList();
        // Swipe button 0 deletes the row here and, once the call returns, from the server.
        SwipeButtons.press(rv, 0, 0);
        assertTrue(rows().isEmpty());
        assertEquals("", shown(rv));
        waitFor(() -> server().isEmpty());
    }

    @Test
    public void startAndPullToRefreshUpload() throws Exception {
        new DatabaseHandler(app).addNotes("Ravi", "+919876500001", "sales", 1);
        RecyclerView rv = openList();
        // The hourly task's first run, at start, uploads the new row; the server's id comes back.
        waitFor(() -> row("Ravi").getUniqueid() != null);
        List<LoginResponse.ResponseData2> held = server();
        assertEquals(1, held.size());
        assertEquals(held.get(0).getId(), row("Ravi").getUniqueid());
        assertEquals("+919876500001", held.get(0).getDndNumber());
        // A blocked row goes up with blockId 1.
        assertEquals("1", held.get(0).getBlockId());

        new DatabaseHandler(app).addNotes("Asha", "+919876500002", "landlord", 0);
        // A pull shows Asha at once and uploads her; the test expects her as the server's second
        // entry.
        pullToRefresh(rv);
        assertEquals("Ravi|+919876500001|sales|B\nAsha|+919876500002|landlord\n", shown(rv));
        waitFor(() -> row("Asha").getUniqueid() != null);
        held = server();
        assertEquals(2, held.size());
        assertEquals("Asha", held.get(1).getDndName());
        assertEquals("landlord", held.get(1).getNote());
        assertEquals("0", held.get(1).getBlockId());
    }

    @Test
    public void importServerEntriesIntoFreshList() throws Exception {
        // Nothing is stored locally and imported is unset, so both entries come in as rows and the
        // flag is then set.
        serverHas(new String[]{"Ravi", "+919876500001", "sales", "1"}, new String[]{"Asha", "+919876500002", "", "0"});
        RecyclerView rv = openList();
        waitFor(() -> rows().size() == 2);
        assertEquals("Ravi|+919876500001|sales|B\nAsha|+919876500002|\n", shown(rv));
        assertTrue(app.getSharedPreferences("MyLoginPrefsFile", 0).getBoolean("imported", false));
    }
}
