/*
 * Assigns the single WindView field of WindPressureSubView from a layout and clears it on unbind.
 * A second unbind throws.
 */
package com.studio.weather.forecast.ui.home.views;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.ahmadnemati.wind.WindView;
import com.ptstudio.weather.forecast.pro.R;

public class WindPressureSubView_ViewBinding implements Unbinder {
  private WindPressureSubView target;

  public WindPressureSubView_ViewBinding(WindPressureSubView target, View source) {
    this.target = target;

    // Fails when the layout has no view with this id, or when that view is not a WindView.
    target.windView = Utils.findRequiredViewAsType(source, R.id.wind_view, "field 'windView'", WindView.class);
  }

  @Override
  public void unbind() {
    WindPressureSubView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.windView = null;
  }
}
