package com.studio.weathersdk.location;

/** Result of LocationDetector.detectCurrentLocation, called on the main thread. */
public interface LocationListener {
    void onLocationDetected(long addressId);

    void onLocationDetectFailed(Exception e);
}
