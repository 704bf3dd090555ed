/*
 * Holds the SDK's settings: location detection is always reported as enabled, and the service base
 * URL is read from and written to a private SharedPreferences file, with DEFAULT_BASE_URL returned
 * until a value is stored.
 */
package com.studio.weathersdk;

import android.content.Context;
import android.content.SharedPreferences;

/** SDK settings; the weather/place service base URL is kept in SharedPreferences. */
public class WeatherConfig {
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8765";
    private static final String KEY_BASE_URL = "base_url";

    private final SharedPreferences preferences;

    WeatherConfig(Context context) {
        preferences = context.getSharedPreferences("weathersdk", Context.MODE_PRIVATE);
    }

    public boolean isLocationDetectionEnabled() {
        return true;
    }

    public String getBaseUrl() {
        return preferences.getString(KEY_BASE_URL, DEFAULT_BASE_URL);
    }

    public void setBaseUrl(String baseUrl) {
        // apply writes to disk in the background, but a getBaseUrl call right after it already
        // returns the new value.
        preferences.edit().putString(KEY_BASE_URL, baseUrl).apply();
    }
}
