/*
 * Drives the onboarding screens under Robolectric, from the login number check through the code
 * screen, nickname and permissions to MainActivity. Each step reads the intent the previous
 * activity started and builds the next activity from it. When the "mydnd.testnumber" system
 * property holds the full number, login skips GenerateOtp, and the "mydnd.api" property points the
 * app's user service at another base address. State crosses steps through the MyLoginPrefsFile
 * preferences, the server behind ApiServerRule and those properties. The properties outlive a
 * test, so they are cleared after each one.
 */
package com.belsatra.callerid.mydnd;

import static com.belsatra.callerid.mydnd.ApiServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.belsatra.callerid.mydnd.SplashScreen.GenerateOtp;
import com.belsatra.callerid.mydnd.SplashScreen.GrantPermissions;
import com.belsatra.callerid.mydnd.SplashScreen.Loginprivacywebview;
import com.belsatra.callerid.mydnd.SplashScreen.Usernickname;
import com.belsatra.callerid.mydnd.SplashScreen.login;
import com.belsatra.callerid.mydnd.model.LoginResponse;
import com.google.firebase.auth.PhoneAuthProvider;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Sign-in (login, GenerateOtp), nickname, permissions and the restart, as the manifest joins the screens. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    /**
     * A fresh local server for each test. Tests extend its baseUrl to reach a path it does not
     * serve, or stop it to make requests fail at the network level.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /** The tester's number, which skips the code only while the "mydnd.testnumber" setting names it. */
    private static final String TESTER = "+915550100123";

    @After
    public void clearTesterSetting() {
        // Without this, a tester number set by one test would make sign-ins in later tests skip
        // the code screen.
        System.clearProperty("mydnd.testnumber");
    }

    private static SharedPreferences prefs() {
        // The same file name the screens write to, with mode 0 (MODE_PRIVATE), so keys such as
        // usernicknumber and Grantper can be read back here.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyLoginPrefsFile", 0);
    }

    /** Waits for the activity to start the next screen, checks which one and returns its intent. */
    private static Intent next(Activity from, Class<?> expected) {
        // Peeking leaves the queue untouched while polling, because the start may come only after
        // background work finishes. getNextStartedActivity then removes the intent, so the next
        // call sees the following start.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Only the target class is compared, so extras are not checked here.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Types the number on the login screen and taps Continue; returns the confirm dialog. */
    private static AlertDialog enter(login screen, String number) {
        ((EditText) screen.findViewById(R.id.username)).setText(number);
        // R.id.splachlogin is the Continue button. If validation stops before the dialog is built,
        // the latest alert dialog is null; signInSendsCodeAndOpensCodeScreen relies on this.
        screen.findViewById(R.id.splachlogin).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Signs in with the 10-digit number on a fresh login screen and confirms it. */
    private static login signIn(String number) {
        login screen = Robolectric.buildActivity(login.class).setup().get();
        // The positive button confirms the number shown in the dialog and starts the request for
        // the next screen.
        enter(screen, number).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return screen;
    }

    private static String shown(AlertDialog dialog) {
        // Returns the number as the confirm dialog shows it, with the country code added. For
        // example, "9876543210" under the default country becomes "+919876543210".
        return ((TextView) dialog.findViewById(R.id.eidtnumberdialog)).getText().toString();
    }

    /** Signs in with a number that needs verification and opens the code screen it leads to. */
    private static GenerateOtp codeScreen(String number) {
        // The started intent is passed on so GenerateOtp receives the extras that carry the
        // number.
        Intent intent = next(signIn(number), GenerateOtp.class);
        return Robolectric.buildActivity(GenerateOtp.class, intent).setup().get();
    }

    private static void typeCode(GenerateOtp screen, String code) {
        ((EditText) screen.findViewById(R.id.otp_view)).setText(code);
    }

    private static void register(String number, String nickname) throws Exception {
        // Calls the service synchronously with the nickname first, so the server already knows the
        // user before the sign-in that follows.
        ApiUtils.getUserService().login(nickname, number).execute();
    }

    private static GrantPermissions grantAll() {
        GrantPermissions screen = Robolectric.buildActivity(GrantPermissions.class).setup().get();
        // Reads exactly what the screen requested, so the test does not depend on the permission
        // list.
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // new int[n] is all zeros, which is PERMISSION_GRANTED, so every permission is reported as
        // granted. The callback is called directly because no system dialog runs in the test.
        screen.onRequestPermissionsResult(GrantPermissions.REQUEST_PERMISSIONS, asked, new int[asked.length]);
        return screen;
    }

    @Test
    public void signInSendsCodeAndOpensCodeScreen() {
        login screen = Robolectric.buildActivity(login.class).setup().get();
        // An empty field is checked first. A 5-digit entry then fails the 10-digit rule, and
        // neither case opens the confirm dialog.
        screen.findViewById(R.id.splachlogin).performClick();
        assertEquals("Number is required", ShadowToast.getTextOfLatestToast());
        enter(screen, "98765");
        assertEquals("Enter a valid 10 digit number", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        AlertDialog confirm = enter(screen, "9876543210");
        assertEquals("+919876543210", shown(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent intent = next(screen, GenerateOtp.class);
        // The full number with country code is saved before the code screen opens.
        assertEquals("+919876543210", prefs().getString("usernicknumber", ""));
        GenerateOtp code = Robolectric.buildActivity(GenerateOtp.class, intent).setup().get();
        // The code screen shows the number it received through the intent extras.
        assertEquals("+919876543210", ((TextView) code.findViewById(R.id.generateotpnumber)).getText().toString());
    }

    @Test
    public void countryCodeComesFromSimThenPicker() {
        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // A "gb" SIM makes the country code +44, so "7700900123" is shown as "+447700900123".
        shadowOf(telephony).setSimCountryIso("gb");
        login screen = Robolectric.buildActivity(login.class).setup().get();
        assertEquals("+447700900123", shown(enter(screen, "7700900123")));

        screen.findViewById(R.id.ccp).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The index is found by the picker's text, so the test does not depend on the order of the
        // list.
        int us = Arrays.asList(shadowOf(picker).getItems()).indexOf("US +1");
        shadowOf(picker).clickOnItem(us);
        assertEquals("+12025550123", shown(enter(screen, "2025550123")));
    }

    @Test
    public void testNumberSkipsVerificationOnlyWhenTheSettingNamesIt() {
        // Without the property, the tester number still goes to the code screen.
        next(signIn("5550100123"), GenerateOtp.class);
        System.setProperty("mydnd.testnumber", TESTER);
        String sentBefore = PhoneAuthProvider.lastSentCode();
        login screen = signIn("5550100123");
        next(screen, Usernickname.class);
        // An unchanged lastSentCode shows that no new code was sent for the tester.
        assertEquals(sentBefore, PhoneAuthProvider.lastSentCode());
    }

    @Test
    public void failedServerLoginClosesTheDialogAndSaysSo() {
        System.setProperty("mydnd.testnumber", TESTER);
        // The server answers the "missing/" path with an error response, which leads to the
        // generic failure message. The next step, with the server stopped, gives the connection
        // message instead.
        System.setProperty("mydnd.api", api.server.baseUrl() + "missing/");
        login error = signIn("5550100123");
        // pd is the progress dialog. Waiting until it closes ensures the toast has been posted.
        waitFor(() -> !error.pd.isShowing());
        assertEquals("Login failed, try again!", ShadowToast.getTextOfLatestToast());

        api.server.stop();
        login offline = signIn("5550100123");
        waitFor(() -> !offline.pd.isShowing());
        assertEquals("Login failed, check your internet connection and try again!", ShadowToast.getTextOfLatestToast());
        // Neither failure moves on to another screen.
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    @Test
    public void failedNicknameRequestClosesTheDialogAndSaysSo() {
        System.setProperty("mydnd.api", api.server.baseUrl() + "missing/");
        Usernickname screen = Robolectric.buildActivity(Usernickname.class).setup().get();
        ((EditText) screen.findViewById(R.id.nicknameedittext)).setText("Bobby");
        screen.findViewById(R.id.nicknamebutton).performClick();
        // The latest dialog is the screen's progress dialog; the failure must close it.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Failed ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void sentCodeSignsKnownUserInAndOpensPermissions() throws Exception {
        register("+919876543211", "Alice");
        GenerateOtp screen = codeScreen("9876543211");
        // Types the code that was actually sent; the screen acts on the text without a separate
        // button.
        typeCode(screen, PhoneAuthProvider.lastSentCode());
        next(screen, GrantPermissions.class);
        assertEquals("Alice", prefs().getString("getnickname", ""));
        // hasOTP marks verification as done, and getnickname holds the name the server returned
        // for the known number.
        assertTrue(prefs().getBoolean("hasOTP", false));
    }

    @Test
    public void codeScreenSendsNewUserToNicknameAndRefusesWrongCode() {
        GenerateOtp screen = codeScreen("9876543212");
        String sent = PhoneAuthProvider.lastSentCode();
        // Picks a code that surely differs from the one sent. If "000000" was sent, "111111" is
        // typed; otherwise "000000".
        typeCode(screen, sent.equals("000000") ? "111111" : "000000");
        waitFor(() -> "Incorrect OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());

        typeCode(screen, sent);
        // The number was never registered, so the correct code leads to Usernickname rather than
        // GrantPermissions.
        next(screen, Usernickname.class);
    }

    @Test
    public void nicknameIsStoredOnServerThenPermissionsOpen() throws Exception {
        System.setProperty("mydnd.testnumber", TESTER);
        Usernickname screen = Robolectric.buildActivity(Usernickname.class, next(signIn("5550100123"), Usernickname.class))
                .setup().get();
        EditText nickname = screen.findViewById(R.id.nicknameedittext);
        nickname.setText("Bob");
        screen.findViewById(R.id.nicknamebutton).performClick();
        // The 3-letter "Bob" is rejected and the 5-letter "Bobby" below is accepted.
        assertEquals("Specify nickname should be greater than 5 digits", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        nickname.setText("Bobby");
        screen.findViewById(R.id.nicknamebutton).performClick();
        next(screen, GrantPermissions.class);
        LoginResponse known = ApiUtils.getUserService().loginToUser(TESTER).execute().body();
        // "00" is the response code for a known user, and responseData1 carries the stored
        // nickname.
        assertEquals("00", known.getResponseCode());
        assertEquals("Bobby", known.getResponseData1());
        // Grantper is set once the nickname is saved, before the permissions are actually granted.
        assertTrue(prefs().getBoolean("Grantper", false));
        assertEquals("Bobby", prefs().getString("usernickname", ""));
    }

    @Test
    public void grantingPermissionsOpensHomeAndFinishes() {
        GrantPermissions screen = grantAll();
        assertTrue(Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG,
                        Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE)));
        next(screen, MainActivity.class);
        assertTrue(prefs().getBoolean("Grantper", false));
        // The screen finishes, so Back from home does not return to it.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusedPermissionsKeepTheScreen() {
        GrantPermissions screen = Robolectric.buildActivity(GrantPermissions.class).setup().get();
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        // -1 is PERMISSION_DENIED for each entry.
        Arrays.fill(denied, -1);
        screen.onRequestPermissionsResult(GrantPermissions.REQUEST_PERMISSIONS, asked, denied);
        assertEquals("MY DND needs these permissions to work", ShadowToast.getTextOfLatestToast());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).getNextStartedActivity().getAction());
        // The permission request is started again exactly once; the second read finds nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
        assertFalse(prefs().getBoolean("Grantper", false));
    }

    @Test
    public void privacyAndTermsPagesLoadTheirAddresses() {
        login screen = Robolectric.buildActivity(login.class).setup().get();
        screen.findViewById(R.id.privacypolicy).performClick();
        // Both links open the same web view screen, differing only in the address they pass.
        assertEquals("https://app.example/privacy", loaded(next(screen, Loginprivacywebview.class)));
        screen.findViewById(R.id.terms_Of_Service).performClick();
        assertEquals("https://app.example/terms", loaded(next(screen, Loginprivacywebview.class)));
    }

    private static String loaded(Intent intent) {
        Activity page = Robolectric.buildActivity(Loginprivacywebview.class, intent).setup().get();
        // The WebView is taken as the first child of the content root.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void signedInUserStartsAgainAtHome() throws Exception {
        System.setProperty("mydnd.testnumber", TESTER);
        register(TESTER, "Carol");
        // The tester is registered, so sign-in skips both the code and the nickname entry.
        next(signIn("5550100123"), GrantPermissions.class);
        next(grantAll(), MainActivity.class);

        // A fresh login screen after full onboarding moves on by itself, through Usernickname and
        // GrantPermissions to MainActivity, without a number being typed.
        login again = Robolectric.buildActivity(login.class).setup().get();
        Usernickname nickname = Robolectric.buildActivity(Usernickname.class, next(again, Usernickname.class)).setup().get();
        GrantPermissions permissions = Robolectric.buildActivity(GrantPermissions.class, next(nickname, GrantPermissions.class))
                .setup().get();
        next(permissions, MainActivity.class);
    }
}
