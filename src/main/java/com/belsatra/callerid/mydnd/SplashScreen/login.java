/*
 * Runs phone-number sign-in. The country code is preset from the SIM country and can be changed in
 * the picker; the user enters a ten-character number and confirms the combined number in a dialog.
 * Firebase phone auth then verifies that number, unless it equals the configured test number. When
 * a code is sent, GenerateOtp takes over; after automatic verification or the test-number
 * shortcut, checkotp asks the backend about the number and opens GrantPermissions or Usernickname
 * depending on the response code. The number passes between these steps through the static
 * finalotpnumber and the "usernicknumber" preference, and a stored hasOTP flag skips this screen.
 */
package com.belsatra.callerid.mydnd.SplashScreen;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.belsatra.callerid.mydnd.ApiUtils;
import com.belsatra.callerid.mydnd.Faq;
import com.belsatra.callerid.mydnd.R;
import com.belsatra.callerid.mydnd.UserService;
import com.belsatra.callerid.mydnd.model.LoginResponse;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.rilixtech.widget.countrycodepicker.Country;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class login extends AppCompatActivity {

    /**
     * checkotp compares the backend's response code against these two values to choose the next
     * screen.
     */
    public String respcode = "00";
    public String responsecode = "01";
    public String countrycode, testNumber = System.getProperty("mydnd.testnumber"); // the number, if any, this setting names skips the OTP
    int doubleBackToExitPressed = 1;
    FirebaseAuth auth;
    /**
     * Built by startFirebaseLogin, which therefore has to run before verifyPhoneNumber is handed
     * this callback.
     */
    PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallback;
    Button button;
    UserService userService;
    /**
     * Static fields keep the Firebase verification id and the full number outside this activity
     * instance.
     */
    public static String verificationCode;
    public static String finalotpnumber;
    /**
     * Created only in the dialog's OK handler; the Firebase and backend callbacks dismiss it on
     * failure and on code sent.
     */
    public ProgressDialog pd;
    CountryCodePicker ccp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        TextView textView = findViewById(R.id.privacypolicy);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(login.this, Loginprivacywebview.class);
                // Each legal link sends its URL under its own extra key, "terms" here and
                // "termsands" for the terms of service.
                intent.putExtra("terms", "https://app.example/privacy");
                startActivity(intent);
            }
        });



        TextView textServices = findViewById(R.id.terms_Of_Service);
        textServices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(login.this, Loginprivacywebview.class);
                intent.putExtra("termsands", "https://app.example/terms");
                startActivity(intent);
            }
        });


    final SharedPreferences appSharedPrefs = getSharedPreferences("MyLoginPrefsFile", MODE_PRIVATE);
    // hasOTP is set by checkotp and by Usernickname, so a returning user goes straight to the
    // nickname screen.
    boolean hasOTP = appSharedPrefs.getBoolean("hasOTP", false);
        if (
                hasOTP){
        Intent intent = new Intent(login.this, Usernickname.class);
        startActivity(intent);
        finish();

    }
    ccp =findViewById(R.id.ccp);

        String country = null;
        TelephonyManager manager = (TelephonyManager) getSystemService(getApplicationContext().TELEPHONY_SERVICE);



    if (manager != null){
        // getSimCountryIso gives a lowercase ISO code such as "gb", so it is uppercased to "GB"
        // before being passed to the picker.
        country = manager.getSimCountryIso().toUpperCase();
    }
        ccp.setCountryForNameCode(country);
        // Captured once here and then refreshed by the change listener, so finalotpnumber always
        // uses the picker's current code.
        countrycode = ccp.getSelectedCountryCodeWithPlus();

        ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
        @Override
        public void onCountrySelected(Country selectedCountry) {
            Toast.makeText(login.this, "Updated " + ccp.getSelectedCountryCodeWithPlus(), Toast.LENGTH_SHORT).show();
            countrycode = ccp.getSelectedCountryCodeWithPlus();
        }
    });


    final EditText usernameEdit = findViewById(R.id.username);
    userService = ApiUtils.getUserService();

    button = findViewById(R.id.splachlogin);
        usernameEdit.

    setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                String number = usernameEdit.getText().toString().trim();
                // Example: countrycode "+44" and input "7700900123" give finalotpnumber
                // "+447700900123".
                finalotpnumber = countrycode + number;
                boolean result = validateLogin(number);
                if (result) {
                    // validateLogin rejects only blank input; this then requires exactly ten
                    // characters after trimming.
                    if (number.length() != 10) {
                        Toast.makeText(login.this, "Enter a valid 10 digit number", Toast.LENGTH_SHORT).show();
                    } else {
                        showdialog(finalotpnumber);
                    }
                }
            }
            return false;
        }

    });

        // Same flow as the Done action, so both entry points build the number and open the
        // confirmation dialog.
        button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String number = usernameEdit.getText().toString().trim();
            finalotpnumber = countrycode + number; // country code taken from ccp
            boolean result = validateLogin(number);
            if (result) {
                if (number.length() != 10) {
                    Toast.makeText(login.this, "Enter a valid 10 digit number", Toast.LENGTH_SHORT).show();
                } else {
                    showdialog(finalotpnumber);
                }

            }
        }
            });
            }



    /**
     * Gets the FirebaseAuth instance and builds the verification callbacks; it does not start
     * verification itself.
     */
    private void startFirebaseLogin() {
        auth = FirebaseAuth.getInstance();
        mCallback = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                Toast.makeText(login.this, "verification completed", Toast.LENGTH_SHORT).show();
                SharedPreferences.Editor appSharedPrefs = getSharedPreferences("MyLoginPrefsFile", MODE_PRIVATE).edit();
                appSharedPrefs.putString("usernicknumber", finalotpnumber);
                appSharedPrefs.apply();
                checkotp();
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                pd.dismiss();
                Toast.makeText(login.this, "verification fialed check your internet connection and try again!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                super.onCodeSent(verificationId, forceResendingToken);
                verificationCode = verificationId;
                pd.dismiss();
                Toast.makeText(login.this, "Code sent", Toast.LENGTH_SHORT).show();
                GenerateOtp.otpnumber(finalotpnumber);
                Faq.usernumber(finalotpnumber);
                SharedPreferences.Editor appSharedPrefs = getSharedPreferences("MyLoginPrefsFile", MODE_PRIVATE).edit();
                 appSharedPrefs.putString("usernicknumber", finalotpnumber);
                appSharedPrefs.apply();
                Intent intent = new Intent(login.this, GenerateOtp.class);
                startActivity(intent);
            }
        };

    }

    /**
     * Shows the full number for confirmation; only OK starts verification.
     */
    private void showdialog(final String phoneNumber) {
        LayoutInflater layoutInflater = LayoutInflater.from(login.this);
        View view = layoutInflater.inflate(R.layout.editnumber, null);
        TextView textView = view.findViewById(R.id.eidtnumberdialog);
        textView.setText(phoneNumber);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("We will be verifying the phone number:");
        builder.setView(view);
        builder.create();
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                pd = new ProgressDialog(login.this);
                pd.setTitle("Validating");
                pd.setMessage("Please Wait!");
                pd.setIndeterminate(true);
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pd.show();

                // Saved before branching because checkotp reads the number back from this
                // preference rather than from the parameter.
                SharedPreferences.Editor appSharedPrefs = getSharedPreferences("MyLoginPrefsFile", MODE_PRIVATE).edit();
                appSharedPrefs.putString("usernicknumber", finalotpnumber);
                appSharedPrefs.apply();
                // When the mydnd.testnumber property is unset, testNumber is null and equals
                // returns false, so every number goes through Firebase.
                if (phoneNumber.equals(testNumber)) {
                    checkotp();

                } else {
                    startFirebaseLogin();
                    // Firebase waits up to 60 seconds for automatic verification, reporting back
                    // through mCallback.
                    PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, 60, TimeUnit.SECONDS, login.this, mCallback);
                }
            }
        });

        // EDIT does nothing beyond closing the dialog, leaving the typed number in place for
        // correction.
        builder.setNegativeButton("EDIT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.show();
    }

    /**
     * Returns false and shows a toast for null or whitespace-only input; the length rule is
     * applied by the callers.
     */
    public boolean validateLogin(String number) {
        if (number == null || number.trim().length() == 0) {
            Toast.makeText(this, "Number is required", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * Sends the saved number to loginToUser. A response code equal to respcode stores hasOTP and
     * the returned nickname, then opens GrantPermissions. A code equal to responsecode opens
     * Usernickname so the user can pick a nickname.
     */
    private void checkotp() {
        SharedPreferences appSharedPrefs = getSharedPreferences("MyLoginPrefsFile", MODE_PRIVATE);
        String num = appSharedPrefs.getString("usernicknumber", "");
        try {
            userService.loginToUser(num).enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
                    if (response.isSuccessful()) {
                        if (respcode.equals(response.body().getResponseCode())) {
                            SharedPreferences.Editor appSharedPrefsEdit = getSharedPreferences("MyLoginPrefsFile", MODE_PRIVATE).edit();
                            appSharedPrefsEdit.putBoolean("hasOTP", true);
                            appSharedPrefsEdit.commit();
                            // The value from getResponseData1 is kept as "getnickname", a
                            // different key from the "usernickname" that Usernickname writes.
                            String nickname = response.body().getResponseData1().toString();
                            SharedPreferences.Editor appSharedPrefs = getSharedPreferences("MyLoginPrefsFile", MODE_PRIVATE).edit();
                            appSharedPrefs.putString("getnickname", nickname);
                            appSharedPrefs.apply();
                            Intent intent = new Intent(login.this, GrantPermissions.class);
                            startActivity(intent);
                            Toast.makeText(login.this, "Login Success", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (responsecode.equals(response.body().getResponseCode())) {
                            Intent intent = new Intent(login.this, Usernickname.class);
                            startActivity(intent);
                            Toast.makeText(login.this, "Login Success", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // Reached when the HTTP call is unsuccessful or the code matches neither
                    // value; the two success branches return early and skip it.
                    pd.dismiss();
                    Toast.makeText(login.this, "Login failed, try again!", Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onFailure(@NonNull Call<LoginResponse> call, @NonNull Throwable t) {
                    pd.dismiss();
                    Toast.makeText(login.this, "Login failed, check your internet connection and try again!", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Same double-press rule as the nickname screen: the second press within two seconds ends
        // all activities in the task and exits the process.
        if (doubleBackToExitPressed == 2) {
            finishAffinity();
            System.exit(0);
        } else {
            doubleBackToExitPressed += 1;
            Toast.makeText(this, "Please press Back again to exit", Toast.LENGTH_SHORT).show();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressed = 1;
            }
        }, 2000);
    }

}
