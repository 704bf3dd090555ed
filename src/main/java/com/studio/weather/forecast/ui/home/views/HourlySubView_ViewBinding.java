/*
 * Wires HourlySubView's three view fields and its more-button click to the inflated layout, and
 * undoes all of it in unbind. Each lookup throws if the id is absent or the view has the wrong
 * type, naming the field in the message.
 */
package com.studio.weather.forecast.ui.home.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.ui.custom.chart.LineView;

public class HourlySubView_ViewBinding implements Unbinder {
  private HourlySubView target;
  
  /**
   * Kept only so unbind can remove the click listener installed on it.
   */
  private View moreButton;
  
  public HourlySubView_ViewBinding(final HourlySubView target, View view) {
    this.target = target;
    this.target.rvHourlyWeatherAddress = Utils.findRequiredViewAsType(view, R.id.rv_hour_weather_address, "field 'rvHourlyWeatherAddress'", RecyclerView.class);
    this.target.lineChartView = Utils.findRequiredViewAsType(view, R.id.chart_hourly, "field 'lineChartView'", LineView.class);
    this.target.llChanceOfRainDescription = Utils.findRequiredViewAsType(view, R.id.ll_chance_of_rain_description, "field 'llChanceOfRainDescription'", LinearLayout.class);
    View view2 = Utils.findRequiredView(view, R.id.rl_more, "method 'onShowHourlyDetail'");
    this.moreButton = view2;
    // DebouncingOnClickListener drops clicks arriving right after another one, so rapid taps open
    // the hourly detail once.
    view2.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            target.onShowHourlyDetail();
          }
        });
  }
  
  @Override
  public void unbind() {
    HourlySubView hourlySubView = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (hourlySubView == null)
      throw new IllegalStateException("Bindings already cleared."); 
    this.target = null;
    hourlySubView.rvHourlyWeatherAddress = null;
    hourlySubView.lineChartView = null;
    hourlySubView.llChanceOfRainDescription = null;
    this.moreButton.setOnClickListener(null);
    this.moreButton = null;
  }
}
