/*
 * Connects RadarView's three view fields and its overlay click handler to a layout, and undoes
 * both on unbind. The constructor looks up each required view in source by id and assigns it to
 * the target's package-private fields. unbind clears those fields, detaches the listener, and may
 * run only once.
 */
package com.studio.weather.forecast.ui.home.views;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ptstudio.weather.forecast.pro.R;

public class RadarView_ViewBinding implements Unbinder {
  private RadarView target;

  private View overlayClickView;

  public RadarView_ViewBinding(final RadarView target, View source) {
    this.target = target;

    target.webRadar = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webRadar'", WebView.class);
    // The overlay is looked up once and used for both the field and the click handler. It is kept
    // in overlayClickView so unbind can remove the listener.
    View overlayView = Utils.findRequiredView(source, R.id.tv_overlay_web_view, "field 'tvOverlayWebView' and method 'showRadarScreen'");
    target.tvOverlayWebView = Utils.castView(overlayView, R.id.tv_overlay_web_view, "field 'tvOverlayWebView'", TextView.class);
    overlayClickView = overlayView;
    // DebouncingOnClickListener filters rapid repeat taps, so one burst of taps opens the radar
    // once.
    overlayView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.showRadarScreen();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    RadarView target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webRadar = null;
    target.tvOverlayWebView = null;
    target.progressBar = null;

    overlayClickView.setOnClickListener(null);
    overlayClickView = null;
  }
}
