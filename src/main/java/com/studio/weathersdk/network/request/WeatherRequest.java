package com.studio.weathersdk.network.request;

import android.annotation.SuppressLint;
import android.content.Context;

import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.events.WeatherEvent;
import com.studio.weathersdk.events.WeatherEventType;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.WeatherEntity;
import com.studio.weathersdk.network.Http;
import com.studio.weathersdk.network.listener.WeatherLoadListener;
import com.studio.weathersdk.repository.AddressRepository;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Fetches the forecast of a place from the weather service ({base}/forecast?lat=&lon=[&time=]),
 * stores it for the address and time, posts WEATHER_DATA_CHANGED (and CURRENT_LOCATION_DATA_CHANGED
 * for the current address's current weather), then calls the listener on the main thread.
 */
public class WeatherRequest {
    public static final String TAG = "WeatherRequest";

    private final WeatherLoadListener listener;

    /** @param listener may be null when nobody waits for the result */
    public WeatherRequest(Context context, WeatherLoadListener listener) {
        this.listener = listener;
    }

    /** @param time epoch seconds of the day/hour wanted, 0 = now */
    @SuppressLint("CheckResult")
    public void fetchWeather(double latitude, double longitude, long addressId, long time) {
        AddressRepository repository = WeatherSdk.getInstance().getAddressRepository();
        String url = WeatherSdk.getInstance().getConfig().getBaseUrl() + "/forecast?lat=" + latitude
                + "&lon=" + longitude + (time > 0 ? "&time=" + time : "");
        Observable.fromCallable(() -> {
            String json = Http.get(url);
            new WeatherEntity(0, json); // reject a malformed answer before storing it
            repository.saveWeather(addressId, time, json);
            return true;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ok -> {
                    EventBus.getDefault().post(new WeatherEvent(WeatherEventType.WEATHER_DATA_CHANGED, addressId));
                    Address current = repository.getCurrentAddress();
                    if (time == 0 && current != null && current.getId() == addressId) {
                        EventBus.getDefault().post(new WeatherEvent(WeatherEventType.CURRENT_LOCATION_DATA_CHANGED, addressId));
                    }
                    if (listener != null) listener.onWeatherLoaded(TAG, addressId);
                }, error -> {
                    if (listener != null) listener.onWeatherFailed(TAG, addressId);
                });
    }
}
