/*
 * Holds one row of the forecast list: either weather values, kept as the strings and numbers
 * ListAdapter formats, or, after setToSectionHeader, a header whose only shown value is its
 * category. Cells sort by the date in their category, so a sorted list keeps each day's cells
 * together and in date order.
 */
package com.soltalor.tide_weather.OpenWeatherMap;

public class ListCell implements Comparable<ListCell> {
    /**
     * Expected as "dd/MM/yyyy". dayOrder splits it on "/", so a category with fewer than three
     * parts throws in compareTo.
     */
    private String category;
    private boolean isSectionHeader;
    private String obj_time;//obj_Time
    private String obj_temp;//obj_Temperature
    private String obj_pressure;
    private String obj_humidity;
    private int obj_id;
    private String obj_main;
    private String obj_desc;
    private String obj_icon;
    private String obj_clouds;
    private String obj_speed;
    private Double obj_deg;

    public ListCell(String category, String obj_time, String obj_temp, String obj_pressure, String obj_humidity,
                    int obj_id, String obj_main, String obj_desc, String obj_icon, String obj_clouds, String obj_speed, Double obj_deg) {
        this.category = category;
        this.obj_time = obj_time;
        this.obj_icon = obj_icon;
        this.obj_temp = obj_temp;
        this.obj_pressure = obj_pressure;
        this.obj_humidity = obj_humidity;
        this.obj_id = obj_id;
        this.obj_main = obj_main;
        this.obj_desc = obj_desc;
        this.obj_clouds= obj_clouds;
        this.obj_speed= obj_speed;
        this.obj_deg=obj_deg;
        // Every constructed cell starts as a weather row; a header is made by building a cell and
        // then calling setToSectionHeader.
        isSectionHeader = false;
    }

    public String getObj_time() {
        return obj_time;
    }
    public String getObj_temp() {
        return obj_temp;
    }
    public String getObj_pressure() {
        return obj_pressure;
    }
    public String getObj_humidity() {
        return obj_humidity;
    }
    public int getObj_id() {
        return obj_id;
    }
    public String getObj_main() {
        return obj_main;
    }
    public String getObj_desc() {
        return obj_desc;
    }
    public String getObj_icon() {
        return obj_icon;
    }
    public String getObj_clouds() {
        return obj_clouds;
    }
    public String getObj_speed() {
        return obj_speed;
    }
    public Double getObj_deg() {
        return obj_deg;
    }

    public String getCategory() {
        return category;
    }

    /**
     * The change is one-way, because nothing sets the flag back to false, and ListAdapter chooses
     * the layout from it.
     */
    public void setToSectionHeader() {
        isSectionHeader = true;
    }

    public boolean isSectionHeader() {
        return isSectionHeader;
    }

    @Override
    public int compareTo(ListCell listCell) {
        // Orders by the category's "dd/MM/yyyy" date, read as year, month and day, so sorting
        // groups rows by day in date order and rows in one category compare equal. A null
        // category throws.
        return dayOrder(category).compareTo(dayOrder(listCell.category));
    }

    /**
     * Rebuilds the date as year, month and day text so that string order follows date order: day
     * "05", month "11" and year Y give Y followed by "1105". This holds only while day and month
     * always have two digits, since "5" would sort after "10".
     */
    private static String dayOrder(String category) {
        String[] day = category.split("/");
        return day[2] + day[1] + day[0];
    }
}
