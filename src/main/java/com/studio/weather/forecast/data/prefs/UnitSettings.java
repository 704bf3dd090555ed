/*
 * Wraps PreferenceStore with one getter and usually one setter per setting, each under a fixed key
 * with a default used while the key is unset. Unit and format defaults come from the first entry
 * of a string-array resource, so reordering that array changes the default. Setters for units,
 * formats and three notification switches post on the default EventBus after saving, while the
 * other setters only save, so callers such as WidgetUpdater.restartUpdates must apply the effect
 * themselves.
 */
package com.studio.weather.forecast.data.prefs;

import android.content.Context;

import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.common.events.SettingsEvent;
import com.studio.weather.forecast.common.events.SettingsEventType;
import com.utils.PreferenceStore;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's settings, kept in the default SharedPreferences. Unit and format defaults are the
 * first entry values of the matching arrays in arrays.xml. Setters post the events views listen to.
 */
public class UnitSettings {
    /**
     * Stored temperature value that means Fahrenheit; every other stored value counts as not
     * Fahrenheit.
     */
    private static final String FAHRENHEIT = "F";
    /**
     * Stored in place of a pattern to mean the device's own date format, so callers must check for
     * it before building a SimpleDateFormat.
     */
    public static final String SYSTEM_DATE_FORMAT = "SYSTEM_DATE_FORMAT";
    private static final String TIME_FORMAT_24H = "HH:mm";
    /**
     * 3 × 60 × 1000 = 180,000 ms between interstitials; the L suffix keeps the product a long.
     */
    private static final long INTERSTITIAL_GAP_MS = 3 * 60 * 1000L;

    /**
     * Throws ArrayIndexOutOfBoundsException if the array is empty, so each entry-values array used
     * here needs at least one item.
     */
    private static String first(Context context, int arrayId) {
        return context.getResources().getStringArray(arrayId)[0];
    }

    /**
     * Stores first and posts second, so any handler that reads the setting back through these
     * getters runs after the write call.
     */
    private static void putAndPost(Context context, String key, String value, SettingsEventType type) {
        PreferenceStore.putString(context, key, value);
        EventBus.getDefault().post(new SettingsEvent(type));
    }

    /**
     * Posts the SettingsEventType value itself rather than a SettingsEvent; EventBus matches on
     * the posted object's class, so subscribers for these switches must take the enum type as
     * their event parameter.
     */
    private static void putAndPost(Context context, String key, boolean value, SettingsEventType type) {
        PreferenceStore.putBoolean(context, key, value);
        EventBus.getDefault().post(type);
    }

    // ---- units and formats

    public static String getTemperatureUnit(Context context) {
        return PreferenceStore.getString(context, "temperature_unit",
                first(context, R.array.temperature_unit_entryvalues_list_preference));
    }

    public static void setTemperatureUnit(Context context, String unit) {
        putAndPost(context, "temperature_unit", unit, SettingsEventType.TEMPERATURE_UNIT_CHANGED);
    }

    public static boolean isFahrenheit(Context context) {
        // For example a stored "F" gives true; the comparison is case-sensitive.
        return FAHRENHEIT.equals(getTemperatureUnit(context));
    }

    public static String getTimeFormat(Context context) {
        return PreferenceStore.getString(context, "time_format",
                first(context, R.array.time_format_entryvalues_list_preference));
    }

    public static void setTimeFormat(Context context, String format) {
        putAndPost(context, "time_format", format, SettingsEventType.TIME_FORMAT_CHANGED);
    }

    public static boolean isDefaultTimeFormat(Context context) {
        // True when the stored value, or the default while unset, equals the array's first entry.
        return getTimeFormat(context).equals(first(context, R.array.time_format_entryvalues_list_preference));
    }

    public static boolean is24HourFormat(Context context) {
        // Only the exact pattern "HH:mm" counts as 24-hour; every other stored pattern is reported
        // as 12-hour by is12HourFormat.
        return TIME_FORMAT_24H.equals(getTimeFormat(context));
    }

    public static boolean is12HourFormat(Context context) {
        return !is24HourFormat(context);
    }

