/*
 * Each detectCurrentLocation call runs one detection. A last known fix is used at once; otherwise
 * a single update is requested with a timeout, and whichever comes first, the fix or the timeout,
 * cancels the other through stopUpdates. The fix is turned into a place and saved on an io thread,
 * then the weather fetch starts on the main thread. Both its success and its failure end in
 * detected, while an earlier error ends in fail. The detecting flag is set at the start and
 * cleared by either ending.
 */
package com.studio.weathersdk.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.network.listener.WeatherLoadListener;
import com.studio.weathersdk.network.request.PlaceSearchRequest;
import com.studio.weathersdk.network.request.WeatherRequest;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Finds the device's location (last known, else one fresh fix from the network or GPS provider),
 * names it by reverse lookup, saves it as the one current address and fetches its weather. The
 * listener is called on the main thread.
 */
public class LocationDetector {
    private static final long TIMEOUT_MS = 30000;

    private final LocationListener listener;
    /**
     * Tied to the main looper, so the timeout runs on the same thread as the fix listener, which
     * requestSingleUpdate is given the main looper for.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationManager locationManager;
    private Context context;
    /**
     * True from detectCurrentLocation until detected or fail runs; setDetecting lets callers
     * change it directly.
     */
    private boolean detecting;

    private final android.location.LocationListener fixListener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Cancels the pending timeout so that it cannot report a failure after a fix has
            // arrived.
            stopUpdates();
            onLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable timeout = () -> {
        // Removes the fix listener so that a late fix cannot start a lookup after the failure was
        // reported.
        stopUpdates();
        fail(new Exception("Location not found"));
    };

    public LocationDetector(Context context, LocationListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public boolean isDetecting() {
        return detecting;
    }

    public void setDetecting(boolean detecting) {
        this.detecting = detecting;
    }

    @SuppressLint("MissingPermission")
    public void detectCurrentLocation(Context context) {
        // The latest context replaces the constructor's, and both the lookup and the weather
        // request use it.
        this.context = context;
        detecting = true;
        // Cancels any earlier pending request and timeout, so repeated calls do not leave two
        // running. On the first call locationManager is still null, so only the timeout is
        // removed.
        stopUpdates();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location network = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // Takes the newer of the two last fixes: gps when network is null or gps has the later
            // time, otherwise network, and null only when both are null. For example, network at
            // time 1000 and gps at 2000 gives gps.
            Location last = network == null || (gps != null && gps.getTime() > network.getTime()) ? gps : network;
            if (last != null) {
                onLocation(last);
                return;
            }
            // Network is preferred when both providers are enabled; with neither enabled,
            // detection fails at once.
            String provider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER
                    : locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : null;
            if (provider == null) {
                fail(new Exception("No location provider is enabled"));
                return;
            }
            locationManager.requestSingleUpdate(provider, fixListener, Looper.getMainLooper());
            // Posted after the request, so the timeout and the fix listener race, and each stops
            // the other.
            handler.postDelayed(timeout, TIMEOUT_MS);
        } catch (RuntimeException e) { // SecurityException without the location permission
            fail(e);
        }
    }

    @SuppressLint("CheckResult")
    private void onLocation(Location location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        // The nearest-place lookup and the save run on an io thread, and the saved address id is
        // delivered on the main thread. Throwables that are not Exceptions are wrapped so that
        // fail always receives an Exception.
        Observable.fromCallable(() -> {
            Address place = PlaceSearchRequest.nearest(context, latitude, longitude);
            return WeatherSdk.getInstance().getAddressRepository()
                    .saveCurrentAddress(place.getAddressName(), place.getCountry(), latitude, longitude);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(id -> new WeatherRequest(context, new WeatherLoadListener() {
                    // The address is saved either way; a failed fetch leaves it without weather.
                    @Override
                    public void onWeatherLoaded(String requestTag, long addressId) {
                        detected(addressId);
                    }

                    @Override
                    public void onWeatherFailed(String requestTag, long addressId) {
                        detected(addressId);
                    }
                }).fetchWeather(latitude, longitude, id, 0), e -> fail(e instanceof Exception ? (Exception) e : new Exception(e)));
    }

    private void detected(long addressId) {
        // Cleared before the listener is called, so isDetecting already reads false inside the
        // callback.
        detecting = false;
        listener.onLocationDetected(addressId);
    }

    private void fail(Exception e) {
        detecting = false;
        listener.onLocationDetectFailed(e);
    }

    private void stopUpdates() {
        handler.removeCallbacks(timeout);
        if (locationManager != null) locationManager.removeUpdates(fixListener);
    }
}
