/*
 * Attaches SunMoonSubView's five view fields to a layout and clears them again. The constructor
 * finds each view by id in source and checks its type, failing if one is missing. unbind nulls the
 * same five fields and throws if it is called a second time.
 */
package com.studio.weather.forecast.ui.home.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.ui.custom.CircularSeekBar;

public class SunMoonSubView_ViewBinding implements Unbinder {
  private SunMoonSubView target;

  public SunMoonSubView_ViewBinding(SunMoonSubView target, View source) {
    this.target = target;

    // Each description string names the field in the error raised when its view is absent or has
    // the wrong type.
    target.ivWaxingAddress = Utils.findRequiredViewAsType(source, R.id.iv_waxing_address, "field 'ivWaxingAddress'", ImageView.class);
    target.tvWaxingAddress = Utils.findRequiredViewAsType(source, R.id.tv_waxing_address, "field 'tvWaxingAddress'", TextView.class);
    target.circularSeekBar = Utils.findRequiredViewAsType(source, R.id.circularSeekBar, "field 'circularSeekBar'", CircularSeekBar.class);
    target.tvSunriseAddress = Utils.findRequiredViewAsType(source, R.id.tv_sunrise_address, "field 'tvSunriseAddress'", TextView.class);
    target.tvSunsetAddress = Utils.findRequiredViewAsType(source, R.id.tv_sunset_address, "field 'tvSunsetAddress'", TextView.class);
  }

  @Override
  public void unbind() {
    SunMoonSubView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a repeated unbind is detected by the check above.
    this.target = null;

    target.ivWaxingAddress = null;
    target.tvWaxingAddress = null;
    target.circularSeekBar = null;
    target.tvSunriseAddress = null;
    target.tvSunsetAddress = null;
  }
}
