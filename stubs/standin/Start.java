package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.soltalor.tide_weather.MainActivity;
import com.soltalor.tide_weather.R;
import com.soltalor.tide_weather.SearchMapModel.SearchMapActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app the way a phone does, under Robolectric, its host here. It starts the
 * stand-in tide and weather servers on 127.0.0.1, points MainActivity's server settings at them
 * and launches MainActivity. With no station chosen the station map opens; it gets the stand-in
 * map through onMapReady, as getMapAsync would give it, and the start prints the markers, then
 * taps the first station's info window. MainActivity opens that station, and the start prints
 * the tide tab and the forecast tab once they have loaded and saves a PNG of each under target/.
 * Run it with the README's start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity.TIDE_URL = TideServer.start();
        MainActivity.WEATHER_URL = WeatherServer.start();
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();

        // No station is chosen yet, so MainActivity has opened the station map.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        SearchMapActivity search = Robolectric.buildActivity(SearchMapActivity.class, next).setup().get();
        StandInMap map = new StandInMap();
        search.onMapReady(map.map);
        settle(() -> map.pins.stream().anyMatch(pin -> pin.icon instanceof Bitmap));
        System.out.println("== The station map shows " + map.pins.size() + " markers:");
        StandInMap.Pin first = null;
        for (StandInMap.Pin pin : map.pins) {
            boolean cluster = pin.icon instanceof Bitmap;
            System.out.println("  " + pin.position + (cluster ? "  a cluster, its count on a circle" : "  a pin of hue " + pin.icon + ": " + pin.snippet));
            if (first == null && !cluster) {
                first = pin;
            }
        }
        System.out.println("== Tapping the info window of " + ((TextView) map.openInfoWindow(first)).getText());
        map.clickInfoWindow(first);

        MainActivity station = Robolectric.buildActivity(MainActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        ListView forecast = station.findViewById(R.id.OWM_ListView);
        settle(() -> text(station, R.id.main_dayText).length() > 0 && text(station, R.id.w_Temp).length() > 0 && forecast.getAdapter() != null);

        System.out.println("== The tide tab of " + station.getTitle() + ":");
        ViewGroup tab = (ViewGroup) ((ViewGroup) station.findViewById(R.id.Nestrd_scrollView)).getChildAt(0);
        for (int i = 0; i < tab.getChildCount(); i++) {
            print(tab.getChildAt(i));
        }
        save(station, "target/start-tide.png");

        System.out.println("== The forecast tab:");
        print(station.findViewById(R.id.WeaArea_text1));
        print(station.findViewById(R.id.WeaArea_text2));
        for (int i = 0; i < forecast.getAdapter().getCount(); i++) {
            print(forecast.getAdapter().getView(i, null, forecast));
        }
        ((ViewPager) station.findViewById(R.id.pager)).setCurrentItem(1, false);
        save(station, "target/start-forecast.png");
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds; the tests use it too. */
    public static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CharSequence text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }

    /** Prints the texts that the view and its children show, on one line. */
    private static void print(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        if (!texts.isEmpty()) {
            System.out.println("  " + String.join(" | ", texts));
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' ').trim());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Draws the activity's window into a PNG file. */
    private static void save(Activity activity, String path) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (saved " + path + ")");
    }
}
