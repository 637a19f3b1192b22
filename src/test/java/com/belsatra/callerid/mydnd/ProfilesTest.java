/*
 * Runs the "My Profiles" tab and the screens it opens under Robolectric, checking results both in
 * the UI and in DatabaseHandler rows and the MyLoginPrefsFile preferences. Each test starts from
 * an empty phone book from PhoneData and a database that already holds "MY DND Profile". Helpers
 * build Main_Screen, find a profile row by its text and move from screen to screen by taking the
 * next intent the application started. Schedule tests read the alarms that AlarmManager holds and
 * fire the start alarm or run the end service themselves. The main looper is idled wherever list
 * loading or adapter changes are posted.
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
import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belsatra.callerid.mydnd.Database.DatabaseHandler;
import com.belsatra.callerid.mydnd.Fragments.Create_Profile_Fragment;
import com.belsatra.callerid.mydnd.SwipeHelper.SwipeButtons;
import com.belsatra.callerid.mydnd.model.Profiles;
import com.belsatra.callerid.mydnd.model.Whitelist;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The "My Profiles" tab and the screens behind it: list, switch, create, edit, allow calls from, silence, schedule. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DatabaseHandler db;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Reinstalling gives each test an empty contacts and call log provider.
        PhoneData.install();
        // Contact lists such as favourites and Share_app read PhoneData, which needs
        // READ_CONTACTS.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        db = new DatabaseHandler(app);
        prefs = app.getSharedPreferences("MyLoginPrefsFile", 0);
    }

    @Test
    public void switchingAProfileOnInTheListTurnsTheOthersOff() {
        // Work is added next to the existing MY DND Profile, so the list has two rows.
        db.addProfiles("Work", "everyone", 0, 0, 0, 0, 1, 0);
        Main_Screen main = main();
        // The first click turns MY DND Profile on, so the later switch has another profile to turn
        // off.
        switchOf(main, "MY DND Profile").performClick();
        assertEquals(1, profile("MY DND Profile").getSwitch_id());

        switchOf(main, "Work").performClick();
        assertEquals("Work Profile Enabled", ShadowToast.getTextOfLatestToast());
        assertEquals(1, profile("Work").getSwitch_id());
        // Turning on Work turns the other profile off, both in the database and in the switches
        // below.
        assertEquals(0, profile("MY DND Profile").getSwitch_id());
        assertTrue(switchOf(main, "Work").isChecked());
        assertFalse(switchOf(main, "MY DND Profile").isChecked());

        // Clicking a checked switch turns it off without turning another profile on.
        switchOf(main, "Work").performClick();
        assertEquals(0, profile("Work").getSwitch_id());
    }

    /** A database left by an older app version upgrades on open and keeps its profiles. */
    @Test
    public void profilesListOpensAfterAnUpgradeAndKeepsTheProfiles() {
        db.addProfiles("Work", "everyone", 0, 0, 0, 0, 1, 0);
        SQLiteDatabase old = db.getWritableDatabase();
        // Setting the version one below the current one makes the next open of the database run
        // its upgrade.
        old.setVersion(DatabaseHandler.DATABASE_VERSION - 1);
        old.close();
        row(main(), "Work");
        // Two profiles means both the default MY DND Profile and Work survived the upgrade.
        assertEquals(2, db.getprofiles().size());
    }

    @Test
    public void createAProfileNamedWithBlockAndNoOne() {
        Main_Screen main = main();
        main.findViewById(R.id.fab_fragment_profile).performClick();
        // The app-level queue is read here, which also removes this start so that next() below
        // sees the one from create_profile.
        assertEquals("profile", shadowOf(app).getNextStartedActivity().getStringExtra("add"));
        main.findViewById(R.id.create_profile).performClick();
        Chooser_profile chooser = next(Chooser_profile.class);
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.create_profiles_add).getVisibility());
        EditText name = chooser.findViewById(R.id.addtoprofile);
        chooser.findViewById(R.id.create_button).performClick();
        // The empty name is refused first, then a name already used by a profile.
        assertEquals("Field empty", name.getError().toString());
        name.setText("MY DND Profile");
        chooser.findViewById(R.id.create_button).performClick();
        assertEquals("This name already exist. Please try another profile name", name.getError().toString());

        name.setText("Night");
        // slinence_pro is the block choice; the profile below ends with block 1 and silence 0.
        chooser.findViewById(R.id.slinence_pro).performClick();
        chooser.findViewById(R.id.witelist).performClick();
        next(Allow_calls_from.class).findViewById(R.id.No_one).performClick();
        // Choosing No one returns to the chooser with the typed name still in place.
        chooser = next(Chooser_profile.class);
        assertEquals("Night", text(chooser, R.id.addtoprofile));
        assertEquals("No one", text(chooser, R.id.fav));
        assertEquals("Block all incoming calls.", text(chooser, R.id.whitelisttxt));
        chooser.findViewById(R.id.create_button).performClick();

        assertEquals("Profile Added", ShadowToast.getTextOfLatestToast());
        Profiles night = profile("Night");
        assertEquals("no one", night.getType());
        // The order is noone, block, silence, switch: No one and block are set, and the new
        // profile is not switched on.
        assertArrayEquals(new int[]{1, 1, 0, 0}, new int[]{night.getNoone(), night.getBlock(), night.getSilence(), night.getSwitch_id()});
        // The list row gives the same choice without the final full stop.
        assertEquals("Block all incoming calls", text(row(next(Main_Screen.class), "Night"), R.id.allow_call_from_txt));
    }

    @Test
    public void aNewProfileStartsWithNoOne() {
        main().findViewById(R.id.create_profile).performClick();
        Chooser_profile chooser = next(Chooser_profile.class);
        ((EditText) chooser.findViewById(R.id.addtoprofile)).setText("Night");
        chooser.findViewById(R.id.create_button).performClick();
        // Creating a profile without choosing anything stores the type "no one".
        assertEquals("no one", profile("Night").getType());
    }

    @Test
    public void openAProfileToChooseBlockActivateAndRenameIt() {
        db.addProfiles("Work", "favourites", 0, 1, 0, 0, 0, 0);
        // Switches on the profile stored with id "1", so activating Work has another profile to
        // turn off.
        db.updateProfile_switch(new Profiles("1", null, null, 1, 0, 0, 0, 0, 0, 0, 0, null, null, 0, 0, 0, 0));
        Chooser_profile chooser = open("Work");
        assertEquals("Work Profile", text(chooser, R.id.toolbar_title_privacy));

        chooser.findViewById(R.id.slinence_pro).performClick();
        assertEquals("Block all incoming calls, except from", text(chooser, R.id.whitelisttxt));
        // Choosing block sets block and clears silence.
        assertArrayEquals(new int[]{1, 0}, new int[]{profile("Work").getBlock(), profile("Work").getSilence()});

        chooser.findViewById(R.id.Activate).performClick();
        assertEquals("Work Profile Activated", ShadowToast.getTextOfLatestToast());
        // Activating sets Work's switch, keeps block and turns MY DND Profile off.
        assertArrayEquals(new int[]{1, 1, 0}, new int[]{profile("Work").getSwitch_id(), profile("Work").getBlock(), profile("MY DND Profile").getSwitch_id()});
        // The Deactivate button appears only after activation.
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.Deactivate).getVisibility());
        chooser.findViewById(R.id.Deactivate).performClick();
        assertEquals("Work Profile Deactivated", ShadowToast.getTextOfLatestToast());
        assertEquals(0, profile("Work").getSwitch_id());

        EditText name = chooser.findViewById(R.id.updatetoprofile);
        name.setText("MY DND Profile");
        chooser.findViewById(R.id.save_button).performClick();
        // Renaming to an existing name is refused with the error on the field; nothing is saved.
        assertEquals("Sorry,a field already exist with that profile name", name.getError().toString());
        name.setText("Office");
        chooser.findViewById(R.id.save_button).performClick();
        assertEquals("Profile name updated", ShadowToast.getTextOfLatestToast());
        assertNull(profile("Work"));
        // The renamed profile keeps its block setting, and the old name is gone.
        assertEquals(1, profile("Office").getBlock());
        row(next(Main_Screen.class), "Office");
    }

    @Test
    public void renamingAProfileLeavesTheScheduleOnTheScheduledOne() {
        db.addProfiles("Work", "favourites", 0, 1, 0, 0, 0, 0);
        prefs.edit().putString("Scheduler", "MY DND Profile").commit();
        Chooser_profile chooser = open("Work");
        ((EditText) chooser.findViewById(R.id.updatetoprofile)).setText("Office");
        chooser.findViewById(R.id.save_button).performClick();
        // The scheduled profile is MY DND Profile, not the one renamed, so Scheduler keeps its
        // value.
        assertEquals("MY DND Profile", prefs.getString("Scheduler", null));
    }

    /** Each "allow calls from" row stores its type with exactly one flag, in the row and in the preferences. */
    @Test
    public void eachAllowCallsFromChoiceStoresItsTypeAndOneFlag() {
        // Only Ann is starred, which gives the favourites count of 1.
        PhoneData.contact("Ann", "+919000000001", true);
        PhoneData.contact("Bob", "+919000000002", false);
        db.addProfiles("Work", "favourites", 0, 1, 0, 0, 0, 0);
        open("Work").findViewById(R.id.witelist).performClick();
        Allow_calls_from allow = next(Allow_calls_from.class);
        assertEquals("1", text(allow, R.id.fav_count));
        assertEquals(View.VISIBLE, allow.findViewById(R.id.fav_switch).getVisibility());

        // The four arrays are indexed together. Row i sets type i, label i and preference key i.
        int[] rows = {R.id.contacts_fav, R.id.Everyone, R.id.No_one, R.id.favourite_rc};
        String[] types = {"all contacts", "everyone", "no one", "favourites"};
        String[] labels = {"All contacts", "Everyone", "No one", "Favourites"};
        String[] keys = {"Allcontacts", "Everyone", "Noone", "Favourites"};
        for (int i = 0; i < rows.length; i++) {
            allow.findViewById(rows[i]).performClick();
            Profiles work = profile("Work");
            assertEquals(types[i], work.getType());
            // The flag order matches the rows, so expected[i] = 1 marks the one flag that choice
            // may set. For example, i = 1 (Everyone) expects {0, 1, 0, 0, 0}. selectcon, at index
            // 4, is never set by these rows.
            int[] flags = {work.getAllcontacts(), work.getEveryone(), work.getNoone(), work.getFav(), work.getSelectcon()};
            int[] expected = new int[5];
            expected[i] = 1;
            assertArrayEquals(types[i], expected, flags);
            // Each key must be true only for the current choice, so the previous choice's flag
            // must have been cleared.
            for (String key : keys) assertEquals(key, key.equals(keys[i]), prefs.getBoolean(key, false));
            Chooser_profile chooser = next(Chooser_profile.class);
            assertEquals(labels[i], text(chooser, R.id.fav));
            // Every choice returns to the chooser, so the allow screen is reopened for the next
            // row.
            chooser.findViewById(R.id.witelist).performClick();
            allow = next(Allow_calls_from.class);
        }
    }

    @Test
    public void selectedContactsArePickedInShareAppAndACardTapRemovesOne() throws Exception {
        PhoneData.contact("Ann", "+919000000001", false);
        PhoneData.contact("Bob", "+919000000002", false);
        PhoneData.contact("Cid", "+919000000003", false);
        db.addProfiles("Work", "favourites", 0, 1, 0, 0, 0, 0);
        open("Work").findViewById(R.id.witelist).performClick();
        next(Allow_calls_from.class).findViewById(R.id.selected_contacts).performClick();
        assertEquals("selected contacts", profile("Work").getType());
        // Choosing selected contacts sets the type and the selectcon flag before the picker opens.
        assertEquals(1, profile("Work").getSelectcon());

        Share_app share = next(Share_app.class);
        RecyclerView list = share.findViewById(R.id.shareapprcview);
        // The contact list loads in the background; all three contacts must appear before
        // searching.
        ApiServerRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        SearchView search = share.findViewById(R.id.searchViewshare);
        search.setQuery("bo", false);
        // "bo" leaves only Bob, so position 0 is Bob and tapping the row layout selects him.
        ApiServerRule.waitFor(() -> list.getAdapter().getItemCount() == 1);
        tap(list, 0, R.id.contactselectlayoutshare);
        search.setQuery("", false);
        ApiServerRule.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // With the filter cleared, position 0 is Ann; tapping her checkbox selects her as a second
        // contact.
        tap(list, 0, R.id.checkbox1share);
        RecyclerView cards = share.findViewById(R.id.horizontalviewshare);
        // The horizontal list holds one card per selected contact.
        assertEquals(2, cards.getAdapter().getItemCount());
        share.findViewById(R.id.addtowhitelist).performClick();
        assertEquals("Added To Whitelist.", ShadowToast.getTextOfLatestToast());
        // The whitelist keeps the order in which contacts were selected: Bob, then Ann.
        assertEquals(List.of("Bob", "Ann"), whitelist("Work"));
        Chooser_profile chooser = next(Chooser_profile.class);
        assertEquals("Selected contacts", text(chooser, R.id.fav));
        assertEquals("2", text(chooser, R.id.whiteband_select_count));

        // A new Share_app screen loads the saved whitelist into its cards.
        share = Robolectric.buildActivity(Share_app.class).setup().get();
        RecyclerView saved = share.findViewById(R.id.horizontalviewshare);
        ApiServerRule.waitFor(() -> saved.getAdapter() != null && saved.getAdapter().getItemCount() == 2);
        // View 0 means a tap on the whole card. The first card is Bob, and the tap removes him
        // from the whitelist and from the cards.
        tap(saved, 0, 0);
        assertEquals("Item Removed Bob", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Ann"), whitelist("Work"));
        assertEquals(1, saved.getAdapter().getItemCount());
    }

    @Test
    public void silenceFromRowOpensSilencefromWhichStoresTheChoice() {
        db.addProfiles("Work", "favourites", 0, 1, 0, 0, 0, 0);
        open("Work").findViewById(R.id.scilencefromtxt).performClick();
        Silencefrom silence = next(Silencefrom.class);
        silence.findViewById(R.id.Phone_locked).performClick();
        Profiles work = profile("Work");
        // The order is always, phone locked, never: only phone locked is set.
        assertArrayEquals(new int[]{0, 1, 0}, new int[]{work.getAlways(), work.getPhonelocked(), work.getNever()});
        assertTrue(prefs.getBoolean("Phonelocked", false));
        // The default is true, so false shows the key was written as false, not just left unset.
        assertFalse(prefs.getBoolean("Always", true));
        next(Chooser_profile.class).findViewById(R.id.scilencefromtxt).performClick();
        silence = next(Silencefrom.class);
        // Reopening shows the switch on the stored choice only.
        assertEquals(View.VISIBLE, silence.findViewById(R.id.switch_phone_locked).getVisibility());
        assertEquals(View.INVISIBLE, silence.findViewById(R.id.switch_everyone_always).getVisibility());
    }

    @Test
    public void notificationsAskForAccessFirstThenOfferSoundOrNothing() {
        db.addProfiles("Work", "favourites", 0, 1, 0, 0, 0, 0);
        Chooser_profile chooser = open("Work");
        chooser.findViewById(R.id.notifications).performClick();
        assertEquals("Please Enable Notification Access", ShadowToast.getTextOfLatestToast());
        // Without notification listener access, the chooser sends the user to the system settings
        // instead of opening Notification_DND.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());

        // Naming the app's NLService component in this secure setting is what grants listener
        // access here.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NLService.class).flattenToString());
        chooser.findViewById(R.id.notifications).performClick();
        next(Notification_DND.class).findViewById(R.id.notifications_nosound_novisual).performClick();
        chooser = next(Chooser_profile.class);
        // No sound and no visual shows No with its description; sound shows Yes below.
        assertEquals("No", text(chooser, R.id.notification_yes_no));
        assertEquals("You won’t see or hear any notifications.", text(chooser, R.id.notifications_allowfrom));

        chooser.findViewById(R.id.notifications).performClick();
        Notification_DND notifications = next(Notification_DND.class);
        // The screen marks the current choice when it opens.
        assertEquals(View.VISIBLE, notifications.findViewById(R.id.fav_switch1).getVisibility());
        notifications.findViewById(R.id.notifications_sound).performClick();
        chooser = next(Chooser_profile.class);
        assertEquals("Yes", text(chooser, R.id.notification_yes_no));
        assertEquals("You will see and hear all notifications.", text(chooser, R.id.notifications_allowfrom));
    }

    /** From sets a TimeScheduler alarm that switches the profile on; To sets its own alarm, starting Test, which switches it off. */
    @Test
    public void scheduleSwitchesTheProfileOnAtFromAndOffAtTo() throws Exception {
        db.addProfiles("Work", "favourites", 0, 1, 0, 0, 0, 0);
        // Turns on the profile stored with id "1", so firing the start alarm has another profile
        // to turn off.
        db.updateProfile_switch(new Profiles("1", null, null, 1, 0, 0, 0, 0, 0, 0, 0, null, null, 0, 0, 0, 0));
        Chooser_profile chooser = open("Work");
        // To is the current minute, and Test must run within it.
        while (Calendar.getInstance().get(Calendar.SECOND) > 40) Thread.sleep(500);
        Calendar from = Calendar.getInstance();
        // From is two hours ahead, so it is later in the day than To in most cases.
        from.add(Calendar.HOUR_OF_DAY, 2);
        schedule(chooser, from, Calendar.getInstance());
        assertEquals("Work", prefs.getString("Scheduler", null));
        Profiles work = profile("Work");
        assertEquals(1, work.getSchedule());
        // The stored start and end times are the texts the chooser shows.
        assertEquals(text(chooser, R.id.fromtxt), work.getStarttime());
        assertEquals(text(chooser, R.id.fav1), work.getEndtime());

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm start = alarm(alarms, false);
        // alarm() tells the two apart by whether their intent starts a service.
        ShadowAlarmManager.ScheduledAlarm end = alarm(alarms, true);
        assertEquals(TimeScheduler.class.getName(), shadowOf(start.operation).getSavedIntent().getComponent().getClassName());
        // The end alarm fires after the start alarm even though To is the current minute.
        assertTrue(start.triggerAtTime < end.triggerAtTime);
        alarms.fireAlarm(start);
        // Idling lets the broadcast from the fired alarm reach TimeScheduler.
        idle();
        assertEquals(1, profile("Work").getSwitch_id());
        assertEquals(0, profile("MY DND Profile").getSwitch_id());

        Intent stop = shadowOf(end.operation).getSavedIntent();
        assertEquals(com.belsatra.callerid.mydnd.Test.class.getName(), stop.getComponent().getClassName());
        // Runs the end service with the alarm's own intent. Within the To minute, it switches Work
        // off.
        Robolectric.buildService(com.belsatra.callerid.mydnd.Test.class, stop).create().startCommand(0, 1);
        assertEquals(0, profile("Work").getSwitch_id());

        // The start alarm in a new process, where no My Profiles screen was created.
        ReflectionHelpers.setStaticField(Create_Profile_Fragment.class, "create_profile", null);
        // The receiver is called directly with the saved intent; it must switch the profile on
        // without the fragment's static instance.
        new TimeScheduler().onReceive(app, shadowOf(start.operation).getSavedIntent());
        assertEquals(1, profile("Work").getSwitch_id());
    }

    /** Turning the timer off clears both alarms; Test leaves the profile on outside its end time. */
    @Test
    public void timerOffCancelsBothAlarmsAndTestWaitsForTheEndTime() {
        db.addProfiles("Work", "favourites", 0, 1, 0, 0, 0, 0);
        Chooser_profile chooser = open("Work");
        Calendar from = Calendar.getInstance();
        from.add(Calendar.HOUR_OF_DAY, 3);
        Calendar to = (Calendar) from.clone();
        // From is three hours ahead and To one hour after it, so both times are in the future.
        to.add(Calendar.HOUR_OF_DAY, 1);
        schedule(chooser, from, to);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        assertEquals(2, alarms.getScheduledAlarms().size());
        // Clicking the on timer switch turns the timer off and cancels both alarms.
        chooser.findViewById(R.id.switch_timer_on).performClick();
        assertEquals(0, profile("Work").getSchedule());
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // Work is switched on by its real id, so the service has something it could turn off.
        db.updateProfile_switch(new Profiles(profile("Work").getId(), null, null, 1, 0, 0, 0, 0, 0, 0, 0, null, null, 0, 0, 0, 0));
        // The service runs now, outside Work's end time, so it must leave the profile on.
        Robolectric.buildService(com.belsatra.callerid.mydnd.Test.class).create().startCommand(0, 1);
        assertEquals(1, profile("Work").getSwitch_id());
    }

    /** With the timer on, picking one time keeps the other stored; turning the timer on sets the stored times' alarms. */
    @Test
    public void storedTimesStayWhenOneIsPickedAndSetAlarmsWhenTheTimerTurnsOn() {
        db.addProfiles("Work", "favourites", 0, 1, 0, 0, 0, 0);
        Calendar from = Calendar.getInstance();
        from.add(Calendar.HOUR_OF_DAY, 3);
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.HOUR_OF_DAY, 1);
        schedule(open("Work"), from, to);
        Profiles work = profile("Work");
        // With the timer on, picking only To must not overwrite the stored From time, and the next
        // pick the reverse.
        pick(open("Work"), R.id.To_rc, to);
        assertEquals(work.getStarttime(), profile("Work").getStarttime());
        pick(open("Work"), R.id.From_rc, from);
        assertEquals(work.getEndtime(), profile("Work").getEndtime());

        Chooser_profile chooser = open("Work");
        // The timer is on after schedule(), so this first click turns it off and clears the
        // alarms.
        chooser.findViewById(R.id.switch_timer_on).performClick();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        chooser.findViewById(R.id.switch_timer_on).performClick();
        assertEquals(2, alarms.getScheduledAlarms().size());
        // The times are compared in whole minutes (milliseconds / 60000), because the picker
        // stores only hour and minute and seconds would differ.
        assertEquals(from.getTimeInMillis() / 60000, alarm(alarms, false).triggerAtTime / 60000);
        assertEquals(to.getTimeInMillis() / 60000, alarm(alarms, true).triggerAtTime / 60000);
    }

    /** A row that showed a deleted profile shows the next profile's own texts and no schedule of the deleted one. */
    @Test
    public void rowsAfterADeletedProfileShowTheirOwnProfile() throws Exception {
        db.addProfiles("Work", "favourites", 0, 1, 0, 0, 0, 0);
        db.addProfiles("Gym", "everyone", 0, 0, 0, 0, 1, 0);
        String work = profile("Work").getId();
        // Gives Work start and end times, then the schedule flag on the next line, so its row
        // shows the scheduler icon.
        db.updateProfiletimer(new Profiles(work, null, null, 0, 0, 0, 0, 0, 0, 0, 0, "09:00", "17:00", 0, 0, 0, 0));
        db.updatetimescheduler(new Profiles(work, null, null, 0, 0, 0, 0, 0, 0, 0, 0, null, null, 1, 0, 0, 0));
        Main_Screen main = main();
        assertEquals(View.VISIBLE, row(main, "Work").findViewById(R.id.scheduler_profile_img).getVisibility());
        // Position 0 is MY DND Profile, so position 1 is Work; button 0 is the delete button.
        SwipeButtons.press(main.findViewById(R.id.create_profiles_rc), 1, 0);
        assertEquals("Work Removed", ShadowToast.getTextOfLatestToast());
        // Gym moves into the row that showed Work, and must show its own type and no schedule.
        View gym = row(main, "Gym");
        assertEquals("Allow incoming calls from Everyone", text(gym, R.id.allow_call_from_txt));
        assertEquals("", text(gym, R.id.selected_profile));
        assertEquals(View.GONE, gym.findViewById(R.id.scheduler_profile_img).getVisibility());
        assertEquals(View.GONE, gym.findViewById(R.id.scheduler_profile_fromtime).getVisibility());
    }

    @Test
    public void swipeDeletesAProfileButRefusesMyDndProfile() throws Exception {
        db.addProfiles("Work", "favourites", 0, 1, 0, 0, 0, 0);
        db.addProfiles("Gym", "favourites", 0, 1, 0, 0, 0, 0);
        Main_Screen main = main();
        RecyclerView list = main.findViewById(R.id.create_profiles_rc);
        // MY DND Profile sits at position 0 and cannot be deleted.
        SwipeButtons.press(list, 0, 0);
        assertEquals("Can not delete MY DND Profile", ShadowToast.getTextOfLatestToast());
        switchOf(main, "Gym").performClick(); // the switch puts a new adapter on the list
        idle();
        // The list now holds MY DND Profile, Work and Gym, so position 1 is Work.
        SwipeButtons.press(list, 1, 0);
        assertEquals("Work Removed", ShadowToast.getTextOfLatestToast());
        assertNull(profile("Work"));
        assertEquals("MY DND Profile", profile("MY DND Profile").getName());
        // Two rows remain, so position 1 is now Gym.
        assertEquals(2, list.getAdapter().getItemCount());
        // Idling lets the adapter change settle before the next swipe.
        idle();
        SwipeButtons.press(list, 1, 0);
        assertEquals("Gym Removed", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** Turns the timer on and picks From and To. */
    private static void schedule(Chooser_profile chooser, Calendar from, Calendar to) {
        chooser.findViewById(R.id.switch_timer_on).performClick();
        // The From and To rows are shown only once the timer is on.
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.From_rc).getVisibility());
        pick(chooser, R.id.From_rc, from);
        pick(chooser, R.id.To_rc, to);
    }

    private static void pick(Activity activity, int row, Calendar time) {
        activity.findViewById(row).performClick();
        // Clicking a time row opens a TimePickerDialog. Its hour and minute are set, then
        // confirmed with the positive button.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static ShadowAlarmManager.ScheduledAlarm alarm(ShadowAlarmManager alarms, boolean service) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // The start alarm is a broadcast to TimeScheduler and the end alarm starts the Test
            // service, so isServiceIntent separates them. The first match is returned.
            if (shadowOf(alarm.operation).isServiceIntent() == service) return alarm;
        }
        throw new AssertionError((service ? "end" : "start") + " alarm not set");
    }

    private Main_Screen main() {
        Main_Screen main = Robolectric.buildActivity(Main_Screen.class).setup().get();
        // Idles so that the posted list loading has filled the rows before they are searched.
        idle();
        return main;
    }

    private Chooser_profile open(String name) {
        // Clicking a row starts Chooser_profile for that profile.
        row(main(), name).performClick();
        return next(Chooser_profile.class);
    }

    private <T extends Activity> T next(Class<T> screen) {
        // Reads the application's queue, which holds starts from any activity, and removes the
        // intent it reads.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static View row(Main_Screen main, String name) {
        RecyclerView list = main.findViewById(R.id.create_profiles_rc);
        // Only laid-out children are searched, so a row must be attached to the RecyclerView to be
        // found.
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.defalt_pro_txt))) return list.getChildAt(i);
        }
        throw new AssertionError(name + " not listed");
    }

    private static SwitchCompat switchOf(Main_Screen main, String name) {
        return row(main, name).findViewById(R.id.switch_silence_all_profile_rc);
    }

    private static void tap(RecyclerView list, int position, int view) {
        idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (view == 0 ? row : row.findViewById(view)).performClick();
        idle();
    }

    private Profiles profile(String name) {
        for (Profiles profile : db.getprofiles()) if (profile.getName().equals(name)) return profile;
        // Null means no profile has that name, which tests use to check deletion and renaming.
        return null;
    }

    private List<String> whitelist(String profile) {
        List<String> names = new ArrayList<>();
        // Whitelist names in the order the database returns them, as the removal checks expect.
        for (Whitelist entry : db.getwhitelist(profile)) names.add(entry.getName());
        return names;
    }

    private static String text(Activity activity, int id) {
        // Reads the text of a TextView on an activity; the next overload reads one inside a row.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs every task posted to the main looper, such as adapter updates and broadcasts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
