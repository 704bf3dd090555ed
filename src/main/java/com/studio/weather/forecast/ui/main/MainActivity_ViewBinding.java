/*
 * Binds MainActivity's view fields to the views with matching ids inside a source hierarchy and
 * routes clicks on six of those views to the activity's handler methods. The constructor looks up
 * each required view, checks its type, stores it on the target and, for clickable ones, also keeps
 * it in a private field with its listener attached. unbind undoes all of it by nulling the
 * target's fields, detaching each stored listener and dropping the stored views. It can run only
 * once per binding, because a second call finds target already null and throws.
 */
package com.studio.weather.forecast.ui.main;

import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ptstudio.weather.forecast.pro.R;
import com.wang.avi.AVLoadingIndicatorView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value here is what marks this binding as already released.
   */
  private MainActivity target;

  /**
   * Views that carry a listener are kept separately, so unbind can still detach their listeners
   * after the target's own fields have been nulled.
   */
  private View viewTvAddNewLocations;

  private View viewFrSplash;

  private View viewProgressLoading;

  private View viewTvAddressName;

  private View viewIvNavDetectLocation;

  private View viewIvNavMenu;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.navView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navView'", NavigationView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.errorView = Utils.findRequiredView(source, R.id.rl_error, "field 'errorView'");
    target.ivError = Utils.findRequiredViewAsType(source, R.id.iv_error, "field 'ivError'", ImageView.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
    // The description names both the field and the handler, so a lookup failure reports every
    // binding that depends on this id.
    view = Utils.findRequiredView(source, R.id.tv_add_new_locations, "field 'tvAddNewLocations' and method 'onAddNewLocation'");
    target.tvAddNewLocations = Utils.castView(view, R.id.tv_add_new_locations, "field 'tvAddNewLocations'", TextView.class);
    viewTvAddNewLocations = view;
    // DebouncingOnClickListener drops a click that arrives before the previous debounced click has
    // been handled, so a fast double tap calls onAddNewLocation once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddNewLocation();
      }
    });
    // The splash frame and the progress overlay both route their clicks to the same
    // fakeClickProgress handler.
    view = Utils.findRequiredView(source, R.id.fr_splash, "field 'frSplash' and method 'fakeClickProgress'");
    target.frSplash = Utils.castView(view, R.id.fr_splash, "field 'frSplash'", FrameLayout.class);
    viewFrSplash = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fakeClickProgress();
      }
    });
    view = Utils.findRequiredView(source, R.id.progress_loading, "field 'mProgressLoading' and method 'fakeClickProgress'");
    target.mProgressLoading = Utils.castView(view, R.id.progress_loading, "field 'mProgressLoading'", FrameLayout.class);
    viewProgressLoading = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fakeClickProgress();
      }
    });
    target.frBannerBottom = Utils.findRequiredViewAsType(source, R.id.fr_banner_bottom, "field 'frBannerBottom'", FrameLayout.class);
    target.loadingIcon = Utils.findRequiredViewAsType(source, R.id.loading_icon, "field 'loadingIcon'", AVLoadingIndicatorView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPagerForecastTabs = Utils.findRequiredViewAsType(source, R.id.pager_tabs, "field 'viewPagerForecastTabs'", ViewPager.class);
    target.navViewLeft = Utils.findRequiredViewAsType(source, R.id.nav_view_left, "field 'navViewLeft'", NavigationView.class);
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", ImageView.class);
    // This view, the detect-location icon and the menu icon share onViewClicked and pass it the
    // clicked view; they are the only handlers here that get an argument.
    view = Utils.findRequiredView(source, R.id.tv_address_name, "field 'tvAddressName' and method 'onViewClicked'");
    target.tvAddressName = Utils.castView(view, R.id.tv_address_name, "field 'tvAddressName'", TextView.class);
    viewTvAddressName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_nav_detect_location, "field 'ivNavDetectLocation' and method 'onViewClicked'");
    target.ivNavDetectLocation = Utils.castView(view, R.id.iv_nav_detect_location, "field 'ivNavDetectLocation'", ImageView.class);
    viewIvNavDetectLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The menu icon is bound only for its click, with no field on the target, so unbind clears
    // just its listener and the stored view.
    view = Utils.findRequiredView(source, R.id.iv_nav_menu, "method 'onViewClicked'");
    viewIvNavMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind reaches this throw, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before its fields so that, from here on, any repeated call is rejected at
    // the check above.
    this.target = null;

    target.navView = null;
    target.drawerLayout = null;
    target.errorView = null;
    target.ivError = null;
    target.tvError = null;
    target.tvAddNewLocations = null;
    target.frSplash = null;
    target.mProgressLoading = null;
    target.frBannerBottom = null;
    target.loadingIcon = null;
    target.tabLayout = null;
    target.viewPagerForecastTabs = null;
    target.navViewLeft = null;
    target.ivBackground = null;
    target.tvAddressName = null;
    target.ivNavDetectLocation = null;

    // Detaching each listener drops the anonymous listener objects, which hold references to the
    // activity.
    viewTvAddNewLocations.setOnClickListener(null);
    viewTvAddNewLocations = null;
    viewFrSplash.setOnClickListener(null);
    viewFrSplash = null;
    viewProgressLoading.setOnClickListener(null);
    viewProgressLoading = null;
    viewTvAddressName.setOnClickListener(null);
    viewTvAddressName = null;
    viewIvNavDetectLocation.setOnClickListener(null);
    viewIvNavDetectLocation = null;
    viewIvNavMenu.setOnClickListener(null);
    viewIvNavMenu = null;
  }
}
