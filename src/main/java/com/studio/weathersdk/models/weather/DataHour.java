package com.studio.weathersdk.models.weather;

import org.json.JSONObject;

/** One hour of the forecast: the same fields as the current conditions. */
public class DataHour extends Currently {

    public DataHour(JSONObject json) {
        super(json);
    }
}
