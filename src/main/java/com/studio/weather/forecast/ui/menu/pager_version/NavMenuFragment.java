/*
 * Drives the navigation drawer menu. It binds the switches and menu rows to the inflated layout,
 * seeds the three notification switches from UnitSettings, and hands switch changes to a
 * NavMenuPresenter created for each view. The presenter stores each change and, on settings
 * events, calls back the refresh methods, which re-read the stored value into the matching switch.
 * Row clicks open other screens or dialogs, then close the drawers when the host is MainActivity.
 * The presenter and the bindings live from onCreateView to onDestroyView, where both are released.
 */
package com.studio.weather.forecast.ui.menu.pager_version;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ptstudio.weather.forecast.pro.R;
import com.utils.DateFormatter;
import com.utils.PermissionUtils;
import com.studio.weather.forecast.AppConfig;
import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.studio.weather.forecast.ads.AdsPreloader;
import com.studio.weather.forecast.purchase.Purchases;
import com.studio.weather.forecast.dialogs.LanguageDialogTask;
import com.studio.weather.forecast.ui.base.BaseFragment;
import com.studio.weather.forecast.ui.main.MainActivity;
import com.studio.weather.forecast.ui.settings.SettingsActivity;
import com.studio.weather.forecast.utils.ImageLoader;

public class NavMenuFragment extends BaseFragment implements NavMenuView {
  @BindView(R.id.switch_daily_notification) SwitchCompat switchDailyNotification;
  @BindView(R.id.switch_ongoing_notification) SwitchCompat switchOngoingNotification;
  @BindView(R.id.switch_weather_news) SwitchCompat switchWeatherNews;
  @BindView(R.id.tv_version_name) TextView tvVersionName;
  @BindView(R.id.rl_menu_get_pro_version) ViewGroup rlMenuGetProVersion;
  @BindView(R.id.rl_menu_radar) ViewGroup rlMenuRadar;

  private Unbinder unbinder;
  private NavMenuPresenter presenter;

