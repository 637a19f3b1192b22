/*
 * Activity that inflates the display layout, then gives its name field the Lora font and its
 * number field the Roboto font, both loaded from the app's assets. It sets no text, so the values
 * shown come from the layout.
 */
package com.belsatra.callerid.mydnd;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Dispview extends AppCompatActivity {
    private static final String TAG = "Dispview";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispview);

        TextView OffhookName = findViewById(R.id.OffhookName);
        TextView offhooknumber = findViewById(R.id.offhooknumber);
        Typeface offhookname_typeface =Typeface.createFromAsset(OffhookName.getContext().getAssets(),"font/Lora-Regular.ttf");
        OffhookName.setTypeface(offhookname_typeface);

        Typeface offhooknumber_typeface =Typeface.createFromAsset(offhooknumber.getContext().getAssets(),"font/Roboto-Regular.ttf");
        offhooknumber.setTypeface(offhooknumber_typeface);

    }

}
