/*
 * Drives the main screen and the DND list screen under Robolectric against a local API server
 * rule, checking how DND entries are shared, deleted and imported. The tests open screens through
 * intents, tap views by id, then read what the screens produced: the chooser intent holding the
 * link, toasts and dialogs, the CSV stored under the "mydnd.storage" directory, and the rows left
 * in the local database. freshApp turns the same process into a second phone between sharing and
 * importing. Each link is unpacked by storedFile into bucket and object name, so its file can be
 * checked before and after an import.
 */
package com.belsatra.callerid.mydnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.belsatra.callerid.mydnd.Adpater.ListViewHolder;
import com.belsatra.callerid.mydnd.Database.DatabaseHandler;
import com.belsatra.callerid.mydnd.model.Contacts;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Sharing the DND list (all of it or the ticked rows) through storage and a link, deleting ticked rows, importing a link. */
@RunWith(RobolectricTestRunner.class)
public class SharingTest {
    /**
     * Runs the local API server for every test; its base address is what the screens talk to.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule();
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void signedInWithTwoEntries() {
        // Overlay permission is granted up front, so no screen stops to ask for it.
        ShadowSettings.setCanDrawOverlays(true);
        // A stored nick number marks the sender as signed in; freshApp later swaps it for a
        // different number.
        app.getSharedPreferences("MyLoginPrefsFile", 0).edit().putString("usernicknumber", "+919811111111").commit();
        DatabaseHandler db = new DatabaseHandler(app);
        db.addNotes("Ann", "+919800000001", "work", 0);
        // Two rows exist before each test, so the shared CSVs below have known content.
        db.addNotes("Bob", "+919800000002", "gym", 1);
    }

    @Test
    public void editShareAllUploadsTheWholeListAndSharesItsLink() throws Exception {
        Main_Screen screen = dndList();
        click(screen, R.id.editview);
        click(screen, R.id.action_share);
        String link = sharedLink(screen);
        // The link host must match the test links, or storedFile would not point at the uploaded
        // object.
        assertEquals("share-links.example", Uri.parse(link).getHost());
        // Sharing everything gives a seven-column header plus one row per entry, each holding only
        // id, name, number and note, e.g. "1","Ann","+919800000001","work".
        assertEquals(Arrays.asList("\"ID\",\"Name\",\"Phoneno\",\"Note\",\"Block\",\"Upload\",\"Uniqueid\"",
                "\"1\",\"Ann\",\"+919800000001\",\"work\"", "\"2\",\"Bob\",\"+919800000002\",\"gym\""),
                Files.readAllLines(storedFile(link).toPath()));
    }

    @Test
    public void shareAllThatCannotWriteItsFileStopsWaitingAndUploadsNothing() {
        Main_Screen screen = dndList();
        // A folder with the export name stands where the file would be written, so the export
        // fails.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(screen.getFilesDir().getPath()), screen.finalname).mkdirs());
        click(screen, R.id.editview);
        click(screen, R.id.action_share);
        // The progress dialog is closed rather than left spinning after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Export Failed", ShadowToast.getTextOfLatestToast());
        // No object with the export name appears in the bucket folder, so nothing was uploaded.
        assertFalse(new File(new File(System.getProperty("mydnd.storage"), "your-firebase-project.appspot.com"), screen.finalname).exists());
    }

    @Test
    public void homeArrowSharesTheListAndAFreshAppImportsIt() throws Exception {
        // A third entry with a null note checks that a missing note survives the round trip.
        new DatabaseHandler(app).addNotes("Cy", "+919800000003", null, 0);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On the home row the deleteview button is the share arrow these tests press.
        homeRow(home).findViewById(R.id.deleteview).performClick();
        String link = sharedLink(home);
        // Four lines are the header plus Ann, Bob and Cy.
        assertEquals(4, Files.readAllLines(storedFile(link).toPath()).size());

        freshApp();
        open(MainActivity.class, link);
        answerImport(true);
        assertEquals("Successfully Imported", ShadowToast.getTextOfLatestToast());
        // "Cy|" means the note reads back as an empty string; a null would concatenate as
        // "Cy|null".
        assertEquals(Arrays.asList("Ann|work", "Bob|gym", "Cy|"), dndRows());
        // A completed import removes the shared object from storage.
        assertFalse(storedFile(link).exists());
    }

    @Test
    public void homeArrowSharesNothingWhenTheListCannotBeWritten() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.main_view);
        // The adapter supplies the export file name, so the blocking folder matches the real
        // target.
        String name = ((ListViewHolder) list.getAdapter()).finalname;
        // A folder where the export file goes, so it cannot be written.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(app.getFilesDir().getPath()), name).mkdirs());
        homeRow(home).findViewById(R.id.deleteview).performClick();
        ApiServerRule.waitFor(() -> true);
        // With the file unwritable, no share chooser is started.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void homeRowTapOpensTheDndListOnce() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        homeRow(home).findViewById(R.id.mainlayout).performClick();
        assertEquals(Main_Screen.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // A second lookup giving null proves that one tap started just one activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void shareSelectedUploadsOnlyTheTickedRowAndTheDndListImportsIt() throws Exception {
        Main_Screen screen = dndList();
        click(screen, R.id.editview);
        tick(screen, 1);
        // Ticking a row hides the share-all bar in favour of the bar for the selection.
        assertEquals(View.GONE, screen.findViewById(R.id.shareall).getVisibility());
        click(screen, R.id.action_shareitem);
        String link = sharedLink(screen);
        // A shared selection has no header, and its first field (the id) is empty.
        assertEquals(Arrays.asList(",\"Bob\",\"+919800000002\",\"gym\""), Files.readAllLines(storedFile(link).toPath()));

        freshApp();
        Main_Screen receiver = open(Main_Screen.class, link);
        answerImport(true);
        assertEquals(Arrays.asList("Bob|gym"), dndRows());
        // After importing, the receiver closes and restarts the DND list with no link data, so the
        // same link is not handled again.
        assertTrue(receiver.isFinishing());
        Intent restart = shadowOf(receiver).getNextStartedActivity();
        assertEquals(Main_Screen.class.getName(), restart.getComponent().getClassName());
        assertNull(restart.getData());
    }

    @Test
    public void aTickedRowWithNoNoteIsImportedToo() throws Exception {
        new DatabaseHandler(app).addNotes("Cy", "+919800000003", null, 0);
        Main_Screen screen = dndList();
        click(screen, R.id.editview);
        // Position 2 must be Cy's row for the expected "Cy|" below.
        tick(screen, 2);
        click(screen, R.id.action_shareitem);
        String link = sharedLink(screen);

        freshApp();
        open(Main_Screen.class, link);
        answerImport(true);
        assertEquals(Arrays.asList("Cy|"), dndRows());
    }

    @Test
    public void deleteSelectedRemovesOnlyTheTickedRows() {
        Main_Screen screen = dndList();
        click(screen, R.id.editview);
        tick(screen, 0);
        click(screen, R.id.action_deleteitem);
        // The database loses only the ticked row at position 0.
        assertEquals(Arrays.asList("Bob|gym"), dndRows());
        RecyclerView list = screen.findViewById(R.id.number_data);
        // The list redraws later than the database changes, so the test waits for one child before
        // reading its name.
        ApiServerRule.waitFor(() -> list.getChildCount() == 1);
        assertEquals("Bob", ((TextView) list.getChildAt(0).findViewById(R.id.user_full_name)).getText().toString());
    }

    @Test
    public void unticksSwapTheBarsBackAndDoneClearsTheSelection() {
        Main_Screen screen = dndList();
        click(screen, R.id.editview);
        tick(screen, 0);
        // A second tick unticks the row; with nothing ticked the bars swap back.
        tick(screen, 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.shareall).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.sharespecific).getVisibility());

        // The row is ticked again so that Done has a selection to clear.
        tick(screen, 0);
        click(screen, R.id.done);
        assertEquals(View.GONE, screen.findViewById(R.id.sharespecific).getVisibility());
        assertEquals(View.GONE, checkBox(screen, 0).getVisibility());
        click(screen, R.id.editview);
        // Reopening edit mode shows the earlier tick gone.
        assertFalse(checkBox(screen, 0).isChecked());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.shareall).getVisibility());
    }

    @Test
    public void dndListFetchesOnlyObjectsInItsBucketRoot() throws Exception {
        File root = new File(System.getProperty("mydnd.storage"));
        // Neither object may be fetched: one sits in another bucket, the other in a subfolder of
        // the right bucket.
        for (String object : new String[]{"other-bucket/x_List.csv", "your-firebase-project.appspot.com/sub/x_List.csv"}) {
            File file = new File(root, object);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), Arrays.asList(",\"Eve\",\"+919800000009\",\"spam\""));
            String[] parts = object.split("/", 2);
            // Builds the same kind of download address storedFile takes apart; Uri.encode turns
            // the slash in "sub/x_List.csv" into %2F, so the name stays a single segment.
            String data = "https://firebasestorage.googleapis.com/v0/b/" + parts[0] + "/o/" + Uri.encode(parts[1]);
            // The download address is nested as "data" inside a deep link, which is itself the
            // "link" parameter of the outer link.
            open(Main_Screen.class, "https://share-links.example?link=" + Uri.encode("https://share-links.example/test?data=" + data));
            assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
            // A refused download must show no import question.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
    }

    @Test
    public void homeLinkWithoutAListSaysTheDownloadFailed() {
        // A link carrying no data parameter must end in the download failure toast.
        open(MainActivity.class, "https://links.example/test");
        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void declinedImportKeepsTheSharedFileForLaterAndAnImportedLinkIsUsedUp() throws Exception {
        Main_Screen screen = dndList();
        click(screen, R.id.editview);
        tick(screen, 0);
        click(screen, R.id.action_shareitem);
        String link = sharedLink(screen);

        freshApp();
        Main_Screen declined = open(Main_Screen.class, link);
        answerImport(false);
        // Declining closes the screen and imports nothing, while the stored file stays.
        assertTrue(declined.isFinishing());
        assertEquals(new ArrayList<String>(), dndRows());
        open(Main_Screen.class, link);
        answerImport(true);
        assertEquals(Arrays.asList("Ann|work"), dndRows());
        // Accepting the second time imports the row and uses up the stored object.
        assertFalse(storedFile(link).exists());
        open(Main_Screen.class, link);
        // A third open of the used link finds no object.
        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
    }

    private Main_Screen dndList() {
        // The "frgToLoad" extra makes the screen show the DND list instead of its default content.
        Intent intent = new Intent(app, Main_Screen.class).putExtra("frgToLoad", "Fragment2");
        Main_Screen screen = Robolectric.buildActivity(Main_Screen.class, intent).setup().get();
        ApiServerRule.waitFor(() -> true);
        return screen;
    }

    /** Opens a shared link as the system would: the activity the manifest routes it to. */
    private <T extends Activity> T open(Class<T> expected, String link) {
        // Clears earlier dialogs, so answerImport and the null check only see dialogs from this
        // open.
        ShadowAlertDialog.reset();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Also checks the manifest routing: the link must resolve to the expected activity before
        // that activity is built.
        assertEquals(expected.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        T activity = Robolectric.buildActivity(expected, view).setup().get();
        ApiServerRule.waitFor(() -> true);
        return activity;
    }

    /** Another user's phone: no DND list yet, nothing on the server. */
    private void freshApp() {
        // Deleting the database leaves no DND rows, and clearing the prefs signs in a different
        // number, as on a second phone.
        app.deleteDatabase(DatabaseHandler.DATABASE_NAME);
        app.getSharedPreferences("MyLoginPrefsFile", 0).edit().clear().putString("usernicknumber", "+919822222222").commit();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ApiServerRule.waitFor(() -> true);
    }

    private static CheckBox checkBox(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.number_data);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.checkBoxdndlist);
    }

    private static void tick(Activity screen, int position) {
        // The checkbox is only tickable while the list is in edit mode, so a hidden box fails here
        // first.
        assertEquals(View.VISIBLE, checkBox(screen, position).getVisibility());
        checkBox(screen, position).performClick();
        ApiServerRule.waitFor(() -> true);
    }

    private static View homeRow(MainActivity home) {
        RecyclerView list = home.findViewById(R.id.main_view);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private static void answerImport(boolean yes) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Guards that the latest dialog is the import question before pressing one of its buttons.
        assertEquals("Do you want to, import to Dnd list", shadowOf(dialog).getMessage().toString());
        dialog.getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        ApiServerRule.waitFor(() -> true);
    }

    /** The share chooser's text ends with the link. */
    private static String sharedLink(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        return text.substring(text.indexOf("https://"));
    }

    /** The stored object named by the download address the link's deep link carries as "data". */
    private static File storedFile(String link) {
        Uri deepLink = Uri.parse(Uri.parse(link).getQueryParameter("link"));
        // For a path such as /v0/b/BUCKET/o/NAME, index 2 is the bucket and index 4 the decoded
        // object name.
        List<String> path = Uri.parse(deepLink.getQueryParameter("data")).getPathSegments(); // v0 b BUCKET o NAME
        return new File(new File(System.getProperty("mydnd.storage"), path.get(2)), path.get(4));
    }

    private List<String> dndRows() {
        List<String> rows = new ArrayList<>();
        // Rows are read straight from the database as "name|note", whatever the screens display.
        for (Contacts c : new DatabaseHandler(app).getNotes()) rows.add(c.getName() + "|" + c.getNote());
        return rows;
    }
}
