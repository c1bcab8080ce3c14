/*
 * Shows the game at the "CONTENT_URL" extra in a WebView that fills the screen, with JavaScript
 * and DOM storage on and the action bar hidden.
 */
package com.selrarix.gboxp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Plays one HTML5 game: the URL of the "CONTENT_URL" extra in a full-screen WebView.
 */
public class PlayXpGameActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps pages the game navigates to inside this WebView instead of
        // handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        getSupportActionBar().hide();
        webView.loadUrl(getIntent().getStringExtra("CONTENT_URL"));
    }
}
