package com.belsatra.callerid.mydnd.SplashScreen;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the privacy policy or the terms page from the login screen. login passes the address in
 * "terms" (privacy) or "termsands" (terms of service).
 */
public class Loginprivacywebview extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Links and redirects stay in this WebView instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        Intent intent = getIntent();
        String address = intent.getStringExtra("terms");
        if (address == null) {
            address = intent.getStringExtra("termsands");
        }
        if (address != null) {
            webView.loadUrl(address);
        }
    }
}
