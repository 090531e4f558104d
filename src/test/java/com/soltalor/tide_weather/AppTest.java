package com.soltalor.tide_weather;

import static org.robolectric.Shadows.shadowOf;
import static standin.Start.settle;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Http;

/**
 * What the tests share: a server in the test JVM that gives each test's own answers, pointed at
 * through MainActivity's server settings, a chosen station, and waiting for the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String[] WEEK = {"FRI", "SAT", "SUN", "MON", "TUE", "WED", "THU"};

    /** The body each route answers; a route with none fails with 400. */
    final Map<String, String> answers = new HashMap<>();
    /** Every request the server got, as route and query. */
    final List<String> asked = new CopyOnWriteArrayList<>();
    /** The weather and forecast answers wait until it completes. */
    volatile CompletableFuture<Void> held = CompletableFuture.completedFuture(null);
    /** The tide answer waits until it completes. */
    volatile CompletableFuture<Void> tideHeld = CompletableFuture.completedFuture(null);

    @Before
    public void setUp() throws Exception {
        Map<String, Function<Map<String, String>, String>> routes = new HashMap<>();
        for (String route : new String[]{"view_mul.jsp", "weather", "forecast"}) {
            routes.put(route, query -> {
                asked.add(route + query);
                (route.equals("view_mul.jsp") ? tideHeld : held).join();
                if (answers.get(route) == null) {
                    throw new IllegalStateException("no answer");
                }
                return answers.get(route);
            });
        }
        MainActivity.TIDE_URL = MainActivity.WEATHER_URL = Http.serve(routes);
        station("Busan", "Busan", "Yeongdo-gu", "", "35.0964", "129.0353", "10");
        MainActivity.UNIT_NAME = "(m)";
        answers.put("view_mul.jsp", tides());
        answers.put("weather", "{\"weather\":[{\"id\":800,\"main\":\"Clear\",\"description\":\"clear sky\",\"icon\":\"01d\"}],"
                + "\"main\":{\"temp\":288.15,\"pressure\":1012,\"humidity\":81},\"wind\":{\"speed\":4.1,\"deg\":30}}");
        answers.put("forecast", "{\"list\":[]}");
    }

    static void station(String name, String zone1, String zone2, String zone3, String latitude, String longitude, String contact) {
        MainActivity.W_NAME = name;
        MainActivity.W_ZONE1 = zone1;
        MainActivity.W_ZONE2 = zone2;
        MainActivity.W_ZONE3 = zone3;
        MainActivity.W_LATITUDE = latitude;
        MainActivity.W_LONGITUDE = longitude;
        MainActivity.W_CONTACT = contact;
    }

    /**
     * 31 days from 2027-01-01, a Friday. Day 1 has minus heights after &amp;nbsp; separators, day 2
     * two empty slots; the others are day 0 again.
     */
    static String tides() {
        List<Map<String, String>> days = new ArrayList<>();
        for (int i = 0; i < 31; i++) {
            Map<String, String> day = new LinkedHashMap<>();
            day.put("pThisDate", "2027-1-" + (i + 1) + "-" + WEEK[i % 7]);
            String[] tides = i == 1 ? new String[]{"10:00,140", "22:30,135", "04:00,&nbsp;&nbsp;-4", "16:10,&nbsp;-25"}
                    : i == 2 ? new String[]{"", "13:00,200", "19:00,50", ""}
                    : new String[]{"09:10,152", "21:40,&nbsp;98", "03:05,&nbsp;&nbsp;7", "15:20,-12"};
            day.put("pHigh11", tides[0]);
            day.put("pHigh13", tides[1]);
            day.put("pLow11", tides[2]);
            day.put("pLow13", tides[3]);
            day.put("pSun", "07:20/17:30");
            day.put("pMoon", "10:05/--:--");
            days.add(day);
        }
        return new Gson().toJson(days);
    }

    static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Starts MainActivity and waits for the tide tab to show its first day. */
    static MainActivity loaded() throws InterruptedException {
        start(MainActivity.class);
        return reloaded();
    }

    /** Waits for the MainActivity that runs now, after a start or a recreate, to show its first day. */
    static MainActivity reloaded() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = MainActivity.main_Activity;
        settle(() -> text(activity, R.id.main_dayText).length() > 0);
        return activity;
    }

    /** Runs the main looper for half a second, for what should not happen. */
    static void pause() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view; a dialog's button acts through the main looper. */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible TextViews in the view, joined by "|". */
    static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            texts.append(texts.length() > 0 && text.length() > 0 ? "|" : "").append(text);
        }
        return texts.toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int drawn(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    static int image(Activity activity, int id) {
        return drawn(((ImageView) activity.findViewById(id)).getDrawable());
    }
}
