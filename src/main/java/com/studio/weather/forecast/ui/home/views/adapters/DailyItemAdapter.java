/*
 * Binds each day of a list shared with its owner to a row. Each row shows the weekday name in the
 * forecast's time zone, an icon, and the max and min temperature in the chosen unit. The time zone
 * comes from the weather entity, so setWeatherEntity must be called before rows bind. The list and
 * entity changes appear once the owner notifies. Tapping a row hands its day to the item listener.
 */
package com.studio.weather.forecast.ui.home.views.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.utils.ImageLoader;
import com.studio.weather.forecast.utils.WeatherIconHelper;
import com.studio.weathersdk.models.weather.DataDay;
import com.studio.weathersdk.models.weather.WeatherEntity;
import com.utils.DateFormatter;

import java.util.List;

/** One row per day on the home screen: weekday, icon, max and min; a tap opens that day's hours. */
public class DailyItemAdapter extends RecyclerView.Adapter<DailyItemAdapter.ViewHolder> {

    public interface ItemListener {
        void openHourlyForDay(DataDay dataDay);
    }

    private final Context context;
    private final List<DataDay> days;
    private final ItemListener listener;
    private WeatherEntity weatherEntity;

    public DailyItemAdapter(Context context, List<DataDay> days, ItemListener listener) {
        this.context = context;
        // Keeps the caller's list, not a copy, so the owner's clear and addAll change what this
        // adapter shows.
        this.days = days;
        this.listener = listener;
    }

    public void setWeatherEntity(WeatherEntity weatherEntity) {
        this.weatherEntity = weatherEntity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_daily_home, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DataDay day = days.get(position);
        // Day times are in seconds, so they are multiplied by 1000 for milliseconds; the "EEEE"
        // pattern gives the full weekday name.
        holder.tvDay.setText(DateFormatter.formatDate(day.getTime() * 1000L, weatherEntity.getTimezone(), "EEEE"));
        // Passes true for the flag that HourlyItemAdapter fills from isDaytime, so every day row
        // gets the same icon variant.
        holder.ivIcon.setImageResource(WeatherIconHelper.getIconResId(day.getIcon(), true));
        holder.tvTemperature.setText(temperature(day.getTemperatureMax()) + " / " + temperature(day.getTemperatureMin()));
        // The listener receives the bound day object itself.
        holder.itemView.setOnClickListener(v -> listener.openHourlyForDay(day));
    }

    private String temperature(double fahrenheit) {
        // Converts the value using the unit setting and appends the unit label string.
        return ImageLoader.toTemperatureUnit(context, fahrenheit) + context.getString(R.string.unit_temperature);
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvDay;
        final ImageView ivIcon;
        final TextView tvTemperature;

        ViewHolder(View itemView) {
            super(itemView);
            tvDay = itemView.findViewById(R.id.tv_day);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvTemperature = itemView.findViewById(R.id.tv_temperature);
        }
    }
}
