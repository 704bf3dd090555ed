/*
 * Drives the main screen's address selection and current-location detection, linking the SDK's
 * AddressRepository, a LocationDetector that reports back to this presenter, and the attached
 * MainView. The constructor may load addresses and start detection, registers a connectivity
 * receiver, starts a background country-code lookup by IP and registers on EventBus; detachView
 * undoes the receiver and EventBus registrations. addressId, the address on screen, is set from
 * the launch intent, from list-change and selection events, and from the repository's current
 * address. refreshLocation checks the network, any detection already running and the GPS accuracy
 * mode, and it either detects directly or shows a dialog that leads to settings or to detection.
 * Results arrive through onLocationDetected and onLocationDetectFailed; the presenter also shows
 * severe-weather alerts and a recurring pro-version prompt.
 */
package com.studio.weather.forecast.ui.main;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.AppConfig;
import com.studio.weather.forecast.data.network.IpCountryApi;
import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.studio.weather.forecast.ui.base.BasePresenter;
import com.studio.weather.forecast.utils.WeatherIconHelper;
import com.studio.weather.forecast.ads.AdsPreloader;
import com.studio.weather.forecast.notification.DailyNotification;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.repository.AddressRepository;
import com.studio.weathersdk.events.WeatherEvent;
import com.studio.weathersdk.events.WeatherEventType;
import com.studio.weathersdk.location.LocationDetector;
import com.studio.weathersdk.location.LocationListener;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.Alert;
import com.studio.weathersdk.models.weather.WeatherEntity;
import com.studio.weathersdk.utils.CountryHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.utils.AppLog;
import com.utils.DateFormatter;
import com.utils.PreferenceStore;
import com.utils.SystemSettings;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainPresenter extends BasePresenter<MainView> implements LocationListener {

  private final AddressRepository addressRepository;

  private LocationDetector locationDetector;

  /**
   * May stay null until a network check, an event or a detection failure loads it; getAddresses
   * returns an empty list for that case.
   */
  private List<Address> addresses;

  /**
   * Kept so that a second low-accuracy dialog is not stacked on one that is still showing.
   */
  private MaterialDialog gpsDialog;

  /**
   * 0 means no address was chosen, which matches the default used when reading the intent extra.
   */
  private long addressId;

  /**
   * While this is false and GPS is on but not in high-accuracy mode, refreshLocation shows no
   * dialog and starts no detection.
   */
  private boolean gpsDialogEnabled = false;

  MainPresenter(Context context) {
    super(context);

    addressRepository = WeatherSdk.getInstance().getAddressRepository();
    // The presenter itself is the detector's listener, so results come back through
    // onLocationDetected and onLocationDetectFailed.
    locationDetector = new LocationDetector(context, this);

    initLocationState();
    subscribeCountryCode();
    EventBus.getDefault().register(this);
  }

  @Override
  public void detachView() {
    super.detachView();
    EventBus.getDefault().unregister(this);
    // The receiver is registered in the constructor. Android's unregisterReceiver throws
    // IllegalArgumentException if detachView runs twice or without that registration.
    context.unregisterReceiver(networkReceiver);
  }

  public void setGpsDialogEnabled(boolean gpsDialogEnabled) {
    this.gpsDialogEnabled = gpsDialogEnabled;
  }

  @SuppressLint("CheckResult")
  private void initLocationState() {
    // Addresses are loaded here only when the device is online; offline, the list stays unset
    // until another path fills it.
    if (DateFormatter.isNetworkAvailable(context)) {
      addresses = addressRepository.getAddresses();
      // Detection starts only when auto-detect is on, no addresses are saved and a view is
      // attached.
      if (UnitSettings.isAutoDetectLocation(context) && DateFormatter.isEmpty(addresses) && getView() != null) {
        refreshLocation(true);
      }
    }
    CountryHelper.detectCountry(context);
    context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
  }

  public void loadAddressFromIntent(Intent intent) {
    long selectedAddressId = 0;
    if (intent != null && intent.getExtras() != null && intent.hasExtra("ADDRESS_ID")) {
      selectedAddressId = intent.getLongExtra("ADDRESS_ID", 0);
    }
    // addressId takes the intent value, 0 when absent, and then the first address that the view
    // falls back to.
    this.addressId = selectedAddressId;
    // The repository is refreshed before it is read, so the list reflects what is stored now.
    addressRepository.refreshAddresses();
    addresses = addressRepository.getAddresses();

    if (!DateFormatter.isEmpty(addresses) && getView() != null) {
      // With no ADDRESS_ID extra and addresses with ids 7 and 9, the id is 0 here, so 7 is
      // selected and shown.
      if (selectedAddressId == 0) {
        selectedAddressId = addresses.get(0).getId();
      }
      this.addressId = selectedAddressId;
      getView().showSelectedAddress(selectedAddressId);
    }

    if (UnitSettings.isDailyNotificationEnabled(context)) {
      DailyNotification.startNotifications(context);
    }
  }

  public Address getAddressById(long addressId) {
    return addressRepository != null ? addressRepository.getAddress(addressId) : null;
  }

  public long getAddressId() {
    return addressId;
  }

  public List<Address> getAddresses() {
    if (addresses == null) {
      return new ArrayList<>();
    }
    return addresses;
  }

  public void handleIntent(Intent intent) {
    // An alert intent shows the alert now and runs the pro prompt only after OK is pressed; any
    // other intent counts toward the prompt at once.
    if (intent.hasExtra("ALERT")) {
      showAlertDialog(context, intent.getParcelableExtra("ALERT"));
    } else {
      checkProPrompt();
    }
  }

  public void refreshLocation(boolean isToast) {
    // With syncing on, the repository's current address is shown first, before the network check,
    // so it appears even when offline.
    if (AppConfig.SYNC_SELECTED_ADDRESS) {
      Address address = addressRepository.getCurrentAddress();
      if (address != null) {
        addressId = address.getId();
        if (isViewAttached()) {
          getView().showAddress(address);
        }
      }
    }
    // Offline is reported as a failure with a null exception, which hides loading without a toast.
    if (!DateFormatter.isNetworkAvailable(context)) {
      onLocationDetectFailed(null);
      return;
    }
    // A detection already in progress absorbs this request, so no second one starts.
    if (locationDetector != null && locationDetector.isDetecting()) {
      return;
    }
    // Loading is shown when the caller asked for feedback or when there are no addresses to show
    // meanwhile.
    if (getView() != null && (isToast || DateFormatter.isEmpty(addresses))) {
      getView().showLoading(context.getString(R.string.msg_detect_current_location));
    }
    // GPS on but not in high-accuracy mode goes to the dialog instead; with GPS off or in high
    // accuracy, detection starts directly below.
    if (DateFormatter.isGpsEnabled(context) && !isHighAccuracyLocationMode()) {
      showGpsLowAccuracyDialog(isToast);
      return;
    }
    locationDetector.detectCurrentLocation(context);
  }

  @SuppressLint("CheckResult")
  public void requestLocationPermission() {
    if (context == null) {
      return;
    }

    // context must be an Activity here, because RxPermissions is built from it.
    new RxPermissions((Activity) context).request(Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(this::onPermissionResult,
        MainPresenter::logError);
  }

  private void onPermissionResult(Boolean granted) {
    // Granted with GPS in high accuracy detects; with GPS in low accuracy it shows the accuracy
    // dialog; with GPS off it shows the turn-on-GPS dialog. When denied, it still asks the
    // detector to detect.
    if (granted) {
      if (DateFormatter.isGpsEnabled(context)) {
        if (!isHighAccuracyLocationMode()) {
          showGpsLowAccuracyDialog(true);
        } else {
          if (locationDetector != null) {
            // The detecting flag is cleared first, so refreshLocation's in-progress check does not
            // swallow this request.
            locationDetector.setDetecting(false);
          }
          refreshLocation(true);
        }
      } else {
        showGpsRequiredDialog();
      }
    } else {
      if (locationDetector != null) {
        if (getView() != null && (!locationDetector.isDetecting() || DateFormatter.isEmpty(addresses))) {
          getView().showLoading(context.getString(R.string.msg_detect_current_location));
        }
        locationDetector.detectCurrentLocation(context);
      }
    }
  }

  private static void logError(Throwable throwable) {
    AppLog.debug(throwable.getMessage());
  }

  public boolean isHighAccuracyLocationMode() {
    // 0 is LOCATION_MODE_OFF, so a missing setting counts as not high accuracy.
    int mode = 0;
    try {
      mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
    } catch (Settings.SettingNotFoundException e) {
      AppLog.error(e);
    }
    return mode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
  }

  private void checkProPrompt() {
    if (AppConfig.IS_PRO_VERSION) {
      return;
    }
    if (!DateFormatter.isAppInstalled(context, "com.ptstudio.weather.forecast.pro.pro")
        && UnitSettings.isProPromptEnabled(context)) {
      // The counter goes up on every call; for example, a stored 4 becomes 5 and shows the dialog,
      // while 6 to 9 pass silently until 10.
      int times = UnitSettings.getProPromptCount(context) + 1;
      UnitSettings.setProPromptCount(context, times);
      if (times > 0 && times % 5 == 0) {
        showGetProDialog();
      }
    }
  }

  private void showGetProDialog() {
    MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
        .content(R.string.lbl_get_pro_version_title)
        .negativeText(R.string.action_later)
        .neutralText(R.string.action_no_thanks)
        .onNeutral(this::onProNoThanksClicked)
        .positiveText(R.string.action_ok_buy_now)
        .onPositive(this::onBuyProClicked);
    // Any exception from building or showing the dialog is printed and ignored, so the prompt
    // cannot stop the caller.
    try {
      builder.build().show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Both "no thanks" and "buy" turn the prompt off for good; "later" only dismisses it, and the
   * counter keeps running.
   */
  private void onProNoThanksClicked(MaterialDialog dialog, DialogAction which) {
    UnitSettings.setProPromptEnabled(context, false);
  }

  private void onBuyProClicked(MaterialDialog dialog, DialogAction which) {
    UnitSettings.setProPromptEnabled(context, false);
    AdsPreloader.openProVersion(context);
  }

  private void showGpsLowAccuracyDialog(boolean isToast) {
    // Also skipped while the view has not enabled GPS dialogs.
    if ((gpsDialog != null && gpsDialog.isShowing())
        || !gpsDialogEnabled) {
      return;
    }

    MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
        .content(R.string.msg_alert_gps_low_accuracy_mode)
        .positiveText(R.string.action_settings)
        .onPositive(this::openLocationSettings)
        .negativeText(R.string.action_cancel)
        .onNegative((dialog, which) -> onUseNetworkLocation(isToast, dialog, which))
        .cancelable(false);
    try {
      gpsDialog = builder.build();
      gpsDialog.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void openLocationSettings(MaterialDialog dialog, DialogAction which) {
    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    ((Activity) context).startActivityForResult(intent, 116);
  }

  private void onUseNetworkLocation(boolean isToast, MaterialDialog dialog, DialogAction which) {
    if (locationDetector != null) {
      // The flag is reset so detection runs even if an earlier attempt left it set.
      locationDetector.setDetecting(false);
      locationDetector.detectCurrentLocation(context);
      if (getView() != null && (isToast || DateFormatter.isEmpty(addresses))) {
        getView().showLoading(context.getString(R.string.msg_detect_current_location));
      }
    }
  }

  @SuppressLint("CheckResult")
  private void subscribeCountryCode() {
    // The lookup runs on the io scheduler and its result is delivered on the main thread, where it
    // is discarded.
    Observable.create(this::fetchCountryCodeByIp)
       .subscribeOn(Schedulers.io())
       .observeOn(AndroidSchedulers.mainThread())
       .subscribe(MainPresenter::ignoreResult);
  }

  private void fetchCountryCodeByIp(ObservableEmitter<String> emitter) {
    String code;
    try {
      code = new IpCountryApi().getCountryCode("http://gsp1.apple.com/pep/gcc");
      // Only a non-empty code is cached; a null code makes toLowerCase throw, and the catch then
      // emits an empty string.
      if (code != null && !code.isEmpty()) {
        PreferenceStore.putString(context, "country_code_by_ip", code);
        AppLog.debug("CountryCodeByIP: " + code);
      }
      assert code != null;
      emitter.onNext(code.toLowerCase());
    } catch (Exception e) {
      emitter.onNext("");
    }
    // Each run emits exactly one value and then completes.
    emitter.onComplete();
  }

  // The country code is only cached in preferences; the emitted value is not used.
  private static void ignoreResult(Object result) {
  }

  private void showGpsRequiredDialog() {
    // Stays silent once the user has ticked "never ask again" on an earlier dialog.
    if (!UnitSettings.isRequireGpsEnabled(context)) {
      return;
    }
    View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_require_turn_on_gps, null);
    final AppCompatCheckBox cbNeverAsk = dialogView.findViewById(R.id.cb_never_ask_again_require_gps);
    MaterialDialog.Builder builder = new MaterialDialog.Builder(context).customView(dialogView, false)
        .canceledOnTouchOutside(true)
        .cancelable(false)
        .negativeText(context.getString(R.string.action_cancel))
        .positiveText(context.getString(R.string.action_turn_on))
        .onNegative((dialog, which) -> onGpsRequiredCancel(cbNeverAsk, dialog, which))
        .onPositive((dialog, which) -> onGpsRequiredConfirm(cbNeverAsk, dialog, which));
    try {
      builder.build().show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void onGpsRequiredCancel(AppCompatCheckBox cbNeverAsk, MaterialDialog dialog, DialogAction which) {
    // Ticking the box before either button stores false, which stops future dialogs.
    UnitSettings.setRequireGpsEnabled(context, !cbNeverAsk.isChecked());
  }

  private void onGpsRequiredConfirm(AppCompatCheckBox cbNeverAsk, MaterialDialog dialog, DialogAction which) {
    SystemSettings.openGpsSettings(context);
    UnitSettings.setRequireGpsEnabled(context, !cbNeverAsk.isChecked());
  }

  private void showAlertDialog(Context context, Alert alert) {
    if (alert == null || context == null) return;
    long entityId = alert.getWeatherEntityId();
    Address address = WeatherSdk.getInstance().getAddressRepository().getAddressByWeatherEntityId(entityId);
    // The prefix stays empty when no address owns the alert's weather entity.
    String text = "";
    if (address != null) {
      text = context.getString(R.string.pref_severe_alerts)
          + " "
          + context.getString(R.string.lbl_for)
          + " "
          + address.getAddressName()
          + ":\n";
    }
    // Gives "<severe alerts> <for> <name>:\n<description>\n<uri>", and Linkify then makes web URLs
    // in it clickable.
    SpannableString weatherSpannable = new SpannableString(text + alert.getDescription() + "\n" + alert.getUri());
    Linkify.addLinks(weatherSpannable, Linkify.WEB_URLS);
    new MaterialDialog.Builder(context)
        .title(alert.getTitle())
        .content(weatherSpannable)
        .cancelable(false)
        .canceledOnTouchOutside(false)
        .positiveText(R.string.action_ok)
        .onPositive(this::onAlertOk)
        .build().show();
  }

  private void onAlertOk(MaterialDialog dialog, DialogAction which) {
    checkProPrompt();
  }

  /**
   * Handles events published on the EventBus.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(WeatherEvent event) {
    if (event.type == WeatherEventType.ADDRESS_LIST_CHANGED) {
      // Any previous selection is replaced by the first address; the view hears about the change
      // even when the list is empty.
      addresses = new ArrayList<>(addressRepository.getAddresses());

      if (isViewAttached()) {
        if (!DateFormatter.isEmpty(addresses)) {
          addressId = addresses.get(0).getId();
          getView().showSelectedAddress(addressId);
        }
        getView().showAddressListChanged();
      }
    } else if (AppConfig.SYNC_SELECTED_ADDRESS && event.type == WeatherEventType.ADDRESS_SELECTED) {
      addressId = event.addressId;
      if (isViewAttached()) {
        Address address = WeatherSdk.getInstance().getAddressRepository().getAddress(addressId);
        getView().showAddress(address);
      }
    } else if (event.type == WeatherEventType.WEATHER_DATA_CHANGED) {
      if (isViewAttached()) {
        // The background follows the shown address's current icon and whether it is daytime there.
        final Address address = WeatherSdk.getInstance().getAddressRepository().getAddress(addressId);
        if (address != null) {
          WeatherEntity weatherEntity = address.getWeatherEntity();
          if (weatherEntity != null && weatherEntity.getCurrently() != null) {
            getView().showBackground(
                WeatherIconHelper.getBackgroundId(weatherEntity.getCurrently().getIcon(),
                    WeatherIconHelper.isDaytime(weatherEntity)));
          }
        }
      }
    } else if (event.type == WeatherEventType.CURRENT_LOCATION_DATA_CHANGED) {
      if (isViewAttached()) {
        Address currentAddress = WeatherSdk.getInstance().getAddressRepository().getCurrentAddress();
        // The view updates only when the address on screen is the current-location address.
        if (currentAddress.getId() == addressId) {
          getView().showAddress(currentAddress);
        }
      }
    }
  }

  /**
   * Applies the current address's country and hides the loading state.
   */
  @Override
  public void onLocationDetected(long addressId) {
    if (addressRepository != null) {
      // The country saved is the repository's current address's, not one looked up by the
      // addressId argument.
      Address address = addressRepository.getCurrentAddress();
      if (address != null) {
        CountryHelper.saveCountry(context, address.getCountry());
      }
    }

    if (getView() != null) {
      getView().hideLoading();
    }
  }

  /**
   * Handles a failure while trying to detect the current location.
   */
  @Override
  public void onLocationDetectFailed(Exception e) {
    if (getView() != null) {
      getView().hideLoading();
    }
    // No toast when e is null, as on the offline path in refreshLocation, or when it has no
    // message.
    if (e != null && !TextUtils.isEmpty(e.getMessage())) {
      DateFormatter.showToast(context, context.getString(R.string.msg_alert_location_not_found));
    }
    if (addressRepository != null) {
      addresses = addressRepository.getAddresses();
      // The list is reloaded so that a failure with nothing saved shows the no-address error.
      if (DateFormatter.isEmpty(addresses) && getView() != null) {
        getView().showNoAddressError();
      }
    }
  }

  private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      AppLog.debug("isNetworkConnect: " + DateFormatter.isNetworkAvailable(MainPresenter.this.context));
      // Uses the presenter's context rather than the broadcast's; unlike startup, it refreshes
      // with isToast false.
      if (DateFormatter.isNetworkAvailable(MainPresenter.this.context)) {
        addresses = addressRepository.getAddresses();
        if (UnitSettings.isAutoDetectLocation(MainPresenter.this.context) && DateFormatter.isEmpty(addresses)
            && getView() != null) {
          refreshLocation(false);
        }
      }
    }
  };
}
