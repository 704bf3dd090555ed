/*
 * Posts a one-off notification showing the current temperature and summary for an address, and
 * starts or stops the UpdateScheduler and AlarmScheduler that drive it. showDailyNotification
 * returns without posting when the address, its weather entity or its current conditions are
 * missing, or when the daily-notification setting is off. The text is built in Celsius first and
 * replaced when the Fahrenheit setting is on. The id serves as both the PendingIntent request code
 * and the notification id, so repeated calls with the same id replace the earlier notification and
 * its tap target.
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
import com.studio.weather.forecast.scheduler.UpdateScheduler;
import com.studio.weather.forecast.scheduler.AlarmScheduler;
import com.studio.weather.forecast.utils.ImageLoader;
import com.studio.weather.forecast.utils.WeatherIconHelper;
import com.studio.weather.forecast.ui.main.MainActivity;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.Currently;
import com.studio.weathersdk.models.weather.WeatherEntity;

public class DailyNotification {

    public static void startNotifications(Context context) {
        UpdateScheduler.schedule(context);
        AlarmScheduler.schedule(context);
    }

    public static void stopNotifications(Context context) {
        UpdateScheduler.cancel();
        AlarmScheduler.cancel();
    }

    public static void showDailyNotification(Context context, int id, Address address) {
        if (address == null) {
            return;
        }
        WeatherEntity weatherEntity = address.getWeatherEntity();
        if (!UnitSettings.isDailyNotificationEnabled(context) || weatherEntity == null || weatherEntity.getCurrently() == null) {
            return;
        }

        // Using the id as the request code keeps a separate pending intent per id, and
        // FLAG_UPDATE_CURRENT refreshes the address extra when an id is reused.
        Intent intent = MainActivity.newIntent(context, address.getId());
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Currently currently = weatherEntity.getCurrently();
        // The raw temperature is treated as Fahrenheit, since the Fahrenheit branch below shows it
        // unconverted; for example, a raw 71.6 is shown as 72 in that branch.
        int temperature = Math.round(ImageLoader.toCelsius(currently.getTemperature()));
        String contentText = temperature + context.getString(R.string.temp_c) + " (" + WeatherIconHelper.getSummaryText(currently.getSummary(), context, true) + ")";

        if (UnitSettings.isFahrenheit(context)) {
            // Replaces the Celsius text entirely, so the Celsius string above is only kept when
            // the Fahrenheit setting is off.
            contentText = (int) Math.round(currently.getTemperature()) + context.getString(R.string.temp_f) + " (" + WeatherIconHelper.getSummaryText(currently.getSummary(), context, true) + ")";
        }

        int smallIcon = WeatherIconHelper.getSmallIconRes(currently.getIcon(), WeatherIconHelper.isDaytime(weatherEntity));

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context)
                .setContentIntent(pendingIntent)
                .setContentTitle(address.getAddressName())
                .setContentText(contentText)
                .setSmallIcon(smallIcon);
        // Notification accent colour is only available from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(context.getResources().getColor(R.color.notification_color));
        }
        // From Android O a notification needs a channel; creating a channel with an existing id
        // again does not reset the user's settings for it, so this runs on every post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "weather_daily_notification";
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    context.getString(R.string.pref_daily_notification),
                    NotificationManager.IMPORTANCE_HIGH);
            builder.setChannelId(channelId);
            assert nm != null;
            nm.createNotificationChannel(channel);
        }
        Notification notification = builder.build();
        // The flags are applied to the built notification: a tap dismisses it, and the default
        // sound and vibration play.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        assert nm != null;
        nm.notify(id, notification);
    }
}
