/*
 * Binds one RecyclerView row per PostMul entry and turns that entry's raw strings into display
 * text. onBindViewHolder splits the date into a spelled-out month line and a weekday tag. It
 * parses up to two high and two low tide entries into times and levels, converted to the unit
 * named in MainActivity.UNIT_NAME, and splits the sun and moon strings into rise and set times.
 * Each row layout is inflated in onCreateViewHolder and its TextViews are cached in MyHolder, so
 * binding only sets text.
 */
package com.soltalor.tide_weather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class MonthAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The caller's list is stored as given and is public, so getItemCount and binding read
     * whatever it holds when the RecyclerView asks, after the adapter is notified of changes.
     */
    public List<PostMul> data;
    private LayoutInflater inflater;

    public MonthAdapter(Context context, List<PostMul> data) {
        this.context = context;
        // The inflater is built once from the context and reused for every row created in
        // onCreateViewHolder.
        this.inflater = LayoutInflater.from(context);
        this.data = data;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while passing parent
        // still lets the root's layout params resolve against it.
        View view = inflater.inflate(R.layout.month_recycle_item,parent,false);

        return new MyHolder(view);

    }

    /**
     * These lint suppressions cover the concatenated setText strings and the String.format calls
     * below, which use the device's default locale, so the decimal mark follows the device.
     */
    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates a MyHolder for every viewType.
        MyHolder myHolder  = (MyHolder) holder;
        // ==== 요일 =====
        String[] strFor1 = data.get(position).pThisDate.split("-");
        // pThisDate is split on '-' into year, month number, day and a weekday token at indexes 0
        // to 3. Only the unpadded month texts "1" to "12" match: month "10", day "5" and year Y
        // give "October 5, Y". Any other month text leaves monthDay1 unchanged, which on a
        // recycled row is the text of the day bound before.
        if (strFor1[1].equals("1")){
            myHolder.monthDay1.setText("January " + strFor1[2] + ", " + strFor1[0]);
        }else if (strFor1[1].equals("2")){
            myHolder.monthDay1.setText("February " + strFor1[2] + ", " + strFor1[0]);
        }else if(strFor1[1].equals("3")){
            myHolder.monthDay1.setText("March " + strFor1[2] + ", " + strFor1[0]);
        }else if(strFor1[1].equals("4")){
            myHolder.monthDay1.setText("April " + strFor1[2] + ", " + strFor1[0]);
        }else if(strFor1[1].equals("5")){
            myHolder.monthDay1.setText("May " + strFor1[2] + ", " + strFor1[0]);
        }else if(strFor1[1].equals("6")){
            myHolder.monthDay1.setText("June " + strFor1[2] + ", " + strFor1[0]);
        }else if(strFor1[1].equals("7")){
            myHolder.monthDay1.setText("July " + strFor1[2] + ", " + strFor1[0]);
        }else if(strFor1[1].equals("8")){
            myHolder.monthDay1.setText("August " + strFor1[2] + ", " + strFor1[0]);
        }else if(strFor1[1].equals("9")){
            myHolder.monthDay1.setText("September " + strFor1[2] + ", " + strFor1[0]);
        }else if(strFor1[1].equals("10")){
            myHolder.monthDay1.setText("October " + strFor1[2] + ", " + strFor1[0]);
        }else if(strFor1[1].equals("11")){
            myHolder.monthDay1.setText("November " + strFor1[2] + ", " + strFor1[0]);
        }else if(strFor1[1].equals("12")){
            myHolder.monthDay1.setText("December " + strFor1[2] + ", " + strFor1[0]);
        }
        // Any weekday token containing SUN collapses to "(SUN)" and drops the rest of the token;
        // other tokens are shown whole in parentheses.
        if(strFor1[3].contains("SUN"))
            myHolder.monthDay2.setText("(SUN)");
        else
            myHolder.monthDay2.setText("(" + strFor1[3] + ")");



        // Every value starts empty, so a missing or empty tide entry becomes a blank line in the
        // two-line views set at the end. The mt and mlv values come from pHigh11 and pHigh13, and
        // the gt and glv values come from pLow11 and pLow13; names ending in t hold the time and
        // names ending in lv hold the level text.
        String mt1 = "";
        String mlv1 = "";
        String mt2 = "";
        String mlv2 = "";
        String gt1 = "";
        String glv1 = "";
        String gt2 = "";
        String glv2 = "";
        if(data.get(position).pHigh11 != null && !(data.get(position).pHigh11.equals(""))) {
            String[] s0 = new String[1];
            // Longer separators are tested before shorter ones: ",&nbsp;" also occurs in
            // ",&nbsp;&nbsp;-35" and would leave "&nbsp;-35", which parseDouble rejects. Patterns
            // ending in '-' split before the minus, so "06:12,-35" gives "06:12" and "-35".
            if (data.get(position).pHigh11.contains(",-")) {
                s0 = data.get(position).pHigh11.split(",");
            } else if (data.get(position).pHigh11.contains(",&nbsp;&nbsp;-")) {
                s0 = data.get(position).pHigh11.split(",&nbsp;&nbsp;");
            } else if (data.get(position).pHigh11.contains(",&nbsp;-")) {
                s0 = data.get(position).pHigh11.split(",&nbsp;");
            } else if (data.get(position).pHigh11.contains(",&nbsp;&nbsp;")) {
                s0 = data.get(position).pHigh11.split(",&nbsp;&nbsp;");
            } else if (data.get(position).pHigh11.contains(",&nbsp;")) {
                s0 = data.get(position).pHigh11.split(",&nbsp;");
            } else if (data.get(position).pHigh11.contains(",")) {
                s0 = data.get(position).pHigh11.split(",");
            }

            // s0[0] is the time, shown unchanged; s0[1] is the level and must exist, and it must
            // be numeric for the m and ft cases.
            mt1 = s0[0];

            // tide level is given in cm
            switch (MainActivity.UNIT_NAME) {
                // Metres multiply by 0.01, so "-35" becomes "-0.35 m"; feet multiply by 0.032808,
                // so -35 gives -1.148 and shows as "-1.15 ft". Any other unit name shows the raw
                // text followed by cm.
                case "(m)":
                    mlv1 = "▲ ("+ String.format("%.2f", Double.parseDouble(s0[1])*0.01) +" m)";
                    break;
                case "(ft)":
                    mlv1 = "▲ ("+ String.format("%.2f", Double.parseDouble(s0[1])*0.032808)+" ft)";
                    break;
                default:
                    mlv1 = "▲ ("+ s0[1] +" cm)";
                    break;
            }


        }
         // The second high tide uses the same separator order and unit rules as pHigh11 and fills
         // the second line of the high-tide views.
         if(data.get(position).pHigh13 != null && !(data.get(position).pHigh13.equals(""))){
             String[] s0 = new String[1];
             if (data.get(position).pHigh13.contains(",-")) {
                 s0 = data.get(position).pHigh13.split(",");
             } else if (data.get(position).pHigh13.contains(",&nbsp;&nbsp;-")) {
                 s0 = data.get(position).pHigh13.split(",&nbsp;&nbsp;");
             } else if (data.get(position).pHigh13.contains(",&nbsp;-")) {
                 s0 = data.get(position).pHigh13.split(",&nbsp;");
             } else if (data.get(position).pHigh13.contains(",&nbsp;&nbsp;")) {
                 s0 = data.get(position).pHigh13.split(",&nbsp;&nbsp;");
             } else if (data.get(position).pHigh13.contains(",&nbsp;")) {
                 s0 = data.get(position).pHigh13.split(",&nbsp;");
             } else if (data.get(position).pHigh13.contains(",")) {
                 s0 = data.get(position).pHigh13.split(",");
             }

             mt2 = s0[0];
             switch (MainActivity.UNIT_NAME) {
                 case "(m)":
                     mlv2 = "▲ ("+ String.format("%.2f", Double.parseDouble(s0[1])*0.01) +" m)";
                     break;
                 case "(ft)":
                     mlv2 = "▲ ("+ String.format("%.2f", Double.parseDouble(s0[1])*0.032808)+" ft)";
                     break;
                 default:
                     mlv2 = "▲ ("+ s0[1] +" cm)";
                     break;
             }
         }

        // The first low tide is parsed the same way as the highs, but its level is marked with a
        // down triangle instead of an up one.
        if(data.get(position).pLow11 != null && !(data.get(position).pLow11.equals(""))){
            String[] s0 = new String[1];
            if (data.get(position).pLow11.contains(",-")) {
                s0 = data.get(position).pLow11.split(",");
            } else if (data.get(position).pLow11.contains(",&nbsp;&nbsp;-")) {
                s0 = data.get(position).pLow11.split(",&nbsp;&nbsp;");
            } else if (data.get(position).pLow11.contains(",&nbsp;-")) {
                s0 = data.get(position).pLow11.split(",&nbsp;");
            } else if (data.get(position).pLow11.contains(",&nbsp;&nbsp;")) {
                s0 = data.get(position).pLow11.split(",&nbsp;&nbsp;");
            } else if (data.get(position).pLow11.contains(",&nbsp;")) {
                s0 = data.get(position).pLow11.split(",&nbsp;");
            } else if (data.get(position).pLow11.contains(",")) {
                s0 = data.get(position).pLow11.split(",");
            }

            gt1 = s0[0];
            switch (MainActivity.UNIT_NAME) {
                case "(m)":
                    glv1 = "▼ ("+ String.format("%.2f", Double.parseDouble(s0[1])*0.01) +" m)";
                    break;
                case "(ft)":
                    glv1 = "▼ ("+ String.format("%.2f", Double.parseDouble(s0[1])*0.032808)+" ft)";
                    break;
                default:
                    glv1 = "▼ ("+ s0[1] +" cm)";
                    break;
            }

        }
        // The second low tide fills the second line of the low-tide views.
        if(data.get(position).pLow13 != null && !(data.get(position).pLow13.equals(""))){
            String[] s0 = new String[1];
            if (data.get(position).pLow13.contains(",-")) {
                s0 = data.get(position).pLow13.split(",");
            } else if (data.get(position).pLow13.contains(",&nbsp;&nbsp;-")) {
                s0 = data.get(position).pLow13.split(",&nbsp;&nbsp;");
            } else if (data.get(position).pLow13.contains(",&nbsp;-")) {
                s0 = data.get(position).pLow13.split(",&nbsp;");
            } else if (data.get(position).pLow13.contains(",&nbsp;&nbsp;")) {
                s0 = data.get(position).pLow13.split(",&nbsp;&nbsp;");
            } else if (data.get(position).pLow13.contains(",&nbsp;")) {
                s0 = data.get(position).pLow13.split(",&nbsp;");
            } else if (data.get(position).pLow13.contains(",")) {
                s0 = data.get(position).pLow13.split(",");
            }

            gt2 = s0[0];
            switch (MainActivity.UNIT_NAME) {
                case "(m)":
                    glv2 = "▼ ("+ String.format("%.2f", Double.parseDouble(s0[1])*0.01) +" m)";
                    break;
                case "(ft)":
                    glv2 = "▼ ("+ String.format("%.2f", Double.parseDouble(s0[1])*0.032808)+" ft)";
                    break;
                default:
                    glv2 = "▼ ("+ s0[1] +" cm)";
                    break;
            }

        }

        // Each view holds the first and second event joined by a newline, so an absent first event
        // leaves line one blank and the second event stays on line two.
        myHolder.mantxtView.setText(mt1+"\n"+mt2);
        myHolder.jotxtView1.setText(mlv1+"\n"+mlv2);
        myHolder.gantxtView.setText(gt1+"\n"+gt2);
        myHolder.jotxtView2.setText(glv1+"\n"+glv2);
        // pSun has the form rise/set, and both halves must be present.
        String[] s1 = data.get(position).pSun.split("/");
        myHolder.sunrise.setText(s1[0]);
        myHolder.sunset.setText(s1[1]);
        // pMoon has the same rise/set form, and a half containing "--" is shown blank:
        // "--:--/18:20" shows only the set time.
        String[] s2 = data.get(position).pMoon.split("/");

        myHolder.moonrise.setText(s2[0]);
        if(s2[0].contains("--"))
            myHolder.moonrise.setText("");
        else
            myHolder.moonrise.setText(s2[0]);

        if(s2[1].contains("--"))
            myHolder.moonset.setText("");
        else
            myHolder.moonset.setText(s2[1]);

    }

    @Override
    public int getItemCount() {
        // The row count follows the stored list, with one row per PostMul.
        return data.size();
    }

    /**
     * Caches the row's TextViews once per inflated view, so rebinding a recycled row needs no
     * findViewById lookups.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        private  TextView monthDay1, monthDay2;
        private  TextView mantxtView,
                gantxtView,
                jotxtView1,
                jotxtView2;
        private  TextView sunrise, sunset,
                moonrise, moonset;

        private MyHolder(View view) {
            super(view);

            this.monthDay1 = view.findViewById(R.id.month_day1);
            this.monthDay2 = view.findViewById(R.id.month_day2);
            this.mantxtView = view.findViewById(R.id.mantxtView);
            this.gantxtView = view.findViewById(R.id.gantxtView);
            this.jotxtView1 = view.findViewById(R.id.jotxtView1);
            this.jotxtView2 = view.findViewById(R.id.jotxtView2);
            this.sunrise = view.findViewById(R.id.sun_rise);
            this.sunset = view.findViewById(R.id.sun_set);
            this.moonrise = view.findViewById(R.id.moon_rise);
            this.moonset = view.findViewById(R.id.moon_set);

        }
    }
}
