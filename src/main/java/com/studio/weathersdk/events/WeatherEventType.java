/*
 * Kinds of WeatherEvent posted on EventBus, each with an address id.
 */
package com.studio.weathersdk.events;

public enum WeatherEventType {
    ADDRESS_LIST_CHANGED, WEATHER_DATA_CHANGED, CURRENT_LOCATION_DATA_CHANGED, ADDRESS_SELECTED
}
