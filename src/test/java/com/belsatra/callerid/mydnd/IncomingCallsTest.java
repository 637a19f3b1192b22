/*
 * Robolectric tests that drive the app through incoming and outgoing calls. phone() sets
 * TelephonyManager's call state, broadcasts PHONE_STATE to the manifest receiver and drains the
 * main looper. runServices() then builds and starts every service the app queued, and overlays()
 * reads the views currently added to the window manager. A shadow TelecomManager counts endCall,
 * which lets tests tell ended calls from silenced ones. Block counts come from ApiServerRule, fed
 * through the app's own upload call. Tests poll the local count cache with waitFor because the app
 * stores the lookup reply only after it arrives.
 */
package com.belsatra.callerid.mydnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.belsatra.callerid.mydnd.Database.BlockcountHelper;
import com.belsatra.callerid.mydnd.Database.DatabaseHandler;
import com.belsatra.callerid.mydnd.model.Contacts;
import com.belsatra.callerid.mydnd.model.GlobalBlockCount;
import com.belsatra.callerid.mydnd.model.Profiles;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** Incoming calls as the phone drives them: call states heard by CallReciverEnd, the services it starts, overlays. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IncomingCallsTest.EndCallTelecom.class)
public class IncomingCallsTest {
    /**
     * Aliases for TelephonyManager's states, used by phone() both for the shadow state and to pick
     * the broadcast's EXTRA_STATE string.
     */
    static final int RINGING = TelephonyManager.CALL_STATE_RINGING, OFFHOOK = TelephonyManager.CALL_STATE_OFFHOOK,
            IDLE = TelephonyManager.CALL_STATE_IDLE;
    /**
     * Kept in international form; tests store the same numbers as contacts or DND entries in other
     * formats (spaces, leading 0, dashes) to check that matching ignores formatting.
     */
    static final String SPAM = "+919876543210", MUM = "+919000000001", STRANGER = "+918000000002";

    @Rule
    public ApiServerRule api = new ApiServerRule();

    /** TelecomManager whose endCall is counted (Robolectric's own records nothing). */
    @Implements(TelecomManager.class)
    public static class EndCallTelecom extends ShadowTelecomManager {
        /**
         * Static because Robolectric creates shadow instances itself; setUp resets it, and
         * ringEnds compares it before and after a ring.
         */
        static int ended;

        @Implementation
        @Override
        public boolean endCall() {
            // Returning true reports the call as ended to the app, as a real successful endCall
            // would.
            ended++;
            return true;
        }
    }

