/*
 * Tests the station map path: MainActivity opening the map while no station is set, and choosing a
 * station on a StandInMap. The second test drives onMapReady directly and waits for clustering to
 * draw. It then zooms in until all 13 pins near the chosen point stand alone, opens and clicks one
 * info window, and checks the static station fields and the restart of MainActivity.
 */
package com.soltalor.tide_weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Start.settle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.soltalor.tide_weather.SearchMapModel.SearchMapActivity;

import org.junit.Test;

import standin.StandInMap;

public class MapTest extends AppTest {

    @Test
    public void opensWithBothTabsAndTheMapWhenNoStationIsChosen() throws Exception {
        // A null W_NAME is the condition under which MainActivity.onCreate starts the map.
        station(null, null, null, null, null, null, null);
        MainActivity activity = start(MainActivity.class);
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Tide", pager.getAdapter().getPageTitle(0));
        assertEquals("Weather", pager.getAdapter().getPageTitle(1));
        assertEquals(SearchMapActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        pause();
        // The empty request log checks that nothing was fetched while no station was set.
        assertTrue(asked.isEmpty());
    }

    @Test
    public void pickAStationOnTheMap() throws Exception {
        station(null, null, null, null, null, null, null);
        SearchMapActivity search = start(SearchMapActivity.class);
        StandInMap map = new StandInMap();
        search.onMapReady(map.map);
        // Cluster pins carry Bitmap icons and single stations a float hue of 30, so the wait ends
        // once at least one cluster is drawn.
        settle(() -> map.pins.stream().anyMatch(pin -> pin.icon instanceof Bitmap));
        int clusters = 0;
        for (StandInMap.Pin pin : map.pins) {
            if (!(pin.icon instanceof Bitmap)) {
                assertEquals(30f, pin.icon);
                assertTrue(pin.snippet.length() > 0);
            } else {
                clusters++;
            }
        }
        // At zoom 6 some stations are grouped, so fewer than the 13 single pins show.
        assertTrue(clusters > 0 && map.pins.size() < 13);

        map.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(35.0242, 128.8108), 18));
        // At zoom 18 on the chosen station, the wait ends when 13 pins show with every cluster
        // split.
        settle(() -> map.pins.size() == 13 && map.pins.stream().noneMatch(pin -> pin.icon instanceof Bitmap));
        assertEquals(13, map.pins.size());
        StandInMap.Pin island = map.pins.stream().filter(pin -> "Gadeokdo".equals(pin.snippet)).findFirst().get();
        assertEquals("Gadeokdo", ((TextView) map.openInfoWindow(island)).getText().toString());

        map.clickInfoWindow(island);
        assertEquals("Gadeokdo", MainActivity.W_NAME);
        assertEquals("35.0242", MainActivity.W_LATITUDE);
        assertEquals("128.8108", MainActivity.W_LONGITUDE);
        assertEquals("9", MainActivity.W_CONTACT);
        assertEquals("Busan", MainActivity.W_ZONE1);
        assertEquals("", MainActivity.W_ZONE2);
        assertEquals("Gangseo-gu, Gadeok Island", MainActivity.W_ZONE3);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(search.isFinishing());
    }
}
