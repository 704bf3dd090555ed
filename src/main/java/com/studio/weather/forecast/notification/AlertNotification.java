/*
 * Builds a status-bar notification for a severe weather alert of a saved place from the place's
 * stored forecast, without fetching anything. The notification id and the PendingIntent request
 * code are both derived from the address id, so each place keeps a single alert notification that
 * later calls replace. On Android O and later it is posted on a high-importance channel.
 */
package com.studio.weather.forecast.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.studio.weather.forecast.ui.main.MainActivity;
import com.studio.weather.forecast.utils.WeatherIconHelper;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.Alert;
import com.studio.weathersdk.models.weather.WeatherEntity;

public class AlertNotification {
    /**
     * Base added to the address id; for example address 7 gets notification id 2007.
     */
    private static final int ALERT_NOTIFICATION_ID = 2000;

    /**
     * Posts the first severe alert of the address's stored forecast, one notification per address,
     * so a later update replaces it. Nothing is posted while severe alerts are off or without alerts.
     * Its tap opens MainActivity with the "ALERT" extra, which shows the alert dialog.
     */
    public static void showAlertNotification(Context context, Address address) {
        if (address == null || !UnitSettings.isSevereAlertsEnabled(context)) {
            return;
        }
        WeatherEntity weatherEntity = address.getWeatherEntity();
        if (weatherEntity == null || weatherEntity.getAlerts().isEmpty()) {
            return;
        }
        Alert alert = weatherEntity.getAlerts().get(0);
        // Also used as the request code, so different places get separate PendingIntents instead
        // of overwriting each other's ALERT extra.
        int id = ALERT_NOTIFICATION_ID + address.getId().intValue();

        Intent intent = MainActivity.newIntent(context, address.getId()).putExtra("ALERT", alert);
        // FLAG_UPDATE_CURRENT puts the newest alert into an already existing PendingIntent for the
        // same place.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context)
                .setContentIntent(pendingIntent)
                .setContentTitle(alert.getTitle())
                .setContentText(address.getAddressName())
                .setSmallIcon(WeatherIconHelper.getSmallIconRes(weatherEntity.getCurrently().getIcon(),
                        WeatherIconHelper.isDaytime(weatherEntity)))
                .setAutoCancel(true);
        // Channels exist from API 26; creating a channel that already exists is allowed, so this
        // runs on every post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "weather_severe_alerts";
            nm.createNotificationChannel(new NotificationChannel(
                    channelId, context.getString(R.string.pref_severe_alerts), NotificationManager.IMPORTANCE_HIGH));
            builder.setChannelId(channelId);
        }
        nm.notify(id, builder.build());
    }
}
