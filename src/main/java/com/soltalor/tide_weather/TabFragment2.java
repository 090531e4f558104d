/*
 * Shows a weather forecast list for the location held in MainActivity's static fields.
 * onCreateView fills the area labels. Only when a network is connected and both coordinates are
 * set does it build the forecast request URL and pass it, with this fragment, to an OWMTask.
 * parseJsonResponse turns a forecast JSON body into ListCell rows, and sortAndAddSections orders
 * them and inserts a header cell before each new category before the rows go to a ListAdapter.
 * parseJsonResponse uses listView, which is assigned only in that connected branch.
 */
package com.soltalor.tide_weather;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltalor.tide_weather.OpenWeatherMap.ListAdapter;
import com.soltalor.tide_weather.OpenWeatherMap.ListCell;
import com.soltalor.tide_weather.OpenWeatherMap.OWMTask;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabFragment2 extends Fragment {

    private ListView listView;
    private String url_page;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LinearLayout mainbody = (LinearLayout) inflater.inflate(R.layout.tab_fragment2, container, false);

        TextView WeaArea1 = mainbody.findViewById(R.id.WeaArea_text1);
        TextView WeaArea2 = mainbody.findViewById(R.id.WeaArea_text2);

        // OWM code
        NetworkInfo activeNetwork = getNetworkInfo();
        // Without a connected active network, nothing is requested and the labels keep their
        // layout text.
        if(activeNetwork != null && activeNetwork.isConnected()) {

            if(MainActivity.W_LATITUDE != null && MainActivity.W_LONGITUDE != null){
                Log.e("zon3 :: ", MainActivity.W_ZONE3);
                // With a non-empty second zone, the whole area fits in the first label and the
                // second label is removed from layout; otherwise the third zone goes in the second
                // label.
                if(MainActivity.W_ZONE2 != null && !MainActivity.W_ZONE2.equals("")) {
                    WeaArea1.setText(MainActivity.W_NAME + " - " + MainActivity.W_ZONE1 + " , " + MainActivity.W_ZONE2);
                    WeaArea2.setVisibility(View.GONE);
                }else {
                    WeaArea1.setText(MainActivity.W_NAME + " - " + MainActivity.W_ZONE1);
                    WeaArea2.setText(MainActivity.W_ZONE3);
                }

                // The units=metric and lang=en parameters fix the units and the language of the
                // forecast values returned.
                url_page = MainActivity.WEATHER_URL + "forecast?lat=" + MainActivity.W_LATITUDE + "&lon=" + MainActivity.W_LONGITUDE + "&units=metric&APPID=YOUR_OPENWEATHERMAP_API_KEY&lang=en";
                // log the request without the API key
                Log.e("유알엘",url_page.substring(0, url_page.indexOf("&APPID=")));

                getDataFromUrl(url_page);

                // listView is looked up only after the request is started, and parseJsonResponse
                // needs it assigned before it runs.
                listView = mainbody.findViewById(R.id.OWM_ListView);
            }
        }
        return mainbody;
    }

    private NetworkInfo getNetworkInfo(){
        // getActivity() must be non-null, so this works only while the fragment is attached, as it
        // is during onCreateView.
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

    private void getDataFromUrl(String url){
        new OWMTask(this, url).execute();
    }

    /**
     * A missing key or a wrong type anywhere raises JSONException. That drops the whole list and
     * shows a short ERROR toast instead of showing a partial list.
     */
    public void parseJsonResponse(String jsonResponse){
        try {

            ArrayList<ListCell> listCellArray = new ArrayList<ListCell>();
            JSONObject jsonObject = new JSONObject(jsonResponse);
            JSONArray listCellInfoArray = jsonObject.getJSONArray("list");

            for (int i = 0; i < listCellInfoArray.length(); i++) {
                // dt is in seconds and Date takes milliseconds, hence the factor of 1000. The
                // pattern's only '-' comes before the hour, so s[0] is the dd/MM/yyyy day and s[1]
                // is the two-digit hour in the device time zone.
                long obj_time_l = listCellInfoArray.getJSONObject(i).getLong("dt");
                Date date = new Date(obj_time_l * 1000);
                DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy-HH");
                formatter.setTimeZone(TimeZone.getDefault());
                String[] s = formatter.format(date).split("-");

                String obj_temp = listCellInfoArray.getJSONObject(i).getJSONObject("main").getString("temp");
                String obj_pressure = listCellInfoArray.getJSONObject(i).getJSONObject("main").getString("pressure");
                String obj_humidity = listCellInfoArray.getJSONObject(i).getJSONObject("main").getString("humidity");
                // Only the first weather condition of each forecast entry is used.
                JSONObject rowObj = listCellInfoArray.getJSONObject(i).getJSONArray("weather").getJSONObject(0);
                int obj_id = rowObj.getInt("id");
                String obj_main = rowObj.getString("main");
                String obj_desc = rowObj.getString("description");
                String obj_icon = rowObj.getString("icon");
                String obj_clouds= listCellInfoArray.getJSONObject(i).getJSONObject("clouds").getString("all");
                String obj_speed = listCellInfoArray.getJSONObject(i).getJSONObject("wind").getString("speed");
                // Wind direction and the condition id are converted to numbers; every other field
                // stays the string the JSON gives.
                Double obj_deg = Double.valueOf(listCellInfoArray.getJSONObject(i).getJSONObject("wind").getString("deg"));

                listCellArray.add(new ListCell(s[0],s[1], obj_temp, obj_pressure, obj_humidity, obj_id, obj_main, obj_desc, obj_icon, obj_clouds, obj_speed, obj_deg));
            }

            ArrayList<ListCell> list_for_adapter = sortAndAddSections(listCellArray);
            ListAdapter ALAdapter = new ListAdapter(getActivity(), list_for_adapter);
            listView.setAdapter(ALAdapter);

        } catch (JSONException e) {
            Toast.makeText(getContext(), "ERROR", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * Sorts by ListCell's natural ordering, then puts a header copy of the first cell of each run
     * of equal categories before that run. Categories A, A, B give header(A), A, A, header(B), B,
     * which is five cells, and an empty input gives an empty list. A category gets one header only
     * if the sort keeps its cells contiguous.
     */
    private ArrayList<ListCell> sortAndAddSections(ArrayList<ListCell> list_before) {
        ArrayList<ListCell> list_after = new ArrayList<ListCell>();
        // Starting from an empty string makes the first cell open a section, unless its own
        // category is empty.
        String current_category = "";

        Collections.sort(list_before);

        for (int i = 0; i < list_before.size(); i++) {
            if(!current_category.equals(list_before.get(i).getCategory())){
                // The header copies every field of the run's first cell but takes getCategory() as
                // its first argument, where regular cells receive the date part.
                ListCell header_cell = new ListCell(list_before.get(i).getCategory(), list_before.get(i).getObj_time(), list_before.get(i).getObj_temp(), list_before.get(i).getObj_pressure(), list_before.get(i).getObj_humidity(), list_before.get(i).getObj_id(), list_before.get(i).getObj_main(), list_before.get(i).getObj_desc(), list_before.get(i).getObj_icon(), list_before.get(i).getObj_clouds(), list_before.get(i).getObj_speed(), list_before.get(i).getObj_deg());
                header_cell.setToSectionHeader();
                list_after.add(header_cell);
                current_category = list_before.get(i).getCategory();
            }
            list_after.add(list_before.get(i));
        }
        return list_after;
    }
}
