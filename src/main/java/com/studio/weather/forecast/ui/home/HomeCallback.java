package com.studio.weather.forecast.ui.home;

/** Navigation asked for by the home blocks. */
public interface HomeCallback {
    void openHourly();

    void openDaily();
}
