/*
 * Collects a nickname of five or more characters and registers it with the backend along with the
 * phone number that an earlier screen saved under "usernicknumber" in MyLoginPrefsFile. onCreate
 * wires both the button and the keyboard Done action to the same length check and then to
 * dologiin. A successful HTTP reply stores the Grantper flag and the nickname, then opens
 * GrantPermissions. Once Grantper is set, later launches of this screen go straight to
 * GrantPermissions. Pressing back twice within two seconds closes the whole app.
 */
package com.belsatra.callerid.mydnd.SplashScreen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.belsatra.callerid.mydnd.ApiUtils;
import com.belsatra.callerid.mydnd.R;
import com.belsatra.callerid.mydnd.UserService;
import com.belsatra.callerid.mydnd.model.LoginResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Usernickname extends AppCompatActivity {

    Button nickbuttton;
    EditText nickedit;
    /**
     * nickname holds the last submitted text and is read again inside the login callback; num is
     * the stored phone number, or an empty string when none was saved.
     */
    String nickname, num;

    String respdata = "00";
    String respdm = "02";
    UserService userService;

    /**
     * Back-press counter: 1 means no recent press, and 2 means one press within the last two
     * seconds.
     */
    int doubleBackToExitPressed = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nicknname);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        final SharedPreferences appSharedPrefss = getSharedPreferences("MyLoginPrefsFile", MODE_PRIVATE);
        num = appSharedPrefss.getString("usernicknumber", "");
        // Grantper is written only by dologiin's success path, so a user who has already
        // registered a nickname skips ahead.
        boolean loginvalidnum = appSharedPrefss.getBoolean("Grantper", false);
        if (loginvalidnum){
            Intent intent = new Intent(Usernickname.this, GrantPermissions.class);
            startActivity(intent);
            finish();

        }
        userService = ApiUtils.getUserService();

        nickedit = findViewById(R.id.nicknameedittext);
        nickbuttton = findViewById(R.id.nicknamebutton);


        nickbuttton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nickname = nickedit.getText().toString();
                // The check counts characters: "abcde" is sent, while "abcd" only shows the toast.
                if (nickname.length() >= 5) {
                    dologiin(nickname);

                } else {
                    Toast.makeText(Usernickname.this, "Specify " + "nickname should be greater than 5 digits", Toast.LENGTH_SHORT).show();

                }
            }
        });
        // Lets the keyboard's Done key submit through the same check as the button; returning
        // false leaves the editor event unconsumed.
        nickedit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    nickname = nickedit.getText().toString();
                    if (nickname.length() >= 5) {
                        dologiin(nickname);

                    } else {
                        Toast.makeText(Usernickname.this, "Specify " + "nickname should be greater than 5 digits", Toast.LENGTH_SHORT).show();

                    }
                }

                return false;
            }


        });
        // login checks hasOTP when it starts, so setting it here sends later launches of login
        // straight to this screen; commit writes synchronously.
        SharedPreferences.Editor appSharedPrefsEdit = getSharedPreferences("MyLoginPrefsFile", MODE_PRIVATE).edit();
        appSharedPrefsEdit.putBoolean("hasOTP", true);
        appSharedPrefsEdit.commit();
    }

    private void dologiin(String nickname) {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setTitle("Validating");
        pd.setMessage("Please Wait!");
        pd.setIndeterminate(true);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.show();

        // Retrofit runs the request off the main thread and delivers both callbacks on the Android
        // main thread, so the dialog and toasts can be used directly; only isSuccessful is
        // checked, so any 2xx reply counts as success.
        userService.login(nickname, num).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
                if (response.isSuccessful()) {
                    pd.dismiss();

                    SharedPreferences.Editor appSharedPrefsEdit = getSharedPreferences("MyLoginPrefsFile", MODE_PRIVATE).edit();
                    appSharedPrefsEdit.putBoolean("Grantper", true);
                    appSharedPrefsEdit.commit();

                    SharedPreferences.Editor appSharedPrefs = getSharedPreferences("MyLoginPrefsFile", MODE_PRIVATE).edit();
                    // Reads the field rather than the parameter; both hold the same text unless
                    // the user submits again before the reply arrives.
                    appSharedPrefs.putString("usernickname", Usernickname.this.nickname);
                    appSharedPrefs.apply();

                    Intent intent = new Intent(Usernickname.this, GrantPermissions.class);
                    startActivity(intent);
                } else {
                    pd.dismiss();
                    Toast.makeText(Usernickname.this, "Failed ", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<LoginResponse> call, @NonNull Throwable t) {
                t.fillInStackTrace();
                pd.dismiss();
                Toast.makeText(Usernickname.this, "Failed ", Toast.LENGTH_SHORT).show();

            }
        });

    }


    @Override
    public void onBackPressed() {
        // Trace: the counter starts at 1, so the first press raises it to 2 and shows the toast,
        // and a second press within 2000 ms finds 2 and ends every activity in the task before
        // exiting the process.
        if (doubleBackToExitPressed == 2) {
            finishAffinity();
            System.exit(0);
        } else {
            doubleBackToExitPressed += 1;
            Toast.makeText(this, "Please press Back again to exit", Toast.LENGTH_SHORT).show();
        }
        // Each press schedules its own reset to 1, so a press older than two seconds no longer
        // counts toward exiting.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressed = 1;
            }
        }, 2000);
    }
}
