package com.studio.weather.forecast.utils;

/** Date patterns offered in the settings, and the one the radar page falls back to. */
public class DateFormatPresets {
    public static final String DEFAULT = "yyyy-MM-dd";

    public static final String[] DATE_FORMATS = {
            "dd/MM/yyyy", "MM/dd/yyyy", "yyyy/MM/dd", DEFAULT, "dd.MM.yyyy", "dd MMM yyyy", "MMM dd, yyyy"};
}
