/*
 * Tests the tide tab, the month list, favourites, the wind map and the failure paths of
 * MainActivity against AppTest's in-process server. Most tests start through loaded(), which waits
 * for the first day to show, and then compare joined view texts, drawable resource ids and text
 * colours. A test that must act while a request is still waiting swaps held or tideHeld for an
 * incomplete future. UNIT_NAME, connectivity and the database are set before the activity starts
 * wherever a test depends on them.
 */
package com.soltalor.tide_weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Start.settle;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltalor.tide_weather.DatabaseModel.DBAdapter;
import com.soltalor.tide_weather.WindytvModel.WindytyActivity;

import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TideTabTest extends AppTest {

    /** The tide rows shown, as "time height", joined by "|". */
    private static String tides(MainActivity activity) {
        // An empty slot contributes an empty string, so blanks show as adjacent bars; day 3, for
        // example, gives "||13:00|...".
        return texts(activity.findViewById(R.id.jowlay1)) + "|" + texts(activity.findViewById(R.id.jowlay2)) + "|"
                + texts(activity.findViewById(R.id.jowlay3)) + "|" + texts(activity.findViewById(R.id.jowlay4));
    }

    private static int colour(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void tideTabShowsTheStationsDay() throws Exception {
        // An incomplete future keeps the tide answer waiting, so the progress dialog is still up
        // when the test inspects it.
        tideHeld = new CompletableFuture<>();
        start(MainActivity.class);
        ProgressDialog spinner = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        // Back must not dismiss the spinner while the tide answer is pending.
        spinner.onBackPressed();
        assertTrue(spinner.isShowing());
        // Releasing the answer lets the tab fill; reloaded waits for the first day's heading.
        tideHeld.complete(null);
        MainActivity activity = reloaded();
        // The station's contact, 10, travels as idx, and 31 days are asked for.
        assertTrue(asked.stream().anyMatch(query -> query.startsWith("view_mul.jsp") && query.contains("idx=10") && query.contains("su=31")));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(spinner.isShowing());
        assertEquals("Busan", text(activity, R.id.main_nameText));
        assertEquals("Latitude : 35.0964 & Longitude : 129.0353", text(activity, R.id.main_Latlon));
        assertEquals("Jan. 1 , 2027 (FRI)", text(activity, R.id.main_dayText));
        assertEquals("* Busan Tide Times", text(activity, R.id.tidetimes));
        // The rows come in time order rather than slot order. Heights in centimetres show as
        // metres with two decimals after the &nbsp; padding goes: "&nbsp;&nbsp;7" becomes 0.07 m
        // and "-12" becomes -0.12 m.
        assertEquals("03:05|▼ (0.07 m)|09:10|▲ (1.52 m)|15:20|▼ (-0.12 m)|21:40|▲ (0.98 m)", tides(activity));
        // The first row, 03:05, is a low tide, so it gets the low circle; the second, 09:10, gets
        // the high one.
        assertEquals(R.drawable.low_circle, image(activity, R.id.jo1_img));
        assertEquals(R.drawable.high_circle, image(activity, R.id.jo2_img));
        assertEquals(Color.parseColor("#DB0000"), colour(activity, R.id.jo1_dtxt));
        assertEquals(Color.parseColor("#0100FF"), colour(activity, R.id.d_Text2));
        // Each pSun and pMoon value splits at the slash into two texts, and "--:--" passes through
        // unchanged.
        assertEquals("07:20|17:30|10:05|--:--", texts((View) activity.findViewById(R.id.main_sunrise).getParent()));
    }

    @Test
    public void laterDaysWithMinusHeightsWeekendsAndEmptySlots() throws Exception {
        MainActivity activity = loaded();
        activity.findViewById(R.id.nextbutton).performClick();
        assertEquals("Jan. 2 , 2027 (SAT)", text(activity, R.id.main_dayText));
        assertEquals(Color.parseColor("#0054FF"), weekendColour(activity, "SAT"));
        // Day 2's minus heights sit after &nbsp; padding: "&nbsp;&nbsp;-4" becomes -0.04 m and
        // "&nbsp;-25" becomes -0.25 m.
        assertEquals("04:00|▼ (-0.04 m)|10:00|▲ (1.40 m)|16:10|▼ (-0.25 m)|22:30|▲ (1.35 m)", tides(activity));

        activity.findViewById(R.id.nextbutton).performClick();
        assertEquals(Color.parseColor("#FF0000"), weekendColour(activity, "SUN"));
        // Day 3's two blank slots sort ahead of the times and fill the first two rows, so the high
        // at 13:00 lands in row 3 and the low at 19:00 in row 4.
        assertEquals("||13:00|▲ (2.00 m)|19:00|▼ (0.50 m)", tides(activity));
        assertEquals(R.drawable.high_circle, image(activity, R.id.jo3_img));
        assertEquals(R.drawable.low_circle, image(activity, R.id.jo4_img));
    }

    /** The colour of the heading's span, which must cover the weekday in brackets. */
    private static int weekendColour(MainActivity activity, String weekday) {
        Spanned heading = (Spanned) ((TextView) activity.findViewById(R.id.main_dayText)).getText();
        // Only the first ForegroundColorSpan is read; the next line checks that it spans exactly
        // the bracketed weekday.
        ForegroundColorSpan span = heading.getSpans(0, heading.length(), ForegroundColorSpan.class)[0];
        assertEquals("(" + weekday + ")", heading.subSequence(heading.getSpanStart(span), heading.getSpanEnd(span)).toString());
        return span.getForegroundColor();
    }

    @Test
    public void browseTheDaysWithinTheirBounds() throws Exception {
        MainActivity activity = loaded();
        View next = activity.findViewById(R.id.nextbutton);
        View previous = activity.findViewById(R.id.previousbutton);
        // On the first day the back button is disabled and drawn with c_back; any later day
        // enables it with b_back.
        assertFalse(previous.isEnabled());
        assertEquals(R.drawable.c_back, image(activity, R.id.previousbutton));
        // Thirty clicks go from day 1 to day 31. Thirty days after Friday, January 1 is Sunday,
        // January 31.
        for (int day = 1; day <= 30; day++) {
            next.performClick();
            assertTrue(previous.isEnabled());
            assertEquals(R.drawable.b_back, image(activity, R.id.previousbutton));
        }
        assertEquals("Jan. 31 , 2027 (SUN)", text(activity, R.id.main_dayText));
        assertFalse(next.isEnabled());
        assertEquals(R.drawable.c_next, image(activity, R.id.nextbutton));

        previous.performClick();
        assertEquals("Jan. 30 , 2027 (SAT)", text(activity, R.id.main_dayText));
        assertTrue(next.isEnabled());
        assertEquals(R.drawable.b_next, image(activity, R.id.nextbutton));

        // Today returns to the table's first day, not to a clock date.
        activity.findViewById(R.id.todaybutton).performClick();
        assertEquals("Jan. 1 , 2027 (FRI)", text(activity, R.id.main_dayText));
        assertFalse(previous.isEnabled());
        assertEquals(R.drawable.c_back, image(activity, R.id.previousbutton));
    }

    @Test
    public void heightUnitsFromTheMenu() throws Exception {
        // Weather answers are held until after the menu recreates the activity, so they arrive
        // after the tabs that asked for them were replaced.
        held = new CompletableFuture<>();
        MainActivity activity = loaded();
        assertEquals("▲ (1.52 m)", text(activity, R.id.d_Text2));
        shadowOf(activity).clickMenuItem(R.id.menu_ft);
        held.complete(null);
        MainActivity feet = reloaded();
        // 152 cm is 1.52 m, and 1.52 × 3.28084 = 4.987, shown as 4.99 ft.
        assertEquals("▲ (4.99 ft)", text(feet, R.id.d_Text2));
        ListView forecast = feet.findViewById(R.id.OWM_ListView);
        settle(() -> text(feet, R.id.w_Temp).length() > 0 && forecast.getAdapter() != null);
        // 288.15 K minus 273.15 gives 15.0 °C; the shown text starts with a newline.
        assertEquals("\n15.0 °C", text(feet, R.id.w_Temp));
        assertEquals(0, forecast.getAdapter().getCount());
        shadowOf(MainActivity.main_Activity).clickMenuItem(R.id.menu_cm);
        // Centimetres show as whole numbers, the server values unchanged apart from padding: 7,
        // 152, -12 and 98.
        assertEquals("03:05|▼ (7 cm)|09:10|▲ (152 cm)|15:20|▼ (-12 cm)|21:40|▲ (98 cm)", tides(reloaded()));
    }

    /** Opens the month list from the tide tab and waits for its rows. */
    private RecyclerView monthList() throws Exception {
        MainActivity activity = loaded();
        activity.findViewById(R.id.monthbutton).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The month list is built from the intent the month button started, so its extras come
        // from the tab.
        MonthActivity month = Robolectric.buildActivity(MonthActivity.class, intent).setup().get();
        assertEquals("Busan", month.getTitle());
        RecyclerView list = month.findViewById(R.id.month_list);
        // At least three rows must be bound, because the tests read child 2.
        settle(() -> list.getChildCount() > 2);
        assertEquals(31, list.getAdapter().getItemCount());
        return list;
    }

    @Test
    public void monthListShowsEveryDay() throws Exception {
        RecyclerView list = monthList();
        // Month rows keep slot order, not time order: both highs come first, then both lows, each
        // pair on two lines.
        assertEquals("January 1, 2027|(FRI)|09:10\n21:40|▲ (1.52 m)\n▲ (0.98 m)|03:05\n15:20|▼ (0.07 m)\n▼ (-0.12 m)|07:20|17:30|10:05",
                texts(list.getChildAt(0)));
        // Day 3's blank high and low slots leave empty lines before 13:00 and after 19:00.
        assertEquals("January 3, 2027|(SUN)|\n13:00|\n▲ (2.00 m)|19:00\n|▼ (0.50 m)\n|07:20|17:30|10:05", texts(list.getChildAt(2)));
    }

    @Test
    public void monthListInFeetAndCentimetres() throws Exception {
        // Set before monthList starts MainActivity, since setUp resets it to metres.
        MainActivity.UNIT_NAME = "(ft)";
        // Day 2 in feet: 140 cm gives 4.59, 135 cm gives 4.43, -4 cm gives -0.13 and -25 cm gives
        // -0.82.
        assertEquals("January 2, 2027|(SAT)|10:00\n22:30|▲ (4.59 ft)\n▲ (4.43 ft)|04:00\n16:10|▼ (-0.13 ft)\n▼ (-0.82 ft)|07:20|17:30|10:05",
                texts(monthList().getChildAt(1)));
        MainActivity.UNIT_NAME = "(cm)";
        assertEquals("January 1, 2027|(FRI)|09:10\n21:40|▲ (152 cm)\n▲ (98 cm)|03:05\n15:20|▼ (7 cm)\n▼ (-12 cm)|07:20|17:30|10:05",
                texts(monthList().getChildAt(0)));
    }

    @Test
    public void saveTheStationAsAFavourite() throws Exception {
        MainActivity activity = loaded();
        View favourite = activity.findViewById(R.id.favoritebutton);
        favourite.performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to add 'Busan' to your favorites?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Declining writes no row and leaves the favourite drawable in place.
        click(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(0, favourites());
        assertEquals(R.drawable.favorite, image(activity, R.id.favoritebutton));

        favourite.performClick();
        // Accepting saves one row, shows the toast, draws the heart and makes the button
        // unclickable, so the same station cannot be added twice from it.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Added Busan to favourites.\nClick on the top menu to confirm.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.heart, image(activity, R.id.favoritebutton));
        assertFalse(favourite.isClickable());
        assertEquals(1, favourites());

        // A new MainActivity for a station already saved starts with the heart and an unclickable
        // button.
        MainActivity again = loaded();
        assertEquals(R.drawable.heart, image(again, R.id.favoritebutton));
        assertFalse(again.findViewById(R.id.favoritebutton).isClickable());
    }

    private static int favourites() {
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
        db.openDB();
        int count = db.retrieve().getCount();
        db.closeDB();
        return count;
    }

    @Test
    public void openAFavouriteFromTheTopMenu() throws Exception {
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
        db.openDB();
        // Arguments follow the column order, so Mokpo's contact is 3.
        db.add("Mokpo", "Jeollanam-do", "Mokpo", "", "34.7797", "126.3753", "3");
        db.closeDB();
        MainActivity activity = loaded();
        shadowOf(activity).clickMenuItem(R.id.menu_favorites);
        ListView names = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(1, names.getCount());
        assertEquals("Mokpo", names.getItemAtPosition(0));
        // Choosing the row sets the station fields and recreates the activity; reloaded waits for
        // the new one.
        shadowOf(names).performItemClick(0);

        MainActivity mokpo = reloaded();
        assertEquals("Mokpo", text(mokpo, R.id.main_nameText));
        assertEquals("Latitude : 34.7797 & Longitude : 126.3753", text(mokpo, R.id.main_Latlon));
        // The new tide request uses Mokpo's contact, 3, as idx.
        assertTrue(asked.stream().anyMatch(query -> query.startsWith("view_mul.jsp") && query.contains("idx=3")));
        assertEquals(R.drawable.heart, image(mokpo, R.id.favoritebutton));
    }

    @Test
    public void windMapOfTheStation() throws Exception {
        MainActivity activity = loaded();
        activity.findViewById(R.id.main_windyty).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The wind activity is built from the intent the wind button started, so it reads Busan's
        // coordinates set in setUp.
        WindytyActivity wind = Robolectric.buildActivity(WindytyActivity.class, intent).setup().get();
        WebView web = wind.findViewById(R.id.windyty_webview);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("lat=35.0964&lon=129.0353"));
    }

    @Test
    public void tideServerFailingOffersUpdateReloadAndClose() throws Exception {
        // With no answer for the tide route, the tide request fails.
        answers.remove("view_mul.jsp");
        MainActivity activity = start(MainActivity.class);
        settle(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first shown dialog is the progress spinner, which the failure must dismiss.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        assertEquals("Please check your Internet connection.", ((TextView) error.findViewById(android.R.id.message)).getText().toString());

        assertEquals("Update", error.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        click(error.getButton(DialogInterface.BUTTON_NEUTRAL));
        // Update opens the store page for the app's package.
        assertEquals("market://details?id=com.soltalor.tide_weather", shadowOf(activity).getNextStartedActivity().getDataString());

        assertEquals("Close", error.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(error.getButton(DialogInterface.BUTTON_NEGATIVE));
        // Close finishes the activity without starting anything.
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        assertEquals("Reload", error.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Reload starts MainActivity again.
        click(error.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineNothingIsFetchedAndTheButtonsStayInert() throws Exception {
        // A null active network makes the device count as offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
        db.openDB();
        // Busan is saved first, so the heart check below shows that the favourite state is read
        // even offline.
        db.add("Busan", "Busan", "Yeongdo-gu", "", "35.0964", "129.0353", "10");
        db.closeDB();
        MainActivity activity = start(MainActivity.class);
        pause();
        assertTrue(asked.isEmpty());
        for (int button : new int[]{R.id.nextbutton, R.id.previousbutton, R.id.todaybutton, R.id.monthbutton, R.id.main_windyty}) {
            // None of the navigation, month or wind buttons gets a listener while offline.
            assertFalse(activity.findViewById(button).hasOnClickListeners());
        }
        // No day is shown and the forecast list has no adapter, as nothing was fetched.
        assertEquals("", text(activity, R.id.main_dayText));
        assertNull(((ListView) activity.findViewById(R.id.OWM_ListView)).getAdapter());
        assertEquals(R.drawable.heart, image(activity, R.id.favoritebutton));
    }
}
