/*
 * Contract the home screen fulfils for HomePresenter: showAddress receives null when no address
 * exists, and showError receives a message to display.
 */
package com.studio.weather.forecast.ui.home;

import com.studio.weather.forecast.ui.base.BaseView;
import com.studio.weather.forecast.ui.home.views.adapters.DailyItemAdapter;
import com.studio.weathersdk.models.Address;

public interface HomeView extends BaseView, HomeCallback, DailyItemAdapter.ItemListener {
    void showAddress(Address address);

    void showError(String msg);

    void openRadar();
}
