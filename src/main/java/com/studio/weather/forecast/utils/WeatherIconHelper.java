package com.studio.weather.forecast.utils;

import android.content.Context;

import com.ptstudio.weather.forecast.pro.R;
import com.studio.weathersdk.models.weather.DataDay;
import com.studio.weathersdk.models.weather.WeatherEntity;

import java.util.TimeZone;

/** Drawables and texts for weather icon ids ("clear-day", "rain", ...) and other weather values. */
public class WeatherIconHelper {

    private static final int[] MOON_ICONS = {
            R.drawable.ic_moon_new, R.drawable.ic_moon_waxing_crescent, R.drawable.ic_moon_first_quarter,
            R.drawable.ic_moon_waxing_gibbous, R.drawable.ic_moon_full, R.drawable.ic_moon_waning_gibbous,
            R.drawable.ic_moon_last_quarter, R.drawable.ic_moon_waning_crescent};

    /** Groups the icon ids; day and night variants of one sky share a group. */
    private static String group(String icon) {
        switch (icon) {
            case "clear-day":
            case "clear-night":
                return "clear";
            case "partly-cloudy-day":
            case "partly-cloudy-night":
                return "partly-cloudy";
            case "rain":
            case "snow":
            case "sleet":
            case "wind":
            case "fog":
                return icon;
            default:
                return "cloudy";
        }
    }

    /** An icon id's own "-day"/"-night" ending (e.g. an hour's icon) wins over the caller's day flag. */
    private static boolean isDay(String icon, boolean isDaytime) {
        if (icon.endsWith("-night")) {
            return false;
        }
        return isDaytime || icon.endsWith("-day");
    }

    public static int getIconResId(String icon, boolean isDaytime) {
        isDaytime = isDay(icon, isDaytime);
        switch (group(icon)) {
            case "clear":
                return isDaytime ? R.drawable.ic_clear_day : R.drawable.ic_clear_night;
            case "partly-cloudy":
                return isDaytime ? R.drawable.ic_partly_cloudy_day : R.drawable.ic_partly_cloudy_night;
            case "rain":
                return R.drawable.ic_rain;
            case "snow":
                return R.drawable.ic_snow;
            case "sleet":
                return R.drawable.ic_sleet;
            case "wind":
                return R.drawable.ic_wind;
            case "fog":
                return R.drawable.ic_fog;
            default:
                return R.drawable.ic_cloudy;
        }
    }

    public static int getBackgroundId(String icon, boolean isDaytime) {
        isDaytime = isDay(icon, isDaytime);
        switch (group(icon)) {
            case "clear":
                return isDaytime ? R.drawable.bg_clear_day : R.drawable.bg_clear_night;
            case "rain":
            case "sleet":
                return R.drawable.bg_rain;
            case "snow":
                return R.drawable.bg_snow;
            case "fog":
                return R.drawable.bg_fog;
            default:
                return isDaytime ? R.drawable.bg_cloudy_day : R.drawable.bg_cloudy_night;
        }
    }

    /** Background for an hour of the day (0-23); 6:00 to 17:59 counts as day. */
    public static int getBackgroundResource(String icon, int hour) {
        return getBackgroundId(icon, hour >= 6 && hour < 18);
    }

    /** Status bar icon of a notification. */
    public static int getSmallIconRes(String icon, boolean isDaytime) {
        isDaytime = isDay(icon, isDaytime);
        switch (group(icon)) {
            case "clear":
                return isDaytime ? R.drawable.ic_small_clear_day : R.drawable.ic_small_clear_night;
            case "rain":
            case "sleet":
                return R.drawable.ic_small_rain;
            case "snow":
                return R.drawable.ic_small_snow;
            case "fog":
                return R.drawable.ic_small_fog;
            default:
                return R.drawable.ic_small_cloudy;
        }
    }

    /** Day when the current conditions' time lies between today's sunrise and sunset; day if unknown. */
    public static boolean isDaytime(WeatherEntity weatherEntity) {
        if (weatherEntity == null || weatherEntity.getDaily().getData().isEmpty()) {
            return true;
        }
        DataDay today = weatherEntity.getDaily().getData().get(0);
        long time = weatherEntity.getCurrently().getTime();
        return time >= today.getSunriseTime() && time < today.getSunsetTime();
    }

    /**
     * Now as epoch ms, shifted so that formatting it in the device time zone shows the clock of the
     * place (the entity's time zone). Plain now without an entity.
     */
    public static long getCurrentTime(WeatherEntity weatherEntity) {
        long now = System.currentTimeMillis();
        if (weatherEntity == null) {
            return now;
        }
        TimeZone place = TimeZone.getTimeZone(weatherEntity.getTimezone());
        return now + place.getOffset(now) - TimeZone.getDefault().getOffset(now);
    }

    /** The service's summary; with capitalize the first letter is upper case. */
    public static String getSummaryText(String summary, Context context, boolean capitalize) {
        if (!capitalize || summary.isEmpty()) {
            return summary;
        }
        return summary.substring(0, 1).toUpperCase(LocaleUtils.getLocale(context.getResources())) + summary.substring(1);
    }

    /** Compass point (8 of them) the wind comes from, for a bearing in degrees. */
    public static String getWindDirection(double bearing, Context context) {
        String[] directions = context.getResources().getStringArray(R.array.wind_directions);
        double degrees = (bearing % 360 + 360) % 360;
        return directions[(int) Math.round(degrees / 45) % 8];
    }

    public static String getPrecipTypeText(Context context, String precipType) {
        if ("snow".equals(precipType)) {
            return context.getString(R.string.precip_type_snow);
        } else if ("sleet".equals(precipType)) {
            return context.getString(R.string.precip_type_sleet);
        } else if ("rain".equals(precipType)) {
            return context.getString(R.string.precip_type_rain);
        }
        return context.getString(R.string.lbl_precipitation);
    }

    /** E.g. "7 (High)", using the WHO bands. */
    public static String getUvIndexText(Context context, double uvIndex) {
        String[] levels = context.getResources().getStringArray(R.array.uv_index_levels);
        long uv = Math.round(uvIndex);
        int level = uv <= 2 ? 0 : uv <= 5 ? 1 : uv <= 7 ? 2 : uv <= 10 ? 3 : 4;
        return uv + " (" + levels[level] + ")";
    }

    /** Phase as a fraction of the lunation (0 new, 0.5 full) to one of 8 named phases. */
    private static int moonPhaseIndex(double moonPhase) {
        return (int) Math.round(moonPhase * 8) % 8;
    }

    public static String getMoonPhaseText(double moonPhase, Context context) {
        return context.getResources().getStringArray(R.array.moon_phases)[moonPhaseIndex(moonPhase)];
    }

    public static int getMoonPhaseIcon(double moonPhase) {
        return MOON_ICONS[moonPhaseIndex(moonPhase)];
    }
}
