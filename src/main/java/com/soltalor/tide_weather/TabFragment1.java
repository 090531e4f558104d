/*
 * Shows one tide station's daily tide rows, sun and moon times and current weather, lets the user
 * page through day offsets 0 to 30, and lets the user save the station as a favourite. The
 * station's identity comes from static fields on MainActivity. onCreateView starts two independent
 * downloads. The first is a Volley GET whose JSON Gson turns into the static posts list, which
 * AddToParsingData renders at the current index. The second is an AsyncTask that stores
 * OpenWeatherMap values in the w_* fields and paints them in onPostExecute. Each response callback
 * returns early once the fragment is no longer added, and the navigation listeners change index
 * and render again.
 */
package com.soltalor.tide_weather;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltalor.tide_weather.DatabaseModel.DBAdapter;
import com.soltalor.tide_weather.DatabaseModel.Planet;
import com.soltalor.tide_weather.WindytvModel.WindytyActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.soltalor.tide_weather.MainActivity.UNIT_NAME;
import static com.soltalor.tide_weather.MainActivity.W_CONTACT;
import static com.soltalor.tide_weather.MainActivity.W_LATITUDE;
import static com.soltalor.tide_weather.MainActivity.W_LONGITUDE;
import static com.soltalor.tide_weather.MainActivity.W_NAME;
import static com.soltalor.tide_weather.MainActivity.W_ZONE1;
import static com.soltalor.tide_weather.MainActivity.W_ZONE2;
import static com.soltalor.tide_weather.MainActivity.W_ZONE3;
import static com.soltalor.tide_weather.MainActivity.main_Activity;

public class TabFragment1 extends Fragment {
    /**
     * Spinner for the tide request; it is created only on the connected path in onCreateView and
     * closed by AddToParsingData or by the error listener.
     */
    private ProgressDialog LoadingDialog;
    private TextView daytxtView30;
    /**
     * Rows for the four tide slots in sorted order; a slot whose entry is empty is hidden with
     * GONE.
     */
    private LinearLayout jowi1;
    private LinearLayout jowi2;
    private LinearLayout jowi3;
    private LinearLayout jowi4;
    private ImageView jo_img1;
    private ImageView jo_img2;
    private ImageView jo_img3;
    private ImageView jo_img4;
    /**
     * m_TxtView1 to m_TxtView4 get the time part of each tide entry, and j_TxtView1 to j_TxtView4
     * get the high or low arrow plus the height in the chosen unit.
     */
    private TextView m_TxtView1;
    private TextView m_TxtView2;
    private TextView m_TxtView3;
    private TextView m_TxtView4;
    public TextView j_TxtView1;
    public TextView j_TxtView2;
    public TextView j_TxtView3;
    public TextView j_TxtView4;

    /**
     * Filled from the '/'-separated pSun and pMoon fields, with rise on the left of the slash and
     * set on the right.
     */
    private TextView sunriseView30;
    private TextView sunsetView30;
    private TextView moonriseView30;
    private TextView moonsetView30;

    private TextView w_TitleText;
    private TextView w_Weather;
    private TextView w_Temp;
    private TextView w_Humidity;
    private TextView w_Degree;
    private TextView w_Speed;
    private TextView w_Pressure;

    /**
     * Built by OpenWeatherMapData before the task starts and read by doInBackground.
     */
    private String owm_URL;
    /**
     * Raw strings from the weather response. They are written on the background thread in
     * doInBackground and read in onPostExecute, and they stay null if the download or parse stops
     * before reaching them.
     */
    private String w_temp;
    private String w_speed;
    private String w_pressure;
    private String w_humi;
    private String w_desc;
    /**
     * Condition code from the weather response; it stays 0 when not parsed, and 0 falls through to
     * the question-mark icon.
     */
    private int w_id;
    private String w_main;
    private String w_icon;
    private String w_deg;
    /**
     * Favourites read from the database in getMainPlanets; the list is cleared before each read so
     * rows are not duplicated.
     */
    ArrayList<Planet> planets = new ArrayList<>();

    /**
     * Created in onCreateView before fetchPosts, so it exists by the time onPostsLoaded uses it.
     */
    private Gson gson;
    /**
     * This is static, so it is shared by every instance of the fragment and replaced by whichever
     * load finishes last while its tab is still added.
     */
    public static List<PostMul> posts;

    /**
     * Scrolled back to the top by the Today button.
     */
    public NestedScrollView nestedScrollView;

