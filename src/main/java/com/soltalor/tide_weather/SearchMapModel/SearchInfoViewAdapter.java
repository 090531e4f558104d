/*
 * Supplies the contents of a marker's info window as an inflated layout whose title shows the
 * marker's snippet, with a search-point icon at its start.
 */
package com.soltalor.tide_weather.SearchMapModel;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.soltalor.tide_weather.R;

public class SearchInfoViewAdapter implements GoogleMap.InfoWindowAdapter{

    private final LayoutInflater mInflater;

    public SearchInfoViewAdapter(LayoutInflater inflater){
        mInflater = inflater;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null lets the map keep its default window frame and ask getInfoContents for
        // the inner view.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        @SuppressLint("InflateParams")
        View infoWindow = mInflater.inflate(R.layout.searchmap_clusterinfo, null);

        TextView infoWindowTitle = infoWindow.findViewById(R.id.title);
        infoWindowTitle.setText(marker.getSnippet());
        // Only the left drawable is set; the zeros leave top, right and bottom empty.
        infoWindowTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_point, 0, 0, 0);
        return infoWindow;
    }
}
