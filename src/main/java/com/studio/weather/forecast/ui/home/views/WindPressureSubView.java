/*
 * Shows current wind speed, wind direction and air pressure in a WindView, converted into the
 * units chosen in settings. setDataForViews reads the current conditions from an Address and
 * stores it. When an EventBus event reports a wind speed or pressure unit change, setDataForViews
 * runs again with that stored Address. startAnimation and stopAnimation pass through to the
 * WindView, and release unregisters from the bus.
 */
package com.studio.weather.forecast.ui.home.views;

import android.content.Context;

import butterknife.BindView;

import com.utils.AppLog;
import com.github.ahmadnemati.wind.WindView;
import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.common.events.SettingsEvent;
import com.studio.weather.forecast.common.events.SettingsEventType;
import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.studio.weather.forecast.models.PressureUnit;
import com.studio.weather.forecast.models.SpeedUnit;
import com.studio.weather.forecast.utils.ImageLoader;
import com.studio.weather.forecast.utils.WeatherIconHelper;
import com.studio.weather.forecast.ui.base.views.BaseSubView;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.WeatherEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WindPressureSubView extends BaseSubView {
    @BindView(R.id.wind_view)
    WindView windView;
    /**
     * Whole-number wind speed last given to the WindView, in the chosen unit.
     */
    private int displayedWindSpeed = 1;
    private Context context;
    private WeatherEntity weatherEntity;
    private Address address;

    public WindPressureSubView(Context context) {
        super(context);
        this.context = getContext();

        EventBus.getDefault().register(this);
    }

    public void setDataForViews(Address address) {
        // A null address or entity returns before anything is stored, so the previous address
        // stays in place for later unit changes.
        if (address == null || address.getWeatherEntity() == null) {
            return;
        }
        // Any exception during the update is logged and swallowed, so the WindView can be left
        // partly updated.
        try {
            this.address = address;
            this.weatherEntity = address.getWeatherEntity();
            if (weatherEntity.getCurrently() == null) {
                return;
            }
            // In the default branch, the entity's speed is rounded to the nearest whole number and
            // labelled mph, so 10.6 shows 11. The km/h and m/s branches convert and then cast to
            // int, which truncates, so 9.9 shows 9.
            displayedWindSpeed = (int) Math.round(weatherEntity.getCurrently().getWindSpeed());
            String windSpeedUnit = " " + context.getString(R.string.unit_mph);
            if (UnitSettings.getWindSpeedUnit(context).equals(SpeedUnit.Kmh.toString())) {
                windSpeedUnit = " " + context.getString(R.string.unit_km_per_h);
                displayedWindSpeed = (int) ImageLoader.toKmh(weatherEntity.getCurrently().getWindSpeed());
            } else if (UnitSettings.getWindSpeedUnit(context).equals(SpeedUnit.Ms.toString())) {
                windSpeedUnit = " " + context.getString(R.string.unit_met_per_s);
                displayedWindSpeed = (int) ImageLoader.toMetersPerSecond(weatherEntity.getCurrently().getWindSpeed());
            }

            windView.setWindText(context.getString(R.string.lbl_wind));
            windView.setBarometerText(context.getString(R.string.lbl_pressure));
            windView.setWindDirectionText(String.format(" - %s", WeatherIconHelper.getWindDirection(weatherEntity.getCurrently().getWindBearing(), getContext())));

            // mBar and hPa show the stored pressure rounded, while mmHg and inHg convert first.
            // Any other unit string leaves the pressure value unchanged, but the label below still
            // shows that unit.
            if (UnitSettings.getPressureUnit(context).equals(PressureUnit.mBar.toString()) || UnitSettings.getPressureUnit(context).equals(PressureUnit.hPa.toString())) {
                windView.setPressure(Math.round(weatherEntity.getCurrently().getPressure()));
            } else if (UnitSettings.getPressureUnit(context).equals(PressureUnit.mmHg.toString())) {
                windView.setPressure(Math.round(ImageLoader.toMmHg(weatherEntity.getCurrently().getPressure())));
            } else if (UnitSettings.getPressureUnit(context).equals(PressureUnit.inHg.toString())) {
                windView.setPressure(Math.round(ImageLoader.toInHg(weatherEntity.getCurrently().getPressure())));
            }
            windView.setPressureUnit(String.format(" %s", UnitSettings.getPressureUnit(context)));

            windView.setWindSpeed(displayedWindSpeed);
            windView.setWindSpeedUnit(windSpeedUnit);
            // The trend is always shown as rising.
            windView.setTrendType(com.github.ahmadnemati.wind.enums.TrendType.UP);
            windView.startAnimation();
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    @Override
    public void startAnimation() {
        // Unlike stopAnimation, this does not call the base implementation.
        windView.startAnimation();
    }

    @Override
    public void stopAnimation() {
        super.stopAnimation();
        windView.stopAnimation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventSettings(SettingsEvent event) {
        if (event != null && (event.type == SettingsEventType.WIND_SPEED_UNIT_CHANGED || event.type == SettingsEventType.PRESSURE_FORMAT_CHANGED)) {
            setDataForViews(address);
        }
    }

    @Override
    public void release() {
        super.release();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayout() {
        return R.layout.subview_weather_wind_pressure;
    }
}
