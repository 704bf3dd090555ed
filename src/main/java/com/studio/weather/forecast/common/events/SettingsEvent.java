package com.studio.weather.forecast.common.events;

/** Posted on EventBus when a unit or format setting changes. */
public class SettingsEvent {
    public final SettingsEventType type;

    public SettingsEvent(SettingsEventType type) {
        this.type = type;
    }
}
