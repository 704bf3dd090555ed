/*
 * Wraps the list of daily forecast points in the JSON's array order.
 */
package com.studio.weathersdk.models.weather;

import java.util.List;

public class Daily {
    private final List<DataDay> data;

    public Daily(List<DataDay> data) {
        this.data = data;
    }

    public List<DataDay> getData() {
        return data;
    }
}
