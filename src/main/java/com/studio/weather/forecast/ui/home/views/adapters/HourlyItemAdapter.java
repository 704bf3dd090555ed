/*
 * Binds each hour in a shared list to a column showing its time in the forecast's time zone, an
 * icon, and the chance of rain as a percentage. The time zone and the day-or-night icon choice
 * come from the weather entity. setWeatherEntity only stores the entity; rows show it once they
 * rebind, for example after refreshData, which rebinds every item.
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
import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.studio.weather.forecast.utils.WeatherIconHelper;
import com.studio.weathersdk.models.weather.DataHour;
import com.studio.weathersdk.models.weather.WeatherEntity;
import com.utils.DateFormatter;

import java.util.List;

/** One column per hour on the home strip: time, icon and chance of rain. */
public class HourlyItemAdapter extends RecyclerView.Adapter<HourlyItemAdapter.ViewHolder> {
    private final Context context;
    private final List<DataHour> hours;
    private WeatherEntity weatherEntity;

    public HourlyItemAdapter(Context context, List<DataHour> hours, WeatherEntity weatherEntity) {
        this.context = context;
        this.hours = hours;
        this.weatherEntity = weatherEntity;
    }

    public void setWeatherEntity(WeatherEntity weatherEntity) {
        this.weatherEntity = weatherEntity;
    }

    public void refreshData() {
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_hourly_home, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DataHour hour = hours.get(position);
        // The 24-hour setting is read at each bind, so a change shows on the next rebind. For
        // example, 14:00 in 24-hour form reads "2 PM" otherwise.
        String pattern = UnitSettings.is24HourFormat(context) ? "HH:mm" : "h a";
        holder.tvTime.setText(DateFormatter.formatDate(hour.getTime() * 1000L, weatherEntity.getTimezone(), pattern));
        // Day or night is decided from the weather entity rather than from each hour's own time,
        // so every column gets the same variant.
        holder.ivIcon.setImageResource(WeatherIconHelper.getIconResId(hour.getIcon(), WeatherIconHelper.isDaytime(weatherEntity)));
        // Converts the 0..1 probability to a whole percent: 0.347 becomes round(34.7) = 35, shown
        // as "35%".
        holder.tvRain.setText(Math.round(hour.getPrecipProbability() * 100) + "%");
    }

    @Override
    public int getItemCount() {
        return hours.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTime;
        final ImageView ivIcon;
        final TextView tvRain;

        ViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_time);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvRain = itemView.findViewById(R.id.tv_rain);
        }
    }
}
