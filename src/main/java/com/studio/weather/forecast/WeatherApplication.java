/*
 * Starts the weather SDK when the app process is created, before any of the app's activities,
 * services or receivers run.
 */
package com.studio.weather.forecast;

import android.app.Application;

import com.studio.weathersdk.WeatherSdk;

public class WeatherApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        WeatherSdk.init(this);
    }
}
