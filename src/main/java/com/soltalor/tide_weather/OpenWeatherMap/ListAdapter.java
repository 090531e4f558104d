/*
 * Turns a list of ListCell rows into list views for a forecast screen, where each row is either a
 * section header showing its category text or a weather row filled from the cell's getters.
 * getView picks the layout by isSectionHeader. For weather rows it maps the numeric condition id,
 * plus a day or night letter in the icon string, to a drawable. It maps the wind degree to one of
 * eight compass arrows with a localized direction string, and builds three labelled values whose
 * label part is drawn in a fixed color. The adapter keeps the context for string resources and an
 * inflater taken from it once in the constructor.
 */
package com.soltalor.tide_weather.OpenWeatherMap;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltalor.tide_weather.R;

import java.util.ArrayList;

public class ListAdapter extends ArrayAdapter<ListCell> {
    /**
     * Obtained once from the context's layout inflater service and reused for every row.
     */
    LayoutInflater inflater;
    private Context mContext;

    public ListAdapter(Context context, ArrayList<ListCell> list) {
        // Resource id 0 is passed because getView is overridden and inflates its own layouts, so
        // the superclass never builds a view from it; the list only backs getItem.
        super(context, 0, list);
        mContext = context;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Despite its name, this holds the single cell at this position, returned by getItem from
        // the list given to the constructor.
        ListCell list = getItem(position);

        if(list.isSectionHeader()) {
            // Section header row.
            convertView = inflater.inflate(R.layout.weather_headeritem, null);
            convertView.setClickable(false);
            TextView sectionView = convertView.findViewById(R.id.section_header);
            // The header shows the raw category string, the same value ListCell sorts by.
            sectionView.setText(list.getCategory());
        }
        else {
            // Normal weather row.
            convertView = inflater.inflate(R.layout.weather_item, null);

            TextView txt_time = convertView.findViewById(R.id.owm_Time);
            ImageView iv_obj_id = convertView.findViewById(R.id.owm_Img);
            TextView txt_obj_desc = convertView.findViewById(R.id.owm_main);
            ImageView iv_obj_deg= convertView.findViewById(R.id.owm_compass);
            TextView txt_obj_deg= convertView.findViewById(R.id.owm_wind);
            TextView txt_obj_temp = convertView.findViewById(R.id.owm_temp);
            TextView txt_obj_speed = convertView.findViewById(R.id.owm_speed);
            TextView txt_obj_pressure = convertView.findViewById(R.id.owm_pressure);
            TextView txt_obj_clouds = convertView.findViewById(R.id.owm_clouds);
            TextView txt_obj_humidity = convertView.findViewById(R.id.owm_humidity);

            // The time string is shown as given with an "h" suffix, so "15" becomes "15h".
            txt_time.setText(list.getObj_time() + "h");

            //IMG ID
            if (list.getObj_id() >= 200 && list.getObj_id() < 211) {
                iv_obj_id.setImageResource(R.drawable.w200);
            } else if (list.getObj_id() >= 211 && list.getObj_id() < 233) {
                iv_obj_id.setImageResource(R.drawable.w210);
            } else if (list.getObj_id() >= 300 && list.getObj_id() < 333) {
                iv_obj_id.setImageResource(R.drawable.w300);
            } else if (list.getObj_id() >= 500 && list.getObj_id() < 503) {
                if (list.getObj_icon().contains("d")) {
                    iv_obj_id.setImageResource(R.drawable.w500_s);
                } else if (list.getObj_icon().contains("n")) {
                    iv_obj_id.setImageResource(R.drawable.w500_n);
                }
            } else if (list.getObj_id() >= 503 && list.getObj_id() < 521) {
                iv_obj_id.setImageResource(R.drawable.w500);
            } else if (list.getObj_id() >= 521 && list.getObj_id() < 533) {
                iv_obj_id.setImageResource(R.drawable.w521);
            } else if (list.getObj_id() >= 600 && list.getObj_id() < 603) {
                if (list.getObj_icon().contains("d")) {
                    iv_obj_id.setImageResource(R.drawable.w600_s);
                } else if (list.getObj_icon().contains("n")) {
                    iv_obj_id.setImageResource(R.drawable.w600_n);
                }
            } else if (list.getObj_id() >= 610 && list.getObj_id() < 613) {
                iv_obj_id.setImageResource(R.drawable.w611);
            } else if (list.getObj_id() == 615 || list.getObj_id() == 616) {
                iv_obj_id.setImageResource(R.drawable.w615);
            } else if (list.getObj_id() >= 620 && list.getObj_id() < 623) {
                iv_obj_id.setImageResource(R.drawable.w600);
            } else if (list.getObj_id() == 701 || list.getObj_id() == 711 || list.getObj_id() == 721) {
                if (list.getObj_icon().contains("d")) {
                    iv_obj_id.setImageResource(R.drawable.w700_s);
                } else if (list.getObj_icon().contains("n")) {
                    iv_obj_id.setImageResource(R.drawable.w700_n);
                }
            } else if (list.getObj_id() >= 731 && list.getObj_id() < 783) {
                iv_obj_id.setImageResource(R.drawable.w700);
            } else if (list.getObj_id() == 800) {
                if (list.getObj_icon().contains("d")) {
                    iv_obj_id.setImageResource(R.drawable.w800_s);
                } else if (list.getObj_icon().contains("n")) {
                    iv_obj_id.setImageResource(R.drawable.w800_n);
                }
            } else if (list.getObj_id() == 801 || list.getObj_id() == 802) {
                if (list.getObj_icon().contains("d")) {
                    iv_obj_id.setImageResource(R.drawable.w801_s);
                } else if (list.getObj_icon().contains("n")) {
                    iv_obj_id.setImageResource(R.drawable.w801_n);
                }
            } else if (list.getObj_id() == 803) {
                if (list.getObj_icon().contains("d")) {
                    iv_obj_id.setImageResource(R.drawable.w802_s);
                } else if (list.getObj_icon().contains("n")) {
                    iv_obj_id.setImageResource(R.drawable.w802_n);
                }
            } else if (list.getObj_id() == 804) {
                iv_obj_id.setImageResource(R.drawable.w804);
            } else {
                iv_obj_id.setImageResource(R.drawable.question);
            }

            txt_obj_desc.setText(list.getObj_desc());
            // Temperature, speed and pressure strings are shown unchanged next to a fixed unit, so
            // any unit conversion has to happen before the cell is built.
            txt_obj_temp.setText(list.getObj_temp() + " ℃");
            txt_obj_speed.setText(list.getObj_speed() + " m/s");

            //DEGREE north,northeast,east,southeast,south,southwest,west,northwest
            if ((list.getObj_deg() > 337.5) || (list.getObj_deg() <= 22.5)) {
                iv_obj_deg.setImageResource(R.drawable.a_north);
                txt_obj_deg.setText(mContext.getResources().getString(R.string.get_north));
            } else if ((list.getObj_deg() > 22.5) && (list.getObj_deg() <= 67.5)) {
                iv_obj_deg.setImageResource(R.drawable.a_northeast);
                txt_obj_deg.setText(mContext.getResources().getString(R.string.get_northeast));
            } else if ((list.getObj_deg() > 67.5) && (list.getObj_deg() <= 112.5)) {
                iv_obj_deg.setImageResource(R.drawable.a_east);
                txt_obj_deg.setText(mContext.getResources().getString(R.string.get_east));
            } else if ((list.getObj_deg() > 112.5) && (list.getObj_deg() <= 157.5)) {
                iv_obj_deg.setImageResource(R.drawable.a_southeast);
                txt_obj_deg.setText(mContext.getResources().getString(R.string.get_southeast));
            } else if ((list.getObj_deg() > 157.5) && (list.getObj_deg() <= 202.5)) {
                iv_obj_deg.setImageResource(R.drawable.a_south);
                txt_obj_deg.setText(mContext.getResources().getString(R.string.get_south));
            } else if ((list.getObj_deg() > 202.5) && (list.getObj_deg() <= 247.5)) {
                iv_obj_deg.setImageResource(R.drawable.a_southwest);
                txt_obj_deg.setText(mContext.getResources().getString(R.string.get_southwest));
            } else if ((list.getObj_deg() > 247.5) && (list.getObj_deg() <= 292.5)) {
                iv_obj_deg.setImageResource(R.drawable.a_west);
                txt_obj_deg.setText(mContext.getResources().getString(R.string.get_west));
            } else if ((list.getObj_deg() > 292.5) && (list.getObj_deg() <= 337.5)) {
                iv_obj_deg.setImageResource(R.drawable.a_northwest);
                txt_obj_deg.setText(mContext.getResources().getString(R.string.get_northwest));
            }

            //HUMIDITY
            String humidity_str = "Humidity " + list.getObj_humidity() + " %";
            SpannableStringBuilder humidity_span = new SpannableStringBuilder(humidity_str);
            // The span covers indices 0 to 7, the eight letters of "Humidity", so only the label
            // is recolored while the space and value keep the view's color.
            humidity_span.setSpan(new ForegroundColorSpan(Color.parseColor("#A6A6A6")), 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            txt_obj_humidity.setText(humidity_span);

            //CLOUDS
            String clouds_str = "Clouds " + list.getObj_clouds() + " %";
            SpannableStringBuilder clouds_span = new SpannableStringBuilder(clouds_str);
            // End index 6 covers exactly the six letters of "Clouds".
            clouds_span.setSpan(new ForegroundColorSpan(Color.parseColor("#A6A6A6")), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            txt_obj_clouds.setText(clouds_span);

            //PRESSURE
            String pressure_str = "Pressure▼" + "\n" + list.getObj_pressure() + " hPa";
            SpannableStringBuilder pressure_span = new SpannableStringBuilder(pressure_str);
            // End index 9 covers the eight letters of "Pressure" plus the arrow character,
            // stopping before the newline.
            pressure_span.setSpan(new ForegroundColorSpan(Color.parseColor("#A6A6A6")), 0, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            txt_obj_pressure.setText(pressure_span);
        }
        // Returns the freshly inflated header or weather view.
        return convertView;
    }
}
