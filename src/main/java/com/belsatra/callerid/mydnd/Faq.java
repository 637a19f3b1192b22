/*
 * Info and settings screen, fixed to portrait, that shows the user's nickname and number from the
 * login preferences and wires each row to an action. The share row opens a plain-text chooser and
 * the contact row opens a mail composer. The FAQ, privacy, terms and about rows each open
 * TearmsandService with a page address under a different extra key. Close and back both finish
 * this screen and start Main_Screen, and usernumber writes the static number field.
 */
package com.belsatra.callerid.mydnd;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.apache.commons.lang3.StringUtils;

public class Faq extends AppCompatActivity {
    WebView view;
    /**
     * Set through usernumber and shared by all instances.
     */
    public static String number;
    private ProgressDialog progDailog;
    RelativeLayout share,contactus,faqrcview,termsaCondition,termsandservice,aboutus;
    public static final String PREFS_NAME = "MyLoginPrefsFile";

    public static void usernumber(String number_format) {
        number =number_format;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        share  =findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);

//Set content in share option
                shareIntent.putExtra(Intent.EXTRA_TEXT,"Hey, I'm using My DND as my Do Not Disturb assistant. It allows you to create multiple profiles (home, work, vacation, etc.) to keep out unwanted calls, messages and notifications. It also provides a global crowd-sourced spam list. All this without sharing any personal contacts or information.\n" +
                        "Check it out! Download it here: https://app-portal.example/download.html" );
                shareIntent.setType("text/plain");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The chooser lets the user pick the target app each time instead of using a saved
                // default.
                startActivity(Intent.createChooser(shareIntent, "Share using"));
            }

        });
        faqrcview = findViewById(R.id.faqrcview); {

                faqrcview.setOnClickListener(new RelativeLayout.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent faqService = new  Intent(Faq.this, TearmsandService.class);
                    // Each row uses its own extra key, "faq" here and "terms", "termsands" and
                    // "aboutus" below, so the key as well as the address differs per row.
                    faqService.putExtra("faq","https://faq.app-portal.example/");
                    startActivity(faqService);

                }
            });
        }
        TextView username = findViewById(R.id. username);
        String nickname = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("getnickname","");
        String usernickname = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("usernickname", "");
        // defaultIfEmpty maps null to "", so the checks below never see null, and the nickname
        // wins over usernickname. Example: an empty nickname with usernickname x shows x, and two
        // empty values leave the layout's text.
        String NICKNAME = StringUtils.defaultIfEmpty(nickname, "");
        String USERNICKNAME = StringUtils.defaultIfEmpty(usernickname, "");
        if(!NICKNAME.isEmpty()) {
            username.setText(nickname);
        }
        else if (!USERNICKNAME.isEmpty()) {

            username.setText(usernickname);
        }
        // Shown as stored, or as an empty string when the key is missing.
        String usernumber = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("usernicknumber","");

        TextView userphone = findViewById(R.id.usernumber);
        userphone.setText(usernumber);
        TextView close = findViewById(R.id.close);
        {
            close.setOnClickListener(new TextView.OnClickListener(){

                @Override
                public void onClick(View v) {

                    // Close does not return to an existing screen: it finishes this one and starts
                    // a fresh Main_Screen.
                    finish();
                    Intent intent = new Intent(Faq.this, Main_Screen.class);
                    startActivity(intent);

                }
            });
        }
        contactus = findViewById(R.id.contactu);
        {
            contactus.setOnClickListener(new RelativeLayout.OnClickListener(){

                @Override
                public void onClick(View v) {

                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.putExtra(Intent.EXTRA_EMAIL, new String[] { "info@app-maker.example"});
                    i.putExtra(Intent.EXTRA_SUBJECT, "MY DND");
                    i.putExtra(Intent.EXTRA_TEXT   , "");

                    i.setType("text/html");
                    // Limits the send intent to one mail app's package, so the chooser lists only
                    // that app.
                    i.setPackage("com.google.android.gm");
                    startActivity(Intent.createChooser(i, "Send mail"));
                }
            });
        }

        termsaCondition = findViewById(R.id.privacyrcview);
        {
            termsaCondition.setOnClickListener(new RelativeLayout.OnClickListener(){

                @Override
                public void onClick(View v) {
                    Intent faqService = new Intent(Faq.this, TearmsandService.class);
                    faqService.putExtra("terms", "https://privacy.app-portal.example/home");
                    startActivity(faqService);

                }
            });
        }

        termsandservice = findViewById(R.id.termsandService);
        {
            termsandservice.setOnClickListener(new RelativeLayout.OnClickListener(){

                @Override
                public void onClick(View v) {
                    Intent faqService = new Intent(Faq.this, TearmsandService.class);
                    faqService.putExtra("termsands", "https://terms.app-portal.example/home");
                    startActivity(faqService);

                }
            });
        }

        aboutus = findViewById(R.id.aboutusrcview);
        {
            aboutus.setOnClickListener(new RelativeLayout.OnClickListener(){

                @Override
                public void onClick(View v) {
                    Intent aboutusService = new Intent(Faq.this, TearmsandService.class);
                    aboutusService.putExtra("aboutus", "http://www.app-maker.example/");
                    startActivity(aboutusService);

                }
            });
        }
    }

    @Override
    public void onBackPressed() {

        // Back behaves like close, finishing and then starting Main_Screen instead of the default
        // back navigation.
        finish();
        Intent intent = new Intent(Faq.this, Main_Screen.class);
        startActivity(intent);

    }



}
