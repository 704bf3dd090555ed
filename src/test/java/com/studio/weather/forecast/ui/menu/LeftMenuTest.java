/*
 * Drives the main screen's left menu through Robolectric and checks what each switch and row does.
 * start() launches MainActivity with a saved place and waits until that place is shown. click()
 * taps a view and lets queued work run. Every test must call start() before click(), state() or
 * started(), because they read the activity field it sets. state() folds the stored notification
 * switches and the actions of the scheduled alarms into one string, so a single comparison checks
 * both the preferences and the alarm scheduling.
 */
package com.studio.weather.forecast.ui.menu;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.AppTest;
import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.studio.weather.forecast.ui.main.MainActivity;
import com.studio.weather.forecast.ui.menu.pager_version.DialogUnitSettingFragment;
import com.studio.weather.forecast.ui.radar.RadarFragment;
import com.studio.weather.forecast.ui.settings.SettingsActivity;
import com.studio.weather.forecast.utils.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The left (pager) menu's switches and rows. */
public class LeftMenuTest extends AppTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private void start() {
        // setup() takes the activity through create, start and resume, so the menu views exist
        // once it returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Menu clicks should reach the real screen, so the title must read the first saved place
        // and the splash must be gone before any click.
        waitFor(() -> "London".contentEquals(((TextView) activity.findViewById(R.id.tv_address_name)).getText())
                && activity.findViewById(R.id.fr_splash).getVisibility() == View.GONE);
        // After the pause, the loop below pops every queued started activity, so later
        // getNextStartedActivity calls only see what a click started.
        idle(500);
        while (shadowOf(activity).getNextStartedActivity() != null) ; // the location permission request
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle(600); // the unit dialog opens 500 ms after its click; debounce reset
    }

    /** The stored switches, then the actions of the scheduled alarms. */
    private String state() {
        // A TreeSet sorts the actions and drops duplicates, so the string depends neither on the
        // order in which alarms were scheduled nor on an action scheduled twice.
        Set<String> actions = new TreeSet<>();
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            actions.add(shadowOf(alarm.operation).getSavedIntent().getAction());
        }
        // The layout is the daily switch, then the ongoing switch, then the sorted actions; the
        // assertions below compare against exactly this form.
        return UnitSettings.isDailyNotificationEnabled(activity) + " " + UnitSettings.isOngoingNotificationEnabled(activity) + " " + actions;
    }

    @Test
    public void switchesStoreSettingsAndStartOrStopNotifications() throws Exception {
        addPlace("London");
        start();
        click(R.id.switch_daily_notification);
        // Turning daily on schedules two alarms and leaves the ongoing switch off.
        assertEquals("true false [DAILY_WEATHER_UPDATE, SHOW_DAILY_NOTIFICATION]", state());
        click(R.id.switch_ongoing_notification);
        // The ongoing switch adds its own two actions on top of the daily ones, so the set grows
        // from two actions to four.
        assertEquals("true true [DAILY_WEATHER_UPDATE, REFRESH_ONGOING_NOTIFICATION, SHOW_DAILY_NOTIFICATION, UPDATE_WEATHER]", state());
        click(R.id.switch_daily_notification);
        click(R.id.switch_ongoing_notification);
        // Switching both off must cancel every alarm, not only clear the two preferences.
        assertEquals("false false []", state());

        // Weather news needs the overlay permission: asked for, and the switch reverts on return.
        click(R.id.switch_weather_news);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // Pausing and resuming replays the return from the permission screen; overlays are still
        // not allowed, so the switch unchecks and a toast explains why.
        controller.pause().resume();
        assertFalse(((CompoundButton) activity.findViewById(R.id.switch_weather_news)).isChecked());
        assertEquals(activity.getString(R.string.msg_alert_daily_news_overlay_permission_denied), ShadowToast.getTextOfLatestToast());
        // Once overlays are allowed, the same click stores the setting as on.
        ShadowSettings.setCanDrawOverlays(true);
        click(R.id.switch_weather_news);
        assertTrue(UnitSettings.isWeatherNewsEnabled(activity));
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        addPlace("London");
        long paris = addPlace("Paris");
        start();
        String pkg = activity.getPackageName();
        // Each started() call clicks a row and pops the intent it started, so the rows are checked
        // one at a time, in order.
        assertEquals(SettingsActivity.class.getName(), started(R.id.rl_menu_more_settings).getComponent().getClassName());
        Intent share = started(R.id.rl_menu_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the share intent, and the shared text must carry the package name.
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains(pkg));
        assertEquals("market://details?id=" + pkg, started(R.id.rl_menu_rate).getDataString());
        assertTrue(started(R.id.rl_menu_more_app).getDataString().startsWith("market://search?q=pub:"));
        assertEquals(Intent.ACTION_SENDTO, started(R.id.rl_menu_report_problems).getAction());
        // The pro row points at the package name with ".pro" appended.
        assertEquals("market://details?id=" + pkg + ".pro", started(R.id.rl_menu_get_pro_version).getDataString());

        click(R.id.rl_menu_language);
        MaterialDialog languages = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.lbl_language), languages.getTitleView().getText().toString());
        languages.dismiss();

        // The second place is shown first so that the home row has something to return from; it
        // goes back to London, the first saved place.
        ImageLoader.showAddress(paris);
        TextView title = activity.findViewById(R.id.tv_address_name);
        waitFor(() -> "Paris".contentEquals(title.getText()));
        click(R.id.rl_menu_home);
        waitFor(() -> "London".contentEquals(title.getText()));

        click(R.id.rl_menu_manage_location);
        DrawerLayout drawers = activity.findViewById(R.id.drawer_layout);
        // Twenty steps of 20 ms give the drawer slide about 400 ms to settle before the test
        // checks that it is open at the end edge.
        for (int frame = 0; frame < 20; frame++) {
            drawers.computeScroll(); // Robolectric draws no frames: step the slide as drawing would
            idle(20);
        }
        assertTrue(drawers.isDrawerOpen(GravityCompat.END));

        click(R.id.rl_menu_unit_settings);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof DialogUnitSettingFragment);
        // Back closes the unit dialog before the next row is clicked.
        activity.onBackPressed();
        idle(100);

        click(R.id.rl_menu_radar);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_radar) instanceof RadarFragment);
    }

    /**
     * Returns null when the click started no activity.
     */
    private Intent started(int rowId) {
        click(rowId);
        return shadowOf(activity).getNextStartedActivity();
    }
}
