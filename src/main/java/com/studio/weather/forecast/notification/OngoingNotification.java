/*
 * Maintains a persistent weather notification drawn from a custom RemoteViews layout.
 * startOngoingNotification enqueues OngoingNotificationService work and schedules
 * ServiceScheduler, updateOngoingNotification renders an address's current weather or placeholders
 * when data is missing, and cancelOngoingNotification removes it and stops the service. Every post
 * and cancel uses the same notificationId, so each update replaces the previous notification
 * instead of adding another. A refresh button in the layout broadcasts
 * REFRESH_ONGOING_NOTIFICATION to ClockReceiver, and isLoading swaps that button for an animation
 * view.
 */
package com.studio.weather.forecast.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.studio.weather.forecast.scheduler.ServiceScheduler;
import com.studio.weather.forecast.utils.ImageLoader;
import com.studio.weather.forecast.utils.WeatherIconHelper;
import com.studio.weather.forecast.receivers.ClockReceiver;
import com.studio.weather.forecast.services.OngoingNotificationService;
import com.studio.weather.forecast.ui.main.MainActivity;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.Currently;
import com.studio.weathersdk.models.weather.WeatherEntity;
import com.utils.AppLog;

public class OngoingNotification {
    /**
     * Shared by notify and cancel; if it differed between them, cancel would miss the posted
     * notification.
     */
    private static int notificationId = 112233;

    public static void startOngoingNotification(Context context) {
        try {
            // Failures starting the service or the scheduler are logged and not rethrown.
            OngoingNotificationService.enqueueWork(context, new Intent());
            ServiceScheduler.schedule(context);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    public static void cancelOngoingNotification(Context context) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.cancel(notificationId);
        OngoingNotificationService.stop(context);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void updateOngoingNotification(Context context, Address address, WeatherEntity entity, Currently currently, boolean isLoading) {
        if (address == null) {
            return;
        }
        String addressName = address.getAddressName();
        Notification.Builder builder = new Notification.Builder(context);

        // The dark background is set here as a default and overwritten in the weather branch
        // below.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_custom_notification);
        remoteViews.setImageViewResource(R.id.iv_notification_background, R.drawable.bg_dark_widget);
        remoteViews.setTextViewText(R.id.tv_notification_address_name, addressName);
        remoteViews.setTextViewText(R.id.tv_temperature_unit, context.getString(UnitSettings.isFahrenheit(context) ? R.string.temp_f : R.string.temp_c));

        Intent intent = MainActivity.newIntent(context, address.getId());
        // FLAG_UPDATE_CURRENT serves as both request code and flag here and for the refresh
        // intent, so an existing pending intent is updated in place and carries the latest address
        // id.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, PendingIntent.FLAG_UPDATE_CURRENT, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setAutoCancel(true).setContentIntent(pendingIntent).setContent(remoteViews).setOngoing(true);

        Intent refreshIntent = new Intent(context, ClockReceiver.class);
        refreshIntent.setAction("REFRESH_ONGOING_NOTIFICATION");
        PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(
                context, PendingIntent.FLAG_UPDATE_CURRENT, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.iv_refresh_notification, refreshPendingIntent);

        if (entity != null && currently != null) {
            String summary = WeatherIconHelper.getSummaryText(currently.getSummary(), context, true);

            /*--------  Temperature Icon (Small Icon) ------------ */
            int temperatureCurrently;
            // Same conversion as the daily notification: the raw value is Fahrenheit, and Celsius
            // goes through ImageLoader.toCelsius.
            if (UnitSettings.isFahrenheit(context)) {
                temperatureCurrently = (int) Math.round(currently.getTemperature());
            } else {
                temperatureCurrently = Math.round(ImageLoader.toCelsius(currently.getTemperature()));
            }
            String iconType = UnitSettings.getNotificationIconType(context);

            // In temperature mode the small icon is a drawable named by a prefix plus the absolute
            // value. For example, Fahrenheit 25 gives f25, Fahrenheit -5 gives ft5, Celsius -5
            // gives t_5 and Celsius 20 gives t20. Outside the negative ranges checked below, the
            // plain t or f prefix is used.
            if (iconType.equals("temperature")) {
                String temperatureIconCode = "t";
                if (UnitSettings.isFahrenheit(context)) {
                    if (-130 <= temperatureCurrently && temperatureCurrently <= -1) {
                        temperatureIconCode = "ft";
                    } else {
                        temperatureIconCode = "f";
                    }
                } else {
                    if (-60 <= temperatureCurrently && temperatureCurrently <= -1) {
                        temperatureIconCode = "t_";
                    }
                }
                // The drawable is looked up by name inside the fixed package
                // com.ptstudio.weather.forecast.pro.
                int resId = context.getResources().getIdentifier(temperatureIconCode + Math.abs(temperatureCurrently), "drawable", "com.ptstudio.weather.forecast.pro");
                // getIdentifier returns 0 when no drawable has that name; the method then returns
                // without posting, so the previous notification stays as it was.
                if (resId == 0) {
                    return;
                }
                builder.setSmallIcon(resId);
            } else {
                builder.setSmallIcon(WeatherIconHelper.getSmallIconRes(currently.getIcon(), WeatherIconHelper.isDaytime(entity)));
            }

            // While loading, the refresh button is hidden and the animation shown in its place;
            // otherwise the reverse.
            if (isLoading) {
                remoteViews.setViewVisibility(R.id.iv_refresh_notification, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.iv_refresh_notification_animation, View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(R.id.iv_refresh_notification, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.iv_refresh_notification_animation, View.INVISIBLE);
            }
            remoteViews.setTextViewText(R.id.tv_notification_weather_summary, summary);
            remoteViews.setTextViewText(R.id.tv_notification_temperature, String.valueOf(temperatureCurrently));
            remoteViews.setTextViewText(R.id.tv_notification_address_name, addressName);
            // The dark-background setting keeps the fixed dark image; otherwise the background
            // follows the current weather icon and time of day.
            if (UnitSettings.isDarkNotificationBackground(context)) {
                remoteViews.setImageViewResource(R.id.iv_notification_background, R.drawable.bg_dark_widget);
            } else {
                int bgRes = WeatherIconHelper.getBackgroundId(entity.getCurrently().getIcon(), WeatherIconHelper.isDaytime(entity));
                remoteViews.setImageViewResource(R.id.iv_notification_background, bgRes);
            }
            remoteViews.setImageViewResource(R.id.iv_notification_summary, WeatherIconHelper.getIconResId(currently.getIcon(), WeatherIconHelper.isDaytime(entity)));
        } else {
            // Placeholder state when the entity or current conditions are missing: a cloudy icon
            // and dashes, with the refresh views left at their layout defaults.
            builder.setSmallIcon(R.drawable.cloudy);
            remoteViews.setTextViewText(R.id.tv_notification_weather_summary, "--");
            remoteViews.setTextViewText(R.id.tv_notification_temperature, "--");
            remoteViews.setImageViewResource(R.id.iv_notification_summary, R.drawable.cloudy);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Without a notification manager nothing is posted.
        if (notificationManager == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "Weather Forecast Notification";
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    "Weather_Ongoing_Notification",
                    NotificationManager.IMPORTANCE_DEFAULT);

            builder.setChannelId(channelId);
            // The channel is silenced: no sound, lights, badge or vibration, at default
            // importance.
            channel.setSound(null, null);
            channel.enableLights(false);
            channel.setShowBadge(false);
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
        }
        // Built after the channel id is set so the notification carries it
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notificationManager.notify(notificationId, notification);
    }
}