    Application app;
    AudioManager audio;
    DatabaseHandler db;
    /**
     * The service built last by runServices, so assertions see whichever service the app started
     * last for the call.
     */
    Service lastService;
    /**
     * Raised on every upload in markedByOthers, so each fake marking carries a different
     * receiversNumber.
     */
    int users;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        db = new DatabaseHandler(app);
        // The app keeps the call listener and its overlays in static fields; a new test is a new phone.
        CallReciverEnd.listener = null;
        BlockService.view = null;
        IncomingCallService.view = null;
        IncomingCallService.running = null;
        AlertDialogActivity.view = null;
        // Each test counts ended calls from zero.
        EndCallTelecom.ended = 0;
        PhoneData.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ANSWER_PHONE_CALLS);
        // Overlay drawing is allowed so the services can add their caller screens to the window
        // manager.
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** The phone enters a call state: its listeners hear it and PHONE_STATE goes to the manifest's receiver. */
    void phone(int state, String number) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, number);
        // Maps the int state onto the broadcast's string; any state other than RINGING or OFFHOOK
        // is sent as IDLE.
        String extra = state == RINGING ? TelephonyManager.EXTRA_STATE_RINGING
                : state == OFFHOOK ? TelephonyManager.EXTRA_STATE_OFFHOOK : TelephonyManager.EXTRA_STATE_IDLE;
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, extra).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // Runs the receiver, listener callbacks and posted main-thread work before phone()
        // returns; otherwise assertions would still see the previous state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the services the app started, as Android would. */
    @SuppressWarnings("unchecked")
    void runServices() throws Exception {
        Intent intent;
        // Pops started services until none are left, so a service started by another's
        // onStartCommand is run in the same call. The class comes from the intent's component name
        // by reflection. startCommand passes flags 0 and start id 1.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            lastService = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
        }
    }

    /** A ring answered by nobody: true when the app ended it. */
    boolean ringEnds(String number) throws Exception {
        // The call goes from RINGING straight to IDLE and is never answered. The result is true
        // only if endCall ran during it; for example, a counter that goes from 0 to 1 gives true.
        int before = EndCallTelecom.ended;
        phone(RINGING, number);
        runServices();
        phone(IDLE, null);
        return EndCallTelecom.ended > before;
    }

    List<View> overlays() {
        // Robolectric's window manager shadow tracks the views added and removed, which gives the
        // overlays on screen now.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    View overlay() {
        // Fails unless exactly one overlay is showing, so a leftover or missing screen is caught
        // before its text is read.
        assertEquals(1, overlays().size());
        return overlays().get(0);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static boolean shown(View parent, int id) {
        return parent.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Other users of the app put the number on their DND lists (the server counts them). */
    void markedByOthers(String number, String name, int times) throws IOException {
        for (int i = 0; i < times; i++) {
            // Each iteration uploads one DND entry with a fresh receiver suffix; starting from
            // users 0, two marks carry receivers ending 0 and 1. execute() is synchronous, so the
            // server holds the marks before the test rings.
            String json = "{\"userDNDList\":[{\"blockDndId\":\"\",\"dndName\":\"" + name + "\",\"dndNumber\":\"" + number
                    + "\",\"note\":\"\",\"blockId\":\"1\",\"receiversNumber\":\"+9170000000" + (users++) + "\"}]}";
            ApiUtils.getUserService().upload("application/json",
                    RequestBody.create(MediaType.parse("application/json"), json)).execute();
        }
    }

    int cachedCount(String number) {
        // Reads the app's local block-count cache; -1 means there is no row for the number, unlike
        // a stored count of 0.
        for (GlobalBlockCount row : new BlockcountHelper(app).getNotes()) {
            if (number.equals(row.getNumber())) return row.getCount();
        }
        return -1;
    }

    /** Turns on the seeded profile with these callers allowed; block mode ends other calls, else they are silenced. */
    void profileOn(String type, int fav, int selected, int allContacts, int everyone, int noOne, boolean block) {
        // Two writes to profile "1": allcallfromupdate stores the allowed-caller type and one flag
        // per category. updateProfile then switches it on and sets the block and silence flags as
        // a pair: 1,0 for block and 0,1 for silence.
        db.allcallfromupdate(new Profiles("1", null, type, 0, 0, 0, fav, selected, allContacts, everyone, noOne,
                null, null, 0, 0, 0, 0));
        db.updateProfile(new Profiles("1", null, null, 1, block ? 1 : 0, block ? 0 : 1, 0, 0, 0, 0, 0,
                null, null, 0, 0, 0, 0));
    }

    // ---- the jobs ----

    @Test
    public void profileSilencesCallerAndShowsServerBlockCount() throws Exception {
        // Two other users mark the number, so the count fetched when it rings is 2.
        markedByOthers(SPAM, "Loan offer", 2);
        profileOn("no one", 0, 0, 0, 0, 1, false);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        phone(RINGING, SPAM);
        // The lookup reply arrives asynchronously; waiting for the cached 2 before the services
        // run is what lets the overlay show it.
        ApiServerRule.waitFor(() -> cachedCount(SPAM) == 2);
        runServices();

        // In silence mode the profile's call is handled by BlockService, which runs in the
        // foreground with a notification.
        assertTrue(lastService instanceof BlockService);
        assertNotNull(shadowOf(lastService).getLastForegroundNotification());
        // Silenced but not ended: the ringer is silent and endCall was never called.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(0, EndCallTelecom.ended);
        View screen = overlay();
        assertEquals("Loan offer", text(screen, R.id.oncallname));
        assertEquals(SPAM, text(screen, R.id.recivecalls));
        assertEquals("2", text(screen, R.id.spamcount));
        assertTrue(shown(screen, R.id.spamcount) && shown(screen, R.id.callscilencedtxt));

        // Going idle restores the ringer mode saved when the call rang (normal here) and removes
        // the caller screen.
        phone(IDLE, null);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void withoutProfileCallerScreenSilencesDndListedCallerUntilCallEnds() throws Exception {
        // Stored with spaces and a final 0; the matching call below is silenced.
        // dndListBlockEndsCall stores 1 instead, and its call is ended.
        db.addNotes("Courier", "+91 98765 43210", "parcel calls", 0);
        // Vibrate rather than normal, so the restore after idle can be told apart from a reset to
        // normal.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        phone(RINGING, SPAM);
        runServices();

        assertTrue(lastService instanceof IncomingCallService);
        assertNotNull(shadowOf(lastService).getLastForegroundNotification());
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(0, EndCallTelecom.ended);
        View screen = overlay();
        assertEquals("Courier", text(screen, R.id.oncallname));
        assertEquals(SPAM, text(screen, R.id.recivecalls));
        assertTrue(shown(screen, R.id.callscilencedtxt));

        phone(IDLE, null);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void outgoingCallLeavesTheRingerAsTheUserSetIt() throws Exception {
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // OFFHOOK with no ring before it is an outgoing call, which must leave the ringer as the
        // user set it.
        phone(OFFHOOK, null);
        phone(IDLE, null);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

        // Nor does it bring back the mode saved by an earlier incoming call.
        ringEnds(STRANGER);
        // The incoming call above saved vibrate. The user now picks normal, and the outgoing call
        // that follows must not bring back the saved vibrate.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        phone(OFFHOOK, null);
        phone(IDLE, null);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void eachRingRefreshesTheNumbersBlockCount() throws Exception {
        markedByOthers(SPAM, "Loan offer", 1);
        phone(RINGING, SPAM);
        ApiServerRule.waitFor(() -> cachedCount(SPAM) == 1);
        runServices();
        phone(IDLE, null);

        // Counts add up on the server: 1 earlier plus 2 now gives the 3 waited for below.
        markedByOthers(SPAM, "Loan offer", 2);
        phone(RINGING, SPAM);
        ApiServerRule.waitFor(() -> cachedCount(SPAM) == 3);
        List<GlobalBlockCount> rows = new BlockcountHelper(app).getNotes();
        // One row after two rings means the refresh updates the cached row in place rather than
        // adding a second one.
        assertEquals(1, rows.size());
        assertEquals("Loan offer", rows.get(0).getName());
        // The reply brings the caller screen up again with the count.
        runServices();
        assertEquals("3", text(overlay(), R.id.spamcount));
    }

    @Test
    public void replyWithoutDataStoresNothingForTheCaller() throws Exception {
        // A server that answers its first request with data and the later ones without responseData.
        AtomicBoolean first = new AtomicBoolean(true);
        // Port 0 lets the operating system pick a free local port, read back through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            // getAndSet(false) returns true only once, so only the first request gets a count of
            // 2, and every later reply lacks responseData.
            byte[] reply = (first.getAndSet(false) ? "{\"responseData\":{\"blockCount\":2,\"name\":\"Loan offer\"}}"
                    : "{\"responseCode\":\"00\"}").getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(200, reply.length);
            x.getResponseBody().write(reply);
            x.close();
        });
        server.start();
        // Points the mydnd.api property at this server; the test expects the app's later requests
        // to reach it.
        System.setProperty("mydnd.api", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        phone(RINGING, SPAM);
        ApiServerRule.waitFor(() -> cachedCount(SPAM) == 2);
        runServices();
        phone(IDLE, null);

        PhoneData.contact("Mum", MUM, false);
        int started = shadowOf(app).getAllStartedServices().size();
        phone(RINGING, MUM);
        // The reply starts the caller screen a second time.
        ApiServerRule.waitFor(() -> shadowOf(app).getAllStartedServices().size() == started + 2);
        assertEquals(-1, cachedCount(MUM));
        runServices();
        phone(IDLE, null);

        // The profile's screen keeps the stored count.
        profileOn("no one", 0, 0, 0, 0, 1, false);
        phone(RINGING, SPAM);
        runServices();
        // Waits a fixed second so a late reply for this ring would have landed. The count must
        // still be the 2 stored from the first reply, because this reply brings no data.
        long until = System.currentTimeMillis() + 1000;
        ApiServerRule.waitFor(() -> System.currentTimeMillis() > until);
        assertEquals("2", text(overlay(), R.id.spamcount));
        server.stop(0);
    }

    @Test
    public void postCallOfferPutsUnknownCallerOnDndList() throws Exception {
        PhoneData.contact("Mum", MUM, false);
        // The stranger is neither a contact nor listed and no profile is on, so the ring is not
        // ended and the post-call offer appears after idle.
        assertFalse(ringEnds(STRANGER));

        View offer = overlay();
        assertEquals(STRANGER, text(offer, R.id.offhooknumber));
        // Block opens a form whose switch starts on, meaning block mode, with the matching text.
        offer.findViewById(R.id.blockthis).performClick();
        View form = overlay();
        assertTrue(((Switch) form.findViewById(R.id.switchpopup)).isChecked());
        assertEquals("Incoming calls from this caller will be disconnected.", text(form, R.id.changeblockstate));
        ((EditText) form.findViewById(R.id.addtodndname)).setText("Seller");
        ((EditText) form.findViewById(R.id.Addtodnddescription)).setText("rings at night");
        form.findViewById(R.id.Addtodnd).performClick();

        // Saving removes the form and stores the number with blockid 1, which ends its next call.
        assertTrue(overlays().isEmpty());
        assertEquals("Added Sucessfully", ShadowToast.getTextOfLatestToast());
        Contacts added = db.getNotes().get(0);
        assertEquals("Seller", added.getName());
        assertEquals(STRANGER, added.getPhno());
        assertEquals("rings at night", added.getNote());
        assertEquals(1, added.getBlockid());
        // The next call from that number is ended.
        assertTrue(ringEnds(STRANGER));
    }

    @Test
    public void profileWithSilentNotificationsCancelsIncomingNotifications() {
        profileOn("everyone", 0, 0, 0, 1, 0, false);
        Notification_DND screen = Robolectric.buildActivity(Notification_DND.class).setup().get();
        // The no-sound, no-visual option set while a profile is on makes NLService cancel what is
        // posted.
        screen.findViewById(R.id.notifications_nosound_novisual).performClick();

        assertEquals(0, notificationsLeftAfterOnePosted());
    }

    int notificationsLeftAfterOnePosted() {
        // The listener is created without binding. One notification is added under a made-up
        // package with id 7, and onNotificationPosted is called by hand. What is still active
        // shows whether it was cancelled (0) or kept (1).
        NLService listener = Robolectric.buildService(NLService.class).create().get();
        Notification message = new Notification.Builder(app, NotificationHelper.channelID).setContentTitle("Hi").build();
        shadowOf(listener).addActiveNotification("com.chat", 7, message);
        listener.onNotificationPosted(listener.getActiveNotifications()[0]);
        return listener.getActiveNotifications().length;
    }

    @Test
    public void answeringOrEndingTheCallRemovesTheOverlays() throws Exception {
        PhoneData.contact("Mum", MUM, false);
        phone(RINGING, MUM);
        runServices();
        assertEquals("Mum", text(overlay(), R.id.oncallname));
        // Answering removes the caller screen, and the service stops itself.
        phone(OFFHOOK, null);
        assertTrue(overlays().isEmpty());
        assertTrue(shadowOf(lastService).isStoppedBySelf());
        phone(IDLE, null);

        // Four marks, and a silencing profile, so the caller screen shows a count of 4.
        markedByOthers(SPAM, "Loan offer", 4);
        profileOn("no one", 0, 0, 0, 0, 1, false);
        phone(RINGING, SPAM);
        ApiServerRule.waitFor(() -> cachedCount(SPAM) == 4);
        runServices();
        assertEquals("4", text(overlay(), R.id.spamcount));
        // After idle the caller screen goes away. The number is only server-marked, not a contact
        // or on the DND list, so the post-call offer follows.
        phone(IDLE, null);
        // Only the post-call offer is left.
        assertEquals(SPAM, text(overlay(), R.id.offhooknumber));
    }

    // ---- the rules they rest on ----

    @Test
    public void dndListBlockEndsCallWhateverTheNumbersFormat() throws Exception {
        // Stored with a leading 0, spaces and blockid 1; the +91 call must still match and be
        // ended.
        db.addNotes("Spammer", "098765 43210", "", 1);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        phone(RINGING, SPAM);
        runServices();
        // Kept so the stranger's call can be checked to add no endCall.
        int ended = EndCallTelecom.ended;
        assertTrue(ended > 0);
        assertTrue(shown(overlay(), R.id.callscilencedtxt));
        phone(IDLE, null);

        // A caller not on the list rings on.
        phone(RINGING, STRANGER);
        runServices();
        assertEquals(ended, EndCallTelecom.ended);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        // An allowed caller's screen hides the silenced label.
        assertFalse(shown(overlay(), R.id.callscilencedtxt));
    }

    @Test
    public void everyoneAllowsAllAndNoOneEndsAll() throws Exception {
        PhoneData.contact("Mum", MUM, true);
        // Block mode: "everyone" lets an unknown caller ring, and "no one" ends even a starred
        // contact.
        profileOn("everyone", 0, 0, 0, 1, 0, true);
        assertFalse(ringEnds(STRANGER));
        profileOn("no one", 0, 0, 0, 0, 1, true);
        assertTrue(ringEnds(MUM));
    }

    @Test
    public void favouritesAllowOnlyStarredContacts() throws Exception {
        PhoneData.contact("Mum", MUM, true);
        PhoneData.contact("Plumber", SPAM, false);
        // Only starred contacts may ring. An unstarred contact at the spam number is ended.
        profileOn("favourites", 1, 0, 0, 0, 0, true);
        assertFalse(ringEnds(MUM));
        assertTrue(ringEnds(SPAM));
        // A favourite saved in another format is one too.
        PhoneData.contact("Dad", "090000 00003", true);
        assertFalse(ringEnds("+919000000003"));
    }

    @Test
    public void allContactsAllowContactsOnly() throws Exception {
        // A contact saved with dashes and no country code must match the +91 form of the call.
        PhoneData.contact("Plumber", "98765-43210", false);
        profileOn("all contacts", 0, 0, 1, 0, 0, true);
        assertFalse(ringEnds(SPAM));
        assertTrue(ringEnds(STRANGER));
    }

    @Test
    public void selectedContactsAllowOnlyTheProfilesWhitelist() throws Exception {
        PhoneData.contact("Mum", MUM, true);
        // Writes straight into the Fav table a row tied to the profile's name. Selected-contacts
        // mode must allow that number and end the starred contact who is not in the table.
        ContentValues picked = new ContentValues();
        picked.put("Name", "Boss");
        picked.put("Phoneno", SPAM);
        picked.put("Profile", "MY DND Profile");
        db.getWritableDatabase().insert("Fav", null, picked);
        profileOn("selected contacts", 0, 1, 0, 0, 0, true);
        assertFalse(ringEnds(SPAM));
        assertTrue(ringEnds(MUM));
    }

    @Test
    public void scheduledProfileStaysOnTwelveHoursBeforeItsEndTime() {
        profileOn("everyone", 0, 0, 0, 1, 0, false);
        // On a 12-hour clock, swapping AM and PM gives the same time twelve hours away, for
        // example 9:15 AM becomes 9:15 PM. This is stored as the profile's end time.
        String now = DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date());
        String otherHalf = now.contains("AM") ? now.replace("AM", "PM") : now.replace("PM", "AM");
        db.updateProfiletimer(new Profiles("1", null, null, 0, 0, 0, 0, 0, 0, 0, 0, null, otherHalf, 0, 0, 0, 0));
        app.getSharedPreferences(CallReciverEnd.PREFS_NAME, 0).edit().putString("Scheduler", "MY DND Profile").commit();
        // The Scheduler pref names the profile. After the scheduler service runs, the profile's
        // switch must still be 1 (on).
        Robolectric.buildService(com.belsatra.callerid.mydnd.Test.class).create().startCommand(0, 1);
        assertEquals(1, db.getprofiles().get(0).getSwitch_id());
    }

    @Test
    public void noOfferForContactsOrListedNumbersAndSilenceStoresSilence() throws Exception {
        PhoneData.contact("Mum", MUM, false);
        db.addNotes("Spammer", SPAM, "", 0);
        // A contact and a DND-listed number both end their calls without a post-call offer.
        ringEnds(MUM);
        ringEnds(SPAM);
        assertTrue(overlays().isEmpty());

        // A call that was answered gets the offer too.
        phone(RINGING, STRANGER);
        runServices();
        phone(OFFHOOK, null);
        phone(IDLE, null);
        // Silence opens the form with its switch off, and saving stores blockid 0.
        overlay().findViewById(R.id.silencethis).performClick();
        View form = overlay();
        assertFalse(((Switch) form.findViewById(R.id.switchpopup)).isChecked());
        assertEquals("Incoming calls from this caller will be silenced.", text(form, R.id.changeblockstate));
        form.findViewById(R.id.Addtodnd).performClick();
        // Index 1 because the earlier DND entry for the spam number is row 0.
        Contacts added = db.getNotes().get(1);
        assertEquals(STRANGER, added.getPhno());
        assertEquals(0, added.getBlockid());
    }

    @Test
    public void notificationsStayWithSoundOnOrNoProfileOn() {
        // With no profile on, a posted notification is left alone.
        assertEquals(1, notificationsLeftAfterOnePosted());
        profileOn("everyone", 0, 0, 0, 1, 0, false);
        Notification_DND screen = Robolectric.buildActivity(Notification_DND.class).setup().get();
        // The notifications-with-sound option keeps posted notifications even while a profile is
        // on.
        screen.findViewById(R.id.notifications_sound).performClick();
        assertEquals(1, notificationsLeftAfterOnePosted());
    }
}
