/*
 * Customizes how the map clustering library draws search results. A single item becomes an orange
 * default pin carrying the item's name as its snippet, which SearchInfoViewAdapter later shows in
 * the info window. A group becomes a circle icon labelled with the number of items it holds.
 */
package com.soltalor.tide_weather.SearchMapModel;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.soltalor.tide_weather.R;

public class SearchClusterRenderer extends DefaultClusterRenderer<SearchMapActivity.SearchClusterItem> {
    /**
     * Shared by all cluster renders; its background and text style are set again before each icon
     * is made.
     */
    private final IconGenerator mClusterIconGenerator;
    private final Context mContext;

    public SearchClusterRenderer(Context context, GoogleMap map, ClusterManager<SearchMapActivity.SearchClusterItem> clusterManager) {
        super(context, map, clusterManager);
        mContext = context;
        mClusterIconGenerator = new IconGenerator(mContext.getApplicationContext());
    }

    //設定列移標記
    @Override
    protected void onBeforeClusterItemRendered(SearchMapActivity.SearchClusterItem item, MarkerOptions markerOptions) {
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE));
        // The name goes into the snippet rather than the title, because the info window adapter
        // reads it from there.
        markerOptions.snippet(item.name);

    }

    //設定群組標記
    @Override
    protected void onBeforeClusterRendered(Cluster<SearchMapActivity.SearchClusterItem> cluster, MarkerOptions markerOptions) {

        mClusterIconGenerator.setBackground(ContextCompat.getDrawable(mContext, R.drawable.background_circle));
        mClusterIconGenerator.setTextAppearance(R.style.iconGenText);
        // makeIcon draws the count text onto the circle background and returns a bitmap, so a
        // 12-item cluster shows "12".
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()))));
    }


}
