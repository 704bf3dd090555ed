package com.studio.weathersdk.models;

import com.studio.weathersdk.models.weather.WeatherEntity;

/** A saved (or, from place search, not yet saved) place. */
public class Address {
    private final Long id;
    private final String addressName;
    private final String country;
    private final double latitude;
    private final double longitude;
    private final boolean currentAddress;
    private final WeatherEntity weatherEntity;

    /** An unsaved place, e.g. a place search result. */
    public Address(String addressName, String country, double latitude, double longitude) {
        this(null, addressName, country, latitude, longitude, false, null);
    }

    public Address(Long id, String addressName, String country, double latitude, double longitude,
                   boolean currentAddress, WeatherEntity weatherEntity) {
        this.id = id;
        this.addressName = addressName;
        this.country = country;
        this.latitude = latitude;
        this.longitude = longitude;
        this.currentAddress = currentAddress;
        this.weatherEntity = weatherEntity;
    }

    /** null until saved. */
    public Long getId() {
        return id;
    }

    public String getAddressName() {
        return addressName;
    }

    /** Two-letter country code. */
    public String getCountry() {
        return country;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** True for the one address kept by location detection. */
    public boolean isCurrentAddress() {
        return currentAddress;
    }

    /** Saved addresses are always active: there is no way to deactivate one. */
    public boolean isActive() {
        return true;
    }

    /** No stored address is an ad page. */
    public boolean isAds() {
        return false;
    }

    /** The latest current weather (time 0), or null before the first fetch. */
    public WeatherEntity getWeatherEntity() {
        return weatherEntity;
    }
}
