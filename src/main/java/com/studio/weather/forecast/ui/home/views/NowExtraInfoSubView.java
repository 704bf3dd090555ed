/*
 * Fills a panel of current-condition details from an Address's current weather: icon,
 * precipitation type and probability, humidity, cloud cover, ozone, UV index and precipitation
 * intensity. setDataForViews stores the WeatherEntity in a field and writes every view. The
 * precipitation-format event handler reuses that stored entity to rewrite only the precipitation
 * line in the chosen unit. The view registers with the default EventBus in its constructor and
 * unregisters in onDetach.
 */
package com.studio.weather.forecast.ui.home.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.utils.AppLog;
import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.common.events.SettingsEvent;
import com.studio.weather.forecast.common.events.SettingsEventType;
import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.studio.weather.forecast.utils.ImageLoader;
import com.studio.weather.forecast.utils.WeatherIconHelper;
import com.studio.weather.forecast.ui.base.views.BaseSubView;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.Currently;
import com.studio.weathersdk.models.weather.WeatherEntity;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NowExtraInfoSubView extends BaseSubView {
    private Context context;
    @BindView(R.id.iv_thumbnail_details)
    ImageView ivThumbnailDetails;
    @BindView(R.id.tv_rain_probability_details)
    TextView tvRainProbabilityDetails;
    @BindView(R.id.tv_humidity_details)
    TextView tvHumidityDetails;
    @BindView(R.id.tv_cloud_cover_details)
    TextView tvCloudCoverDetails;
    @BindView(R.id.tv_ozone_details)
    TextView tvOzoneDetails;
    @BindView(R.id.tv_uv_index_details)
    TextView tvUvIndexDetails;
    @BindView(R.id.tv_precipitation_details)
    TextView tvPrecipitation;
    /**
     * Set on each setDataForViews call before the null checks, so the event handler may read an
     * entity that setDataForViews itself rejected for lacking daily data.
     */
    private WeatherEntity weatherEntity;
    /**
     * Prints at least one and at most three decimals: 0 becomes 0.0, 1.5 stays 1.5 and 0.12345
     * becomes 0.123.
     */
    private DecimalFormat precipFormat = new DecimalFormat("#0.0##");

    public NowExtraInfoSubView(Context context) {
        super(context);
        this.context = context;
        EventBus.getDefault().register(this);
    }

    @SuppressLint("DefaultLocale")
    public void setDataForViews(Address address) {
        if (address == null) {
            return;
        }
        weatherEntity = address.getWeatherEntity();

        // Daily data is required even though only current values are shown; when any piece is
        // missing the method returns and the views keep their previous text.
        if (weatherEntity == null || weatherEntity.getCurrently() == null || weatherEntity.getDaily() == null) {
            return;
        }

        try {
                Currently datum = weatherEntity.getCurrently();
            ImageLoader.load(context, WeatherIconHelper.getIconResId(datum.getIcon(),
                    WeatherIconHelper.isDaytime(weatherEntity)),
                    R.drawable.ic_cloudy, ivThumbnailDetails);

            //rain probability for data
            StringBuilder percent = new StringBuilder("(");
            // The text reads as the precipitation type in parentheses, a space, the rounded
            // percentage and a percent sign; a probability of 0.5 gives 50.
            percent.append(WeatherIconHelper.getPrecipTypeText(context, datum.getPrecipType())).append(")");
            try {
                // Rounded like the humidity: 0.29 * 100.0 is 28.999999999999996, shown as 29.
                percent.append(" ").append(Math.round(datum.getPrecipProbability() * 100.0));
            } catch (NumberFormatException e) {
                percent.append(" 0");
            }
            tvRainProbabilityDetails.setText(percent.append("%").toString());

            //humidity for data
            tvHumidityDetails.setText(String.format("%s%%", String.valueOf(Math.round(datum.getHumidity() * 100.0))));

            //cloud cover for data
            StringBuilder percentCloudCover = new StringBuilder();
            try {
                // Cloud cover is a fraction scaled to a whole percentage: 0.4 gives 40%.
                percentCloudCover.append(Math.round(datum.getCloudCover() * 100));
            } catch (Exception e) {
                e.printStackTrace();
                percentCloudCover.append("0");
            }
            tvCloudCoverDetails.setText(percentCloudCover.append("%").toString());

            //ozone for data
            tvOzoneDetails.setText(String.format("%s %s", datum.getOzone(), context.getString(R.string.unit_dobson)));

            //Uv index for data
            tvUvIndexDetails.setText(WeatherIconHelper.getUvIndexText(context, weatherEntity.getCurrently().getUvIndex()));

            // Any setting other than the exact string mm falls through to inches, converted by
            // ImageLoader.toInches and printed without precipFormat.
            if (TextUtils.equals(UnitSettings.getPrecipitationUnit(context), "mm")) {
                tvPrecipitation.setText(String.format("%s %s", precipFormat.format(datum.getPrecipIntensity()),
                        context.getString(R.string.unit_mm)));
            } else {
                tvPrecipitation.setText(String.format("%s %s", ImageLoader.toInches(datum.getPrecipIntensity()),
                        context.getString(R.string.unit_in)));
            }

        } catch (Exception e) {
            // A failure at any step skips the remaining views, which keep their earlier values.
            AppLog.logException(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventSettings(SettingsEvent event) {
        // Only the precipitation line depends on this setting, so just that line is redone, with
        // the same formatting as setDataForViews, instead of rebuilding the whole panel.
        if (event != null && event.type == SettingsEventType.PRECIPITATION_FORMAT_CHANGED) {
            // Before any data has arrived there is nothing to reformat.
            if (weatherEntity == null || weatherEntity.getCurrently() == null) {
                return;
            }
            Currently datum = weatherEntity.getCurrently();
            if (TextUtils.equals(UnitSettings.getPrecipitationUnit(context), "mm")) {
                tvPrecipitation.setText(String.format("%s %s", precipFormat.format(datum.getPrecipIntensity()),
                        context.getString(R.string.unit_mm)));
            } else {
                tvPrecipitation.setText(String.format("%s %s", ImageLoader.toInches(datum.getPrecipIntensity()),
                        context.getString(R.string.unit_in)));
            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.subview_weather_extra_info;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Ends the event delivery that the constructor started; without it the bus keeps this
        // detached view alive.
        EventBus.getDefault().unregister(this);
    }
}
