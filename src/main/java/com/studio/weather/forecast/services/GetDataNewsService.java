package com.studio.weather.forecast.services;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.network.request.WeatherRequest;

/** Refetches the weather of the weather-news place while weather news is on. */
public class GetDataNewsService extends JobIntentService {
    private static final int JOB_ID = 1103;

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, GetDataNewsService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Context context = getApplicationContext();
        if (!UnitSettings.isWeatherNewsEnabled(context)) {
            return;
        }
        Address address = WeatherSdk.getInstance().getAddressRepository()
                .getAddress(UnitSettings.getWeatherNewsLocationId(context));
        if (address == null) {
            return;
        }
        // The request stores the result and posts the weather events itself.
        new WeatherRequest(context, null).fetchWeather(address.getLatitude(), address.getLongitude(), address.getId(), 0);
    }
}
