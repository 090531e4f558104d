package com.soltalor.tide_weather;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.soltalor.tide_weather.DatabaseModel.DBAdapter;
import com.soltalor.tide_weather.SearchMapModel.SearchMapActivity;

/**
 * The launcher: the tide tab and the forecast tab of the chosen station. The station map or a
 * favourite fills in the station fields; with no station chosen yet, the station map opens.
 */
public class MainActivity extends AppCompatActivity {
    public static String W_NAME;
    public static String W_ZONE1;
    public static String W_ZONE2;
    public static String W_ZONE3;
    public static String W_LATITUDE;
    public static String W_LONGITUDE;
    public static String W_CONTACT;
    /** The tide height unit: "(cm)", "(m)" or "(ft)". */
    public static String UNIT_NAME = "(m)";
    public static MainActivity main_Activity;

    /** Server settings, so that runs and tests can point them at this machine. */
    public static String TIDE_URL = "https://tidedata.example/";
    public static String WEATHER_URL = "http://api.openweathermap.org/data/2.5/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        main_Activity = this;

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new TabFragment1() : new TabFragment2();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.tab_tide : R.string.tab_weather);
            }
        });

        if (W_NAME == null) {
            startActivity(new Intent(this, SearchMapActivity.class));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_map:
                startActivity(new Intent(this, SearchMapActivity.class));
                return true;
            case R.id.menu_cm:
                return showUnit("(cm)");
            case R.id.menu_m:
                return showUnit("(m)");
            case R.id.menu_ft:
                return showUnit("(ft)");
            case R.id.menu_favorites:
                showFavorites();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the tide heights in the unit: the tabs are made again.
     */
    private boolean showUnit(String unit) {
        UNIT_NAME = unit;
        recreate();
        return true;
    }

    /**
     * Lists the saved favourites by name; the chosen one becomes the station shown.
     */
    private void showFavorites() {
        DBAdapter db = new DBAdapter(this);
        db.openDB();
        Cursor c = db.retrieve();
        final String[][] rows = new String[c.getCount()][];
        String[] names = new String[c.getCount()];
        while (c.moveToNext()) {
            // Column 0 is the id; the station's fields follow in the order they were saved.
            String[] row = new String[7];
            for (int i = 0; i < row.length; i++) {
                row[i] = c.getString(i + 1);
            }
            rows[c.getPosition()] = row;
            names[c.getPosition()] = row[0];
        }
        db.closeDB();

        new AlertDialog.Builder(this)
                .setTitle(R.string.menu_favorites)
                .setItems(names, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String[] row = rows[which];
                        W_NAME = row[0];
                        W_ZONE1 = row[1];
                        W_ZONE2 = row[2];
                        W_ZONE3 = row[3];
                        W_LATITUDE = row[4];
                        W_LONGITUDE = row[5];
                        W_CONTACT = row[6];
                        recreate();
                    }
                })
                .show();
    }
}