  /**
   * Captured in onCreate and used by every handler; it is also the context the presenter is built
   * with.
   */
  private Context context;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = getContext();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_nav_menu_pager_version, container,false);
    unbinder = ButterKnife.bind(this, v);
    // A new presenter is built and attached on each view creation and detached in onDestroyView,
    // so its lifetime follows the view rather than the fragment.
    presenter = new NavMenuPresenter(context);
    presenter.attachView(this);
    return v;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    tvVersionName.setText(String.format("%s %s", getString(R.string.lbl_version), "1.0"));
    // Setting the switches here fires their bound listeners, but each listener returns at once
    // because the new state equals the stored one.
    switchDailyNotification.setChecked(UnitSettings.isDailyNotificationEnabled(context));
    switchOngoingNotification.setChecked(UnitSettings.isOngoingNotificationEnabled(context));
    switchWeatherNews.setChecked(UnitSettings.isWeatherNewsEnabled(context));
    if (AppConfig.PRO_VERSION_FLAG) {
      rlMenuGetProVersion.setVisibility(View.GONE);
    }
    if (Purchases.getInstance().isPurchased()) {
      rlMenuRadar.setVisibility(View.GONE);
    }
  }

  @Override public void onResume() {
    super.onResume();
    // Handles a weather-news switch that was left checked without being saved (see
    // onWeatherNewsSelected). If the user comes back without overlay permission, the switch is
    // unchecked and a toast is shown.
    if (switchWeatherNews.isChecked()) {
      if (!PermissionUtils.hasOverlayPermission(context)) {
        switchWeatherNews.setChecked(false);
        DateFormatter.showToast(getContext(), R.string.msg_alert_daily_news_overlay_permission_denied);
      }
    }
  }

  @OnCheckedChanged(R.id.switch_daily_notification) public void onDailyNotificationSelected(CompoundButton buttonView,
      boolean isChecked) {
    // Some calls only echo the stored value: onViewCreated and the refresh methods call setChecked
    // with it, and that triggers this listener. This check skips those calls, so the presenter
    // does not store the value again or restart the notifications.
    if (isChecked == UnitSettings.isDailyNotificationEnabled(context)) {
      return;
    }
    presenter.setDailyNotificationEnabled(isChecked);
  }

  @OnCheckedChanged(R.id.switch_ongoing_notification) public void onOngoingNotificationSelected(CompoundButton buttonView,
      boolean isChecked) {
    if (isChecked == UnitSettings.isOngoingNotificationEnabled(context)) {
      return;
    }
    presenter.setOngoingNotificationEnabled(isChecked);
  }

  @OnCheckedChanged(R.id.switch_weather_news) public void onWeatherNewsSelected(CompoundButton buttonView, boolean isChecked) {
    if (isChecked == UnitSettings.isWeatherNewsEnabled(context)) {
      return;
    }
    // Only turning the feature on needs overlay permission. For example, the stored value is
    // false, the user checks the switch and permission is missing: the request starts, nothing is
    // saved, and the switch stays checked until onResume resets it. Turning the feature off skips
    // this check.
    if (!UnitSettings.isWeatherNewsEnabled(context)) {
      if (!PermissionUtils.hasOverlayPermission(context)) {
        PermissionUtils.requestOverlayPermission(context);
        return;
      }
    }
    presenter.setWeatherNewsEnabled(isChecked);
  }

  /**
   * Called by the presenter on settings events; the listener call this causes does nothing because
   * of the equality check.
   */
  @Override public void refreshOngoingNotificationSwitch() {
    switchOngoingNotification.setChecked(UnitSettings.isOngoingNotificationEnabled(context));
  }

  @Override public void refreshDailyNotificationSwitch() {
    switchDailyNotification.setChecked(UnitSettings.isDailyNotificationEnabled(context));
  }

  @Override public void refreshWeatherNewsSwitch() {
    switchWeatherNews.setChecked(UnitSettings.isWeatherNewsEnabled(context));
  }

  @OnClick({
      R.id.rl_menu_get_pro_version, R.id.rl_menu_radar, R.id.rl_menu_unit_settings, R.id.rl_menu_home,
      R.id.rl_menu_manage_location, R.id.rl_menu_more_settings, R.id.rl_menu_share, R.id.rl_menu_more_app,
      R.id.rl_menu_rate, R.id.rl_menu_language, R.id.rl_menu_report_problems
  })
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.rl_menu_get_pro_version:
        AdsPreloader.openProVersion(context);
        break;
      case R.id.rl_menu_radar:
        if (getActivity() instanceof MainActivity) {
          ((MainActivity) getContext()).openRadar();
        }
        break;
      case R.id.rl_menu_home:
        // With no saved addresses the presenter returns 0L, which is passed on unchanged.
        ImageLoader.showAddress(presenter.getDefaultLocationId());
        break;
      case R.id.rl_menu_language:
        new LanguageDialogTask(context, null).show();
        break;
      case R.id.rl_menu_manage_location:
        if (getActivity() instanceof MainActivity) {
          ((MainActivity) getContext()).openRightDrawer();
        }
        break;
      case R.id.rl_menu_unit_settings:
        // Any fragment already tagged "dialog" is removed in the same transaction, so a second
        // copy is not stacked. addToBackStack lets the back button undo the show.
        FragmentTransaction transaction = getBaseActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getBaseActivity().getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
          transaction.remove(prev);
        }
        transaction.addToBackStack(null);
        // The dialog is shown 500 ms later, after the drawers have already been closed at the end
        // of this method. Because showUnitSettingsDialog is static, the posted lambda holds only
        // the transaction.
        new Handler().postDelayed(() -> showUnitSettingsDialog(transaction), 500);
        break;
      case R.id.rl_menu_more_settings:
        startActivity(new Intent(context, SettingsActivity.class));
        break;
      case R.id.rl_menu_report_problems:
        AdsPreloader.reportProblems(context);
        break;
      case R.id.rl_menu_rate:
        AdsPreloader.rateApp(context);
        break;
      case R.id.rl_menu_more_app:
        AdsPreloader.openMoreApps(context);
        break;
      case R.id.rl_menu_share:
        AdsPreloader.shareApp(context);
        break;
    }
    // Runs after every case, including the delayed unit-settings case.
    if (getActivity() instanceof MainActivity) {
      ((MainActivity) getContext()).closeDrawers();
    }
  }

  private static void showUnitSettingsDialog(FragmentTransaction transaction) {
    DialogUnitSettingFragment.newInstance().show(transaction, "dialog");
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Unbinding nulls the view fields. Detaching also unregisters the presenter from EventBus, so
    // later settings events no longer reach the refresh methods.
    unbinder.unbind();
    presenter.detachView();
  }
}
