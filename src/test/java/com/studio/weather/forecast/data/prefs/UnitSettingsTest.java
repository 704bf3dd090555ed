/*
 * Checks UnitSettings through its public calls: every setter posts one event on the default
 * EventBus, in call order, and the getters return the first entry of each settings array until
 * something is set, while the three time-format checks agree with each entry's label.
 */
package com.studio.weather.forecast.data.prefs;

import android.content.Context;

import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.AppTest;
import com.studio.weather.forecast.common.events.SettingsEvent;
import com.studio.weather.forecast.common.events.SettingsEventType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The settings rules the menus and settings screens rest on. */
public class UnitSettingsTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by the subscribers below; EventBus's default thread mode delivers on the posting
     * thread, so an entry exists as soon as each setter returns.
     */
    private final List<String> posted = new ArrayList<>();

    @Subscribe
    public void onUnitEvent(SettingsEvent event) {
        posted.add(event.type.name());
    }

    @Subscribe
    public void onSwitchEvent(SettingsEventType type) {
        // The switch prefix keeps these plain enum posts apart from SettingsEvent names in the
        // compared list.
        posted.add("switch " + type.name());
    }

    @Test
    public void settersPostTheirEvents() {
        // No unregister is needed: AppTest clears the default EventBus instance after each test,
        // so the next test gets a fresh bus.
        EventBus.getDefault().register(this);
        UnitSettings.setTemperatureUnit(context, "F");
        UnitSettings.setTimeFormat(context, "hh:mm a");
        UnitSettings.setDateFormat(context, "dd.MM.yyyy");
        UnitSettings.setWindSpeedUnit(context, "Ms");
        UnitSettings.setPressureUnit(context, "inHg");
        UnitSettings.setPrecipitationUnit(context, "in");
        UnitSettings.setDailyNotificationEnabled(context, true);
        UnitSettings.setOngoingNotificationEnabled(context, true);
        UnitSettings.setWeatherNewsEnabled(context, true);
        assertEquals("[TEMPERATURE_UNIT_CHANGED, TIME_FORMAT_CHANGED, DATE_FORMAT_CHANGED, WIND_SPEED_UNIT_CHANGED, "
                + "PRESSURE_FORMAT_CHANGED, PRECIPITATION_FORMAT_CHANGED, switch DAILY_NOTIFICATION_ENABLE, "
                + "switch ONGOING_NOTIFICATION_ENABLE, switch DAILY_WEATHER_NEWS_ENABLE]", posted.toString());
    }

    @Test
    public void defaultsAreTheArraysFirstValuesAndTimeFormatGettersAgree() {
        assertEquals(first(R.array.temperature_unit_entryvalues_list_preference), UnitSettings.getTemperatureUnit(context));
        assertEquals(first(R.array.wind_speed_entryvalues_list_preference), UnitSettings.getWindSpeedUnit(context));
        assertEquals(first(R.array.pressure_entryvalues_list_preference), UnitSettings.getPressureUnit(context));
        assertEquals(first(R.array.precipitation_entryvalues_list_preference), UnitSettings.getPrecipitationUnit(context));
        assertEquals(first(R.array.update_frequency_entryvalues_list_preference), UnitSettings.getUpdateFrequency(context));
        assertEquals(first(R.array.time_format_entryvalues_list_preference), UnitSettings.getTimeFormat(context));
        assertEquals(UnitSettings.SYSTEM_DATE_FORMAT, UnitSettings.getDateFormat(context));

        String[] labels = context.getResources().getStringArray(R.array.time_format_entries_list_preference);
        String[] values = context.getResources().getStringArray(R.array.time_format_entryvalues_list_preference);
        for (int i = 0; i < values.length; i++) {
            // Entry 0 is not set, so the first pass checks the untouched default.
            if (i > 0) UnitSettings.setTimeFormat(context, values[i]);
            boolean is24 = labels[i].startsWith("24");
            // Joining the three answers into one string shows all of them on failure; a first
            // label starting with 24 expects true false true, a later 12-hour label false true
            // false.
            assertEquals(labels[i], is24 + " " + !is24 + " " + (i == 0),
                    UnitSettings.is24HourFormat(context) + " " + UnitSettings.is12HourFormat(context) + " "
                            + UnitSettings.isDefaultTimeFormat(context));
        }
    }

    private String first(int arrayId) {
        // Index 0 assumes each array has at least one entry.
        return context.getResources().getStringArray(arrayId)[0];
    }
}
