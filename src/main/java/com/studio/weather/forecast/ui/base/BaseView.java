/*
 * Loading contract shared by the base activity and fragment: show with a message, then hide.
 */
package com.studio.weather.forecast.ui.base;

public interface BaseView {
    void showLoading(String message);

    void hideLoading();
}
