/*
 * Follows the daily notification from the left-menu switch through the scheduled alarm to the
 * posted notification and the activity its tap starts, with Paris saved and its weather fetched
 * first.
 */
package com.studio.weather.forecast.notification;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.AppTest;
import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.studio.weather.forecast.receivers.ClockReceiver;
import com.studio.weather.forecast.ui.main.MainActivity;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.models.weather.Currently;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DailyNotificationTest extends AppTest {

    /** Left-menu switch on -> 7:00 alarm; the alarm posts the place's current weather; tapping opens it. */
    @Test
    public void switchSchedulesAlarmThatPostsWeatherOfPlace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long id = addPlace("Paris");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the activity finish loading on the main looper before its switch is clicked.
        idle(500);
        activity.findViewById(R.id.switch_daily_notification).performClick();
        idle(100);
        assertTrue(UnitSettings.isDailyNotificationEnabled(app));

        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ScheduledAlarm daily = null;
        // Picks the alarm whose PendingIntent carries the daily action; other alarms may be
        // scheduled too, and the last match wins.
        for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            if (ClockReceiver.ACTION_DAILY_NOTIFICATION.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                daily = alarm;
            }
        }
        Calendar at = Calendar.getInstance();
        // Calendar.getInstance uses the default time zone, so the hour is checked in local time.
        at.setTimeInMillis(daily.triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);

        shadowOf(am).fireAlarm(daily);
        idle(100);
        // 1001 is the notification id the alarm's work is expected to post under.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1001);
        Currently now = WeatherSdk.getInstance().getAddressRepository().getAddress(id).getWeatherEntity().getCurrently();
        assertEquals("Paris", n.extras.getString(Notification.EXTRA_TITLE));
        String text = n.extras.getString(Notification.EXTRA_TEXT);
        // The stored temperature is turned into whole Celsius as the notification shows it: 50
        // gives (50 - 32) * 5 / 9 = 10, so the text must start with 10, the temp_c string and an
        // opening parenthesis.
        assertTrue(text, text.startsWith(Math.round((now.getTemperature() - 32) * 5 / 9) + app.getString(R.string.temp_c) + " ("));

        n.contentIntent.send();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // A missing extra would read as 0 and fail against the saved id.
        assertEquals(id, started.getLongExtra("ADDRESS_ID", 0));
    }
}