    /**
     * Caches view references in fields, then starts both downloads when possible; the view is
     * returned before any data arrives, so every field the callbacks use must be assigned here
     * first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout mainbody = (LinearLayout) inflater.inflate(R.layout.tab_fragment1, container, false);
        nestedScrollView = mainbody.findViewById(R.id.Nestrd_scrollView);

        TextView mainname = mainbody.findViewById(R.id.main_nameText);
        mainname.setText(W_NAME);
        // The activity title follows the station name.
        getActivity().setTitle(W_NAME);

        // Built before the network check; fetchPosts reads this field. Since index can reach 30,
        // the response must hold at least 31 entries for AddToParsingData.
        ENDPOINT = MainActivity.TIDE_URL + "view_mul.jsp?idx="+W_CONTACT+"&su=31";

        TextView main_latlon = mainbody.findViewById(R.id.main_Latlon);
        daytxtView30 = mainbody.findViewById(R.id.main_dayText);

        TextView tidetimes = mainbody.findViewById(R.id.tidetimes);
        tidetimes.setText("* "+ W_NAME +" Tide Times");

        jowi1 = mainbody.findViewById(R.id.jowlay1);
        jowi2 = mainbody.findViewById(R.id.jowlay2);
        jowi3 = mainbody.findViewById(R.id.jowlay3);
        jowi4 = mainbody.findViewById(R.id.jowlay4);

        jo_img1 = mainbody.findViewById(R.id.jo1_img);
        m_TxtView1 = mainbody.findViewById(R.id.jo1_timetxt);
        j_TxtView1 = mainbody.findViewById(R.id.jo1_dtxt);

        jo_img2 = mainbody.findViewById(R.id.jo2_img);
        m_TxtView2 = mainbody.findViewById(R.id.m_Text2);
        j_TxtView2 = mainbody.findViewById(R.id.d_Text2);

        jo_img3 = mainbody.findViewById(R.id.jo3_img);
        m_TxtView3 = mainbody.findViewById(R.id.m_Text3);
        j_TxtView3 = mainbody.findViewById(R.id.d_Text3);

        jo_img4 = mainbody.findViewById(R.id.jo4_img);
        m_TxtView4 = mainbody.findViewById(R.id.m_Text4);
        j_TxtView4 = mainbody.findViewById(R.id.d_Text4);

        sunriseView30 = mainbody.findViewById(R.id.main_sunrise);
        sunsetView30 = mainbody.findViewById(R.id.main_sunset);
        moonriseView30 = mainbody.findViewById(R.id.main_moonrise);
        moonsetView30 = mainbody.findViewById(R.id.main_moonset);
        ImageView Wtvbtn = mainbody.findViewById(R.id.main_windyty) ;
        ImageView Btodaybtn = mainbody.findViewById(R.id.todaybutton) ;
        NextButton = mainbody.findViewById(R.id.nextbutton);
        PreviousButton = mainbody.findViewById(R.id.previousbutton);
        ImageView Cmonthbtn = mainbody.findViewById(R.id.monthbutton);
        FavoritButton = mainbody.findViewById(R.id.favoritebutton);

        w_TitleText= mainbody.findViewById(R.id.c_WeatherText);
        w_Weather = mainbody.findViewById(R.id.w_main);
        w_Temp= mainbody.findViewById(R.id.w_Temp);
        w_Humidity= mainbody.findViewById(R.id.w_humidity);
        w_Degree= mainbody.findViewById(R.id.w_deg);
        w_Speed= mainbody.findViewById(R.id.w_speed);
        w_Pressure= mainbody.findViewById(R.id.w_pressure);

        // With no active connection, or with a null name, latitude or longitude, nothing is
        // downloaded, no spinner is shown and the navigation buttons get no listeners; only the
        // favourite state below is still loaded.
        ConnectivityManager conManager =(ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conManager.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (W_NAME != null && W_LATITUDE != null && W_LONGITUDE != null) {

                // Not cancelable, so the spinner blocks the screen until AddToParsingData or the
                // error listener dismisses it.
                LoadingDialog = new ProgressDialog(getActivity());
                LoadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                LoadingDialog.setCanceledOnTouchOutside(false);
                LoadingDialog.setCancelable(false);
                LoadingDialog.setMessage("Now Loading...");
                LoadingDialog.show();
                main_latlon.setText("Latitude : " + W_LATITUDE + " & Longitude : " + W_LONGITUDE);

                // The queue and gson must exist before fetchPosts, because the response listener
                // parses with gson.
                requestQueue = Volley.newRequestQueue(getContext());
                GsonBuilder builder = new GsonBuilder();
                builder.setDateFormat("M/d/yy hh:mm");
                gson = builder.create();
                // Asynchronous; the tide part of the screen is filled later by onPostsLoaded.
                fetchPosts();

                    Wtvbtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent tabintent2 = new Intent(getContext(), WindytyActivity.class);
                            startActivity(tabintent2);
                        }
                    });
                    NextButton.setOnClickListener(NextClickListener);
                    Btodaybtn.setOnClickListener(TodayClickListener);
                PreviousButton.setOnClickListener(PreviousClickListener);
                Cmonthbtn.setOnClickListener(MonthClickListener);
                FavoritButton.setOnClickListener(FavoriteClickListener);

                // Weather loads independently of the tide request, so either part of the screen
                // can fill first.
                OpenWeatherMapData();
            }
        }

        // Runs on every path, so the heart icon shows whether this station is already a favourite
        // even when offline.
        getMainPlanets();
        return mainbody;
    }

    private ImageView NextButton;
    private ImageView FavoritButton;
    private ImageView PreviousButton;
    /**
     * Day offset into posts shown by AddToParsingData. Next and Previous keep it between 0 and 30
     * by disabling the button at each end. Example: from 29, Next gives 30 and disables Next;
     * Previous then gives 29 and enables both.
     */
    private int index = 0;
    /**
     * Returns to the first day: scrolls the page to the top, resets index to 0 and puts the
     * buttons in their start-of-range state before rendering again.
     */
    View.OnClickListener TodayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            nestedScrollView.requestFocus(ScrollView.FOCUS_UP);
            nestedScrollView.scrollTo(0, 0);

