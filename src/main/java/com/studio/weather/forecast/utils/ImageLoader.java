package com.studio.weather.forecast.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.studio.weather.forecast.models.PressureUnit;
import com.studio.weather.forecast.models.SpeedUnit;
import com.studio.weathersdk.events.WeatherEvent;
import com.studio.weathersdk.events.WeatherEventType;
import com.utils.DateFormatter;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;

/**
 * Image loading into ImageViews plus the unit conversions and formatting of weather values.
 * Weather data comes in °F, mph, hPa and mm; times in epoch seconds.
 */
public class ImageLoader {

    public static void load(Context context, int resId, ImageView imageView) {
        load(context, resId, 0, imageView);
    }

    /** Shows resId, or the placeholder when resId is 0 or not a drawable. */
    public static void load(Context context, int resId, int placeholderResId, ImageView imageView) {
        Drawable drawable = drawable(context, resId);
        if (drawable == null) {
            drawable = drawable(context, placeholderResId);
        }
        imageView.setImageDrawable(drawable);
    }

    private static Drawable drawable(Context context, int resId) {
        if (resId == 0) {
            return null;
        }
        try {
            return ContextCompat.getDrawable(context, resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    // ---- conversions

    /** °F to whole °C. */
    public static long toCelsius(double fahrenheit) {
        return Math.round((fahrenheit - 32) * 5 / 9);
    }

    /** °F to whole degrees of the unit chosen in the settings. */
    public static long toTemperatureUnit(Context context, double fahrenheit) {
        return UnitSettings.isFahrenheit(context) ? Math.round(fahrenheit) : toCelsius(fahrenheit);
    }

    /** °F as whole degrees of the chosen unit, with its °C / °F label. */
    public static String formatTemperature(Context context, double fahrenheit) {
        return toTemperatureUnit(context, fahrenheit) + context.getString(UnitSettings.isFahrenheit(context) ? R.string.temp_f : R.string.temp_c);
    }

    public static double toKmh(double mph) {
        return mph * 1.609344;
    }

    public static double toMetersPerSecond(double mph) {
        return mph * 0.44704;
    }

    public static double toMmHg(double hPa) {
        return hPa * 0.750062;
    }

    public static double toInHg(double hPa) {
        return hPa * 0.0295300;
    }

    /** Millimetres to inches, rounded to 2 decimals. */
    public static double toInches(double mm) {
        return Math.round(mm / 25.4 * 100) / 100.0;
    }

    // ---- formatting

    /** "HH:mm" of epoch seconds in the given time zone. */
    public static String formatTime(long seconds, String timeZoneId) {
        return formatTime(seconds, timeZoneId, false);
    }

    public static String formatTime(long seconds, String timeZoneId, boolean is12Hour) {
        return DateFormatter.formatDate(seconds * 1000L, timeZoneId, is12Hour ? "hh:mm a" : "HH:mm");
    }

    /** How far the day has gone from sunrise to sunset, 0..100 (all in epoch seconds). */
    public static int getSunProgress(long now, long sunset, long sunrise) {
        if (now <= sunrise || sunset <= sunrise) {
            return 0;
        }
        if (now >= sunset) {
            return 100;
        }
        return (int) ((now - sunrise) * 100 / (sunset - sunrise));
    }

    /** Wind speed in the unit chosen in the settings, e.g. "12.9 km/h". */
    public static String formatWindSpeed(Context context, double mph, boolean withUnit) {
        String text = new DecimalFormat("#0.#").format(toWindSpeedUnit(context, mph));
        return withUnit ? text + " " + context.getString(getWindSpeedUnitLabel(context)) : text;
    }

    /** mph in the wind speed unit chosen in the settings. */
    public static double toWindSpeedUnit(Context context, double mph) {
        String unit = UnitSettings.getWindSpeedUnit(context);
        if (unit.equals(SpeedUnit.Kmh.toString())) {
            return toKmh(mph);
        } else if (unit.equals(SpeedUnit.Ms.toString())) {
            return toMetersPerSecond(mph);
        } else if (unit.equals(SpeedUnit.Fts.toString())) {
            return mph * 1.466667;
        } else if (unit.equals(SpeedUnit.Knot.toString())) {
            return mph * 0.868976;
        }
        return mph;
    }

    /** The label of the wind speed unit chosen in the settings. */
    public static int getWindSpeedUnitLabel(Context context) {
        String unit = UnitSettings.getWindSpeedUnit(context);
        if (unit.equals(SpeedUnit.Kmh.toString())) {
            return R.string.unit_km_per_h;
        } else if (unit.equals(SpeedUnit.Ms.toString())) {
            return R.string.unit_met_per_s;
        } else if (unit.equals(SpeedUnit.Fts.toString())) {
            return R.string.unit_fts;
        } else if (unit.equals(SpeedUnit.Knot.toString())) {
            return R.string.unit_knot;
        }
        return R.string.unit_mph;
    }

    /** hPa in the pressure unit chosen in the settings (mBar and hPa are the same quantity). */
    public static double toPressureUnit(Context context, double hPa) {
        String unit = UnitSettings.getPressureUnit(context);
        if (unit.equals(PressureUnit.mmHg.toString())) {
            return toMmHg(hPa);
        } else if (unit.equals(PressureUnit.inHg.toString())) {
            return toInHg(hPa);
        }
        return hPa;
    }

    /** Pressure in the unit chosen in the settings; the stored unit (mBar, hPa, inHg, mmHg) is its label. */
    public static String formatPressure(Context context, double hPa, DecimalFormat format, boolean withUnit) {
        String text = format.format(toPressureUnit(context, hPa));
        return withUnit ? text + " " + UnitSettings.getPressureUnit(context) : text;
    }

    /** Precipitation in inches (the caller adds the unit), e.g. 3.3 mm -> "0.13". */
    public static String formatPrecipitation(double mm) {
        return new DecimalFormat("#0.##").format(mm / 25.4);
    }

    /** Labels of the temperature units, in the order of the stored values (Celsius, Fahrenheit). */
    public static String[] getTemperatureUnitEntries(Context context) {
        return context.getResources().getStringArray(R.array.temperature_unit_entries_list_preference);
    }

    /** Selects the address on every screen. */
    public static void showAddress(long addressId) {
        EventBus.getDefault().post(new WeatherEvent(WeatherEventType.ADDRESS_SELECTED, addressId));
    }
}
