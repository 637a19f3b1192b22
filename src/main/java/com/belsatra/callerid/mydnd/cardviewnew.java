/*
 * Activity that shows the cardviewnew layout and applies Lora to the name and Roboto to the
 * description and number, using the CommonMethods helpers.
 */
package com.belsatra.callerid.mydnd;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class cardviewnew extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cardviewnew);

        TextView title = findViewById(R.id.user_full_name);
        title.setTypeface(CommonMethods.loraregulr(this));
        TextView des = findViewById(R.id.description);
        des.setTypeface(CommonMethods.robotoregular(this));
        TextView num = findViewById(R.id.user_number);
        num.setTypeface(CommonMethods.robotoregular(this));


    }
}
