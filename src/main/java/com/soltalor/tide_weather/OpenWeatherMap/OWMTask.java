package com.soltalor.tide_weather.OpenWeatherMap;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.soltalor.tide_weather.PostJowi;
import com.soltalor.tide_weather.TabFragment2;

/**
 * Fetches the forecast in the background and hands the body to the forecast tab on the main thread.
 */
@SuppressLint("StaticFieldLeak")
public class OWMTask extends AsyncTask<Void, Void, String> {
    private final TabFragment2 fragment;
    private final String url;

    public OWMTask(TabFragment2 fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    protected String doInBackground(Void... params) {
        return new PostJowi().makeServiceCall(url);
    }

    @Override
    protected void onPostExecute(String body) {
        // A failed request gives an empty body, which parseJsonResponse answers with its error toast.
        // An answer for a tab that has gone is dropped.
        if (fragment.isAdded()) {
            fragment.parseJsonResponse(body == null ? "" : body);
        }
    }
}