    /** A SimpleDateFormat pattern, or SYSTEM_DATE_FORMAT for the device's own format. */
    public static String getDateFormat(Context context) {
        return PreferenceStore.getString(context, "date_format", SYSTEM_DATE_FORMAT);
    }

    public static void setDateFormat(Context context, String format) {
        putAndPost(context, "date_format", format, SettingsEventType.DATE_FORMAT_CHANGED);
    }

    public static String getWindSpeedUnit(Context context) {
        return PreferenceStore.getString(context, "wind_speed_unit",
                first(context, R.array.wind_speed_entryvalues_list_preference));
    }

    public static void setWindSpeedUnit(Context context, String unit) {
        putAndPost(context, "wind_speed_unit", unit, SettingsEventType.WIND_SPEED_UNIT_CHANGED);
    }

    public static String getPressureUnit(Context context) {
        return PreferenceStore.getString(context, "pressure_unit",
                first(context, R.array.pressure_entryvalues_list_preference));
    }

    public static void setPressureUnit(Context context, String unit) {
        putAndPost(context, "pressure_unit", unit, SettingsEventType.PRESSURE_FORMAT_CHANGED);
    }

    public static String getPrecipitationUnit(Context context) {
        return PreferenceStore.getString(context, "precipitation_unit",
                first(context, R.array.precipitation_entryvalues_list_preference));
    }

    public static void setPrecipitationUnit(Context context, String unit) {
        putAndPost(context, "precipitation_unit", unit, SettingsEventType.PRECIPITATION_FORMAT_CHANGED);
    }

    /** "30" (minutes), "1", "2" or "3" (hours). */
    public static String getUpdateFrequency(Context context) {
        return PreferenceStore.getString(context, "update_frequency",
                first(context, R.array.update_frequency_entryvalues_list_preference));
    }

    public static void setUpdateFrequency(Context context, String frequency) {
        // Saves without posting an event; the repeating alarms keep their old interval until
        // rescheduled, for example by WidgetUpdater.restartUpdates.
        PreferenceStore.putString(context, "update_frequency", frequency);
    }

    // ---- notifications and weather news

    public static boolean isDailyNotificationEnabled(Context context) {
        return PreferenceStore.getBoolean(context, "daily_notification", false);
    }

    public static void setDailyNotificationEnabled(Context context, boolean enabled) {
        putAndPost(context, "daily_notification", enabled, SettingsEventType.DAILY_NOTIFICATION_ENABLE);
    }

    public static boolean isOngoingNotificationEnabled(Context context) {
        return PreferenceStore.getBoolean(context, "ongoing_notification", false);
    }

    public static void setOngoingNotificationEnabled(Context context, boolean enabled) {
        putAndPost(context, "ongoing_notification", enabled, SettingsEventType.ONGOING_NOTIFICATION_ENABLE);
    }

    public static boolean isWeatherNewsEnabled(Context context) {
        return PreferenceStore.getBoolean(context, "daily_weather_news", false);
    }

    public static void setWeatherNewsEnabled(Context context, boolean enabled) {
        putAndPost(context, "daily_weather_news", enabled, SettingsEventType.DAILY_WEATHER_NEWS_ENABLE);
    }

    public static long getWeatherNewsLocationId(Context context) {
        // 0 is the default while no place is chosen; GetDataNewsService hands this value to
        // getAddressOrFirst.
        return PreferenceStore.getLong(context, "weather_news_location_id", 0L);
    }

    public static void setWeatherNewsLocationId(Context context, long addressId) {
        PreferenceStore.putLong(context, "weather_news_location_id", addressId);
    }

    /** The calendar day (yyyy-MM-dd) the weather news was last shown. */
    public static String getWeatherNewsShownDay(Context context) {
        return PreferenceStore.getString(context, "weather_news_shown_day", "");
    }

    public static void setWeatherNewsShownDay(Context context, String day) {
        PreferenceStore.putString(context, "weather_news_shown_day", day);
    }

