/*
 * Current conditions: the shared point fields plus temperature, read from the JSON and 0 when
 * absent.
 */
package com.studio.weathersdk.models.weather;

import org.json.JSONObject;

public class Currently extends WeatherPoint {
    private final double temperature;

    public Currently(JSONObject json) {
        super(json);
        temperature = json.optDouble("temperature", 0);
    }

    /** Fahrenheit. */
    public double getTemperature() {
        return temperature;
    }
}
