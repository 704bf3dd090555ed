/*
 * Keeps the persistent weather notification for the first saved address up to date. onHandleWork
 * first posts it from the stored weather with the loading flag set, then starts a network request.
 * When the request answers, the notification is posted again with the flag cleared: on success it
 * uses the address reloaded by id, and on failure it uses the old address object. show checks
 * every post: it draws nothing for a null address or when the ongoing-notification setting is off.
 * Work reaches the service through enqueueWork, which queues it under one fixed job id.
 */
package com.studio.weather.forecast.services;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.studio.weather.forecast.notification.OngoingNotification;
import com.studio.weather.forecast.scheduler.ServiceScheduler;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.WeatherEntity;
import com.studio.weathersdk.network.listener.WeatherLoadListener;
import com.studio.weathersdk.network.request.WeatherRequest;

/** Posts the ongoing notification with the stored weather, then again with freshly fetched weather. */
public class OngoingNotificationService extends JobIntentService {
    /**
     * JobIntentService needs the same job id for all work queued for one class, so every enqueue
     * uses this constant.
     */
    private static final int JOB_ID = 1101;

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, OngoingNotificationService.class, JOB_ID, intent);
    }

    /** Stops the scheduled refreshes; work still running posts nothing once the setting is off. */
    public static void stop(Context context) {
        ServiceScheduler.cancel(context);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Context context = getApplicationContext();
        Address address = WeatherSdk.getInstance().getAddressRepository().getFirstAddress();
        // With no saved address there is nothing to show, so the work ends before any request is
        // made.
        if (address == null) {
            return;
        }
        show(context, address, true);
        new WeatherRequest(context, new WeatherLoadListener() {
            @Override
            public void onWeatherLoaded(String requestTag, long addressId) {
                // Reloads the address by id so this post reads the repository's current weather
                // rather than the entity held by the captured address object; if the lookup gives
                // null, show draws nothing.
                show(context, WeatherSdk.getInstance().getAddressRepository().getAddress(addressId), false);
            }

            @Override
            public void onWeatherFailed(String requestTag, long addressId) {
                // Posts the captured address again with loading off, so the notification leaves
                // the loading state and keeps the earlier weather.
                show(context, address, false);
            }
        }).fetchWeather(address.getLatitude(), address.getLongitude(), address.getId(), 0);
    }

    private static void show(Context context, Address address, boolean isLoading) {
        // The setting is read on each call, so a post that arrives after the setting is turned off
        // draws nothing.
        if (address == null || !UnitSettings.isOngoingNotificationEnabled(context)) {
            return;
        }
        // An address without weather still gets posted, with a null current block.
        WeatherEntity entity = address.getWeatherEntity();
        OngoingNotification.updateOngoingNotification(context, address, entity,
                entity != null ? entity.getCurrently() : null, isLoading);
    }
}
