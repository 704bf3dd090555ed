/*
 * Sets and cancels wall-clock alarms that repeat once a day and deliver a ClockReceiver action;
 * UpdateScheduler reuses setDaily and cancelDaily for its own action. cancel relies on the
 * application context that schedule saved, so it does nothing in a process where schedule has not
 * run.
 */
package com.studio.weather.forecast.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import com.studio.weather.forecast.receivers.ClockReceiver;

import java.util.Calendar;

/** Posts the daily notification once a day at 7:00 (ClockReceiver calls DailyNotification). */
public class AlarmScheduler {
    private static Context appContext;

    public static void schedule(Context context) {
        appContext = context.getApplicationContext();
        setDaily(appContext, 7, ClockReceiver.ACTION_DAILY_NOTIFICATION);
    }

    public static void cancel() {
        if (appContext != null) {
            cancelDaily(appContext, ClockReceiver.ACTION_DAILY_NOTIFICATION);
        }
    }

    /** Repeats the ClockReceiver action every day from the next time the clock shows hour:00. */
    static void setDaily(Context context, int hour, String action) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // For example at 8:15 the 7:00 of today is past, so the first alarm is 7:00 tomorrow; at
        // exactly 7:00:00.000 it also moves a day.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // RTC_WAKEUP wakes the device at that clock time, and repeating by INTERVAL_DAY keeps the
        // alarm daily.
        PendingIntent pendingIntent = ClockReceiver.pendingIntent(context, action);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setRepeating(
                AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Matches the alarm through an equal PendingIntent, that is the same receiver and the same
     * action.
     */
    static void cancelDaily(Context context, String action) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .cancel(ClockReceiver.pendingIntent(context, action));
    }
}
