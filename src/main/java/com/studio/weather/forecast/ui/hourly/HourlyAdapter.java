/*
 * Binds a list of hourly forecasts to RecyclerView rows. The adapter holds the list and the
 * forecast entity it came from. Each bind reads one hour and formats it with the shared unit and
 * icon helpers, using the entity's time zone for the clock and its day or night state for the
 * icon. The row count follows the size of the list given to the constructor.
 */
package com.studio.weather.forecast.ui.hourly;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.studio.weather.forecast.utils.ImageLoader;
import com.studio.weather.forecast.utils.WeatherIconHelper;
import com.studio.weathersdk.models.weather.DataHour;
import com.studio.weathersdk.models.weather.WeatherEntity;
import com.utils.DateFormatter;

import java.util.List;

/** One row per hour: time, icon, temperature, summary, chance of rain and wind. */
public class HourlyAdapter extends RecyclerView.Adapter<HourlyAdapter.ViewHolder> {
    private final Context context;
    private final List<DataHour> hours;
    /**
     * Supplies the time zone and the day or night state shared by all rows.
     */
    private final WeatherEntity weatherEntity;

    HourlyAdapter(Context context, List<DataHour> hours, WeatherEntity weatherEntity) {
        this.context = context;
        this.hours = hours;
        this.weatherEntity = weatherEntity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_hourly, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DataHour hour = hours.get(position);
        // Rows carry the weekday, for example "Mon 14:00" in 24-hour mode or "Mon 2 PM" otherwise.
        String pattern = UnitSettings.is24HourFormat(context) ? "EEE HH:mm" : "EEE h a";
        holder.tvTime.setText(DateFormatter.formatDate(hour.getTime() * 1000L, weatherEntity.getTimezone(), pattern));
        // The day or night choice comes from the entity, not the hour, so every row uses the same
        // icon set.
        holder.ivIcon.setImageResource(WeatherIconHelper.getIconResId(hour.getIcon(), WeatherIconHelper.isDaytime(weatherEntity)));
        holder.tvTemperature.setText(ImageLoader.formatTemperature(context, hour.getTemperature()));
        holder.tvSummary.setText(WeatherIconHelper.getSummaryText(hour.getSummary(), context, false));
        // The fraction is scaled to a whole percent, so 0.35 shows as "35%" after the localized
        // label.
        holder.tvRain.setText(context.getString(R.string.lbl_chance_of_rain) + ": " + Math.round(hour.getPrecipProbability() * 100) + "%");
        // Shows the speed in the chosen unit, then the compass direction of the bearing, joined by
        // " - ".
        holder.tvWind.setText(ImageLoader.formatWindSpeed(context, hour.getWindSpeed(), true) + " - "
                + WeatherIconHelper.getWindDirection(hour.getWindBearing(), context));
    }

    @Override
    public int getItemCount() {
        return hours.size();
    }

    /**
     * Caches the row's child views once per inflated row, so binding does not search the layout
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTime;
        final ImageView ivIcon;
        final TextView tvTemperature;
        final TextView tvSummary;
        final TextView tvRain;
        final TextView tvWind;

        ViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_time);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvTemperature = itemView.findViewById(R.id.tv_temperature);
            tvSummary = itemView.findViewById(R.id.tv_summary);
            tvRain = itemView.findViewById(R.id.tv_rain);
            tvWind = itemView.findViewById(R.id.tv_wind);
        }
    }
}
