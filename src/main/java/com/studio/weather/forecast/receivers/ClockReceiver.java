/*
 * Dispatches the app's alarm broadcasts by action: the ongoing-notification refresh, the two
 * weather refetches and the daily notification. The refresh and the refetches are queued to
 * JobIntentServices, while the daily notification is built directly inside onReceive.
 */
package com.studio.weather.forecast.receivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.studio.weather.forecast.notification.DailyNotification;
import com.studio.weather.forecast.services.OngoingNotificationService;
import com.studio.weather.forecast.services.UpdateFrequencyService;
import com.studio.weathersdk.WeatherSdk;

/** Receives the app's alarms and the refresh button of the ongoing notification. */
public class ClockReceiver extends BroadcastReceiver {
    public static final String ACTION_REFRESH_ONGOING = "REFRESH_ONGOING_NOTIFICATION";
    public static final String ACTION_UPDATE_WEATHER = "UPDATE_WEATHER";
    public static final String ACTION_DAILY_UPDATE = "DAILY_WEATHER_UPDATE";
    public static final String ACTION_DAILY_NOTIFICATION = "SHOW_DAILY_NOTIFICATION";
    private static final int DAILY_NOTIFICATION_ID = 1001;

    /** Broadcast to this receiver with the given action, for alarms. */
    public static PendingIntent pendingIntent(Context context, String action) {
        Intent intent = new Intent(context, ClockReceiver.class).setAction(action);
        // Request code 0 for every action; the action alone keeps the PendingIntents apart, so
        // cancelling needs only the same action.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_REFRESH_ONGOING.equals(action)) {
            OngoingNotificationService.enqueueWork(context, new Intent());
        } else if (ACTION_UPDATE_WEATHER.equals(action) || ACTION_DAILY_UPDATE.equals(action)) {
            // The frequency-based and the daily refetch alarms both run the same update service.
            UpdateFrequencyService.enqueueWork(context, new Intent());
        } else if (ACTION_DAILY_NOTIFICATION.equals(action)) {
            // The daily notification is built for the first saved place under a fixed id; actions
            // other than these four are ignored.
            DailyNotification.showDailyNotification(context, DAILY_NOTIFICATION_ID,
                    WeatherSdk.getInstance().getAddressRepository().getFirstAddress());
        }
    }
}
