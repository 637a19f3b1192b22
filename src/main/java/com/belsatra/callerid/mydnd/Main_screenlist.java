/*
 * Shows the list-screen layout and applies the CommonMethods.robotoregular and
 * CommonMethods.loraregulr typefaces to its two text views, constructing a DatabaseHelper whose
 * reference is not kept.
 */
package com.belsatra.callerid.mydnd;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belsatra.callerid.mydnd.Database.DatabaseHelper;

public class Main_screenlist extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screenlist);
        new DatabaseHelper(this);

        TextView textView = findViewById(R.id.smalltext);
        textView.setTypeface(CommonMethods.robotoregular(this));

        TextView textView1 = findViewById(R.id.List_name);
        textView1.setTypeface(CommonMethods.loraregulr(this));

    }
}
