/*
 * Checks which JobScheduler jobs the app's broadcast and alarm handling enqueue: job 1102 for the
 * update service, job 1103 for the news service, and none once updates are stopped or the news
 * conditions fail. Each step clears pending jobs first, so an asserted job comes from the
 * broadcast just sent.
 */
package com.studio.weather.forecast.receivers;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.studio.weather.forecast.AppTest;
import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.studio.weather.forecast.scheduler.ServiceScheduler;
import com.studio.weather.forecast.services.GetDataNewsService;
import com.studio.weather.forecast.services.UpdateFrequencyService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BackgroundReceiversTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);

    /** Started updates: the frequency alarm and GPS changes enqueue the update service, screen-on the news service. */
    @Test
    public void updateAlarmGpsAndScreenEnqueueTheirServices() {
        // Granted so the news service's overlay check passes later in this test.
        ShadowSettings.setCanDrawOverlays(true);
        UnitSettings.setUpdateFrequency(app, "2");
        ServiceScheduler.startUpdates(app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Frequency "2" is expected to give a repeating interval of 2 * 3,600,000 = 7,200,000 ms.
        assertEquals(2 * AlarmManager.INTERVAL_HOUR, alarms.peekNextScheduledAlarm().interval);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle(100);
        assertEquals(UpdateFrequencyService.class.getName(), service(1102));

        // cancelAll empties the queue so the next asserts show the broadcasts enqueued the jobs
        // anew.
        jobs.cancelAll();
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(100);
        assertEquals(UpdateFrequencyService.class.getName(), service(1102));
        assertEquals(GetDataNewsService.class.getName(), service(1103));

        jobs.cancelAll();
        // After stopUpdates no alarm remains, and screen-on alone no longer enqueues anything.
        ServiceScheduler.stopUpdates();
        assertNull(alarms.peekNextScheduledAlarm());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(100);
        assertTrue(jobs.getAllPendingJobs().isEmpty());
    }

    /** The news service starts on unlock only with the overlay permission and a network. */
    @Test
    public void newsServiceNeedsOverlayPermissionAndNetwork() {
        ShadowSettings.setCanDrawOverlays(true);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle(100);
        assertEquals(GetDataNewsService.class.getName(), service(1103));

        jobs.cancelAll();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored for the permission case below.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle(100);
        assertTrue(jobs.getAllPendingJobs().isEmpty());

        shadowOf(cm).setActiveNetworkInfo(network);
        // With a network back but the overlay permission withdrawn, unlock must still enqueue
        // nothing.
        ShadowSettings.setCanDrawOverlays(false);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle(100);
        assertTrue(jobs.getAllPendingJobs().isEmpty());
    }

    private String service(int jobId) {
        // Returns the class of the service behind the pending job with this id, or null when none
        // is pending, so an absent job fails assertEquals with a message rather than throwing.
        JobInfo job = jobs.getPendingJob(jobId);
        return job == null ? null : job.getService().getClassName();
    }
}