            index = 0;
            PreviousButton.setImageResource(R.drawable.c_back);
            PreviousButton.setEnabled(false);
            NextButton.setImageResource(R.drawable.b_next);
            NextButton.setEnabled(true);
            AddToParsingData();
        }
    };
    /**
     * Moves one day forward; the new index is checked after the increment, and at 30 Next is
     * disabled so index cannot pass the last reachable entry.
     */
    View.OnClickListener NextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            index++;

            if (index == 30){  PreviousButton.setImageResource(R.drawable.b_back); PreviousButton.setEnabled(true); NextButton.setImageResource(R.drawable.c_next); NextButton.setEnabled(false); }
                        else         { PreviousButton.setImageResource(R.drawable.b_back); PreviousButton.setEnabled(true); NextButton.setImageResource(R.drawable.b_next); NextButton.setEnabled(true); }

            AddToParsingData();
        }
    };
    /**
     * Moves one day back; at 0 Previous is disabled so index never goes negative.
     */
    View.OnClickListener PreviousClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            index--;

            if (index==0)   { PreviousButton.setImageResource( R.drawable.c_back); PreviousButton.setEnabled(false); NextButton.setImageResource(R.drawable.b_next); NextButton.setEnabled(true);}
                    else    { PreviousButton.setImageResource( R.drawable.b_back); PreviousButton.setEnabled(true); NextButton.setImageResource(R.drawable.b_next); NextButton.setEnabled(true);}

            AddToParsingData();
        }
    };
    /**
     * Opens MonthActivity with the station name and contact id under the extras 's_name' and
     * 's_contact', which the receiving activity must read by those keys.
     */
    View.OnClickListener MonthClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent monthintent = new Intent(getActivity(), MonthActivity.class);
            monthintent.putExtra("s_name", W_NAME);
            monthintent.putExtra("s_contact", W_CONTACT);
            startActivity(monthintent);
        }
    };
    /**
     * Asks for confirmation first; only OK calls save, and Cancel just closes the dialog.
     */
    View.OnClickListener FavoriteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("Do you want to add '"+W_NAME+"' to your favorites?")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            // The station fields are read when OK is tapped, not when the dialog
                            // opens.
                            save(W_NAME, W_ZONE1, W_ZONE2, W_ZONE3, W_LATITUDE, W_LONGITUDE, W_CONTACT);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });
            builder.show();
        }
    };

    private RequestQueue requestQueue; // This is our requests queue to process our HTTP requests.
    /**
     * Set in onCreateView from TIDE_URL and W_CONTACT; it is empty until then.
     */
    private String ENDPOINT ="";

    /**
     * Volley delivers responses on the main thread by default, so this can touch views directly.
     * The isAdded check skips the work when the tab was removed while the request ran, because
     * later steps need the activity and views.
     */
    private final Response.Listener<String> onPostsLoaded = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            if (!isAdded()) return;
            // Gson maps the JSON array to PostMul objects, and Arrays.asList wraps that array in a
            // fixed-size list; the result replaces the static list shared by every instance.
            posts = Arrays.asList(gson.fromJson(response, PostMul[].class));

            // Renders the entry at the current index, which is 0 after creation, and dismisses the
            // spinner.
            AddToParsingData();

            // Sets the button state for the first day; the Previous image is left as the layout
            // supplies it.
            PreviousButton.setEnabled(false);
            NextButton.setEnabled(true);
            NextButton.setImageResource(R.drawable.b_next);
        }
    };

    /**
     * On any Volley failure the spinner is closed before the error dialog; otherwise the
     * non-cancelable spinner would stay on top of it.
     */
    private final Response.ErrorListener onPostsError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (!isAdded()) return;
            LoadingDialog.dismiss();
            AlertError();
        }
    };

    /**
     * Queues one GET to ENDPOINT; the result arrives in onPostsLoaded or onPostsError.
     */
    private void fetchPosts() {
        StringRequest stringRequest =
                new StringRequest(Request.Method.GET, ENDPOINT, onPostsLoaded, onPostsError);
        requestQueue.add(stringRequest);
    }

    /**
     * Non-cancelable dialog with three exits: open this app's store page, start MainActivity again
     * after finishing the host activity, or finish main_Activity.
     */
    private void AlertError() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        builder1.setIcon(R.mipmap.ic_launcher)
                .setTitle("Error Notification")
                .setMessage("Please check your Internet connection.")
                .setCancelable(false)
                .setNeutralButton("Update", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent in = new Intent(Intent.ACTION_VIEW);
                        // Store listing for this app's own package name.
                        in.setData(Uri.parse("market://details?id=" + getActivity().getPackageName()));
                        startActivity(in);
                    }
                }).setPositiveButton("Reload", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                getActivity().finish();
                startActivity(new Intent(getActivity(), MainActivity.class));
            }
        }).setNegativeButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                main_Activity.finish();
            }
        });
        builder1.show();
    }

    /**
     * Renders posts.get(index): the date header, up to four tide rows, and sun and moon times,
     * then closes the spinner. It is called after the load and after each navigation click, so
     * posts must already be loaded and hold an entry at index, or get throws.
     */
    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    public void AddToParsingData() {
        // pThisDate is read as year-month-day-weekday, four fields split on '-'; with fewer
        // fields, datestr[3] throws.
        String[] datestr = posts.get(index).pThisDate.split("-");
        String month0 = datestr[1];
        String day0 = datestr[2];
        String year0 = datestr[0];
        String day_title = datestr[3];

        // The month must be an unpadded number. Example: fields year, '7', '4', 'SAT' give 'Jul. 4
        // , ' followed by the year; a month of '07' matches no case, and the date text becomes
        // empty.
        switch (month0) {
            case "1":
                day0 = "Jan. " + day0 + " , " + year0;
                break;
            case "2":
                day0 = "Feb. " + day0 + " , " + year0;
                break;
            case "3":
                day0 = "Mar. " + day0 + " , " + year0;
                break;
            case "4":
                day0 = "Apr. " + day0 + " , " + year0;
                break;
            case "5":
                day0 = "May. " + day0 + " , " + year0;
                break;
            case "6":
                day0 = "Jun. " + day0 + " , " + year0;
                break;
            case "7":
                day0 = "Jul. " + day0 + " , " + year0;
                break;
            case "8":
                day0 = "Aug. " + day0 + " , " + year0;
                break;
            case "9":
                day0 = "Sep. " + day0 + " , " + year0;
                break;
            case "10":
                day0 = "Oct. " + day0 + " , " + year0;
                break;
            case "11":
                day0 = "Nov. " + day0 + " , " + year0;
                break;
            case "12":
                day0 = "Dec. " + day0 + " , " + year0;
                break;
            default:
                day0 = "";
                break;
        }

        // Saturday is tested with equals and Sunday with contains. The colour span covers indexes
        // 0 to 5, which is exactly the five characters of '(SAT)' or '(SUN)'.
        if (datestr[3].equals("SAT")) {
            String spantxt20 = "(" + day_title + ")";
            SpannableStringBuilder ssBuilder20 = new SpannableStringBuilder(spantxt20);
            ssBuilder20.setSpan(new ForegroundColorSpan(Color.parseColor("#0054FF")), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            daytxtView30.setText(new SpannableStringBuilder(day0 + " ").append(ssBuilder20));
        } else if (datestr[3].contains("SUN")) {
            String spantxt21 = "(SUN)";
            SpannableStringBuilder ssBuilder21 = new SpannableStringBuilder(spantxt21);
            ssBuilder21.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            daytxtView30.setText(new SpannableStringBuilder(day0 + " ").append(ssBuilder21));
        } else {
            // Other weekdays keep their label as sent, without colour.
            daytxtView30.setText(day0 + " (" + datestr[3] + ")");
        }

        // Gathers the day's two highs and two lows; each is one string holding a time and a
        // height, or is empty when that tide is absent.
        ArrayList<String> tides = new ArrayList<String>();
        String high1 = posts.get(index).pHigh11;
        String high2 = posts.get(index).pHigh13;
        String low1 = posts.get(index).pLow11;
        String low2 = posts.get(index).pLow13;


        tides.add(high1);
        tides.add(high2);
        tides.add(low1);
        tides.add(low2);

        // Sorting orders the four tide entries by time
        Collections.sort(tides);

        // Empty strings sort before any other text, so missing tides take the first slots.
        // Example: three tides and one empty entry hide row 1 and fill rows 2 to 4.
        if (tides.get(0).equals("")){
            jowi1.setVisibility(View.GONE);
        } else {
            jowi1.setVisibility(View.VISIBLE);

            String tide1;
            // High or low is decided by matching the sorted entry back against the original high
            // strings; anything that does not match is shown as a low.
            if (tides.get(0).equals(high1) || tides.get(0).equals(high2)) {
                jo_img1.setImageResource(R.drawable.high_circle);
                tide1 = "▲";
                j_TxtView1.setTextColor(Color.parseColor("#0100FF"));
            } else {
                jo_img1.setImageResource(R.drawable.low_circle);
                tide1 = "▼";
                j_TxtView1.setTextColor(Color.parseColor("#DB0000"));
            }

            // Example: '05:12,&nbsp;&nbsp;-8' fails the first test, matches ',&nbsp;&nbsp;-' and
            // splits into '05:12' and '-8'.
            String[] aas = new String[1];
            // Separators with more "&nbsp;" are tested before shorter ones because ",&nbsp;" also
            // matches inside ",&nbsp;&nbsp;" and would leave an "&nbsp;" in front of the height. A
            // non-empty entry must contain a comma, or aas[1] below is out of bounds.
            if (tides.get(0).contains(",-"))          { aas = tides.get(0).split(","); }
            else if (tides.get(0).contains(",&nbsp;&nbsp;-")) { aas = tides.get(0).split(",&nbsp;&nbsp;"); }
            else if (tides.get(0).contains(",&nbsp;-"))       { aas = tides.get(0).split(",&nbsp;");       }
            else if (tides.get(0).contains(",&nbsp;&nbsp;"))   { aas = tides.get(0).split(",&nbsp;&nbsp;"); }
            else if (tides.get(0).contains(",&nbsp;"))        { aas = tides.get(0).split(",&nbsp;"); }
            else if (tides.get(0).contains(","))              { aas = tides.get(0).split(","); }

            // The part before the separator is shown unchanged as the tide time.
            m_TxtView1.setText(aas[0]);

            // Heights are treated as centimetres and converted by UNIT_NAME. Example: '123' shows
            // as '1.23 m' (123 × 0.01) or '4.04 ft' (123 × 0.032808 = 4.035); any other unit name
            // shows '123 cm'.
            switch (UNIT_NAME){
                // String.format uses the default locale, so the decimal mark follows device
                // settings; a height that is not a number throws NumberFormatException.
                case "(m)": Double d1 = (Double.parseDouble(aas[1])*0.01);
                    j_TxtView1.setText(tide1 + " (" + String.format("%.2f",d1) + " m)"); break;
                case "(ft)": Double f1 = (Double.parseDouble(aas[1])*0.032808);
                    j_TxtView1.setText(tide1 + " (" + String.format("%.2f",f1) + " ft)"); break;
                default: j_TxtView1.setText(tide1 + " (" + aas[1] + " cm)"); break;
            }
        }

        // Slots 2 to 4 repeat the slot-1 logic on the next sorted entries, so a change to one slot
        // has to be made in all four.
        if (tides.get(1).equals("")){
            jowi2.setVisibility(View.GONE);
        } else {
            jowi2.setVisibility(View.VISIBLE);

            String tide2;
            if (tides.get(1).equals(high1) || tides.get(1).equals(high2)) {
                jo_img2.setImageResource(R.drawable.high_circle);
                tide2 = "▲";
                j_TxtView2.setTextColor(Color.parseColor("#0100FF"));
            } else {
                jo_img2.setImageResource(R.drawable.low_circle);
                tide2 = "▼";
                j_TxtView2.setTextColor(Color.parseColor("#DB0000"));
            }

            String[] aas = new String[1];
            if (tides.get(1).contains(",-"))          { aas = tides.get(1).split(","); }
            else if (tides.get(1).contains(",&nbsp;&nbsp;-")) { aas = tides.get(1).split(",&nbsp;&nbsp;"); }
            else if (tides.get(1).contains(",&nbsp;-"))       { aas = tides.get(1).split(",&nbsp;");       }
            else if (tides.get(1).contains(",&nbsp;&nbsp;"))  { aas = tides.get(1).split(",&nbsp;&nbsp;"); }
            else if (tides.get(1).contains(",&nbsp;"))        { aas = tides.get(1).split(",&nbsp;"); }
            else if (tides.get(1).contains(","))              { aas = tides.get(1).split(","); }

            m_TxtView2.setText(aas[0]);

            switch (UNIT_NAME){
                case "(m)": Double d2 = (Double.parseDouble(aas[1])*0.01);
                    j_TxtView2.setText(tide2 + " (" + String.format("%.2f",d2) + " m)"); break;
                case "(ft)": Double f2 = (Double.parseDouble(aas[1])*0.032808);
                    j_TxtView2.setText(tide2 + " (" + String.format("%.2f",f2) + " ft)"); break;
                default: j_TxtView2.setText(tide2 + " (" + aas[1] + " cm)"); break;
            }
        }

        if (tides.get(2).equals("")){
            jowi3.setVisibility(View.GONE);
        } else {
            jowi3.setVisibility(View.VISIBLE);

            String tide3;
            if (tides.get(2).equals(high1) || tides.get(2).equals(high2)) {
                jo_img3.setImageResource(R.drawable.high_circle);
                tide3 = "▲";
                j_TxtView3.setTextColor(Color.parseColor("#0100FF"));
            } else {
                jo_img3.setImageResource(R.drawable.low_circle);
                tide3 = "▼";
                j_TxtView3.setTextColor(Color.parseColor("#DB0000"));
            }

            String[] aas = new String[1];
            if (tides.get(2).contains(",-"))          { aas = tides.get(2).split(","); }
            else if (tides.get(2).contains(",&nbsp;&nbsp;-")) { aas = tides.get(2).split(",&nbsp;&nbsp;"); }
            else if (tides.get(2).contains(",&nbsp;-"))       { aas = tides.get(2).split(",&nbsp;");       }
            else if (tides.get(2).contains(",&nbsp;&nbsp;"))  { aas = tides.get(2).split(",&nbsp;&nbsp;"); }
            else if (tides.get(2).contains(",&nbsp;"))        { aas = tides.get(2).split(",&nbsp;"); }
            else if (tides.get(2).contains(","))              { aas = tides.get(2).split(","); }

            m_TxtView3.setText(aas[0]);

            switch (UNIT_NAME){
                case "(m)": Double d3 = (Double.parseDouble(aas[1])*0.01);
                    j_TxtView3.setText(tide3 + " (" + String.format("%.2f",d3) + " m)"); break;
                case "(ft)": Double f3 = (Double.parseDouble(aas[1])*0.032808);
                    j_TxtView3.setText(tide3 + " (" + String.format("%.2f",f3) + " ft)"); break;
                default: j_TxtView3.setText(tide3 + " (" + aas[1] + " cm)"); break;
            }
        }


        // Last slot; it holds whichever entry sorts last.
        if (tides.get(3).equals("")){
            jowi4.setVisibility(View.GONE);
        } else {
            jowi4.setVisibility(View.VISIBLE);

            String tide4;
            if (tides.get(3).equals(high1) || tides.get(3).equals(high2)) {
                jo_img4.setImageResource(R.drawable.high_circle);
                tide4 = "▲";
                j_TxtView4.setTextColor(Color.parseColor("#0100FF"));
            } else {
                jo_img4.setImageResource(R.drawable.low_circle);
                tide4 = "▼";
                j_TxtView4.setTextColor(Color.parseColor("#DB0000"));
            }

            String[] aas = new String[1];
            if (tides.get(3).contains(",-"))          { aas = tides.get(3).split(","); }
            else if (tides.get(3).contains(",&nbsp;&nbsp;-")) { aas = tides.get(3).split(",&nbsp;&nbsp;"); }
            else if (tides.get(3).contains(",&nbsp;-"))       { aas = tides.get(3).split(",&nbsp;");       }
            else if (tides.get(3).contains(",&nbsp;&nbsp;"))  { aas = tides.get(3).split(",&nbsp;&nbsp;"); }
            else if (tides.get(3).contains(",&nbsp;"))        { aas = tides.get(3).split(",&nbsp;"); }
            else if (tides.get(3).contains(","))              { aas = tides.get(3).split(","); }

            m_TxtView4.setText(aas[0]);

            switch (UNIT_NAME){
                case "(m)": Double d4 = (Double.parseDouble(aas[1])*0.01);
                    j_TxtView4.setText(tide4 + " (" + String.format("%.2f",d4) + " m)");break;
                case "(ft)": Double f4 = (Double.parseDouble(aas[1])*0.032808);
                    j_TxtView4.setText(tide4 + " (" + String.format("%.2f",f4) + " ft)");break;
                default: j_TxtView4.setText(tide4 + " (" + aas[1] + " cm)");break;
            }
        }

        // pSun and pMoon hold rise and set separated by '/'; without a slash, index 1 throws.
        String[] sun_sr = posts.get(index).pSun.split("/");
        sunriseView30.setText(sun_sr[0]);
        sunsetView30.setText(sun_sr[1]);

        String[] moo_sr = posts.get(index).pMoon.split("/");
        moonriseView30.setText(moo_sr[0]);
        moonsetView30.setText(moo_sr[1]);

        // Closes the spinner opened in onCreateView; on later navigation calls the dialog is
        // already closed, and dismiss has no effect.
        LoadingDialog.dismiss();
    }

    /**
     * Writes the station to the favourites table through DBAdapter and closes the database on both
     * outcomes. On success the heart icon is set and clicks are blocked, so the same station is
     * not offered again.
     */
    private void save(String savename, String savezone1, String savezone2, String savezone3, String savelatitude, String savelogitude, String savecontact) {
        DBAdapter db = new DBAdapter(getActivity());
        db.openDB();
        // When add returns false, the error toast is shown and the button stays clickable for
        // another try.
        if(db.add(savename,savezone1, savezone2, savezone3, savelatitude, savelogitude, savecontact)){
            Toast.makeText(getActivity(), "Added " + W_NAME + " to favourites.\nClick on the top menu to confirm.", Toast.LENGTH_LONG).show();
            FavoritButton.setImageResource(R.drawable.heart);
            FavoritButton.setClickable(false);
            }
        else{
            Toast.makeText(getActivity(),"Add Favorites Error",Toast.LENGTH_SHORT).show();
        }
        db.closeDB();
    }

    /**
     * Reads every saved favourite, taking the id from column 0 and the name from column 1, into
     * planets. It then compares each name with W_NAME; any exact match shows the heart and blocks
     * clicks, so two stations with the same name share that state.
     */
    private void getMainPlanets(){
        planets.clear();

        DBAdapter db = new DBAdapter(getActivity());
        db.openDB();
        Cursor c=db.retrieve();
        while (c.moveToNext()){
            int id=c.getInt(0);
            String names = c.getString(1);

            Planet p=new Planet();
            p.setName(names);
            p.setId(id);

            planets.add(p);
        }
        c.close();
        db.closeDB();

        // Mark the current station as a favorite if it is already saved
        for (int a=0;a<planets.size();a++){
            if ( planets.get(a).getName().equals(W_NAME) ) {
            FavoritButton.setImageResource(R.drawable.heart);
            FavoritButton.setClickable(false);
            }
        }
    }


    public void OpenWeatherMapData() {
        // Current-weather query keyed by the station's coordinates, stored in owm_URL for the
        // background task.
        owm_URL = MainActivity.WEATHER_URL + "weather?lat="+ W_LATITUDE +"&lon="+ W_LONGITUDE +"&APPID=YOUR_OPENWEATHERMAP_API_KEY";
        Log.e("현재날씨 :: ", "lat=" + W_LATITUDE + "&lon=" + W_LONGITUDE);
        // A new task instance is needed on each call because an AsyncTask can be executed only
        // once.
        new openweathermap().execute();
    }

    /**
     * Fetches current weather off the main thread and paints it in onPostExecute. Parsed values go
     * into the fragment's w_* fields, not into the returned object, and onPostExecute reads only
     * those fields.
     */
    @SuppressLint("StaticFieldLeak")
    private class openweathermap extends AsyncTask<String, String, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            // A null result is logged below and leaves every w_* field unchanged.
            String jsonStr = new PostJowi().makeServiceCall(owm_URL);
            JSONObject iobject = null;
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray weather = jsonObj.getJSONArray("weather");

                    // Runs once, so only the first element of the weather array is read.
                    for (int i = 0; i < 1; i++) {
                        iobject = weather.getJSONObject(i);
                        w_id = iobject.getInt("id");
                        w_main = iobject.getString("main");
                        w_desc    = iobject.getString("description");
                        w_icon = iobject.getString("icon");

                        // iobject is reused, so after the loop it holds the wind object, which is
                        // what the method returns.
                        iobject = jsonObj.getJSONObject("main");
                        w_temp = iobject.getString("temp");
                        w_pressure = iobject.getString("pressure");
                        w_humi = iobject.getString("humidity");

                        iobject = jsonObj.getJSONObject("wind");
                        w_speed = iobject.getString("speed");
                        w_deg = iobject.getString("deg");
                    }
                } catch (JSONException e) {
                    // A missing key stops parsing at that point: fields read before it keep their
                    // new values, and later ones keep their previous values (null or 0 on the
                    // first run).
                    e.printStackTrace();
                }
            } else {
                Log.e("doInBackground", "Couldn't get json from server.");
            }
            return iobject;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(JSONObject jsonObj) {
            super.onPostExecute(jsonObj);
            // Skips painting when the tab was removed during the download, since getResources and
            // the views need an attached fragment.
            if (!isAdded()) return;
            w_TitleText.setText(W_NAME + " current Weather : " + w_main);
            w_Weather.setText("\n" + w_desc);

            // Maps the condition code to an icon by range; for some groups the 'd' or 'n' in the
            // icon code picks a day or night image. Example: code 800 with icon '01n' gives
            // w800_n. Codes matching no range, including 0 after a failed parse, show a question
            // mark and '-'.
            if (w_id>=200 && w_id<211)                    { w_Weather.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.w200, 0, 0);}
            else if (w_id>=211 && w_id<233)               { w_Weather.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.w210, 0, 0); }
            else if (w_id>=300 && w_id<333)               { w_Weather.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.w300, 0, 0); }
            else if (w_id>=500 && w_id<503)               { if (w_icon.contains("d")) {w_Weather.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.w500_s, 0, 0);}
                else if (w_icon.contains("n")) {w_Weather.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.w500_n, 0, 0);}   }
            else if (w_id>=503 && w_id<521)               { w_Weather.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.w500, 0, 0); }
            else if (w_id>=521 && w_id<533)               { w_Weather.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.w521, 0, 0); }
            else if (w_id>=600 && w_id<603)               { if (w_icon.contains("d")) {w_Weather.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.w600_s, 0, 0);}
                else if (w_icon.contains("n")) {w_Weather.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.w600_n, 0, 0);}   }
            else if (w_id>=610 && w_id<613)               { w_Weather.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.w611, 0, 0); }
            else if (w_id==615 || w_id==616)              { w_Weather.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.w615, 0, 0); }
            else if (w_id>=620 && w_id<623)               { w_Weather.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.w600, 0, 0); }
            else if (w_id==701 || w_id==711 || w_id==721) { if (w_icon.contains("d")) {w_Weather.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.w700_s, 0, 0);}
                else if (w_icon.contains("n")) {w_Weather.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.w700_n, 0, 0);}   }
            else if (w_id>=731 && w_id<783)               { w_Weather.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.w700, 0, 0); }

            else if (w_id==800)                           { if (w_icon.contains("d")) {w_Weather.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.w800_s, 0, 0);}
                else if (w_icon.contains("n")) {w_Weather.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.w800_n, 0, 0); } }
            else if (w_id==801 || w_id==802)              { if (w_icon.contains("d")) {w_Weather.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.w801_s, 0, 0); }
                else if (w_icon.contains("n")) {w_Weather.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.w801_n, 0, 0); }  }
            else if (w_id==803)                           { if (w_icon.contains("d")) {w_Weather.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.w802_s, 0, 0);}
                else if (w_icon.contains("n")) {w_Weather.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.w802_n, 0, 0);}
            }
            else if (w_id==804)                           { w_Weather.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.w804, 0, 0); }
            else                             { w_Weather.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.question, 0, 0);  w_Weather.setText("\n-"); }

            // Temperature and speed are shown only when both were parsed; otherwise both show '-'.
            if (w_temp != null && !w_temp.equals("") && w_speed != null && !w_speed.equals("")) {
                // OpenWeatherMap returns Kelvin when no units parameter is sent, so 273.15 is
                // subtracted. Example: 290.15 gives 17.0, which falls in the warm band.
                double d_temp = (Double.parseDouble(w_temp))-273.15;

                // Bands: below 14 °C is cold, above 26 °C is hot, and 14 to 26 inclusive is warm.
                if (d_temp<14){
                    w_Temp.setTextColor(Color.parseColor("#42A5F5"));
                    w_Temp.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.temp_cold, 0, 0);
                }else if(d_temp>26){
                    w_Temp.setTextColor(Color.parseColor("#D84315"));
                    w_Temp.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.temp_hot, 0, 0);
                }else{
                    w_Temp.setTextColor(Color.parseColor("#F57C00"));
                    w_Temp.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.temp_warm, 0, 0);
                }

                final int t_scale = 1;
                // Builds the pattern '%.1f', one decimal place; for example 17.04 becomes '17.0'.
                String d_temp_scale = String.format("%."+t_scale+"f", d_temp);

                w_Temp.setText("\n" + d_temp_scale + " °C");
                // Speed is shown as received, which in OpenWeatherMap's default units is metres
                // per second.
                w_Speed.setText("\n" + w_speed + " m/s");

            } else {
                w_Temp.setText("\n-");
                w_Speed.setText("\n-");   }

            w_Humidity.setText("\n"+ w_humi +" %");
            w_Pressure.setText("\n"+ w_pressure +" hPa");

            // A compass direction is shown only when a degree value was parsed.
            if (w_deg != null && !w_deg.equals("")){
                Double angle =Double.valueOf(w_deg);

                // Eight 45° sectors centred on the compass points, each with an inclusive upper
                // bound. Example: 100° is above 67.5 and within 112.5, so east; 350° is above
                // 337.5, so north; exactly 337.5 falls to the last branch, northwest.
                if (angle>337.5 || angle<=22.5)   { w_Degree.setText("\n" + getResources().getString(R.string.get_north));  w_Degree.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.a_north, 0, 0); }
                else if (angle<=67.5)             { w_Degree.setText("\n" + getResources().getString(R.string.get_northeast)); w_Degree.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.a_northeast, 0, 0); }
                else if (angle<=112.5)            { w_Degree.setText("\n" + getResources().getString(R.string.get_east));  w_Degree.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.a_east, 0, 0); }
                else if (angle<=157.5)            { w_Degree.setText("\n" + getResources().getString(R.string.get_southeast));   w_Degree.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.a_southeast, 0, 0); }
                else if (angle<=202.5)            { w_Degree.setText("\n" + getResources().getString(R.string.get_south));  w_Degree.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.a_south, 0, 0); }
                else if (angle<=247.5)            { w_Degree.setText("\n" + getResources().getString(R.string.get_southwest));   w_Degree.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.a_southwest, 0, 0); }
                else if (angle<=292.5)            { w_Degree.setText("\n" + getResources().getString(R.string.get_west));  w_Degree.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.a_west, 0, 0); }
                else                              { w_Degree.setText("\n" + getResources().getString(R.string.get_northwest));   w_Degree.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.a_northwest, 0, 0); }
            }
            else { w_Degree.setText(" - "); }
        }
    }

    /**
     * Only defers to the superclass; nothing reloads on resume, so the screen keeps the data from
     * the first load.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

}
