/*
 * Refetches the weather for every saved address in the background and then redraws the app
 * widgets. onHandleWork starts one request per address, and all of them share one listener. Each
 * success posts alert notifications for the address reloaded by id. Each success or failure counts
 * down a shared counter, so the widgets update once, after the last answer. With no addresses the
 * widgets update at once and no request is made.
 */
package com.studio.weather.forecast.services;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import com.studio.weather.forecast.appwidgets.helper.WidgetUpdater;
import com.studio.weather.forecast.notification.AlertNotification;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.network.listener.WeatherLoadListener;
import com.studio.weathersdk.network.request.WeatherRequest;
import com.utils.DateFormatter;

import java.util.List;

/**
 * Refetches the weather of every saved address, posts the severe alerts of each new forecast, then
 * asks the widgets to update.
 */
public class UpdateFrequencyService extends JobIntentService {
    /**
     * Fixed id for this service's queued work; it differs from the ongoing notification's 1101.
     */
    private static final int JOB_ID = 1102;

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, UpdateFrequencyService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Context context = getApplicationContext();
        List<Address> addresses = WeatherSdk.getInstance().getAddressRepository().getAddresses();
        // An empty list would leave the countdown at zero with no answers to decrement it, so the
        // widget update below would never run; the widgets are refreshed here instead.
        if (DateFormatter.isEmpty(addresses)) {
            WidgetUpdater.updateWidgets(context);
            return;
        }
        // Listener calls come on the main thread, so the countdown needs no locking.
        int[] pending = {addresses.size()};
        WeatherLoadListener listener = new WeatherLoadListener() {
            @Override
            public void onWeatherLoaded(String requestTag, long addressId) {
                AlertNotification.showAlertNotification(context,
                        WeatherSdk.getInstance().getAddressRepository().getAddress(addressId));
                done();
            }

            @Override
            public void onWeatherFailed(String requestTag, long addressId) {
                done();
            }

            private void done() {
                // The count is decremented before the test. With three addresses it goes 3, 2, 1,
                // 0, and only the third answer, success or failure, refreshes the widgets.
                if (--pending[0] == 0) {
                    WidgetUpdater.updateWidgets(context);
                }
            }
        };
        for (Address address : addresses) {
            new WeatherRequest(context, listener)
                    .fetchWeather(address.getLatitude(), address.getLongitude(), address.getId(), 0);
        }
    }
}
