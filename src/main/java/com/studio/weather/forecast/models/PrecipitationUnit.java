package com.studio.weather.forecast.models;

/** Precipitation units; toString() is the value stored in the settings (arrays.xml). */
public enum PrecipitationUnit {
    mm, in
}
