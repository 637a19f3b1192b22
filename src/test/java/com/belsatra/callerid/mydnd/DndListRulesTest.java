/*
 * Drives the call-log and contacts screens, the DND list and the app's own server calls, reusing
 * DndListTest's sign-in and helpers. Each test seeds the database, call log, phone book or server,
 * then acts through taps, dialogs, swipes or search. It reads back stored rows with rows() and
 * row(), and the server with server(). Work that finishes later is awaited with waitFor, or by
 * idling the main looper, before any assertion.
 */
package com.belsatra.callerid.mydnd;

import static com.belsatra.callerid.mydnd.ApiServerRule.waitFor;
import static com.belsatra.callerid.mydnd.DndListTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.belsatra.callerid.mydnd.Database.DatabaseHandler;
import com.belsatra.callerid.mydnd.SwipeHelper.SwipeButtons;
import com.belsatra.callerid.mydnd.model.Contacts;
import com.belsatra.callerid.mydnd.model.LoginResponse;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The rules the DND list's jobs rest on: duplicate numbers, block state, what is uploaded and imported. */
@RunWith(RobolectricTestRunner.class)
public class DndListRulesTest {
    /**
     * A new server and storage folder for each test, so server entries never carry over from
     * another test.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Before
    public void setUp() {
        signIn();
    }

    @Test
    public void pickingNumberAlreadyListedAddsNothing() {
        DatabaseHandler db = new DatabaseHandler(app);
        // Ravi is stored blocked with an empty note. The call log and phone book then carry both
        // listed numbers in other forms: without +91, and with a leading 0 and a space.
        db.addNotes("Ravi", "+919876500001", "", 1);
        db.addNotes("Asha", "+919876500002", "", 0);
        PhoneData.call("9876500001", "Ravi", System.currentTimeMillis(), 1);
        PhoneData.contact("Asha Home", "098765 00002", false);
        Logs logs = Robolectric.buildActivity(Logs.class).setup().get();

        RecyclerView calls = logs.findViewById(R.id.recyclearviewcallhistory);
        waitFor(() -> calls.findViewHolderForAdapterPosition(0) != null);
        rowView(calls, 0).findViewById(R.id.callhistoryRelative).performClick();
        // Confirmed with a note and with block on; for an already listed number the test expects
        // no change at all.
        press(fill(null, "again", true), AlertDialog.BUTTON_POSITIVE);

        ((TabLayout) logs.findViewById(R.id.tablay)).getTabAt(1).select();
        RecyclerView people = logs.findViewById(R.id.recycleviewcalllogsfragment);
        waitFor(() -> people.getAdapter().getItemCount() == 1 && people.findViewHolderForAdapterPosition(0) != null);
        rowView(people, 0).findViewById(R.id.contactselectlayout).performClick();
        press(fill(null, "again", true), AlertDialog.BUTTON_POSITIVE);

        // Still two rows, Ravi's note still empty and no row under the phone-book name, so neither
        // confirmation wrote anything.
        assertEquals(2, rows().size());
        assertEquals("", row("Ravi").getNote());
        assertNull(row("Asha Home"));
    }

    @Test
    public void backKeyClosesAddDialogLikeCancel() {
        PhoneData.call("+919876500001", "Ravi", System.currentTimeMillis(), 1);
        // One second older, so the test expects Kiran's call at position 1, below Ravi's.
        PhoneData.call("+919876500005", "Kiran", System.currentTimeMillis() - 1000, 1);
        Logs logs = Robolectric.buildActivity(Logs.class).setup().get();
        RecyclerView calls = logs.findViewById(R.id.recyclearviewcallhistory);
        waitFor(() -> calls.findViewHolderForAdapterPosition(1) != null);
        rowView(calls, 0).findViewById(R.id.callhistoryRelative).performClick();
        // Back on the add dialog must act like Cancel: once the looper runs, Ravi's row stays
        // unchecked.
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((CheckBox) rowView(calls, 0).findViewById(R.id.callhistorycheckbox)).isChecked());

        rowView(calls, 1).findViewById(R.id.callhistoryRelative).performClick();
        press(fill("Kiran", "", false), AlertDialog.BUTTON_POSITIVE);
        // Only Kiran is saved, so the dismissed dialog left nothing behind for Ravi.
        assertEquals(1, rows().size());
        assertEquals("+919876500005", row("Kiran").getPhno());
    }

    @Test
    public void uncheckingDropsThePendingCard() {
        PhoneData.call("+919876500001", "Ravi", System.currentTimeMillis(), 1);
        PhoneData.contact("Asha", "+919876500002", false);
        Logs logs = Robolectric.buildActivity(Logs.class).setup().get();
        RecyclerView calls = logs.findViewById(R.id.recyclearviewcallhistory);
        waitFor(() -> calls.findViewHolderForAdapterPosition(0) != null);
        rowView(calls, 0).findViewById(R.id.callhistoryRelative).performClick();
        // Dropping the card by its number empties the pending list the activity holds.
        Logs.removeCardcallhistory("+919876500001");
        assertTrue(logs.getdataArray().isEmpty());

        ((TabLayout) logs.findViewById(R.id.tablay)).getTabAt(1).select();
        RecyclerView people = logs.findViewById(R.id.recycleviewcalllogsfragment);
        waitFor(() -> people.getAdapter().getItemCount() == 1 && people.findViewHolderForAdapterPosition(0) != null);
        // Two taps on the same contact: the second unchecks it, and confirming the dialog
        // afterwards must still save nothing.
        rowView(people, 0).findViewById(R.id.contactselectlayout).performClick();
        rowView(people, 0).findViewById(R.id.contactselectlayout).performClick();
        press(fill("Asha", "", false), AlertDialog.BUTTON_POSITIVE);
        assertTrue(rows().isEmpty());
    }

    @Test
    public void tickButtonSavesPendingCards() {
        PhoneData.call("+919876500001", "Ravi", System.currentTimeMillis(), 1);
        PhoneData.call("+919876500005", "Kiran", System.currentTimeMillis() - 1000, 1);
        Logs logs = Robolectric.buildActivity(Logs.class).setup().get();
        RecyclerView calls = logs.findViewById(R.id.recyclearviewcallhistory);
        waitFor(() -> calls.findViewHolderForAdapterPosition(1) != null);
        rowView(calls, 0).findViewById(R.id.callhistoryRelative).performClick();
        // Both calls are tapped, but neither dialog is confirmed.
        rowView(calls, 1).findViewById(R.id.callhistoryRelative).performClick();
        // Ravi is listed meanwhile, ahead of another entry, so his pending card is dropped.
        DatabaseHandler db = new DatabaseHandler(app);
        db.addNotes("Ravi", "+919876500001", "", 1);
        db.addNotes("Asha", "+919876500002", "", 0);
        logs.findViewById(R.id.addtodndlist).performClick();

        // Three rows: Ravi and Asha written directly, plus Kiran from his card. Ravi's card adds
        // no second Ravi.
        assertEquals(3, rows().size());
        assertEquals("+919876500005", row("Kiran").getPhno());
        assertEquals(Main_Screen.class.getName(), shadowOf(logs).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyNameKeepsDialogOpen() {
        // The call carries no name, and the test also clears the name field.
        PhoneData.call("+919876500003", null, System.currentTimeMillis(), 3);
        Logs logs = Robolectric.buildActivity(Logs.class).setup().get();
        RecyclerView calls = logs.findViewById(R.id.recyclearviewcallhistory);
        waitFor(() -> calls.findViewHolderForAdapterPosition(0) != null);
        rowView(calls, 0).findViewById(R.id.callhistoryRelative).performClick();
        AlertDialog dialog = fill("", "unknown", true);
        press(dialog, AlertDialog.BUTTON_POSITIVE);

        // Positive must not dismiss on an empty name: the dialog stays up, the name field shows
        // Field mandatory and nothing is stored.
        assertTrue(dialog.isShowing());
        assertEquals("Field mandatory", ((EditText) dialog.findViewById(R.id.first_name_input)).getError().toString());
        assertTrue(rows().isEmpty());
    }

    @Test
    public void swipeActsOnTheRowShown() throws Exception {
        DatabaseHandler db = new DatabaseHandler(app);
        db.addNotes("Ravi", "+919876500001", "", 0);
        // The same number without +91. The list shows one Ravi and hides this row, while rows()
        // still holds all three.
        db.addNotes("Ravi again", "9876500001", "", 0);
        db.addNotes("Asha", "+919876500002", "", 0);
        RecyclerView rv = openList();
        assertEquals("Ravi|+919876500001|\nAsha|+919876500002|\n", shown(rv));

        // Filtered by name: Asha is the only row, at position 0.
        ((SearchView) rv.getRootView().findViewById(R.id.searchViewdndlist)).setQuery("ash", false);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        // Button 1 blocks. Position 0 of the filtered list must resolve to Asha, not to the first
        // stored row.
        SwipeButtons.press(rv, 0, 1);
        assertEquals(1, row("Asha").getBlockid());
        assertEquals(0, row("Ravi").getBlockid());

        // Deduplicated: Asha is at position 1, the hidden "Ravi again" row is not.
        assertEquals("Ravi|+919876500001|\nAsha|+919876500002||B\n", shown(rv));
        // Button 0 deletes. Position 1 counts only shown rows, so Asha goes and both Ravi rows
        // remain.
        SwipeButtons.press(rv, 1, 0);
        assertNull(row("Asha"));
        assertEquals(2, rows().size());
    }

    @Test
    public void uploadSendsNewAndChangedRowsOnly() throws Exception {
        DatabaseHandler db = new DatabaseHandler(app);
        db.addNotes("Ravi", "+919876500001", "sales", 0);
        db.addNotes("Asha", "+919876500002", "", 0);
        // Asha counts as uploaded already: she is not sent.
        db.upload(new Contacts(row("Asha").getId(), null, null, null, 0, 1, null));
        RecyclerView rv = openList();
        // Ravi is finished once the server's id is stored and his upload flag reads 1; by then the
        // server holds only his entry.
        waitFor(() -> row("Ravi").getUniqueid() != null && row("Ravi").getUploadid() == 1);
        String id = row("Ravi").getUniqueid();
        assertEquals(1, server().size());

        // Blocked by a swipe: sent again under its id.
        SwipeButtons.press(rv, 0, 1);
        // Waits for the server copy to turn blocked; serverEntry also fails if a second entry has
        // appeared.
        waitFor(() -> serverEntry().getBlockId().equals("1"));
        // Edited: sent again under its id.
        rowView(rv, 0).performClick();
        // Positive on the details dialog opens the edit dialog, which fill then picks up as the
        // latest dialog.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        press(fill("Ravi Kumar", "insurance", false), AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> serverEntry().getDndName().equals("Ravi Kumar"));

        LoginResponse.ResponseData2 held = serverEntry();
        // Same server id with the new name and note, and blockId back to 0 because the edit was
        // saved with block off, still as the only entry.
        assertEquals(id, held.getId());
        assertEquals("insurance", held.getNote());
        assertEquals("0", held.getBlockId());
        assertEquals(1, server().size());
    }

    /** The one entry the server holds for ME (fails when it holds another count). */
    private static LoginResponse.ResponseData2 serverEntry() {
        List<LoginResponse.ResponseData2> held = server();
        assertEquals(1, held.size());
        return held.get(0);
    }

    @Test
    public void importRunsOnce() throws Exception {
        // ME's only server entry: Ravi, blocked, with note sales.
        serverHas(new String[]{"Ravi", "+919876500001", "sales", "1"});
        openList();
        // The first start on an empty list brings the server entry in as a row.
        waitFor(() -> rows().size() == 1);

        // A second start: the new row goes up and gets its id; the server's entries are not imported again.
        new DatabaseHandler(app).addNotes("Kiran", "+919876500004", "", 0);
        RecyclerView rv = openList();
        waitFor(() -> row("Kiran").getUniqueid() != null);
        // Only two rows after the second start, even though Kiran's upload has returned an id.
        assertEquals(2, rows().size());
        // Ravi keeps the note and block state taken from the server.
        assertEquals("Ravi|+919876500001|sales|B\nKiran|+919876500004|\n", shown(rv));
    }
}
