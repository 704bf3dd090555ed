package com.studio.weathersdk.network.listener;

/** Result of a WeatherRequest, called on the main thread. */
public interface WeatherLoadListener {
    void onWeatherLoaded(String requestTag, long addressId);

    void onWeatherFailed(String requestTag, long addressId);
}
