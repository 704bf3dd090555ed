/*
 * Loads weather for one address from the repository and pushes it to an HourlyView. It works in
 * one of two modes chosen by time: the address's current forecast, or the forecast at a given
 * time, which is fetched over the network when the repository has none. The addressId and time
 * fields remember the last request, so network results and event-bus events reload the same data.
 * attachView registers on the event bus and detachView unregisters, so the presenter follows
 * settings changes, data changes and address selection only while attached.
 */
package com.studio.weather.forecast.ui.hourly;

import android.content.Context;

import com.utils.AppLog;
import com.studio.weather.forecast.AppConfig;
import com.studio.weather.forecast.ui.base.BasePresenter;
import com.utils.DateFormatter;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.repository.AddressRepository;
import com.studio.weathersdk.events.WeatherEvent;
import com.studio.weathersdk.events.WeatherEventType;
import com.studio.weathersdk.network.listener.WeatherLoadListener;
import com.studio.weathersdk.network.request.WeatherRequest;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.DataHour;
import com.studio.weathersdk.models.weather.WeatherEntity;
import com.studio.weather.forecast.common.events.SettingsEvent;
import com.studio.weather.forecast.common.events.SettingsEventType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HourlyPresenter extends BasePresenter<HourlyView> implements WeatherLoadListener {

    private long addressId;
    private long time;
    /**
     * Fetched from the SDK singleton once per presenter.
     */
    private AddressRepository addressRepository = WeatherSdk.getInstance().getAddressRepository();

    HourlyPresenter(Context context) {
        super(context);
    }

    @Override
    public void attachView(HourlyView view) {
        super.attachView(view);
        // EventBus rejects registering the same subscriber twice, so each attachView needs a
        // detachView before the next one.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A missing address, weather, current block or view ends the call with nothing shown. The
     * addressId is stored so a data change of this address reloads it; time is not updated here.
     */
    void loadWeather(long addressId) {
        this.addressId = addressId;
        Address address = addressRepository.getAddress(addressId);
        if (address == null) return;
        WeatherEntity weatherEntity = address.getWeatherEntity();
        if (weatherEntity == null || weatherEntity.getCurrently() == null) return;
        if (getView() == null) return;

        // In debug mode the icon is null, so the fragment loads no icon-based background.
        if (AppConfig.debugMode) getView().showWeather(weatherEntity, null);
        else getView().showWeather(weatherEntity, weatherEntity.getCurrently().getIcon());
        List<DataHour> dataHourList = new ArrayList<>(weatherEntity.getHourly().getData());
        AppLog.debug("dataHourList: " + dataHourList.size());
        // The first hourly entry is left out
        if (!DateFormatter.isEmpty(dataHourList)) getView().showHours(dataHourList.subList(1, dataHourList.size()));
    }

    void loadWeatherAt(long addressId, long time) {
        // Stored before loading so that onWeatherLoaded and later events read the same address and
        // time.
        this.time = time;
        this.addressId = addressId;
        Address address = addressRepository.getAddress(addressId);
        WeatherEntity weatherEntity = addressRepository.getWeatherEntity(addressId, time);

        // A cached forecast for this address and time is shown at once, with no network request.
        if (weatherEntity != null) {
            getView().showWeather(weatherEntity, weatherEntity.getCurrently().getIcon());
            getView().showHours(weatherEntity.getHourly().getData());
        } else {
            // show the address's stored weather while the weather for the given time is requested
            if (address == null) return;
            WeatherEntity storedWeather = address.getWeatherEntity();
            if (storedWeather != null) getView().showWeather(storedWeather, storedWeather.getCurrently().getIcon());

            // The result comes back to onWeatherLoaded or onWeatherFailed on this presenter.
            WeatherRequest weatherRequest = new WeatherRequest(context, this);
            weatherRequest.fetchWeather(address.getLatitude(), address.getLongitude(), addressId, time);
        }
    }

    @Override
    public void onWeatherLoaded(String requestTag, long addressId) {
        if (getView() == null) return;
        // Reads with the stored addressId and time rather than the callback's addressId, so it
        // shows what loadWeatherAt last asked for.
        WeatherEntity weatherEntity = addressRepository.getWeatherEntity(this.addressId, time);
        if (weatherEntity != null) {
            getView().showWeather(weatherEntity, weatherEntity.getCurrently().getIcon());
            getView().showHours(weatherEntity.getHourly().getData());
        }
    }

    @Override
    public void onWeatherFailed(String requestTag, long addressId) {
        if (getView() != null) getView().showError();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventSettings(SettingsEvent event) {
        // Only these four setting types trigger a redraw, and the data itself is not reloaded.
        if (event != null
                && (event.type == SettingsEventType.TEMPERATURE_UNIT_CHANGED
                || event.type == SettingsEventType.TIME_FORMAT_CHANGED
                || event.type == SettingsEventType.WIND_SPEED_UNIT_CHANGED
                || event.type == SettingsEventType.DATE_FORMAT_CHANGED))
            if (isViewAttached()) getView().refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WeatherEvent event) {
        // A data change reloads only the address being shown, and keeps the current mode.
        if (event.type == WeatherEventType.WEATHER_DATA_CHANGED) {
            if (addressId == event.addressId) {
                if (time > 0) loadWeatherAt(addressId, time);
                else loadWeather(addressId);
            }
        } else if (event.type == WeatherEventType.ADDRESS_SELECTED) {
            // Selecting the address already shown is ignored; any other address is loaded in the
            // same mode, so with time 0 it goes through loadWeather.
            if (addressId == event.addressId) return;
            this.addressId = event.addressId;
            if (time > 0) loadWeatherAt(addressId, time);
            else loadWeather(addressId);
        }
    }
}
