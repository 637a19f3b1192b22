/*
 * Robolectric tests that follow the screens a signed-in user reaches, building each next activity
 * from the exact intent the previous one started. A login prefs file is seeded before every test.
 * home() grants every phone permission, opens GrantPermissions and follows it to MainActivity,
 * while faq() goes from Main_Screen to Faq through its faq button. tapRow lays out a RecyclerView
 * before clicking a row. The tests check which screen each tap opens, the overlay-permission
 * redirect, the share and mail chooser payloads, the help pages' WebView loads with their loading
 * dialog, and the Read Later list.
 */
package com.belsatra.callerid.mydnd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsatra.callerid.mydnd.SplashScreen.GrantPermissions;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** The home screen after sign-in, the FAQ/account screen with its help pages, and Read Later. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndHelpTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * Runs before every test so each screen finds a signed-in number and nickname in the login
     * prefs. commit() writes synchronously, so the values are stored before any activity is built.
     */
    @Before
    public void signedIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyLoginPrefsFile", 0).edit()
                .putString("usernicknumber", "+919876543210").putString("usernickname", "Bobby").commit();
    }

    /**
     * Pops the next started activity from the given activity's shadow and fails unless it targets
     * the expected class. The intent is consumed, so two calls in a row check two successive
     * starts. It is returned so the caller can launch the next screen with the intent the app
     * built.
     */
    private static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the home screen the way GrantPermissions does once every permission is granted. */
    private static MainActivity home() {
        // Granting all five permissions first makes GrantPermissions go straight on to
        // MainActivity during setup. next() fails if it started any other screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.ANSWER_PHONE_CALLS);
        GrantPermissions grant = Robolectric.buildActivity(GrantPermissions.class).setup().get();
        return Robolectric.buildActivity(MainActivity.class, next(grant, MainActivity.class)).setup().get();
    }

    private static void tapRow(MainActivity home, int position) {
        // A RecyclerView binds no view holders until it is measured and laid out. Without the
        // fixed 480 by 800 layout, findViewHolderForAdapterPosition would find no holder to click.
        RecyclerView lists = home.findViewById(R.id.main_view);
        lists.measure(0, 0);
        lists.layout(0, 0, 480, 800);
        lists.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static Faq faq() {
        // Overlay drawing is allowed before Main_Screen is built, as in the home tests, so the
        // next activity started is the one opened by the faq click.
        ShadowSettings.setCanDrawOverlays(true);
        Main_Screen lists = Robolectric.buildActivity(Main_Screen.class).setup().get();
        lists.findViewById(R.id.faq).performClick();
        return Robolectric.buildActivity(Faq.class, next(lists, Faq.class)).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void homeListsOpenTheDndScreenAndReadLater() {
        // Allowed before home() so MainActivity starts nothing on open. The assertNull below
        // relies on that, so that every later intent comes from a tap.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity home = home();
        assertNull(shadowOf(home).getNextStartedActivity());
        RecyclerView lists = home.findViewById(R.id.main_view);
        // Two rows: row 0 opens Main_Screen and row 1 opens Notes_Todo, which is checked below.
        assertEquals(2, lists.getAdapter().getItemCount());

        tapRow(home, 0);
        next(home, Main_Screen.class);
        tapRow(home, 1);
        next(home, Notes_Todo.class);
    }

    @Test
    public void homeWithoutOverlayPermissionSendsUserToGrantIt() {
        // With overlay drawing refused, opening home at once starts the system overlay-permission
        // screen, aimed at this app by a "package:" data URI.
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity home = home();
        Intent overlay = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + home.getPackageName(), overlay.getDataString());
    }

    @Test
    public void faqShowsAccountSharesAppAndOpensContactMail() {
        Faq faq = faq();
        assertEquals("Bobby", text(faq, R.id.username));
        assertEquals("+919876543210", text(faq, R.id.usernumber));

        faq.findViewById(R.id.share).performClick();
        // The share click starts a chooser, and the real ACTION_SEND intent travels inside it as
        // EXTRA_INTENT (the way Intent.createChooser wraps it), so the test unwraps it before
        // checking.
        Intent share = shadowOf(faq).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://app-portal.example/download.html"));

        faq.findViewById(R.id.contactu).performClick();
        Intent mail = shadowOf(faq).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"info@app-maker.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("MY DND", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void signInNicknameWinsOverChosenNickname() {
        // Adds a second nickname key next to the one seeded by signedIn; Faq must then show the
        // value stored under "getnickname" rather than "usernickname".
        RuntimeEnvironment.getApplication().getSharedPreferences("MyLoginPrefsFile", 0).edit()
                .putString("getnickname", "Alice").commit();
        assertEquals("Alice", text(faq(), R.id.username));
    }

    @Test
    public void eachHelpPageLoadsAndClosesItsLoadingDialog() {
        Faq faq = faq();
        // Parallel arrays: clicking rows[i] must open pages[i], so their orders must match.
        int[] rows = {R.id.faqrcview, R.id.privacyrcview, R.id.termsandService, R.id.aboutusrcview};
        String[] pages = {"https://faq.app-portal.example/", "https://privacy.app-portal.example/home",
                "https://terms.app-portal.example/home", "http://www.app-maker.example/"};
        for (int i = 0; i < rows.length; i++) {
            faq.findViewById(rows[i]).performClick();
            // All four rows open the same TearmsandService activity, told apart only by the URL
            // its WebView loads.
            TearmsandService help = Robolectric.buildActivity(TearmsandService.class, next(faq, TearmsandService.class))
                    .setup().get();
            WebView web = help.findViewById(R.id.terms_Of_Service);
            assertEquals(pages[i], shadowOf(web).getLastLoadedUrl());
            // The dialog shown while the page loads is the latest one. Calling the WebView
            // client's onPageFinished by hand stands for the load finishing, and it must dismiss
            // that dialog.
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            shadowOf(web).getWebViewClient().onPageFinished(web, pages[i]);
            assertFalse(loading.isShowing());
        }
    }

    @Test
    public void readLaterShowsItsNotes() {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity home = home();
        // The list is opened twice and must hold exactly one note both times, so a second opening
        // must not add a duplicate of the seeded note.
        for (int opening = 0; opening < 2; opening++) {
            Notes_Todo.size = 0; // each opening in a new process
            tapRow(home, 1);
            Notes_Todo notes = Robolectric.buildActivity(Notes_Todo.class, next(home, Notes_Todo.class)).setup().get();
            assertEquals("Read Later", text(notes, R.id.toolbar_title));
            RecyclerView list = notes.findViewById(R.id.todorecyclearview);
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            assertEquals(1, list.getAdapter().getItemCount());
            // The single row's title view must carry the seeded note's title.
            TextView header = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.notestitle);
            assertEquals("Sachin The Master Blaster", header.getText().toString());
        }
    }
}
