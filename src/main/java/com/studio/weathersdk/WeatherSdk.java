package com.studio.weathersdk;

import android.content.Context;

import com.studio.weathersdk.repository.AddressRepository;

/** Entry point of the weather data layer; the Application class initialises it. */
public class WeatherSdk {
    private static WeatherSdk instance;

    private final WeatherConfig config;
    private final AddressRepository addressRepository;

    private WeatherSdk(Context context) {
        config = new WeatherConfig(context);
        addressRepository = new AddressRepository(context);
    }

    /** Called from Application.onCreate; a new Application (e.g. a new test) gets a new instance. */
    public static synchronized void init(Context context) {
        instance = new WeatherSdk(context.getApplicationContext());
    }

    public static synchronized WeatherSdk getInstance() {
        if (instance == null) throw new IllegalStateException("WeatherSdk.init(context) was not called");
        return instance;
    }

    public AddressRepository getAddressRepository() {
        return addressRepository;
    }

    public WeatherConfig getConfig() {
        return config;
    }
}