    /** "temperature" (status bar icon shows the temperature) or "weather" (the weather icon). */
    public static String getNotificationIconType(Context context) {
        return PreferenceStore.getString(context, "notification_icon_type", "temperature");
    }

    public static void setNotificationIconType(Context context, String type) {
        PreferenceStore.putString(context, "notification_icon_type", type);
    }

    public static boolean isDarkNotificationBackground(Context context) {
        return PreferenceStore.getBoolean(context, "dark_notification_background", false);
    }

    public static boolean isSevereAlertsEnabled(Context context) {
        // Severe alerts default to on, unlike the daily, ongoing and news switches above.
        return PreferenceStore.getBoolean(context, "severe_alerts", true);
    }

    public static void setSevereAlertsEnabled(Context context, boolean enabled) {
        PreferenceStore.putBoolean(context, "severe_alerts", enabled);
    }

    // ---- location

    public static boolean isAutoDetectLocation(Context context) {
        return PreferenceStore.getBoolean(context, "auto_detect_location", true);
    }

    public static boolean isCurrentLocationEnabled(Context context) {
        return PreferenceStore.getBoolean(context, "current_location", true);
    }

    public static boolean isLocationButtonVisible(Context context) {
        return PreferenceStore.getBoolean(context, "location_button_visible", true);
    }

    /** False once the user ticked "never ask again" in the GPS dialog. */
    public static boolean isRequireGpsEnabled(Context context) {
        return PreferenceStore.getBoolean(context, "require_gps", true);
    }

    public static void setRequireGpsEnabled(Context context, boolean enabled) {
        PreferenceStore.putBoolean(context, "require_gps", enabled);
    }

    // ---- prompts, exit dialog, ads

    public static boolean isRateCounterEnabled(Context context) {
        // Reads the same key that setRatePromptEnabled writes; true until that setter is passed
        // false.
        return PreferenceStore.getBoolean(context, "rate_prompt_enabled", true);
    }

    /** Passing false stops the rate prompt for good (both of its buttons do so). */
    public static void setRatePromptEnabled(Context context, boolean promptEnabled) {
        PreferenceStore.putBoolean(context, "rate_prompt_enabled", promptEnabled);
    }

    public static int getRateCount(Context context) {
        // The count is only stored and read here; this class neither increments nor resets it.
        return PreferenceStore.getInt(context, "rate_prompt_count", 0);
    }

    public static void setRateCount(Context context, int count) {
        PreferenceStore.putInt(context, "rate_prompt_count", count);
    }

    public static boolean isProPromptEnabled(Context context) {
        return PreferenceStore.getBoolean(context, "pro_prompt_enabled", true);
    }

    public static void setProPromptEnabled(Context context, boolean enabled) {
        PreferenceStore.putBoolean(context, "pro_prompt_enabled", enabled);
    }

    public static int getProPromptCount(Context context) {
        return PreferenceStore.getInt(context, "pro_prompt_count", 0);
    }

    public static void setProPromptCount(Context context, int count) {
        PreferenceStore.putInt(context, "pro_prompt_count", count);
    }

    public static boolean isNeverShowExitDialog(Context context) {
        return PreferenceStore.getBoolean(context, "never_show_exit_dialog", false);
    }

    public static void setNeverShowExitDialog(Context context, boolean neverShow) {
        PreferenceStore.putBoolean(context, "never_show_exit_dialog", neverShow);
    }

    /** False while the last interstitial was shown less than 3 minutes ago. */
    public static boolean canShowInterstitial(Context context) {
        // Defaults to 0, so before any time is saved the gap equals the whole current time and the
        // check passes.
        long last = PreferenceStore.getLong(context, "last_interstitial_time", 0L);
        // For example, last shown at 1,000,000 ms: at 1,150,000 the gap of 150,000 is under
        // 180,000 and gives false; at 1,180,000 it is equal and gives true. A clock set back
        // before last keeps the result false until the gap is reached.
        return System.currentTimeMillis() - last >= INTERSTITIAL_GAP_MS;
    }

    public static void saveInterstitialTime(Context context, long timeMillis) {
        PreferenceStore.putLong(context, "last_interstitial_time", timeMillis);
    }
}
