/*
 * Applies the drawer's switch changes to stored settings and their side effects, and passes
 * settings events back to the attached view. attachView and detachView register and unregister it
 * on the default EventBus, so it receives SettingsEventType posts only between those calls.
 */
package com.studio.weather.forecast.ui.menu.pager_version;

import android.content.Context;

import com.utils.DateFormatter;
import com.studio.weather.forecast.common.events.SettingsEventType;
import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.studio.weather.forecast.scheduler.ServiceScheduler;
import com.studio.weather.forecast.notification.DailyNotification;
import com.studio.weather.forecast.notification.OngoingNotification;
import com.studio.weather.forecast.ui.base.BasePresenter;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.models.Address;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NavMenuPresenter extends BasePresenter<NavMenuView> {
  NavMenuPresenter(Context context) {
    super(context);
  }

  @Override public void attachView(NavMenuView view) {
    super.attachView(view);
    EventBus.getDefault().register(this);
  }

  @Override public void detachView() {
    super.detachView();
    EventBus.getDefault().unregister(this);
  }

  /**
   * Returns the id of the first address in the repository, or 0L when the list is empty.
   */
  Long getDefaultLocationId() {
    List<Address> addresses = WeatherSdk.getInstance().getAddressRepository().getAddresses();
    if (!DateFormatter.isEmpty(addresses)) {
      return addresses.get(0).getId();
    }
    return 0L;
  }

  void setOngoingNotificationEnabled(boolean enabled) {
    UnitSettings.setOngoingNotificationEnabled(context, enabled);
    // Enabling shows the ongoing notification and starts scheduled updates; disabling cancels the
    // notification and stops the updates.
    if (enabled) {
      OngoingNotification.startOngoingNotification(context);
      ServiceScheduler.startUpdates(context);
    } else {
      OngoingNotification.cancelOngoingNotification(context);
      ServiceScheduler.stopUpdates();
    }
  }

  void setDailyNotificationEnabled(boolean enabled) {
    UnitSettings.setDailyNotificationEnabled(context, enabled);
    if (enabled) {
      DailyNotification.startNotifications(context);
    } else {
      DailyNotification.stopNotifications(context);
    }
  }

  void setWeatherNewsEnabled(boolean enabled) {
    // Only stores the flag; the fragment checks overlay permission before calling this.
    UnitSettings.setWeatherNewsEnabled(context, enabled);
  }

  @Subscribe public void onEventSettings(SettingsEventType eventType) {
    // With no view attached the event is dropped; event types other than the three below are
    // ignored.
    if (getView() == null) {
      return;
    }
    if (eventType == SettingsEventType.DAILY_NOTIFICATION_ENABLE) {
      getView().refreshDailyNotificationSwitch();
    } else if (eventType == SettingsEventType.ONGOING_NOTIFICATION_ENABLE) {
      getView().refreshOngoingNotificationSwitch();
    } else if (eventType == SettingsEventType.DAILY_WEATHER_NEWS_ENABLE) {
      getView().refreshWeatherNewsSwitch();
    }
  }
}
