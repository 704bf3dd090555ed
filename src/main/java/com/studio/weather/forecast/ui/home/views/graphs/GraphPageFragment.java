/*
 * Draws one 24-hour line graph for a saved address. newInstance stores the address id and the
 * graph type in the arguments. onCreateView loads the address from the SDK repository and passes
 * the line view to showGraph, but only when the address has weather data. showGraph walks the
 * hourly entries once, asking value for each number in the chosen unit and unit for its suffix. It
 * fills three parallel lists (values, labels, times), which the line view then draws.
 */
package com.studio.weather.forecast.ui.home.views.graphs;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.studio.weather.forecast.ui.base.BaseFragment;
import com.studio.weather.forecast.ui.custom.chart.LineView;
import com.studio.weather.forecast.utils.ImageLoader;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.DataHour;
import com.studio.weathersdk.models.weather.WeatherEntity;
import com.utils.DateFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * One graph of the next 24 hours. Types: 0 temperature, 1 feels like, 2 chance of rain,
 * 3 humidity, 4 wind speed, 5 pressure (units from the settings).
 */
public class GraphPageFragment extends BaseFragment {
    private static final String ARG_ADDRESS_ID = "ADDRESS_ID";
    private static final String ARG_TYPE = "type";

    /**
     * The id and type go into the arguments rather than constructor fields, so they survive the
     * fragment being recreated by the system.
     */
    public static GraphPageFragment newInstance(long addressId, int type) {
        Bundle args = new Bundle();
        args.putLong(ARG_ADDRESS_ID, addressId);
        args.putInt(ARG_TYPE, type);
        GraphPageFragment fragment = new GraphPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_graph_page, container, false);
        Address address = WeatherSdk.getInstance().getAddressRepository().getAddress(getArguments().getLong(ARG_ADDRESS_ID));
        if (address != null && address.getWeatherEntity() != null) {
            // When the address is missing or has no weather yet, the layout is returned with an
            // empty line view.
            showGraph(root.findViewById(R.id.line_view), address.getWeatherEntity(), getArguments().getInt(ARG_TYPE));
        }
        return root;
    }

    private void showGraph(LineView lineView, WeatherEntity entity, int type) {
        Context context = getContext();
        List<DataHour> data = entity.getHourly().getData();
        // Skips the first hourly entry and keeps at most the next 24. With 48 entries this is
        // indices 1 to 24, with 10 entries it is indices 1 to 9, and with none it is an empty
        // range rather than an exception.
        List<DataHour> hours = data.subList(Math.min(1, data.size()), Math.min(25, data.size()));
        String timePattern = UnitSettings.is24HourFormat(context) ? "HH:mm" : "h a";
        // Pressure keeps up to two decimals, so 1013.256 becomes "1013.26". Every other type is
        // shown as a whole number, so 21.6 becomes "22", while the plotted float stays unrounded.
        DecimalFormat format = new DecimalFormat(type == 5 ? "#.##" : "#");
        ArrayList<Float> values = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<String> times = new ArrayList<>();
        for (DataHour hour : hours) {
            double value = value(context, hour, type);
            values.add((float) value);
            labels.add(format.format(value) + unit(context, type));
            // The hour's time is multiplied by 1000 as a long, treating it as seconds, and
            // formatted in the forecast's own time zone rather than the device's.
            times.add(DateFormatter.formatDate(hour.getTime() * 1000L, entity.getTimezone(), timePattern));
        }
        lineView.setColor(Color.parseColor("#BABDC2"));
        lineView.setColorPopup(Color.parseColor("#04C26A"));
        lineView.setFilled(true);
        lineView.setDrawDotLine(true);
        lineView.setShowPopup(0);
        lineView.setDataTextList(labels);
        lineView.setBottomTextList(times);
        lineView.setFloatDataList(values);
    }

    private static double value(Context context, DataHour hour, int type) {
        switch (type) {
            case 0:
                return ImageLoader.toTemperatureUnit(context, hour.getTemperature());
            case 1:
                return ImageLoader.toTemperatureUnit(context, hour.getApparentTemperature());
            case 2:
                // Probabilities are fractions, so 0.35 becomes 35; case 3 does the same for
                // humidity.
                return Math.round(hour.getPrecipProbability() * 100);
            case 3:
                return Math.round(hour.getHumidity() * 100);
            case 4:
                return ImageLoader.toWindSpeedUnit(context, hour.getWindSpeed());
            // Any type outside 0 to 4 falls here and is charted as pressure.
            default:
                return ImageLoader.toPressureUnit(context, hour.getPressure());
        }
    }

    private static String unit(Context context, int type) {
        switch (type) {
            case 0:
            case 1:
                return context.getString(R.string.unit_temperature);
            case 2:
            case 3:
                // Percentages get no space before the sign, as in "35%", while wind and pressure
                // units are preceded by one.
                return "%";
            case 4:
                return " " + context.getString(ImageLoader.getWindSpeedUnitLabel(context));
            default:
                // The stored value is the unit's label (mBar, hPa, inHg, mmHg).
                return " " + UnitSettings.getPressureUnit(context);
        }
    }
}
