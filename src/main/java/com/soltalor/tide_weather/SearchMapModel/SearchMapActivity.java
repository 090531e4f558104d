/*
 * Shows every station from res/raw/stations.json as a clustered pin on a Google map. When a
 * station's info window is tapped, its fields are copied into MainActivity's static station fields
 * and control returns there. onCreate only asks for the map; the rest runs in onMapReady. That
 * method wires the cluster manager into the map's camera, marker and info-window listeners, adds
 * the stations, then places the camera at zoom 6.
 */
package com.soltalor.tide_weather.SearchMapModel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.soltalor.tide_weather.MainActivity;
import com.soltalor.tide_weather.R;

import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

/**
 * The station map: every tide station as a pin, near ones clustered. Tapping a station's info
 * window makes it the station that MainActivity shows.
 */
public class SearchMapActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * One tide station, as res/raw/stations.json lists it.
     */
    public static class SearchClusterItem implements ClusterItem {
        public String name;
        public String zone1;
        public String zone2;
        public String zone3;
        public String latitude;
        public String longitude;
        public String contact;

        @Override
        public LatLng getPosition() {
            // Coordinates stay as the JSON strings and are parsed on each call, so a value that is
            // not a number throws NumberFormatException here.
            return new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        }

        @Override
        public String getTitle() {
            return name;
        }

        @Override
        public String getSnippet() {
            return name;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_map);
        ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        ClusterManager<SearchClusterItem> clusterManager = new ClusterManager<>(this, map);
        clusterManager.setRenderer(new SearchClusterRenderer(this, map, clusterManager));
        clusterManager.getMarkerCollection().setOnInfoWindowAdapter(new SearchInfoViewAdapter(getLayoutInflater()));
        // Info windows go through the cluster manager's marker manager, which passes those of
        // single station markers to the adapter set on the marker collection above.
        map.setInfoWindowAdapter(clusterManager.getMarkerManager());
        // The camera-idle listener reclusters after every move, so zooming in splits clusters into
        // single pins.
        map.setOnCameraIdleListener(clusterManager);
        map.setOnMarkerClickListener(clusterManager);
        map.setOnInfoWindowClickListener(clusterManager);
        clusterManager.setOnClusterItemInfoWindowClickListener(new ClusterManager.OnClusterItemInfoWindowClickListener<SearchClusterItem>() {
            @Override
            public void onClusterItemInfoWindowClick(SearchClusterItem item) {
                MainActivity.W_NAME = item.name;
                MainActivity.W_ZONE1 = item.zone1;
                MainActivity.W_ZONE2 = item.zone2;
                MainActivity.W_ZONE3 = item.zone3;
                MainActivity.W_LATITUDE = item.latitude;
                MainActivity.W_LONGITUDE = item.longitude;
                MainActivity.W_CONTACT = item.contact;
                // The station shown before, if any, gives way to the new one.
                startActivity(new Intent(SearchMapActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                // finish drops the map from the back stack, so Back from MainActivity does not
                // show it again.
                finish();
            }
        });

        List<SearchClusterItem> stations = Arrays.asList(new Gson().fromJson(
                new InputStreamReader(getResources().openRawResource(R.raw.stations)), SearchClusterItem[].class));
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        for (SearchClusterItem station : stations) {
            bounds.include(station.getPosition());
        }
        clusterManager.addItems(stations);
        // The centre is the middle of the box around all stations; for example, stations spanning
        // latitudes 33 to 38 centre at 35.5. An empty station list makes bounds.build() throw
        // IllegalStateException.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.build().getCenter(), 6));
    }
}
