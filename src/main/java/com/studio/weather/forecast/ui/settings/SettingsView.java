/*
 * Lets setting screens push summary text for location, update frequency and language to the
 * settings hub.
 */
package com.studio.weather.forecast.ui.settings;

import com.studio.weather.forecast.ui.base.BaseView;

public interface SettingsView extends BaseView {
    void showLocationWeatherNews(String location);

    void showUpdateFrequency(String frequency);

    void showDefaultLanguage(String languageName);
}
