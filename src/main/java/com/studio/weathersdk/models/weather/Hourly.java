/*
 * Wraps the list of hourly forecast points in the JSON's array order.
 */
package com.studio.weathersdk.models.weather;

import java.util.List;

public class Hourly {
    private final List<DataHour> data;

    public Hourly(List<DataHour> data) {
        this.data = data;
    }

    public List<DataHour> getData() {
        return data;
    }
}
