/*
 * Callbacks the presenter uses to make each menu switch re-read its stored setting.
 */
package com.studio.weather.forecast.ui.menu.pager_version;

import com.studio.weather.forecast.ui.base.BaseView;

public interface NavMenuView extends BaseView {
    void refreshOngoingNotificationSwitch();

    void refreshDailyNotificationSwitch();

    void refreshWeatherNewsSwitch();
}
