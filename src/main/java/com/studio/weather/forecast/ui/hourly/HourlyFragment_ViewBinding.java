/*
 * Connects the five annotated view fields of HourlyFragment to views found in the inflated layout,
 * and clears them again on unbind.
 */
package com.studio.weather.forecast.ui.hourly;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ptstudio.weather.forecast.pro.R;

public class HourlyFragment_ViewBinding implements Unbinder {
    private HourlyFragment target;

    public HourlyFragment_ViewBinding(HourlyFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing from the layout or its view has
        // another type, so a layout change surfaces here at bind time.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background_hourly, "field 'ivBackground'", ImageView.class);
        target.rvHourlyDaily = Utils.findRequiredViewAsType(source, R.id.rv_hourly_daily, "field 'rvHourlyDaily'", RecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.tvAlphaOverlay = Utils.findRequiredViewAsType(source, R.id.tv_alpha_overlay, "field 'tvAlphaOverlay'", TextView.class);
    }

    @Override
    public void unbind() {
        HourlyFragment target = this.target;
        // A second unbind throws, because target is cleared on the first; each onCreateView
        // creates a fresh binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.ivBackground = null;
        target.rvHourlyDaily = null;
        target.progressBar = null;
        target.tvAlphaOverlay = null;
    }
}
