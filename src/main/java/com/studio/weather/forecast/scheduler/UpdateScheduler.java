package com.studio.weather.forecast.scheduler;

import android.content.Context;

import com.studio.weather.forecast.receivers.ClockReceiver;

/** Refetches the saved places' weather every day at 6:00, an hour before the daily notification. */
public class UpdateScheduler {
    private static Context appContext;

    public static void schedule(Context context) {
        appContext = context.getApplicationContext();
        AlarmScheduler.setDaily(appContext, 6, ClockReceiver.ACTION_DAILY_UPDATE);
    }

    public static void cancel() {
        if (appContext != null) {
            AlarmScheduler.cancelDaily(appContext, ClockReceiver.ACTION_DAILY_UPDATE);
        }
    }
}
