package com.studio.weathersdk.models.weather;

import org.json.JSONObject;

/** One day of the forecast; getTime() is the local midnight that starts it. */
public class DataDay extends WeatherPoint {
    private final double temperatureMin;
    private final double temperatureMax;
    private final long sunriseTime;
    private final long sunsetTime;
    private final double moonPhase;

    public DataDay(JSONObject json) {
        super(json);
        temperatureMin = json.optDouble("temperatureMin", 0);
        temperatureMax = json.optDouble("temperatureMax", 0);
        sunriseTime = json.optLong("sunriseTime");
        sunsetTime = json.optLong("sunsetTime");
        moonPhase = json.optDouble("moonPhase", 0);
    }

    /** Fahrenheit. */
    public double getTemperatureMin() {
        return temperatureMin;
    }

    /** Fahrenheit. */
    public double getTemperatureMax() {
        return temperatureMax;
    }

    /** Epoch seconds. */
    public long getSunriseTime() {
        return sunriseTime;
    }

    /** Epoch seconds. */
    public long getSunsetTime() {
        return sunsetTime;
    }

    /** Fraction of the lunation, 0 = new moon, 0.5 = full moon. */
    public double getMoonPhase() {
        return moonPhase;
    }
}
