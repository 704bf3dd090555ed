package com.studio.weathersdk.events;

/** Posted on EventBus when addresses or their weather change, or an address is selected. */
public class WeatherEvent {
    public final WeatherEventType type;
    public final long addressId;

    public WeatherEvent(WeatherEventType type, long addressId) {
        this.type = type;
        this.addressId = addressId;
    }
}
