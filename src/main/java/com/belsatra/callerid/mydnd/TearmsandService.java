/*
 * Portrait-only screen that shows one web page in a WebView, chosen from string extras in the
 * launching Intent. A progress dialog that the user cannot cancel covers the screen while each
 * page loads. The back arrow starts the Faq activity.
 */
package com.belsatra.callerid.mydnd;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class TearmsandService extends AppCompatActivity {

    Toolbar toolbar;
    private ProgressDialog progDailog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tearmsand_service);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        toolbar=findViewById(R.id.privacy);
        ImageView backArrow = toolbar.findViewById(R.id.arrow);

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a new Faq activity. finish is not called, so this screen stays on the
                // back stack.
                Intent intent=new Intent(TearmsandService.this,Faq.class);
                startActivity(intent);
            }
        });

        final WebView myWebView = findViewById(R.id.terms_Of_Service);
        // The dialog is dismissed only in onPageFinished. If no extra matches a listed address, no
        // page loads and the dialog stays up.
        progDailog = ProgressDialog.show(this, "Loading","Please wait...", true);
        progDailog.setCancelable(false);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setLoadWithOverviewMode(true);
        myWebView.getSettings().setUseWideViewPort(true);

        myWebView.setWebViewClient(new WebViewClient() {
            // Every link followed inside the page loads in this same WebView and shows the dialog
            // again until that page finishes.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                progDailog.show();
                view.loadUrl(url);

                return true;
            }
            public void onPageFinished(WebView view, String url) {
                progDailog.dismiss();

            }
        });

        // The checks below run in order, so only the first matching address is loaded.
        Intent myIntent = getIntent();
        // The "terms" extra is read into privacy. A missing extra gives null, and equals on a
        // literal with null is false, so that branch is skipped.
        String privacy = myIntent.getStringExtra("terms");
        String aboutus = myIntent.getStringExtra("aboutus");
        String termsOfService = myIntent.getStringExtra("termsands");
        String faq = myIntent.getStringExtra("faq");


        // Only the known page addresses are loaded
        if ("https://privacy.app-portal.example/home".equals(privacy)) {
            myWebView.loadUrl(privacy);
        } else if ("http://www.app-maker.example/".equals(aboutus)) {
            myWebView.loadUrl(aboutus);
        }
        else if ("https://terms.app-portal.example/home".equals(termsOfService)) {
            myWebView.loadUrl(termsOfService);
        }
        else if ("https://faq.app-portal.example/".equals(faq)) {
            myWebView.loadUrl(faq);
        }


    }
}
