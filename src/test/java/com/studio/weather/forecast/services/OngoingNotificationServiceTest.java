/*
 * Follows the ongoing notification from the left-menu switch to its removal. The switch and the
 * refresh button each enqueue job 1101, and the test runs that job's work itself. The posted
 * notification 112233 is checked through its small icon and its inflated RemoteViews. Turning the
 * switch off must remove the notification and leave no alarm scheduled.
 */
package com.studio.weather.forecast.services;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.AppTest;
import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.studio.weather.forecast.ui.main.MainActivity;
import com.studio.weathersdk.WeatherSdk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OngoingNotificationServiceTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);

    /** Switch on -> service job; the service posts the notification; refresh button updates it; off cancels it. */
    @Test
    public void switchPostsRefreshesAndCancelsNotification() throws Exception {
        long id = addPlace("Paris");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        View ongoingSwitch = activity.findViewById(R.id.switch_ongoing_notification);
        ongoingSwitch.performClick();
        assertTrue(UnitSettings.isOngoingNotificationEnabled(app));
        runEnqueuedService();
        Notification n = posted();
        double f = WeatherSdk.getInstance().getAddressRepository().getAddress(id).getWeatherEntity().getCurrently().getTemperature();
        String celsius = String.valueOf(Math.round((f - 32) * 5 / 9));
        // With the temperature icon, the icon resource name is t plus the Celsius value with the
        // minus sign as underscore: 12 gives t12, -5 gives t_5.
        assertEquals("t" + celsius.replace("-", "_"), iconName(n));
        // Inflates the notification's RemoteViews so its texts and buttons can be read and
        // clicked.
        View content = n.contentView.apply(app, null);
        assertEquals("Paris", text(content, R.id.tv_notification_address_name));
        assertEquals(celsius, text(content, R.id.tv_notification_temperature));

        // the refresh button, after the icon setting changed to the weather icon
        UnitSettings.setNotificationIconType(app, "weather");
        // Pending jobs are cleared so runEnqueuedService proves the refresh click enqueued job
        // 1101 again.
        jobs.cancelAll();
        content.findViewById(R.id.iv_refresh_notification).performClick();
        idle(100);
        runEnqueuedService();
        // With the weather icon type, the small icon must be one of the ic_small_ resources.
        assertTrue(iconName(posted()).startsWith("ic_small_"));

        ongoingSwitch.performClick();
        idle(100);
        assertNull(shadowOf(nm).getNotification(112233));
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }

    /** Runs the enqueued job the way the system would (its work on this thread) and lets the fetch finish. */
    private void runEnqueuedService() {
        JobInfo job = jobs.getPendingJob(1101);
        assertEquals(OngoingNotificationService.class.getName(), job.getService().getClassName());
        // The pending job is cancelled before its work is run here, so the queue is empty for the
        // next check.
        jobs.cancel(1101);
        Robolectric.buildService(OngoingNotificationService.class).create().get().onHandleWork(new Intent());
        // Waits until the notification exists and its inflated refresh view is visible, the state
        // the test treats as the fetch being done.
        waitFor(() -> posted() != null && posted().contentView.apply(app, null)
                .findViewById(R.id.iv_refresh_notification).getVisibility() == View.VISIBLE);
    }

    private Notification posted() {
        return shadowOf(nm).getNotification(112233);
    }

    private String iconName(Notification n) {
        // Maps the small icon's resource id back to its entry name.
        return app.getResources().getResourceEntryName(n.getSmallIcon().getResId());
    }

    private static String text(View root, int id) {
        View v = root.findViewById(id);
        // Returns null for an absent or non-text view, so assertEquals fails instead of a cast
        // throwing.
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }
}
