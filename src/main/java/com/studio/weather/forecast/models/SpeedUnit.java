package com.studio.weather.forecast.models;

/** Wind speed units; toString() is the value stored in the settings (arrays.xml). */
public enum SpeedUnit {
    Mph, Kmh, Ms, Fts, Knot
}
