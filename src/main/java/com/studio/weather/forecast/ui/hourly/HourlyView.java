/*
 * Callbacks the presenter uses to push weather, hourly rows, list redraws and load failures into
 * the hourly screen.
 */
package com.studio.weather.forecast.ui.hourly;

import com.studio.weather.forecast.ui.base.BaseView;
import com.studio.weathersdk.models.weather.DataHour;
import com.studio.weathersdk.models.weather.WeatherEntity;

import java.util.List;

public interface HourlyView extends BaseView {

    void showWeather(WeatherEntity weatherEntity, String currentIcon);

    void showHours(List<DataHour> dataHours);

    void refreshList();

    void showError();

}
