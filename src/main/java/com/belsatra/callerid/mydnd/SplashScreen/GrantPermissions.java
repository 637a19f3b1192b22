/*
 * Builds the list of dangerous permissions for this API level and requests the ones not yet
 * granted. When the reply comes, it checks every one again. Only when all are granted does
 * opennext record the flag in shared preferences, start MainActivity and finish this screen, so
 * Back does not lead here again. A partial grant leaves the user on the plain text screen with a
 * toast, and no new request is made.
 */
package com.belsatra.callerid.mydnd.SplashScreen;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.belsatra.callerid.mydnd.MainActivity;

import java.util.ArrayList;

/**
 * Asks for the runtime permissions the call handling and contact screens check. Once all are
 * granted it stores "Grantper" and opens MainActivity. Overlay and notification access are asked
 * for by MainActivity and Chooser_profile.
 */
public class GrantPermissions extends AppCompatActivity {

    /**
     * Request code that onRequestPermissionsResult matches; results with any other code are
     * ignored.
     */
    public static final int REQUEST_PERMISSIONS = 1;
    String[] permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText("Allow permissions to continue");
        textView.setGravity(Gravity.CENTER);
        setContentView(textView);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The list is built step by step so the API 26 permission can be added only where it
        // exists. On API 25 the array holds four entries; on 26 and up it holds five.
        ArrayList<String> list = new ArrayList<>();
        list.add(Manifest.permission.READ_CONTACTS);
        list.add(Manifest.permission.READ_CALL_LOG);
        list.add(Manifest.permission.READ_PHONE_STATE);
        list.add(Manifest.permission.CALL_PHONE);
        // ANSWER_PHONE_CALLS exists from API 26 only; BlockService needs it for TelecomManager.endCall.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            list.add(Manifest.permission.ANSWER_PHONE_CALLS);
        }
        permissions = list.toArray(new String[0]);

        // A later launch with everything already granted skips the dialog and goes straight on.
        if (allgranted()) {
            opennext();
        } else {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS);
        }
    }

    private boolean allgranted() {
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            // The live permission state is checked again rather than grantResults, so a permission
            // granted some other way still counts. Any denial, including "don't ask again", ends
            // at the toast.
            if (allgranted()) {
                opennext();
            } else {
                Toast.makeText(this, "MY DND needs these permissions to work", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void opennext() {
        SharedPreferences.Editor appSharedPrefsEdit = getSharedPreferences("MyLoginPrefsFile", MODE_PRIVATE).edit();
        appSharedPrefsEdit.putBoolean("Grantper", true);
        // commit writes synchronously, so the flag is stored before the next activity starts and
        // this one finishes.
        appSharedPrefsEdit.commit();
        Intent intent = new Intent(GrantPermissions.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
