/*
 * Hosts the settings screen: the units, notifications, alerts and daily weather news rows open
 * sub-screen fragments in one shared container, while the update frequency and language rows hand
 * off to a presenter that shows dialogs. The presenter is created and attached in onCreate, pushes
 * summary text back through the SettingsView callbacks, and is detached in onDestroy. The toolbar
 * title follows the screen on top: each row handler sets it before adding its fragment, and back
 * navigation restores the settings title once the back stack is empty. An overlay-permission
 * result is passed on to the news fragment when that fragment is on top.
 */
package com.studio.weather.forecast.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.FragmentUtils;
import com.utils.PermissionUtils;
import com.utils.DateFormatter;
import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.ads.AdCache;
import com.studio.weather.forecast.ads.AdUtils;
import com.studio.weather.forecast.AppConfig;
import com.studio.weather.forecast.ui.base.BaseActivity;
import com.studio.weather.forecast.ui.about.AboutActivity;
import com.studio.weather.forecast.ui.settings.alerts.AlertsSettingFragment;
import com.studio.weather.forecast.ui.settings.news.WeatherNewsSettingFragment;
import com.studio.weather.forecast.ui.settings.notifications.NotificationSettingFragment;
import com.studio.weather.forecast.ui.settings.units.UnitSettingFragment;

import java.util.Objects;

public class SettingsActivity extends BaseActivity implements SettingsView {

  @BindView(R.id.toolbar)
  Toolbar toolbar;

  @BindView(R.id.tv_location_weather_news)
  TextView tvLocationWeatherNews;

  @BindView(R.id.tv_update_frequency)
  TextView tvUpdateFrequency;

  @BindView(R.id.tv_default_language)
  TextView tvDefaultLanguage;

  @BindView(R.id.fr_banner_bottom)
  FrameLayout frBannerBottom;

  @BindView(R.id.rl_units_setting)
  RelativeLayout rlUnitSetting;

  @BindView(R.id.rl_languages)
  RelativeLayout rlLanguage;

  private SettingsPresenter presenter;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_settings);
    // Views must be bound before the toolbar is installed as the action bar, because the toolbar
    // field stays null until this call.
    ButterKnife.bind(this);
    setSupportActionBar(toolbar);
    Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
    Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.action_settings);
    presenter = new SettingsPresenter(context());
    // Attaching must come before updateSummaries, which returns early and shows nothing while no
    // view is attached.
    presenter.attachView(this);
    presenter.updateSummaries();
    // When the flag is set the rows are hidden, so their click handlers stay wired but cannot be
    // reached.
    if (AppConfig.hideUnitAndLanguageSettings) {
      rlUnitSetting.setVisibility(View.GONE);
      rlLanguage.setVisibility(View.GONE);
    }
  }

  @Override public void showLocationWeatherNews(String location) {
    tvLocationWeatherNews.setText(location);
  }

  @Override public void showUpdateFrequency(String frequency) {
    tvUpdateFrequency.setText(frequency);
  }

  @Override public void showDefaultLanguage(String languageName) {
    tvDefaultLanguage.setText(languageName);
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    // The check runs after super has popped a fragment, so the title goes back to the settings
    // label only when no sub-screen remains on the stack.
    if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
      Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.action_settings);
    }
  }

  @Override public boolean onSupportNavigateUp() {
    // Up navigation reuses the back handling so the title reset happens on both paths, and the
    // result of super is still returned.
    onBackPressed();
    return super.onSupportNavigateUp();
  }

  @OnClick(R.id.rl_units_setting) public void onUnitsSetting() {
    // The title is set before the add, so the toolbar already names the sub-screen while it fades
    // in; the four fragment rows all follow this pattern with the same container.
    Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.lbl_units_and_format);
    FragmentUtils.add(getSupportFragmentManager(), UnitSettingFragment.newInstance(), R.id.fr_fragment_settings, true,
        R.anim.fade_in, R.anim.fade_out);
  }

  @OnClick(R.id.rl_notification) public void onNotificationClicked() {
    Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.pref_notification);
    FragmentUtils.add(getSupportFragmentManager(), NotificationSettingFragment.newInstance(), R.id.fr_fragment_settings, true,
        R.anim.fade_in, R.anim.fade_out);
  }

  @OnClick(R.id.rl_alerts) public void onAlertsClicked() {
    Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.pref_alerts);
    FragmentUtils.add(getSupportFragmentManager(), AlertsSettingFragment.newInstance(), R.id.fr_fragment_settings, true,
        R.anim.fade_in, R.anim.fade_out);
  }

  @OnClick(R.id.rl_daily_weather_news) public void onDailyWeatherNewsClicked() {
    Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.pref_daily_weather_news);
    FragmentUtils.add(getSupportFragmentManager(), WeatherNewsSettingFragment.newInstance(), R.id.fr_fragment_settings, true,
        R.anim.fade_in, R.anim.fade_out);
  }

  @OnClick(R.id.rl_update_frequency) public void onUpdateFrequencyClicked() {
    // Both dialog rows delegate to the presenter, which refreshes the summaries itself after a
    // change.
    presenter.showUpdateFrequencyDialog();
  }

  @OnClick(R.id.rl_languages) public void onLanguagesClicked() {
    presenter.showLanguageDialog();
  }

  @OnClick(R.id.rl_about) public void onAboutClicked() {
    startActivity(new Intent(context(), AboutActivity.class));
  }

  @Override protected void onResume() {
    super.onResume();
    // This runs on every resume, so the banner is attached again each time the screen comes back
    // to the foreground.
    if (AppConfig.adsEnabled) {
      AdUtils.attachAd(frBannerBottom, AdCache.homeBanner);
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Result of the overlay permission request for daily weather news
    if (requestCode == PermissionUtils.REQUEST_OVERLAY_PERMISSION) {
      // The permission is checked again here rather than relying on resultCode.
      if (PermissionUtils.hasOverlayPermission(context())) {
        Fragment topFragment = FragmentUtils.getTopInStack(getSupportFragmentManager());
        // Only a news fragment that is currently on top is told; if the user has already left it,
        // the grant is not passed on.
        if (topFragment instanceof WeatherNewsSettingFragment) {
          ((WeatherNewsSettingFragment) topFragment).onOverlayPermissionGranted();
        }
      } else {
        DateFormatter.showToast(context(), R.string.msg_alert_daily_news_overlay_permission_denied);
      }
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // The presenter is assigned only part-way through onCreate, so it may still be null here.
    if (presenter != null) {
      presenter.detachView();
    }
  }
}
