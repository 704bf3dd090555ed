package com.studio.weather.forecast.helper;

import com.utils.AppLog;

/** Records location events of the app (to the log). */
public class LocationEvents {
    /** A current-location detection started while addressId was the default address. */
    public static void onDetectCurrentLocation(Long addressId) {
        AppLog.debug("Detecting current location, default address: " + addressId);
    }
}
