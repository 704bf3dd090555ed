/*
 * Shows the next 24 hours of forecast as a horizontal list of items and a temperature line chart
 * beneath it. setDataForViews takes an Address, copies entries 1 through 24 of its hourly data
 * into hourlyList, which the adapter shares, then resizes the list and redraws the chart from the
 * same slice. The instance registers with the default EventBus at construction and must reach
 * onDetach to unregister. In between, temperature-unit or time-format events replay the last
 * Address through setDataForViews, and a tap on the more row asks the HomeCallback to open hourly
 * details.
 */
package com.studio.weather.forecast.ui.home.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.utils.AppLog;
import com.utils.DateFormatter;
import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.common.events.SettingsEvent;
import com.studio.weather.forecast.common.events.SettingsEventType;
import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.studio.weather.forecast.utils.ImageLoader;
import com.studio.weather.forecast.ui.base.views.BaseSubView;
import com.studio.weather.forecast.ui.custom.chart.LineView;
import com.studio.weather.forecast.ui.home.HomeCallback;
import com.studio.weather.forecast.ui.home.views.adapters.HourlyItemAdapter;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.DataHour;
import com.studio.weathersdk.models.weather.WeatherEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HourlySubView extends BaseSubView {

    @BindView(R.id.rv_hour_weather_address)
    RecyclerView rvHourlyWeatherAddress;
    @BindView(R.id.chart_hourly)
    LineView lineChartView;
    @BindView(R.id.ll_chance_of_rain_description)
    LinearLayout llChanceOfRainDescription;
    /**
     * Backing list handed to the adapter on first bind; it is cleared and refilled in place rather
     * than replaced, so the adapter keeps seeing the current 24 entries.
     */
    private List<DataHour> hourlyList = new ArrayList<>();
    private WeatherEntity weatherEntity;
    private HomeCallback listener;
    private Context context;
    /**
     * Last address accepted by setDataForViews, kept so settings events can rebuild the views;
     * null until the first valid call.
     */
    private Address address;
    private HourlyItemAdapter hourlyAdapter;

    public HourlySubView(Context context, HomeCallback listener) {
        super(context);
        // Later resource and settings lookups use the view's own context rather than the
        // constructor argument.
        this.context = getContext();
        this.listener = listener;
        // This registration must be matched by the unregister in onDetach, or the bus keeps a
        // reference to this view and keeps delivering events to it.
        EventBus.getDefault().register(this);
        // The bound field has to be set by the time super returns, since it is read here inside
        // the constructor.
        llChanceOfRainDescription.setVisibility(VISIBLE);
    }

    public void setDataForViews(Address address) {
        if (address == null || address.getWeatherEntity() == null) {
            return;
        }

        try {
            this.address = address;
            this.weatherEntity = address.getWeatherEntity();
            if (weatherEntity.getHourly() == null) {
                // Returns with the address and entity already stored, so a later settings event
                // retries with the same data.
                return;
            }
            hourlyList.clear();
            // subList(1, 25) skips index 0 and takes exactly 24 entries; with fewer than 25
            // entries it throws IndexOutOfBoundsException, which the catch below logs after the
            // list has already been cleared.
            hourlyList.addAll(weatherEntity.getHourly().getData().subList(1, 25));
            // The adapter and horizontal layout manager are created once; later calls only hand
            // over the new entity and refresh, relying on hourlyList having been refilled above.
            if (hourlyAdapter == null) {
                hourlyAdapter = new HourlyItemAdapter(context, hourlyList, weatherEntity);
                rvHourlyWeatherAddress.setLayoutManager(new LinearLayoutManager(
                        getContext(),

                        LinearLayoutManager.HORIZONTAL,
                        false));
                rvHourlyWeatherAddress.setAdapter(hourlyAdapter);
            } else {
                hourlyAdapter.setWeatherEntity(weatherEntity);
                hourlyAdapter.refreshData();
            }
            // updateLayoutWidth sizes from hourlyList, so it must run after the refill.
            updateLayoutWidth();
            updateChart(weatherEntity);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }


    // Width fits every hourly item plus a 20dp margin
    private void updateLayoutWidth() {
        int marginPx = DateFormatter.dpToPx(context, 20);
        int itemWidthPx = context.getResources().getDimensionPixelOffset(R.dimen.width_hourly_item);
        // Example: 24 items of 150px each plus a 50px margin give a width of 24 * 150 + 50 =
        // 3650px.
        int totalWidthPx = hourlyList.size() * itemWidthPx + marginPx;
        ViewGroup.LayoutParams lp = rvHourlyWeatherAddress.getLayoutParams();
        lp.width = totalWidthPx;
        rvHourlyWeatherAddress.setLayoutParams(lp);
    }


    private void updateChart(WeatherEntity weatherEntity) {
        if (weatherEntity == null) {
            return;
        }
        lineChartView.setVisibility(VISIBLE);

        // Slices a copy of the hourly data, so the chart's view is independent of the source list;
        // reaching here means the earlier slice succeeded, so there are always 24 entries and
        // Collections.min below has a value.
        List<DataHour> dataHour = new ArrayList<>(weatherEntity.getHourly().getData()).subList(1, 25);
        final ArrayList<Float> dataList = new ArrayList<>();
        final ArrayList<Float> dataListTemp = new ArrayList<>();
        final ArrayList<String> bottomList = new ArrayList<>();
        for (int i = 0; i < dataHour.size(); i++) {
            // Each point's label and value share one rounded number: converted by
            // ImageLoader.toCelsius, or in Fahrenheit mode the raw value rounded, since source
            // temperatures are treated as Fahrenheit; the label is that number, the
            // unit_temperature string and C or F.
            if (!UnitSettings.isFahrenheit(context)) {
                long temperature = ImageLoader.toCelsius(dataHour.get(i).getTemperature());
                bottomList.add(String.valueOf(temperature) + context.getString(R.string.unit_temperature) + "C");
                dataListTemp.add((float) temperature);
            } else {
                long temperature = Math.round(dataHour.get(i).getTemperature());
                bottomList.add(String.valueOf(temperature) + context.getString(R.string.unit_temperature) + "F");
                dataListTemp.add((float) temperature);
            }
        }

        // Plotted values are offsets from the lowest temperature while the text labels keep the
        // real readings: temperatures 18, 20 and 23 plot as 0, 2 and 5.
        normalizeToMin(dataListTemp, dataList, Collections.min(dataListTemp));
        lineChartView.setColor(Color.parseColor("#BABDC2"));
        lineChartView.setDrawDotLine(true);
        lineChartView.setPopupTextSize(10);
        lineChartView.setFilled(true);
        lineChartView.setColorPopup(Color.parseColor("#04C26A"));
        lineChartView.setShowPopup(1);

        lineChartView.setBottomTextList(bottomList);
        lineChartView.setDataTextList(bottomList);
        lineChartView.setFloatDataList(dataList);
    }

    // Shifts the values so that the lowest one becomes zero
    public void normalizeToMin(final List<Float> dataListTemp, final ArrayList<Float> normalizeList, final float min) {
        // Appends to normalizeList rather than replacing its contents, so callers must pass an
        // empty list, as updateChart does with a fresh one.
        for (int i = 0; i < dataListTemp.size(); i++) {
            normalizeList.add(dataListTemp.get(i) - min);
        }
    }


    @Override
    public int getLayout() {
        return R.layout.subview_weather_hourly;
    }

    @OnClick(R.id.rl_more)
    void onShowHourlyDetail() {
        // With no listener the tap does nothing.
        if (listener != null) {
            listener.openHourly();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventSettings(SettingsEvent event) {
        if (event != null) {
            if (event.type == SettingsEventType.TEMPERATURE_UNIT_CHANGED ||
                    event.type == SettingsEventType.TIME_FORMAT_CHANGED) {
                setDataForViews(address);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

}
