/*
 * Exercises SettingsActivity. Each row opens its sub-screen fragment with its own toolbar title,
 * and back returns to the settings title; the about row starts AboutActivity. The pickers store
 * the temperature unit, update frequency and language through the static helpers of
 * UnitDialogTest. start() must run before click(), title() or text(), since they read the activity
 * field it sets. The last test answers the overlay permission request with activity results and
 * checks that only a granted permission turns the news setting on.
 */
package com.studio.weather.forecast.ui.settings;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.AppTest;
import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.studio.weather.forecast.ui.about.AboutActivity;
import com.studio.weather.forecast.ui.settings.alerts.AlertsSettingFragment;
import com.studio.weather.forecast.ui.settings.news.WeatherNewsSettingFragment;
import com.studio.weather.forecast.ui.settings.notifications.NotificationSettingFragment;
import com.studio.weather.forecast.ui.settings.units.UnitSettingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import static com.studio.weather.forecast.ui.menu.UnitDialogTest.find;
import static com.studio.weather.forecast.ui.menu.UnitDialogTest.pick;
import static com.studio.weather.forecast.ui.menu.UnitDialogTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen, with the units, notification, alert and news sub-screens it opens. */
public class SettingsActivityTest extends AppTest {
    private SettingsActivity activity;

    private void start() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Waits 100 ms after each click before the caller reads the screen.
        idle(100);
    }

    private String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsOpenSubScreensAndAbout() {
        start();
        // Each row holds the row id, the fragment class it must show and the title string it must
        // set.
        Object[][] rows = {{R.id.rl_units_setting, UnitSettingFragment.class, R.string.lbl_units_and_format},
                {R.id.rl_notification, NotificationSettingFragment.class, R.string.pref_notification},
                {R.id.rl_alerts, AlertsSettingFragment.class, R.string.pref_alerts},
                {R.id.rl_daily_weather_news, WeatherNewsSettingFragment.class, R.string.pref_daily_weather_news}};
        for (Object[] row : rows) {
            click((Integer) row[0]);
            // Every sub-screen is placed in the same container, so one lookup serves all rows.
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fr_fragment_settings);
            assertEquals(row[1], shown.getClass());
            assertTrue(shown.getView().isShown());
            assertEquals(activity.getString((Integer) row[2]), title());
            // Back pops the sub-screen, and the title must be back to the settings title before
            // the next row.
            activity.onBackPressed();
            idle(100);
            assertEquals(activity.getString(R.string.action_settings), title());
        }
        click(R.id.rl_about);
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unitsPickerSavesTheChoice() {
        start();
        click(R.id.rl_units_setting);
        View units = activity.getSupportFragmentManager().findFragmentById(R.id.fr_fragment_settings).getView();
        // The temperature row is found by its label's suffix and clicked through its parent, then
        // the dialog entry the same way. There is no Done press, so a single tap has to store the
        // choice.
        tap(units, activity.getString(R.string.lbl_temperature));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Fahrenheit (°F)");
        assertTrue(UnitSettings.isFahrenheit(activity));
        // The chosen entry is also shown on the units screen.
        assertTrue(find(units, "Fahrenheit (°F)").isShown());
    }

    @Test
    public void updateFrequencySavesAndRestartsUpdates() {
        // The ongoing notification is turned on before start, so an UPDATE_WEATHER alarm exists
        // for the new frequency to reschedule.
        UnitSettings.setOngoingNotificationEnabled(RuntimeEnvironment.getApplication(), true);
        start();
        // The default frequency is shown as "30 minutes".
        assertEquals("30 minutes", text(R.id.tv_update_frequency));
        pick(activity.getWindow().getDecorView(), R.id.rl_update_frequency, "2 hours");
        // Stored as the number of hours, "2", while shown as "2 hours".
        assertEquals("2", UnitSettings.getUpdateFrequency(activity));
        assertEquals("2 hours", text(R.id.tv_update_frequency));
        long interval = 0;
        // Keeps the interval of the last UPDATE_WEATHER alarm; if none is scheduled the value
        // stays 0, not two hours.
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if ("UPDATE_WEATHER".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) interval = alarm.interval;
        }
        // 2 × INTERVAL_HOUR is 7,200,000 ms.
        assertEquals(2 * AlarmManager.INTERVAL_HOUR, interval);
    }

    @Test
    public void languageDialogAppliesLocale() {
        // Locale.setDefault changes the default for the whole JVM, so the previous default is
        // restored in finally for later tests.
        Locale before = Locale.getDefault();
        try {
            start();
            pick(activity.getWindow().getDecorView(), R.id.rl_languages, "Deutsch");
            // The resource configuration switches to German, and the row shows the language's own
            // name.
            assertEquals("de", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
            assertEquals("Deutsch", text(R.id.tv_default_language));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void overlayPermissionResultTurnsNewsOn() {
        start();
        click(R.id.rl_daily_weather_news);
        CompoundButton news = activity.findViewById(R.id.sw_setting_weather_news);
        news.performClick();
        // The switch click asks for the overlay permission with a result instead of turning the
        // setting on.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1002, request.requestCode);
        // The switch stays off while the permission is pending.
        assertFalse(news.isChecked());
        // A cancelled result without the permission gives the denial toast and keeps the setting
        // off.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.msg_alert_daily_news_overlay_permission_denied), ShadowToast.getTextOfLatestToast());
        assertFalse(UnitSettings.isWeatherNewsEnabled(activity));

        ShadowSettings.setCanDrawOverlays(true);
        // The same request is answered again, now with overlays allowed, and this result turns the
        // setting on and checks the switch.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(UnitSettings.isWeatherNewsEnabled(activity));
        assertTrue(news.isChecked());
    }
}
