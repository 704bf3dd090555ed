/*
 * Reads the fields common to every forecast point from one JSON object; subclasses in this package
 * pass their object to the package-private constructor and then read their own extra keys. Missing
 * keys never throw here: time falls back to 0, text to empty and the doubles to 0, so a 0 can mean
 * either a real zero or an absent key.
 */
package com.studio.weathersdk.models.weather;

import org.json.JSONObject;

/** Fields shared by the current, hourly and daily data points of a forecast. */
public abstract class WeatherPoint {
    private final long time;
    private final String summary;
    private final String icon;
    private final double apparentTemperature;
    private final double humidity;
    private final double windSpeed;
    private final double windBearing;
    private final double pressure;
    private final double cloudCover;
    private final double ozone;
    private final double uvIndex;
    private final double precipIntensity;
    private final double precipProbability;
    private final String precipType;

    WeatherPoint(JSONObject json) {
        // optLong without a default yields 0 for a missing or non-numeric time.
        time = json.optLong("time");
        summary = json.optString("summary");
        icon = json.optString("icon");
        // The explicit 0 default matters because optDouble without one returns NaN for a missing
        // or non-numeric value; every double below uses the same default.
        apparentTemperature = json.optDouble("apparentTemperature", 0);
        humidity = json.optDouble("humidity", 0);
        windSpeed = json.optDouble("windSpeed", 0);
        windBearing = json.optDouble("windBearing", 0);
        pressure = json.optDouble("pressure", 0);
        cloudCover = json.optDouble("cloudCover", 0);
        ozone = json.optDouble("ozone", 0);
        uvIndex = json.optDouble("uvIndex", 0);
        precipIntensity = json.optDouble("precipIntensity", 0);
        precipProbability = json.optDouble("precipProbability", 0);
        // isNull is true both for a missing key and for JSON null; checking it first keeps a JSON
        // null from turning into the text "null", which optString would return.
        precipType = json.isNull("precipType") ? null : json.optString("precipType");
    }

    /** Epoch seconds. */
    public long getTime() {
        return time;
    }

    public String getSummary() {
        return summary;
    }

    public String getIcon() {
        return icon;
    }

    /** Fahrenheit. */
    public double getApparentTemperature() {
        return apparentTemperature;
    }

    /** 0..1 */
    public double getHumidity() {
        return humidity;
    }

    /** mph */
    public double getWindSpeed() {
        return windSpeed;
    }

    /** Degrees the wind comes from. */
    public double getWindBearing() {
        return windBearing;
    }

    /** hPa */
    public double getPressure() {
        return pressure;
    }

    /** 0..1 */
    public double getCloudCover() {
        return cloudCover;
    }

    public double getOzone() {
        return ozone;
    }

    public double getUvIndex() {
        return uvIndex;
    }

    /** mm */
    public double getPrecipIntensity() {
        return precipIntensity;
    }

    /** 0..1 */
    public double getPrecipProbability() {
        return precipProbability;
    }

    /** "rain", "snow", "sleet" or null. */
    public String getPrecipType() {
        return precipType;
    }
}
