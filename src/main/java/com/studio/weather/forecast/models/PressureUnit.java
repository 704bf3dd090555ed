package com.studio.weather.forecast.models;

/** Pressure units; toString() is the value stored in the settings (arrays.xml). */
public enum PressureUnit {
    mBar, hPa, inHg, mmHg
}
