/*
 * Connects HomeFragment to its inflated layout. The constructor finds each required view under
 * source by id, casts it to the field's type and stores it on the target. It also attaches
 * debounced click listeners that forward taps to the fragment's handler methods. The seven
 * clickable views are kept here so unbind can detach their listeners later. Construct it once
 * after the layout exists, and call unbind once when the views are torn down; after unbind the
 * fragment's view fields are null.
 */
package com.studio.weather.forecast.ui.home;

import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.ui.custom.WrapContentHeightViewPager;
import com.wang.avi.AVLoadingIndicatorView;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Fragment receiving the views. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private HomeFragment target;

  /**
   * Each viewX field holds a clickable view only so that unbind can remove its listener; the
   * matching fragment field is cleared separately.
   */
  private View viewAddressName;

  private View viewAddOrDetectLocation;

  private View viewRight;

  private View viewLeft;

  private View viewNavMenu;

  private View viewMore;

  private View viewClickLocationAddress;

  /**
   * source is the root of the fragment's layout. Any id listed here that is missing from it makes
   * findRequiredView throw, and a view of another type makes the cast throw, so the layout and
   * these ids must change together.
   */
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // The found view is also kept in the local view, so the same instance gets both the field and
    // the click listener. The description text only appears in the exception message when the id
    // is missing.
    target.tvAddressName = Utils.castView(view = Utils.findRequiredView(source, R.id.tv_address_name, "field 'tvAddressName' and method 'onAddressClicked'"), R.id.tv_address_name, "field 'tvAddressName'", TextView.class);
    viewAddressName = view;
    // DebouncingOnClickListener drops a tap that arrives again before the previous one was
    // dispatched, so a quick double tap calls onAddressClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddressClicked();
      }
    });
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.containerWeatherData = Utils.findRequiredViewAsType(source, R.id.container_weather_data, "field 'containerWeatherData'", NestedScrollView.class);
    target.loadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.loading_icon, "field 'loadingIndicatorView'", AVLoadingIndicatorView.class);
    target.ivAddOrDetectLocation = Utils.castView(view = Utils.findRequiredView(source, R.id.iv_add_or_detect_location, "field 'ivAddOrDetectLocation' and method 'onAddOrDetectLocation'"), R.id.iv_add_or_detect_location, "field 'ivAddOrDetectLocation'", AppCompatImageView.class);
    viewAddOrDetectLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddOrDetectLocation();
      }
    });
    // errorView and llGraphView are stored as plain View, so no cast is made and any view type
    // with these ids is accepted.
    target.errorView = Utils.findRequiredView(source, R.id.rl_error, "field 'errorView'");
    target.ivError = Utils.findRequiredViewAsType(source, R.id.iv_error, "field 'ivError'", ImageView.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
    target.tvAddNewLocations = Utils.findRequiredViewAsType(source, R.id.tv_add_new_locations, "field 'tvAddNewLocations'", TextView.class);
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", ImageView.class);
    target.frDetailWeather = Utils.findRequiredViewAsType(source, R.id.fr_detail_weather, "field 'frDetailWeather'", FrameLayout.class);
    target.frHourlyWeather = Utils.findRequiredViewAsType(source, R.id.fr_hourly_weather, "field 'frHourlyWeather'", FrameLayout.class);
    target.frDailyWeather = Utils.findRequiredViewAsType(source, R.id.fr_daily_weather, "field 'frDailyWeather'", FrameLayout.class);
    target.frWeatherExtraInfo = Utils.findRequiredViewAsType(source, R.id.fr_weather_extra_info, "field 'frWeatherExtraInfo'", FrameLayout.class);
    target.frWindPressureWeather = Utils.findRequiredViewAsType(source, R.id.fr_wind_pressure_weather, "field 'frWindPressureWeather'", FrameLayout.class);
    target.frSunMoon = Utils.findRequiredViewAsType(source, R.id.fr_sun_moon, "field 'frSunMoon'", FrameLayout.class);
    target.frRadar = Utils.findRequiredViewAsType(source, R.id.fr_radar, "field 'frRadar'", FrameLayout.class);
    target.tvTitleOfGraph = Utils.findRequiredViewAsType(source, R.id.tv_title_of_graph, "field 'tvTitleOfGraph'", TextView.class);
    target.ivRight = Utils.castView(view = Utils.findRequiredView(source, R.id.iv_right, "field 'ivRight' and method 'onClickNextGraph'"), R.id.iv_right, "field 'ivRight'", ImageView.class);
    viewRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNextGraph();
      }
    });
    target.ivLeft = Utils.castView(view = Utils.findRequiredView(source, R.id.iv_left, "field 'ivLeft' and method 'onClickPreviousGraph'"), R.id.iv_left, "field 'ivLeft'", ImageView.class);
    viewLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPreviousGraph();
      }
    });
    target.llGraphView = Utils.findRequiredView(source, R.id.ll_graph_view, "field 'llGraphView'");
    target.viewPagerGraphs = Utils.findRequiredViewAsType(source, R.id.viewPager_graphs, "field 'viewPagerGraphs'", WrapContentHeightViewPager.class);
    target.ivNavMenu = Utils.castView(view = Utils.findRequiredView(source, R.id.iv_nav_menu, "field 'ivNavMenu' and method 'onMenuClicked'"), R.id.iv_nav_menu, "field 'ivNavMenu'", ImageView.class);
    viewNavMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClicked();
      }
    });
    target.frMediumAds = Utils.findRequiredViewAsType(source, R.id.fr_medium_ads, "field 'frMediumAds'", FrameLayout.class);
    target.llAddLocationPage = Utils.findRequiredViewAsType(source, R.id.ll_add_location_page, "field 'llAddLocationPage'", LinearLayout.class);
    target.rlToolbar = Utils.findRequiredViewAsType(source, R.id.rl_toolbar, "field 'rlToolbar'", RelativeLayout.class);
    // rl_more and ll_click_location_address get only a click handler and no fragment field, so
    // these views are held just in viewMore and viewClickLocationAddress for unbind.
    view = Utils.findRequiredView(source, R.id.rl_more, "method 'onGraphsDetail'");
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGraphsDetail();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_click_location_address, "method 'onAddNewLocation'");
    viewClickLocationAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddNewLocation();
      }
    });
  }

  /**
   * target is read and nulled first, so a repeated call fails fast with IllegalStateException
   * instead of clearing everything twice.
   */
  @Override
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these lines the fragment no longer references any bound view.
    target.tvAddressName = null;
    target.swipeRefreshLayout = null;
    target.containerWeatherData = null;
    target.loadingIndicatorView = null;
    target.ivAddOrDetectLocation = null;
    target.errorView = null;
    target.ivError = null;
    target.tvError = null;
    target.tvAddNewLocations = null;
    target.ivBackground = null;
    target.frDetailWeather = null;
    target.frHourlyWeather = null;
    target.frDailyWeather = null;
    target.frWeatherExtraInfo = null;
    target.frWindPressureWeather = null;
    target.frSunMoon = null;
    target.frRadar = null;
    target.tvTitleOfGraph = null;
    target.ivRight = null;
    target.ivLeft = null;
    target.llGraphView = null;
    target.viewPagerGraphs = null;
    target.ivNavMenu = null;
    target.frMediumAds = null;
    target.llAddLocationPage = null;
    target.rlToolbar = null;

    // Each anonymous listener captures target, so removing it from its view drops that reference.
    // The listener must be removed before the field is nulled, or the view could no longer be
    // reached.
    viewAddressName.setOnClickListener(null);
    viewAddressName = null;
    viewAddOrDetectLocation.setOnClickListener(null);
    viewAddOrDetectLocation = null;
    viewRight.setOnClickListener(null);
    viewRight = null;
    viewLeft.setOnClickListener(null);
    viewLeft = null;
    viewNavMenu.setOnClickListener(null);
    viewNavMenu = null;
    viewMore.setOnClickListener(null);
    viewMore = null;
    viewClickLocationAddress.setOnClickListener(null);
    viewClickLocationAddress = null;
  }
}
