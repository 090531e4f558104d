package com.soltalor.tide_weather.DatabaseModel;

/**
 * A saved favourite as the tide tab lists it: its row id and station name.
 */
public class Planet {
    private int id;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
