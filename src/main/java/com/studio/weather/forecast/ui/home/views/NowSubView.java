/*
 * Renders the headline block for an Address: date, clock time with an optional AM/PM marker,
 * current temperature with unit, today's minimum and maximum, summary text and icon, and wind
 * direction and speed. setDataForViews reads unit and format preferences from UnitSettings on
 * every call, so the same Address can be replayed to apply new settings. The EventBus handler does
 * exactly that for temperature, time, wind-speed and date changes. The view registers with the
 * default bus when built and unregisters in onDetach.
 */
package com.studio.weather.forecast.ui.home.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.widget.ImageView;

import butterknife.BindView;

import com.utils.AppLog;
import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.common.events.SettingsEvent;
import com.studio.weather.forecast.common.events.SettingsEventType;
import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.studio.weather.forecast.models.SpeedUnit;
import com.studio.weather.forecast.visuals.DateUtils;
import com.studio.weather.forecast.utils.ImageLoader;
import com.studio.weather.forecast.utils.WeatherIconHelper;
import com.studio.weather.forecast.ui.base.views.BaseSubView;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.Currently;
import com.studio.weathersdk.models.weather.DataDay;
import com.studio.weathersdk.models.weather.WeatherEntity;

import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NowSubView extends BaseSubView {
    private Context context;
    @BindView(R.id.tv_date)
    AppCompatTextView tvDate;
    @BindView(R.id.tv_time)
    AppCompatTextView tvTime;
    @BindView(R.id.tv_time_unit)
    AppCompatTextView tvTimeUnit;
    @BindView(R.id.tv_temperature)
    AppCompatTextView tvTemperature;
    @BindView(R.id.tv_temp_unit)
    AppCompatTextView tvTempUnit;
    @BindView(R.id.iv_weather_summary)
    ImageView ivWeatherSummary;
    @BindView(R.id.tv_weather_summary)
    AppCompatTextView tvWeatherSummary;
    @BindView(R.id.tv_wind_direct)
    AppCompatTextView tvWindDirect;
    @BindView(R.id.tv_temp_max)
    AppCompatTextView tvTempMax;
    @BindView(R.id.tv_wind_speed)
    AppCompatTextView tvWindSpeed;
    @BindView(R.id.tv_temp_min)
    AppCompatTextView tvTempMin;
    /**
     * Last address passed in, including one without weather data, so settings events can redraw
     * with it.
     */
    private Address address;

    public NowSubView(Context context) {
        super(context);
        this.context = context;
        EventBus.getDefault().register(this);
    }

    @SuppressLint("DefaultLocale")
    public void setDataForViews(Address address) {
        // A null tvTimeUnit means the views are not bound, as after unbind, so nothing is written.
        if (address == null || tvTimeUnit == null) {
            return;
        }
        this.address = address;
        WeatherEntity weatherEntity = address.getWeatherEntity();
        String timeFormat = "HH:mm";
        // In 12-hour mode the clock uses hh:mm and the unit view gets the same time formatted with
        // pattern a; in 24-hour mode the unit view is hidden.
        if (UnitSettings.is12HourFormat(context)) {
            timeFormat = "hh:mm";
            tvTimeUnit.setText(DateUtils.formatTime(WeatherIconHelper.getCurrentTime(weatherEntity), "a"));
            tvTimeUnit.setVisibility(VISIBLE);
        } else {
            tvTimeUnit.setVisibility(GONE);
        }
        if (UnitSettings.isFahrenheit(context)) {
            tvTempUnit.setText(context.getString(R.string.temp_f));
        } else {
            tvTempUnit.setText(context.getString(R.string.temp_c));
        }
        // Time and unit are written before the data check, so they stay current even when the
        // forecast is missing.
        tvTime.setText(DateUtils.formatTime(WeatherIconHelper.getCurrentTime(weatherEntity), timeFormat));
        // Without current or daily data, the date falls back to the device's default time zone and
        // the temperature shows --; the other views keep whatever they showed before.
        if (weatherEntity == null || weatherEntity.getCurrently() == null || weatherEntity.getDaily() == null) {
            tvDate.setText(DateUtils.getFormattedDate(context, TimeZone.getDefault().getID()));
            tvTemperature.setText("--");
            return;
        }
        try {
                Currently currently = weatherEntity.getCurrently();
                // Index 0 of the daily data is taken as today for the minimum and maximum.
                DataDay day = weatherEntity.getDaily().getData().get(0);
                tvDate.setText(DateUtils.getFormattedDate(context, weatherEntity.getTimezone()));
                tvWeatherSummary.setText(WeatherIconHelper.getSummaryText(currently.getSummary(), context, true));
                ImageLoader.load(context, WeatherIconHelper.getIconResId(currently.getIcon(), WeatherIconHelper.isDaytime(weatherEntity)), R.drawable.ic_cloudy, ivWeatherSummary);

                //temp
                if (UnitSettings.isFahrenheit(context)) {
                    // Source temperatures are treated as Fahrenheit: shown rounded as they are, or
                    // converted by ImageLoader.toCelsius; 71.6 would show as 72 in Fahrenheit
                    // mode.
                    tvTemperature.setText(String.valueOf(Math.round(currently.getTemperature())));
                    tvTempMin.setText(String.format("%s%s", String.valueOf(Math.round(day.getTemperatureMin())), context.getString(R.string.unit_temperature)));
                    tvTempMax.setText(String.format("%s%s", String.valueOf(Math.round(day.getTemperatureMax())), context.getString(R.string.unit_temperature)));
                } else {
                    tvTemperature.setText(String.valueOf(ImageLoader.toCelsius(currently.getTemperature())));
                    tvTempMin.setText(String.format("%s%s", String.valueOf(ImageLoader.toCelsius(day.getTemperatureMin())), context.getString(R.string.unit_temperature)));
                    tvTempMax.setText(String.format("%s%s", String.valueOf(ImageLoader.toCelsius(day.getTemperatureMax())), context.getString(R.string.unit_temperature)));
                }

                //wind direction
                String windDirectionLabel = context.getString(R.string.lbl_wind_direction);
                String windDirection = WeatherIconHelper.getWindDirection(currently.getWindBearing(), context);
                tvWindDirect.setText(windDirectionLabel + ": " + windDirection);

                //wind speed
                int windSpeed = (int) (Math.round(currently.getWindSpeed()));
                // Wind speed starts as the rounded source value with the mph unit as the default;
                // the two branches below replace both value and unit.
                String unit = " " + context.getString(R.string.unit_mph);
                String windSpeedLabel = context.getString(R.string.lbl_wind_speed);
                // The stored unit is compared with SpeedUnit names as strings; converted values
                // are truncated by the int cast, not rounded, so 9.9 shows as 9.
                if (UnitSettings.getWindSpeedUnit(context).equals(SpeedUnit.Kmh.toString())) {
                    unit = " " + context.getString(R.string.unit_km_per_h);
                    windSpeed = (int) (ImageLoader.toKmh(currently.getWindSpeed()));
                } else if (UnitSettings.getWindSpeedUnit(context).equals(SpeedUnit.Ms.toString())) {
                    unit = " " + context.getString(R.string.unit_met_per_s);
                    windSpeed = (int) (ImageLoader.toMetersPerSecond(currently.getWindSpeed()));
                }
                tvWindSpeed.setText(String.format("%s: %s", windSpeedLabel, windSpeed + unit));
            } catch (Exception e) {
                // An exception at any step skips the rest, so later views keep their earlier text.
                AppLog.logException(e);
            }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventSettings(SettingsEvent event) {
        if (event != null) {
            // Each of these four settings changes something setDataForViews formats, so the whole
            // block is redrawn from the stored address; with none stored yet it returns at once.
            if (event.type == SettingsEventType.TEMPERATURE_UNIT_CHANGED ||
                    event.type == SettingsEventType.TIME_FORMAT_CHANGED ||
                    event.type == SettingsEventType.WIND_SPEED_UNIT_CHANGED ||
                    event.type == SettingsEventType.DATE_FORMAT_CHANGED) {
                setDataForViews(address);
            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.subview_weather_now;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the register call in the constructor.
        EventBus.getDefault().unregister(this);
    }

}
