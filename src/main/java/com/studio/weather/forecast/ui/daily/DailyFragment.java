/*
 * Shows the daily forecast of one saved address in a list, leaving out the first day, over a
 * background image chosen from the current condition and the local hour. The address id comes from
 * the arguments, or later from loadAddressData or an ADDRESS_SELECTED event. Each of these paths
 * calls initData, which reloads the address from WeatherSdk, refills the days list and attaches a
 * new DailyAdapter. The fragment listens on the default EventBus between onCreateView and
 * onDestroyView: a weather change for its address rebuilds the list, while unit or format changes
 * only redraw the rows. In embedded mode the toolbar is hidden and the background is left
 * unchanged.
 */
package com.studio.weather.forecast.ui.daily;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.utils.AppLog;
import com.utils.DateFormatter;
import com.utils.PreferenceStore;
import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.AppConfig;
import com.studio.weather.forecast.common.events.SettingsEvent;
import com.studio.weather.forecast.common.events.SettingsEventType;
import com.studio.weather.forecast.ui.base.BaseFragment;
import com.studio.weather.forecast.utils.ImageLoader;
import com.studio.weather.forecast.utils.WeatherIconHelper;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.events.WeatherEvent;
import com.studio.weathersdk.events.WeatherEventType;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.DataDay;
import com.studio.weathersdk.models.weather.WeatherEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DailyFragment extends BaseFragment {

  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.iv_background_hourly)
  ImageView ivBackground;
  @BindView(R.id.rv_hourly_daily)
  RecyclerView rvHourlyDaily;
  @BindView(R.id.tv_alpha_overlay)
  TextView tvAlphaOverlay;
  /**
   * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
   */
  private Unbinder unbinder;

  private Context context;
  private long addressId;
  /**
   * The same list instance is handed to every adapter. initData clears and refills it rather than
   * replacing it.
   */
  private List<DataDay> days = new ArrayList<>();

  private DailyAdapter adapter;

  /**
   * The address id travels in the arguments under "ADDRESS_ID" and is read back with that key in
   * onCreate().
   */
  public static DailyFragment newInstance(long addressId) {
    Bundle args = new Bundle();
    args.putLong("ADDRESS_ID", addressId);
    DailyFragment fragment = new DailyFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = getContext();

    assert getArguments() != null;

    // Bundle.getLong yields 0 if the key is absent.
    addressId = getArguments().getLong("ADDRESS_ID");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_hourly_daily, container, false);
    unbinder = ButterKnife.bind(this, view);

    // Only a standalone screen installs the toolbar as action bar with an Up arrow.
    if (!AppConfig.isEmbeddedMode) {
      getBaseActivity().setSupportActionBar(toolbar);
      getBaseActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      toolbar.setTitle(context.getString(R.string.lbl_daily_forecast));
    } else {
      toolbar.setVisibility(View.GONE);
    }

    // Paired with the unregister in onDestroyView. EventBus throws if the same subscriber registers
    // twice.
    EventBus.getDefault().register(this);

    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Runs here, after the views are bound, because initData returns early while rvHourlyDaily is
    // null.
    initData();

    if (!AppConfig.isEmbeddedMode) {
      // When the dark background is on, the overlay is hidden and bg_dark is drawn. initData
      // checks the same key and then skips the condition-based image, so the two never overwrite
      // each other.
      if (PreferenceStore.getBoolean(context, "dark_background_enable", false)) {
        tvAlphaOverlay.setVisibility(View.GONE);
        ImageLoader.load(context, R.drawable.bg_dark, ivBackground);
      } else {
        tvAlphaOverlay.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public void loadAddressData(long addressId) {
    // Switches address and rebuilds at once. If the view is gone, initData returns early and only
    // the id changes.
    this.addressId = addressId;
    initData();
  }

  public boolean isEmpty() {
    return DateFormatter.isEmpty(days);
  }

  /**
   * Returns without touching the list when the address is unknown or the view is not bound, so the
   * previous list stays shown.
   */
  private void initData() {
    Address address = WeatherSdk.getInstance().getAddressRepository().getAddress(addressId);

    if (address == null || days == null || rvHourlyDaily == null) {
      return;
    }

    AppLog.log("initData - addressId: " + addressId);

    days.clear();

    WeatherEntity weather = address.getWeatherEntity();

    if (weather != null) {
      days.addAll(weather.getDaily().getData());
      // The first day of the forecast is left out of the list
      days.remove(0);

      String timezone = weather.getTimezone();

      if (!AppConfig.isEmbeddedMode && !PreferenceStore.getBoolean(context, "dark_background_enable", false)) {
        // The hour is taken in the address's timezone as two digits, for example "07", which
        // parseInt turns into 7 for choosing the background.
        String hour = DateFormatter.formatDate(System.currentTimeMillis(), timezone, "HH");
        ImageLoader.load(context, WeatherIconHelper.getBackgroundResource(weather.getCurrently().getIcon(), Integer.parseInt(hour)), ivBackground);
      }
    }

    // A new adapter is built on every call, also when weather is null and days is empty, so the
    // list is cleared rather than left showing old data.
    adapter = new DailyAdapter(context, days, weather);

    rvHourlyDaily.setLayoutManager(new LinearLayoutManager(context));
    rvHourlyDaily.setAdapter(adapter);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // Nulls the bound view fields, which makes any later initData call return early.
    unbinder.unbind();

    EventBus.getDefault().unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(WeatherEvent event) {
    // Data changes rebuild only for the address shown. Selecting the shown address again is
    // ignored, and any other selection switches to it.
    if (event.type == WeatherEventType.WEATHER_DATA_CHANGED) {
      if (addressId == event.addressId)
        initData();
    } else if (event.type == WeatherEventType.ADDRESS_SELECTED) {
      if (addressId == event.addressId) {
        return;
      }

      addressId = event.addressId;
      initData();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEventSettings(SettingsEvent event) {
    if (event == null) return;

    // For these settings the same days are redrawn without reloading, since bind reads the unit
    // settings and passes the context to the formatters each time.
    if (event.type == SettingsEventType.TEMPERATURE_UNIT_CHANGED
        || event.type == SettingsEventType.TIME_FORMAT_CHANGED
        || event.type == SettingsEventType.WIND_SPEED_UNIT_CHANGED
        || event.type == SettingsEventType.PRESSURE_FORMAT_CHANGED
        || event.type == SettingsEventType.PRECIPITATION_FORMAT_CHANGED
        || event.type == SettingsEventType.DATE_FORMAT_CHANGED) {
      // Null until initData has built an adapter.
      if (adapter != null) {
        adapter.notifyDataSetChanged();
      }
    }
  }

}
