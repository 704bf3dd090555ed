/*
 * Connects NowSubView's eleven text and image fields to views in the inflated layout by id, and
 * nulls them again in unbind. findRequiredViewAsType throws if an id is missing or the view is not
 * of the expected class, naming the field in the message, so a layout mismatch surfaces at bind
 * time rather than on the first setText.
 */
package com.studio.weather.forecast.ui.home.views;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ptstudio.weather.forecast.pro.R;

public class NowSubView_ViewBinding implements Unbinder {
  /**
   * Held until unbind so the fields can be cleared and a repeat call detected.
   */
  private NowSubView target;
  
  public NowSubView_ViewBinding(NowSubView target, View view) {
    this.target = target;
    target.tvDate = Utils.findRequiredViewAsType(view, R.id.tv_date, "field 'tvDate'", AppCompatTextView.class);
    target.tvTime = Utils.findRequiredViewAsType(view, R.id.tv_time, "field 'tvTime'", AppCompatTextView.class);
    target.tvTimeUnit = Utils.findRequiredViewAsType(view, R.id.tv_time_unit, "field 'tvTimeUnit'", AppCompatTextView.class);
    target.tvTemperature = Utils.findRequiredViewAsType(view, R.id.tv_temperature, "field 'tvTemperature'", AppCompatTextView.class);
    target.tvTempUnit = Utils.findRequiredViewAsType(view, R.id.tv_temp_unit, "field 'tvTempUnit'", AppCompatTextView.class);
    target.ivWeatherSummary = Utils.findRequiredViewAsType(view, R.id.iv_weather_summary, "field 'ivWeatherSummary'", ImageView.class);
    target.tvWeatherSummary = Utils.findRequiredViewAsType(view, R.id.tv_weather_summary, "field 'tvWeatherSummary'", AppCompatTextView.class);
    target.tvWindDirect = Utils.findRequiredViewAsType(view, R.id.tv_wind_direct, "field 'tvWindDirect'", AppCompatTextView.class);
    target.tvTempMax = Utils.findRequiredViewAsType(view, R.id.tv_temp_max, "field 'tvTempMax'", AppCompatTextView.class);
    target.tvWindSpeed = Utils.findRequiredViewAsType(view, R.id.tv_wind_speed, "field 'tvWindSpeed'", AppCompatTextView.class);
    target.tvTempMin = Utils.findRequiredViewAsType(view, R.id.tv_temp_min, "field 'tvTempMin'", AppCompatTextView.class);
  }
  
  @Override
  public void unbind() {
    NowSubView nowSubView = this.target;
    // A second unbind throws IllegalStateException because target was already nulled.
    if (nowSubView == null)
      throw new IllegalStateException("Bindings already cleared."); 
    this.target = null;
    nowSubView.tvDate = null;
    nowSubView.tvTime = null;
    // Clearing tvTimeUnit is what makes NowSubView.setDataForViews return early after unbind.
    nowSubView.tvTimeUnit = null;
    nowSubView.tvTemperature = null;
    nowSubView.tvTempUnit = null;
    nowSubView.ivWeatherSummary = null;
    nowSubView.tvWeatherSummary = null;
    nowSubView.tvWindDirect = null;
    nowSubView.tvTempMax = null;
    nowSubView.tvWindSpeed = null;
    nowSubView.tvTempMin = null;
  }
}
