/*
 * Connects SettingsActivity to its inflated layout. The constructor looks up every required view
 * by id, stores the typed ones in the activity's fields, and gives each clickable row a listener
 * that calls the matching activity handler. References to the clickable views are kept here so
 * that unbind can later strip their listeners and null both the activity's fields and its own,
 * which breaks the links between the views and the activity. unbind may run only once.
 */
package com.studio.weather.forecast.ui.settings;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ptstudio.weather.forecast.pro.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private SettingsActivity target;

  /**
   * Held only so unbind can remove the listener; there is one such field for each clickable row.
   */
  private View unitsSettingView;

  private View languagesView;

  private View notificationView;

  private View alertsView;

  private View dailyWeatherNewsView;

  private View updateFrequencyView;

  private View aboutView;

  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    // A missing view or a wrong type throws at once, and the quoted description names the field in
    // that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvLocationWeatherNews = Utils.findRequiredViewAsType(source, R.id.tv_location_weather_news, "field 'tvLocationWeatherNews'", TextView.class);
    target.tvUpdateFrequency = Utils.findRequiredViewAsType(source, R.id.tv_update_frequency, "field 'tvUpdateFrequency'", TextView.class);
    target.tvDefaultLanguage = Utils.findRequiredViewAsType(source, R.id.tv_default_language, "field 'tvDefaultLanguage'", TextView.class);
    target.frBannerBottom = Utils.findRequiredViewAsType(source, R.id.fr_banner_bottom, "field 'frBannerBottom'", FrameLayout.class);
    // The units and languages rows serve both a field and a click method, so each is looked up
    // once as a plain View, then cast for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.rl_units_setting, "field 'rlUnitSetting' and method 'onUnitsSetting'");
    target.rlUnitSetting = Utils.castView(view, R.id.rl_units_setting, "field 'rlUnitSetting'", RelativeLayout.class);
    unitsSettingView = view;
    // The debouncing listener ignores further clicks until its re-enable step, posted to the main
    // thread, has run, so a quick double tap calls the handler once and adds one fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUnitsSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_languages, "field 'rlLanguage' and method 'onLanguagesClicked'");
    target.rlLanguage = Utils.castView(view, R.id.rl_languages, "field 'rlLanguage'", RelativeLayout.class);
    languagesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLanguagesClicked();
      }
    });
    // The notification, alerts, news, frequency and about rows have only a handler and no field in
    // the activity, so the view is kept just for unbinding.
    view = Utils.findRequiredView(source, R.id.rl_notification, "method 'onNotificationClicked'");
    notificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotificationClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_alerts, "method 'onAlertsClicked'");
    alertsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlertsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_daily_weather_news, "method 'onDailyWeatherNewsClicked'");
    dailyWeatherNewsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDailyWeatherNewsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_update_frequency, "method 'onUpdateFrequencyClicked'");
    updateFrequencyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdateFrequencyClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_about, "method 'onAboutClicked'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // A second call fails fast instead of dereferencing view fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to views of the discarded layout.
    target.toolbar = null;
    target.tvLocationWeatherNews = null;
    target.tvUpdateFrequency = null;
    target.tvDefaultLanguage = null;
    target.frBannerBottom = null;
    target.rlUnitSetting = null;
    target.rlLanguage = null;

    // Listeners are removed before the references are dropped, since each listener holds the
    // activity as its target.
    unitsSettingView.setOnClickListener(null);
    unitsSettingView = null;
    languagesView.setOnClickListener(null);
    languagesView = null;
    notificationView.setOnClickListener(null);
    notificationView = null;
    alertsView.setOnClickListener(null);
    alertsView = null;
    dailyWeatherNewsView.setOnClickListener(null);
    dailyWeatherNewsView = null;
    updateFrequencyView.setOnClickListener(null);
    updateFrequencyView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
  }
}
