/*
 * Drives the home screen for one selected address. It keeps the selected addressId, resolves it to
 * an Address from the SDK repository and pushes it to the attached HomeView; an id of 0 falls back
 * to the first stored address. Weather fetches and current-location detection show a loading state
 * that their callbacks hide. While a view is attached, the presenter is registered on the default
 * EventBus, and selection, list and weather events re-load the shown address on the main thread.
 */
package com.studio.weather.forecast.ui.home;

import android.content.Context;
import android.content.Intent;

import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.appwidgets.helper.WidgetUpdater;
import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.studio.weather.forecast.helper.LocationEvents;
import com.studio.weather.forecast.ui.base.BasePresenter;
import com.studio.weather.forecast.ui.search.SearchActivity;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.network.listener.WeatherLoadListener;
import com.studio.weathersdk.network.request.WeatherRequest;
import com.studio.weathersdk.events.WeatherEvent;
import com.studio.weathersdk.events.WeatherEventType;
import com.studio.weathersdk.location.LocationDetector;
import com.studio.weathersdk.location.LocationListener;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.repository.AddressRepository;
import com.utils.DateFormatter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomePresenter extends BasePresenter<HomeView> implements LocationListener {
    private final AddressRepository addressRepository;
    private Address currentAddress;
    private List<Address> addresses;
    /**
     * Selected address id. 0 means none chosen, and loadCurrentAddress then falls back to the
     * first stored address.
     */
    private long addressId;
    private LocationDetector locationDetector;

    HomePresenter(Context context, long addressId) {
        super(context);
        this.addressId = addressId;
        addressRepository = WeatherSdk.getInstance().getAddressRepository();
        locationDetector = new LocationDetector(context, this);
    }

    /**
     * Receives WeatherEvent posts only while a view is attached. Each attachView must be matched
     * by detachView, because EventBus rejects registering the same subscriber twice.
     */
    @Override
    public void attachView(HomeView view) {
        super.attachView(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
        loadCurrentAddress();
    }

    /**
     * Example: with addressId 0 and stored ids 5 and 9, addressId becomes 5 and address 5 is
     * shown. With no stored addresses it stays 0 and showAddress(null) is called.
     */
    void loadCurrentAddress() {
        if (addressId == 0) {
            addresses = addressRepository.getAddresses();
            if (addresses != null && !addresses.isEmpty()) {
                addressId = addresses.get(0).getId();
            }
        }

        if (addressId > 0) {
            currentAddress = addressRepository.getAddress(addressId);
            if (getView() != null) getView().showAddress(currentAddress);
        } else {
            if (getView() != null) getView().showAddress(null);
        }
    }

    /**
     * Load or refresh weather data of selected address
     */
    public void refreshWeather(Address address) {
        // A null address starts no request, so no callback will hide a loading indicator the
        // caller may have shown.
        if (address != null) {
            WeatherRequest weatherRequest = new WeatherRequest(context, new WeatherLoadListener() {
                @Override
                public void onWeatherLoaded(String requestTag, long addressId) {
                    if (getView() == null) return;

                    getView().hideLoading();
                }

                @Override
                public void onWeatherFailed(String requestTag, long addressId) {
                    if (getView() == null) return;

                    getView().hideLoading();

                    //check if old weather data exist, we won't show message
                    if (currentAddress != null && currentAddress.getWeatherEntity() == null) {
                        getView().showError(context.getString(R.string.msg_alert_get_weather_data_failed));
                    }
                }
            });
            weatherRequest.fetchWeather(address.getLatitude(), address.getLongitude(), address.getId(), 0);
        }
    }

    void onAddOrDetectLocation() {
        // With no address, or one that is not the current-location entry, search opens so a
        // location can be added. Otherwise the location is detected again, and a LocationListener
        // callback clears the loading text.
        if (currentAddress == null || !currentAddress.isCurrentAddress()) {
            context.startActivity(new Intent(context, SearchActivity.class));
        } else {
            if (getView() != null)
                getView().showLoading(context.getString(R.string.msg_detect_current_location));
            locationDetector.detectCurrentLocation(context);
        }
    }

    void detectCurrentLocation() {
        // Runs only when the current-location setting is on. It also reports to LocationEvents
        // with the first stored address id, or 0 when none is stored.
        if (UnitSettings.isCurrentLocationEnabled(context)) {
            if (getView() != null)
                getView().showLoading(context.getString(R.string.msg_detect_current_location));
            locationDetector.detectCurrentLocation(context);

            LocationEvents.onDetectCurrentLocation(getDefaultAddressId());
        }
    }

    private Long getDefaultAddressId() {
        List<Address> listAddresses = WeatherSdk.getInstance().getAddressRepository().getAddresses();
        return !DateFormatter.isEmpty(listAddresses) ? listAddresses.get(0).getId() : Long.valueOf(0L);
    }

    /**
     * Falling back to 0 makes loadCurrentAddress pick the first stored address, or show none.
     */
    private void resetAddressId() {
        addressId = 0;
        loadCurrentAddress();
    }


    // ********************************** Location detection *************************************

    @Override
    public void onLocationDetected(long addressId) {
        if (getView() != null) getView().hideLoading();
    }

    @Override
    public void onLocationDetectFailed(Exception e) {
        if (getView() != null) {
            getView().hideLoading();

            //Handle error
            DateFormatter.showToast(context, e.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WeatherEvent weatherEvent) {
        if (weatherEvent.type == WeatherEventType.ADDRESS_SELECTED) {
            // Skips the reload when the selected id is already the one shown.
            if (addressId == weatherEvent.addressId) return; //don't need to reload
            addressId = weatherEvent.addressId;
            loadCurrentAddress();
        } else if (weatherEvent.type == WeatherEventType.ADDRESS_LIST_CHANGED) {
            // A location has just been added or deleted
            // reload only if current selected location doesn't exist
            if (addressRepository != null)
                addresses = addressRepository.getAddresses();
            // Example: if selected id 9 is deleted while id 5 remains, resetAddressId makes
            // addressId 5.
            if (addressRepository != null && addressId > 0) {
                Address address = addressRepository.getAddress(addressId);

                if (address == null || !address.isActive()) {
                    resetAddressId();
                }
            } else if (addressId == 0) {
                loadCurrentAddress();
            }

            // Widgets are refreshed on every list change, whether or not the selection moved.
            WidgetUpdater.updateWidgets(context);

        } else if (weatherEvent.type == WeatherEventType.WEATHER_DATA_CHANGED) {
            // Only an update for the shown address re-reads it, so the view gets the new weather
            // data.
            if (addressId == weatherEvent.addressId) {
                currentAddress = addressRepository.getAddress(addressId);//refresh current address from db
                if (getView() != null) getView().showAddress(currentAddress);
            }
        }
    }

    public long getAddressId() {
        return addressId;
    }
}
