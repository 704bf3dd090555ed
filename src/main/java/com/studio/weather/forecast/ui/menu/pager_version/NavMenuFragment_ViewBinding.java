/*
 * Connects a NavMenuFragment to its inflated layout. The constructor looks up each required view
 * by id and assigns the six annotated fields. It also installs listeners that forward to
 * onDailyNotificationSelected, onOngoingNotificationSelected, onWeatherNewsSelected or
 * onViewClicked. Every view given a listener is kept in a field of its own, including rows with no
 * matching fragment field, so that unbind can remove those listeners later. unbind reverses this
 * work: it nulls the fragment's fields, detaches each listener and drops the stored views. It can
 * succeed only once per binding.
 */
package com.studio.weather.forecast.ui.menu.pager_version;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ptstudio.weather.forecast.pro.R;

public class NavMenuFragment_ViewBinding implements Unbinder {
  /**
   * Cleared at the start of unbind; a null value marks the binding as already released.
   */
  private NavMenuFragment target;

  /**
   * Each of these fields holds one view that received a listener and is read only by unbind, to
   * remove that listener.
   */
  private View view2131296704;
  private View view2131296706;
  private View view2131296709;
  private View view2131296613;
  private View view2131296615;
  private View view2131296623;
  private View view2131296612;
  private View view2131296619;
  private View view2131296621;
  private View view2131296620;
  private View view2131296617;
  private View view2131296616;
  private View view2131296622;
  private View view2131296614;

  /**
   * findRequiredView throws if an id is missing from source, and its description string names the
   * field or method in that error. castView likewise fails if the view is not of the expected
   * type.
   */
  public NavMenuFragment_ViewBinding(final NavMenuFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.switch_daily_notification, "field 'switchDailyNotification' and method 'onDailyNotificationSelected'");
    target.switchDailyNotification = Utils.castView(view, R.id.switch_daily_notification, "field 'switchDailyNotification'", SwitchCompat.class);
    view2131296704 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Every checked change is forwarded with the button and its new state, including changes
        // made by setChecked in code, which is why the fragment handlers compare against the
        // stored setting.
        target.onDailyNotificationSelected(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_ongoing_notification, "field 'switchOngoingNotification' and method 'onOngoingNotificationSelected'");
    target.switchOngoingNotification = Utils.castView(view, R.id.switch_ongoing_notification, "field 'switchOngoingNotification'", SwitchCompat.class);
    view2131296706 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onOngoingNotificationSelected(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_weather_news, "field 'switchWeatherNews' and method 'onWeatherNewsSelected'");
    target.switchWeatherNews = Utils.castView(view, R.id.switch_weather_news, "field 'switchWeatherNews'", SwitchCompat.class);
    view2131296709 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onWeatherNewsSelected(p0, p1);
      }
    });
    // The version label has no listener, so it is not kept for unbind.
    target.tvVersionName = Utils.findRequiredViewAsType(source, R.id.tv_version_name, "field 'tvVersionName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_menu_get_pro_version, "field 'rlMenuGetProVersion' and method 'onViewClicked'");
    target.rlMenuGetProVersion = Utils.castView(view, R.id.rl_menu_get_pro_version, "field 'rlMenuGetProVersion'", ViewGroup.class);
    view2131296613 = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until it re-enables itself,
    // so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_menu_radar, "field 'rlMenuRadar' and method 'onViewClicked'");
    target.rlMenuRadar = Utils.castView(view, R.id.rl_menu_radar, "field 'rlMenuRadar'", ViewGroup.class);
    view2131296615 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // From here on, rows are bound only for their click listener because the fragment has no field
    // for them. All of them share onViewClicked, which branches on the view id.
    view = Utils.findRequiredView(source, R.id.rl_menu_home, "method 'onViewClicked'");
    view2131296623 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_menu_manage_location, "method 'onViewClicked'");
    view2131296619 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_menu_unit_settings, "method 'onViewClicked'");
    view2131296621 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_menu_language, "method 'onViewClicked'");
    view2131296620 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_menu_more_settings, "method 'onViewClicked'");
    view2131296617 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_menu_report_problems, "method 'onViewClicked'");
    view2131296622 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_menu_rate, "method 'onViewClicked'");
    view2131296616 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_menu_more_app, "method 'onViewClicked'");
    view2131296612 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_menu_share, "method 'onViewClicked'");
    view2131296614 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NavMenuFragment target = this.target;
    // A second call fails at once instead of working on fields that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets the views be collected after onDestroyView, even though
    // the fragment instance stays alive.
    target.switchDailyNotification = null;
    target.switchOngoingNotification = null;
    target.switchWeatherNews = null;
    target.tvVersionName = null;
    target.rlMenuGetProVersion = null;
    target.rlMenuRadar = null;

    ((CompoundButton) view2131296704).setOnCheckedChangeListener(null);
    view2131296704 = null;
    ((CompoundButton) view2131296706).setOnCheckedChangeListener(null);
    view2131296706 = null;
    ((CompoundButton) view2131296709).setOnCheckedChangeListener(null);
    view2131296709 = null;
    // Removing each listener breaks the link from the view back to target, and nulling the stored
    // view drops this binding's hold on it.
    view2131296613.setOnClickListener(null);
    view2131296613 = null;
    view2131296615.setOnClickListener(null);
    view2131296615 = null;
    view2131296623.setOnClickListener(null);
    view2131296623 = null;
    view2131296619.setOnClickListener(null);
    view2131296619 = null;
    view2131296621.setOnClickListener(null);
    view2131296621 = null;
    view2131296620.setOnClickListener(null);
    view2131296620 = null;
    view2131296617.setOnClickListener(null);
    view2131296617 = null;
    view2131296622.setOnClickListener(null);
    view2131296622 = null;
    view2131296616.setOnClickListener(null);
    view2131296616 = null;
    view2131296612.setOnClickListener(null);
    view2131296612 = null;
    view2131296614.setOnClickListener(null);
    view2131296614 = null;
  }
}
