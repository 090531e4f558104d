/*
 * Checks how MainActivity shows current weather and the forecast list for a station, using canned
 * JSON replies to the app's "weather" and "forecast" requests. Each test sets those replies,
 * starts the activity, and waits with settle until the views have filled. It then compares texts,
 * text colours and drawable ids. The static helpers build the JSON and read back the top compound
 * drawables.
 */
package com.soltalor.tide_weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.Start.settle;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WeatherTest extends AppTest {

    /**
     * Builds a current-weather reply from a Kelvin temperature, a condition id and an icon code.
     * The wind argument is spliced in raw, so "" leaves the reply with no wind object and
     * ",\"wind\":{...}" adds one.
     */
    private static String current(double kelvin, String wind, int id, String icon) {
        return "{\"weather\":[{\"id\":" + id + ",\"main\":\"Main\",\"description\":\"desc\",\"icon\":\"" + icon + "\"}],"
                + "\"main\":{\"temp\":" + kelvin + ",\"pressure\":1000,\"humidity\":50}" + wind + "}";
    }

    /** Starts MainActivity and waits for the current weather on its tide tab. */
    private static MainActivity weather() throws Exception {
        // Blocks until w_Temp has text, which is the sign that the weather reply has been shown.
        MainActivity activity = start(MainActivity.class);
        settle(() -> text(activity, R.id.w_Temp).length() > 0);
        return activity;
    }

    private static int top(MainActivity activity, int id) {
        // Index 1 of getCompoundDrawables is the top drawable (the order is left, top, right,
        // bottom).
        return drawn(((TextView) activity.findViewById(id)).getCompoundDrawables()[1]);
    }

    @Test
    public void currentWeatherOnTheTideTab() throws Exception {
        MainActivity activity = weather();
        // The weather request must carry the default station's coordinates.
        assertTrue(asked.stream().anyMatch(query -> query.startsWith("weather") && query.contains("lat=35.0964") && query.contains("lon=129.0353")));
        assertEquals("Busan current Weather : Clear", text(activity, R.id.c_WeatherText));
        assertEquals("\nclear sky", text(activity, R.id.w_main));
        assertEquals(R.drawable.w800_s, top(activity, R.id.w_main));
        assertEquals("\n15.0 °C", text(activity, R.id.w_Temp));
        assertEquals(Color.parseColor("#F57C00"), ((TextView) activity.findViewById(R.id.w_Temp)).getCurrentTextColor());
        assertEquals(R.drawable.temp_warm, top(activity, R.id.w_Temp));
        assertEquals("\n81 %", text(activity, R.id.w_humidity));
        assertEquals("\n1012 hPa", text(activity, R.id.w_pressure));
        assertEquals("\n4.1 m/s", text(activity, R.id.w_speed));
        assertEquals("\nNortheast", text(activity, R.id.w_deg));
        assertEquals(R.drawable.a_northeast, top(activity, R.id.w_deg));
    }

    @Test
    public void temperatureBoundsWindSectorsAndConditions() throws Exception {
        // Each row holds: kelvin, wind degrees, id, icon, then the expected temperature, colour,
        // temperature drawable, direction, compass and condition drawable. The rows sit on either
        // side of each boundary. 287.14 K is 13.99 °C and 287.16 K is 14.01 °C; both show "14.0",
        // yet they fall on opposite sides of the cold/warm colour. 22.5° is still North while
        // 22.6° is Northeast. Id 999 gets the question drawable, 803 shares w802, the icon's d/n
        // picks the _s/_n variant, and 615 has none.
        Object[][] cases = {
                {287.14, 22.5, 999, "01d", "\n14.0 °C", "#42A5F5", R.drawable.temp_cold, "\nNorth", R.drawable.a_north, R.drawable.question},
                {287.16, 22.6, 500, "10n", "\n14.0 °C", "#F57C00", R.drawable.temp_warm, "\nNortheast", R.drawable.a_northeast, R.drawable.w500_n},
                {299.14, 337.5, 803, "04d", "\n26.0 °C", "#F57C00", R.drawable.temp_warm, "\nNorthwest", R.drawable.a_northwest, R.drawable.w802_s},
                {299.16, 337.6, 615, "13n", "\n26.0 °C", "#D84315", R.drawable.temp_hot, "\nNorth", R.drawable.a_north, R.drawable.w615},
        };
        // The activity restarts for each case, so it reads the reply just put under "weather".
        for (Object[] c : cases) {
            answers.put("weather", current((Double) c[0], ",\"wind\":{\"speed\":2,\"deg\":" + c[1] + "}", (Integer) c[2], (String) c[3]));
            MainActivity activity = weather();
            assertEquals(c[4], text(activity, R.id.w_Temp));
            assertEquals(Color.parseColor((String) c[5]), ((TextView) activity.findViewById(R.id.w_Temp)).getCurrentTextColor());
            assertEquals(c[6], top(activity, R.id.w_Temp));
            assertEquals(c[7], text(activity, R.id.w_deg));
            assertEquals(c[8], top(activity, R.id.w_deg));
            assertEquals(c[9], top(activity, R.id.w_main));
        }
    }

    @Test
    public void weatherWithoutWindAndAFailedForecast() throws Exception {
        answers.put("weather", current(288.15, "", 800, "01n"));
        // With no forecast reply, the forecast request fails and the activity should show an
        // "ERROR" toast.
        answers.remove("forecast");
        MainActivity activity = weather();
        // A reply without a wind object leaves the temperature and speed as "-" and the direction
        // as " - ".
        assertEquals("\n-", text(activity, R.id.w_Temp));
        assertEquals("\n-", text(activity, R.id.w_speed));
        assertEquals(" - ", text(activity, R.id.w_deg));
        assertEquals(R.drawable.w800_n, top(activity, R.id.w_main));
        // The toast comes after the current weather has shown, so the test waits for it
        // separately.
        settle(() -> "ERROR".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("ERROR", ShadowToast.getTextOfLatestToast());
    }

    private static String entry(long seconds, int id, String icon, int deg) {
        return "{\"dt\":" + seconds + ",\"main\":{\"temp\":21.5,\"pressure\":1010,\"humidity\":70},\"weather\":[{\"id\":" + id
                + ",\"main\":\"Main\",\"description\":\"desc " + id + "\",\"icon\":\"" + icon + "\"}],\"clouds\":{\"all\":40},"
                + "\"wind\":{\"speed\":3.2,\"deg\":" + deg + "}}";
    }

    @Test
    public void forecastRowsUnderAHeaderPerDay() throws Exception {
        // 10800 s is three hours, so the first two entries fall on the same day; 86400 s puts the
        // third on the next day.
        long noon = 1798718400L; // 2026-12-31 12:00 UTC
        answers.put("forecast", "{\"list\":[" + entry(noon, 500, "10d", 90) + "," + entry(noon + 10800, 803, "04n", 200) + ","
                + entry(noon + 86400, 999, "01d", 350) + "]}");
        MainActivity activity = start(MainActivity.class);
        ListView list = activity.findViewById(R.id.OWM_ListView);
        settle(() -> list.getAdapter() != null);
        assertEquals("Busan - Busan , Yeongdo-gu", text(activity, R.id.WeaArea_text1));
        assertEquals(View.GONE, activity.findViewById(R.id.WeaArea_text2).getVisibility());

        // These formats use the default time zone, so the expected headers and hours follow the
        // host's zone rather than UTC.
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat hour = new SimpleDateFormat("HH");
        ListAdapter rows = list.getAdapter();
        // Three entries over two days give five rows: a date header before each day's entries.
        assertEquals(5, rows.getCount());
        Object[][] expected = {
                {day.format(new Date(noon * 1000))},
                {hour.format(new Date(noon * 1000)) + "h|desc 500|21.5 ℃|East|3.2 m/s|Pressure▼\n1010 hPa|Clouds 40 %|Humidity 70 %", R.drawable.w500_s, R.drawable.a_east},
                {hour.format(new Date(noon * 1000 + 10800000)) + "h|desc 803|21.5 ℃|South|3.2 m/s|Pressure▼\n1010 hPa|Clouds 40 %|Humidity 70 %", R.drawable.w802_n, R.drawable.a_south},
                {day.format(new Date(noon * 1000 + 86400000))},
                {hour.format(new Date(noon * 1000)) + "h|desc 999|21.5 ℃|North|3.2 m/s|Pressure▼\n1010 hPa|Clouds 40 %|Humidity 70 %", R.drawable.question, R.drawable.a_north},
        };
        for (int i = 0; i < expected.length; i++) {
            // Each view is built fresh from the adapter, with no recycled view.
            View row = rows.getView(i, null, list);
            assertEquals(expected[i][0], texts(row));
            if (expected[i].length > 1) {
                assertEquals(expected[i][1], drawn(((ImageView) row.findViewById(R.id.owm_Img)).getDrawable()));
                assertEquals(expected[i][2], drawn(((ImageView) row.findViewById(R.id.owm_compass)).getDrawable()));
            }
        }

        // After a station with an empty third field is set, the header shows only the first two
        // parts, and the district appears in WeaArea_text2.
        station("Gadeokdo", "Busan", "", "Gangseo-gu", "35.0242", "128.8108", "9");
        MainActivity island = start(MainActivity.class);
        assertEquals("Gadeokdo - Busan", text(island, R.id.WeaArea_text1));
        assertEquals("Gangseo-gu", text(island, R.id.WeaArea_text2));
    }
}
