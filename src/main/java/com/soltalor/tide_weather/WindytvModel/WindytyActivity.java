/*
 * Loads the Windy embed page in a WebView with JavaScript on, taking lat and lon from
 * MainActivity's static station fields, at zoom 8 with the wind overlay and a marker.
 */
package com.soltalor.tide_weather.WindytvModel;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.soltalor.tide_weather.MainActivity;
import com.soltalor.tide_weather.R;

/**
 * The Windy wind map, centred on the chosen station.
 */
public class WindytyActivity extends AppCompatActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_windyty);

        WebView webView = findViewById(R.id.windyty_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // The coordinates go in as stored strings; with no station chosen, the text null appears
        // in the URL.
        webView.loadUrl("https://embed.windy.com/embed2.html?lat=" + MainActivity.W_LATITUDE + "&lon=" + MainActivity.W_LONGITUDE
                + "&zoom=8&level=surface&overlay=wind&marker=true");
    }
}
