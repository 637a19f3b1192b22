/*
 * Checks the SMS code the user types and then logs the phone number in with the app's backend. The
 * number to display is read from a static field in onCreate, so otpnumber has to be called before
 * this activity is created for it to appear. When all digits are entered, the code and
 * login.verificationCode form a Firebase phone credential, and a successful sign-in sends the
 * number saved under "usernicknumber" to loginToUser. The response code returned picks the next
 * screen, and the results are stored in the shared preferences file MyLoginPrefsFile.
 */
package com.belsatra.callerid.mydnd.SplashScreen;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belsatra.callerid.mydnd.ApiUtils;
import com.belsatra.callerid.mydnd.R;
import com.belsatra.callerid.mydnd.UserService;
import com.belsatra.callerid.mydnd.model.LoginResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import in.aabhasjindal.otptextview.OTPListener;
import in.aabhasjindal.otptextview.OtpTextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GenerateOtp extends AppCompatActivity{
    private OtpTextView otpTextView;
    FirebaseAuth auth;
    /**
     * A backend response code equal to "00" stores the returned nickname and opens
     * GrantPermissions.
     */
    public String respcode = "00";
    /**
     * A backend response code equal to "01" opens Usernickname without storing anything.
     */
    public String responsecode = "01";
    public static final String PREFS_NAME = "MyLoginPrefsFile";
    public String finalotp;
    public Button validate;
    Context context;
    /**
     * Static, so the value survives from the otpnumber call until onCreate reads it.
     */
    static String number;
    UserService userService;
    public static void otpnumber(String phoneNumber){
        number = phoneNumber;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generate_otp);
        setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        userService = ApiUtils.getUserService();
        context = getApplicationContext();

        validate = findViewById(R.id.validate) ;
        validate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }

        });

        TextView textView = findViewById(R.id.generateotpnumber);
        textView.setText(number);
        otpTextView = findViewById(R.id.otp_view);
        // Focuses the OTP field so typing can begin without a tap.
        otpTextView.requestFocusOTP();
        otpTextView.setOtpListener(new OTPListener() {
            @Override
            public void onInteractionListener() {
            }
            @Override
            public void onOTPComplete(String otp) {
              // onOTPComplete receives the full code once every box is filled.
              finalotp = otp;
                Toast.makeText(GenerateOtp.this, "The OTP is "+otp, Toast.LENGTH_SHORT).show();
                // login.verificationCode is read when the code is completed, so it must have been
                // set by then for the credential to match the sent SMS.
                PhoneAuthCredential credential = PhoneAuthProvider.getCredential(login.verificationCode, finalotp);
                SigninWithPhone(credential);

            }
        });
    }
    /**
     * Runs the same backend login step as SigninWithPhone, but without a progress dialog, and
     * stores its flag under "OTP" instead of "hasOTP".
     */
    private void checkotp() {
        SharedPreferences sharedPreferences = getSharedPreferences("MyLoginPrefsFile", MODE_PRIVATE);
        // With no saved number the empty default is sent to the backend unchanged.
        String savedNumber = sharedPreferences.getString("usernicknumber","");
        try {
            /*API call to log the user in*/
            Call<LoginResponse> call = userService.loginToUser(savedNumber);
            call.enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    if (response.isSuccessful()){
                        // equals is called on the constant, so a null response code falls through
                        // both branches instead of throwing.
                        if (respcode.equals(response.body().getResponseCode())) {
                            SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            /*storing true for OTP*/
                            editor.putBoolean("OTP",true);
                            editor.commit();

                            // getResponseData1 holds the nickname that is stored under
                            // "getnickname".
                            String getusernickname = response.body().getResponseData1().toString();
                            SharedPreferences nicknamePrefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                            SharedPreferences.Editor e = nicknamePrefs.edit();
                            e.putString("getnickname", getusernickname);
                            e.apply();

                            Intent intent = new Intent(GenerateOtp.this, GrantPermissions.class);
                            startActivity(intent);
                            Toast.makeText(GenerateOtp.this, "Login Success", Toast.LENGTH_SHORT).show();

                        }
                        else if (responsecode.equals(response.body().getResponseCode())){

                            Intent intent = new Intent(GenerateOtp.this, Usernickname.class);
                            startActivity(intent);
                            Toast.makeText(GenerateOtp.this, "Login Success", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void SigninWithPhone(final PhoneAuthCredential credential) {
        // The spinner stays up until one of the outcome branches below dismisses it.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setTitle("Validating");
        pd.setMessage("Please Wait!");
        pd.setIndeterminate(true);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        //show
        pd.show();
        auth = FirebaseAuth.getInstance();
        // Sign-in is asynchronous; the completion listener reports both acceptance and rejection
        // of the code.
        auth.signInWithCredential(credential)

                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()){
                            SharedPreferences sharedPreferences = getSharedPreferences("MyLoginPrefsFile", MODE_PRIVATE);
                            // The backend is contacted only after Firebase has accepted the code,
                            // using the number saved in preferences rather than the static one
                            // shown on screen.
                            String savedNumber = sharedPreferences.getString("usernicknumber","");
                            try {
                                /*API call to log the user in*/
                                Call<LoginResponse> call = userService.loginToUser(savedNumber);
                                call.enqueue(new Callback<LoginResponse>() {
                                    @Override
                                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                                        if (response.isSuccessful()){
                                            if (respcode.equals(response.body().getResponseCode())) {
                                                pd.dismiss();
                                                SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                            /*storing true for OTP*/
                                                editor.putBoolean("hasOTP",true);
                                                editor.commit();

                                                String getusernickname = response.body().getResponseData1().toString();
                                                SharedPreferences nicknamePrefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                                                SharedPreferences.Editor e = nicknamePrefs.edit();
                                                e.putString("getnickname", getusernickname);
                                                e.apply();

                                                Intent intent = new Intent(GenerateOtp.this, GrantPermissions.class);
                                                startActivity(intent);
                                                Toast.makeText(GenerateOtp.this, "Login Success", Toast.LENGTH_SHORT).show();

                                            }
                                            else if (responsecode.equals(response.body().getResponseCode())){
                                                // A "01" response also dismisses the spinner before
                                                // moving on to Usernickname.
                                                pd.dismiss();
                                                Intent intent = new Intent(GenerateOtp.this, Usernickname.class);
                                                startActivity(intent);
                                                Toast.makeText(GenerateOtp.this, "Login Success", Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                    }
                                    @Override
                                    public void onFailure(Call<LoginResponse> call, Throwable t) {

                                        // A network failure only closes the spinner; no message is
                                        // shown.
                                        pd.dismiss();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        } else{
                            // Firebase rejected the credential, which is reported to the user as
                            // an incorrect code.
                            pd.dismiss();
                            Toast.makeText(GenerateOtp.this, "Incorrect OTP", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
