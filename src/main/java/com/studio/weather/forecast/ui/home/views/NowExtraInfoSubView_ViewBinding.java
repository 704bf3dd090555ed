/*
 * Assigns the seven detail views of NowExtraInfoSubView from the inflated layout and clears them
 * again in unbind; there are no click bindings here. Each lookup throws if its id is missing or
 * the view has another type, and the quoted field name appears in that error.
 */
package com.studio.weather.forecast.ui.home.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ptstudio.weather.forecast.pro.R;

public class NowExtraInfoSubView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses it to detect a second call.
   */
  private NowExtraInfoSubView target;
  
  public NowExtraInfoSubView_ViewBinding(NowExtraInfoSubView target, View view) {
    this.target = target;
    target.ivThumbnailDetails = Utils.findRequiredViewAsType(view, R.id.iv_thumbnail_details, "field 'ivThumbnailDetails'", ImageView.class);
    target.tvRainProbabilityDetails = Utils.findRequiredViewAsType(view, R.id.tv_rain_probability_details, "field 'tvRainProbabilityDetails'", TextView.class);
    target.tvHumidityDetails = Utils.findRequiredViewAsType(view, R.id.tv_humidity_details, "field 'tvHumidityDetails'", TextView.class);
    target.tvCloudCoverDetails = Utils.findRequiredViewAsType(view, R.id.tv_cloud_cover_details, "field 'tvCloudCoverDetails'", TextView.class);
    target.tvOzoneDetails = Utils.findRequiredViewAsType(view, R.id.tv_ozone_details, "field 'tvOzoneDetails'", TextView.class);
    target.tvUvIndexDetails = Utils.findRequiredViewAsType(view, R.id.tv_uv_index_details, "field 'tvUvIndexDetails'", TextView.class);
    target.tvPrecipitation = Utils.findRequiredViewAsType(view, R.id.tv_precipitation_details, "field 'tvPrecipitation'", TextView.class);
  }
  
  @Override
  public void unbind() {
    NowExtraInfoSubView nowExtraInfoSubView = this.target;
    if (nowExtraInfoSubView == null)
      throw new IllegalStateException("Bindings already cleared."); 
    // The target is dropped before its fields, and once cleared, any later unbind throws instead
    // of touching the view again.
    this.target = null;
    // From here on the sub view's bound fields are null, so any use of them after unbind fails
    // with a NullPointerException.
    nowExtraInfoSubView.ivThumbnailDetails = null;
    nowExtraInfoSubView.tvRainProbabilityDetails = null;
    nowExtraInfoSubView.tvHumidityDetails = null;
    nowExtraInfoSubView.tvCloudCoverDetails = null;
    nowExtraInfoSubView.tvOzoneDetails = null;
    nowExtraInfoSubView.tvUvIndexDetails = null;
    nowExtraInfoSubView.tvPrecipitation = null;
  }
}
