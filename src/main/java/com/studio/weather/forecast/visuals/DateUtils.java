package com.studio.weather.forecast.visuals;

import android.content.Context;

import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.utils.DateFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Dates shown in the user's chosen date format. */
public class DateUtils {

    /** Epoch ms in the device time zone. */
    public static String formatTime(long timeMillis, String pattern) {
        return DateFormatter.format(timeMillis, pattern);
    }

    /** Today in the given time zone, e.g. "Monday, 03/12/2024". */
    public static String getFormattedDate(Context context, String timeZoneId) {
        return formatDate(context, System.currentTimeMillis(), timeZoneId, true);
    }

    /** Epoch ms as a date in the given time zone, optionally led by the day of the week. */
    public static String formatDate(Context context, long timeMillis, String timeZoneId, boolean withWeekday) {
        TimeZone zone = TimeZone.getTimeZone(timeZoneId);
        Date date = new Date(timeMillis);
        String pattern = UnitSettings.getDateFormat(context);
        DateFormat format = UnitSettings.SYSTEM_DATE_FORMAT.equals(pattern)
                ? android.text.format.DateFormat.getMediumDateFormat(context)
                : new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(zone);
        String text = format.format(date);
        if (withWeekday) {
            SimpleDateFormat weekday = new SimpleDateFormat("EEEE", Locale.getDefault());
            weekday.setTimeZone(zone);
            text = weekday.format(date) + ", " + text;
        }
        return text;
    }
}
