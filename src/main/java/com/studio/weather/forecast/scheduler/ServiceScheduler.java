/*
 * Keeps two inexact repeating alarms on the elapsed-time clock, both spaced by the saved update
 * frequency, and while refetches run also holds a screen-on receiver and, on API 26 and later, a
 * location-provider receiver. Each entry point except stopUpdates stores the application context
 * in a static field that later calls reuse, so stopUpdates does nothing until some other call in
 * this process has set it.
 */
package com.studio.weather.forecast.scheduler;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;
import android.os.SystemClock;

import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.studio.weather.forecast.receivers.ClockReceiver;
import com.studio.weather.forecast.receivers.GPSStateReceiver;
import com.studio.weather.forecast.receivers.ScreenStateReceiver;

/**
 * Repeating alarms at the update frequency: the ongoing-notification refresh (schedule/cancel) and
 * the refetch of saved places (startUpdates/stopUpdates).
 */
public class ServiceScheduler {
    private static Context appContext;
    private static final ScreenStateReceiver screenReceiver = new ScreenStateReceiver();
    private static final GPSStateReceiver gpsReceiver = new GPSStateReceiver();
    // The context the two receivers are registered in, null while unregistered.
    private static Context receiversContext;

    public static void schedule(Context context) {
        setRepeating(context, ClockReceiver.ACTION_REFRESH_ONGOING);
    }

    public static void cancel(Context context) {
        appContext = context.getApplicationContext();
        alarmManager().cancel(ClockReceiver.pendingIntent(appContext, ClockReceiver.ACTION_REFRESH_ONGOING));
    }

    public static void startUpdates(Context context) {
        setRepeating(context, ClockReceiver.ACTION_UPDATE_WEATHER);
        // SCREEN_ON, and from API 26 PROVIDERS_CHANGED, reach only receivers registered at runtime.
        if (receiversContext != appContext) {
            appContext.registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                appContext.registerReceiver(gpsReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
            }
            receiversContext = appContext;
        }
    }

    public static void stopUpdates() {
        if (appContext == null) {
            return;
        }
        alarmManager().cancel(ClockReceiver.pendingIntent(appContext, ClockReceiver.ACTION_UPDATE_WEATHER));
        // Unregisters only what startUpdates registered, with the same API 26 check, because
        // unregistering a receiver that was never registered throws.
        if (receiversContext != null) {
            receiversContext.unregisterReceiver(screenReceiver);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                receiversContext.unregisterReceiver(gpsReceiver);
            }
            receiversContext = null;
        }
    }

    private static void setRepeating(Context context, String action) {
        appContext = context.getApplicationContext();
        // "30" means 30 minutes, "1"/"2"/"3" hours.
        int value = Integer.parseInt(UnitSettings.getUpdateFrequency(appContext));
        // For example "30" gives 30 × 60,000 = 1,800,000 ms and "2" gives 120 minutes = 7,200,000
        // ms; a stored value that is not a number makes parseInt throw.
        long interval = (value >= 30 ? value : value * 60L) * 60_000L;
        // ELAPSED_REALTIME does not wake the device and is unaffected by clock changes; the first
        // run comes one interval from now.
        alarmManager().setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + interval, interval,
                ClockReceiver.pendingIntent(appContext, action));
    }

    private static AlarmManager alarmManager() {
        return (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
    }
}
