/*
 * Fills a RecyclerView with one row per DataDay in the list it is given. Each row shows an icon,
 * the date, the maximum temperature with a summary, rain chance, wind, humidity, cloud cover,
 * pressure, precipitation, moon phase, ozone and UV index. The list is held by reference, not
 * copied, so a caller that changes it must notify the adapter. Rows are inflated from
 * item_data_day and filled in ViewHolder.bind, which reads the unit settings on every call, so
 * notifyDataSetChanged is enough to redraw after a unit change. The WeatherEntity supplies the
 * timezone and the daytime flag used for every row.
 */
package com.studio.weather.forecast.ui.daily;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.utils.DateFormatter;
import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.studio.weather.forecast.ui.base.BaseViewHolder;
import com.studio.weather.forecast.visuals.DateUtils;
import com.studio.weather.forecast.utils.ImageLoader;
import com.studio.weather.forecast.utils.WeatherIconHelper;
import com.studio.weathersdk.models.weather.DataDay;
import com.studio.weathersdk.models.weather.WeatherEntity;

import java.text.DecimalFormat;
import java.util.List;

public class DailyAdapter extends RecyclerView.Adapter<BaseViewHolder> {

  /**
   * The caller's list. getItemCount reads its size and bind indexes into it.
   */
  private List<DataDay> days;
  private Context context;
  /**
   * bind calls weather.getTimezone() for every row, so this must be non-null whenever days has
   * entries. The fragment only fills days when it has a weather entity.
   */
  private WeatherEntity weather;
  /**
   * Used only for millimetres and keeps one to three decimals: 2.0 formats as "2.0" and 0.12345 as
   * "0.123".
   */
  private DecimalFormat precipFormat = new DecimalFormat("#0.0##");

  DailyAdapter(Context context, List<DataDay> days, WeatherEntity weather) {
    this.context = context;
    this.days = days;
    this.weather = weather;
  }

  @Override
  public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.item_data_day, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(BaseViewHolder holder, final int position) {
    // The holder does all the work, and position indexes straight into days.
    holder.bind(position);
  }

  @Override
  public int getItemCount() {
    return days.size();
  }

  public class ViewHolder extends BaseViewHolder {

    @BindView(R.id.iv_thumbnail_item)
    ImageView ivThumbnailItem;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_temp_and_summary)
    TextView tvTempAndSummary;
    @BindView(R.id.tv_rain_probability)
    TextView tvRainProbability;
    @BindView(R.id.tv_humidity)
    TextView tvHumidity;
    @BindView(R.id.tv_cloud_cover)
    TextView tvCloudCover;
    @BindView(R.id.tv_wind)
    TextView tvWind;


    @BindView(R.id.tv_ozone)
    TextView tvOzone;
    @BindView(R.id.tv_uv_index)
    TextView tvUvIndex;
    @BindView(R.id.tv_pressure)
    TextView tvPressure;
    @BindView(R.id.tv_precipitation)
    TextView tvPrecipitation;
    @BindView(R.id.tv_moon_phase)
    TextView tvMoonPhase;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void bind(int position) {
      super.bind(position);

      DataDay day = days.get(position);

      ivThumbnailItem.setImageResource(WeatherIconHelper.getIconResId(day.getIcon(), WeatherIconHelper.isDaytime(weather)));
      // The day's time is multiplied by 1000L, turning seconds into milliseconds as a long before
      // formatting in the address's timezone.
      tvTime.setText(DateUtils.formatDate(context, day.getTime() * 1000L, weather.getTimezone(), true).trim());

      StringBuilder temperatureBuilder = new StringBuilder();
      // Only the day's maximum is shown. In Fahrenheit, 71.6 rounds to 72 and reads "72°F - "
      // followed by the summary. Otherwise the value goes through ImageLoader.toCelsius first and
      // is then rounded.
      if (UnitSettings.isFahrenheit(context)) {
        temperatureBuilder.append(DateFormatter.formatNumber(Math.round(day.getTemperatureMax())))
            .append("\u00B0F")
            .append(" - ");
      } else {
        temperatureBuilder.append(DateFormatter.formatNumber(Math.round(ImageLoader.toCelsius(day.getTemperatureMax()))))
            .append("\u00B0C")
            .append(" - ");
      }

      temperatureBuilder.append(WeatherIconHelper.getSummaryText(day.getSummary(), context, false));
      tvTempAndSummary.setText(temperatureBuilder.toString());

      // Produces "(<type>) 37%" for a probability of 0.37, rounded, so 0.999 shows as 100.
      StringBuilder rain = new StringBuilder();
      rain.append("(")
          .append(WeatherIconHelper.getPrecipTypeText(context, day.getPrecipType()))
          .append(")");
      try {
        rain.append(" ").append(Math.round(day.getPrecipProbability() * 100));
      } catch (NumberFormatException ex) {
        rain.append(" ").append(0);
      }

      rain.append("%");
      tvRainProbability.setText(rain.toString());

      // Reads as "<speed> - <direction>".
      String speed = ImageLoader.formatWindSpeed(context, day.getWindSpeed(), true);
      String bearing = WeatherIconHelper.getWindDirection(day.getWindBearing(), context);
      tvWind.setText(speed + " - " + bearing);

      // Humidity and cloud cover both round: 0.648 gives 65%. Math.round on a double returns a
      // long, which matches %d.
      tvHumidity.setText(String.format("%d%%", Math.round(day.getHumidity() * 100.0)));
      tvCloudCover.setText(String.format("%d%%", Math.round(day.getCloudCover() * 100)));
      // A fresh format allows up to two decimals for the pressure value.
      tvPressure.setText(ImageLoader.formatPressure(context, day.getPressure(), new DecimalFormat("#0.##"), true));

      // TextUtils.equals accepts null, so any unit other than "mm", null included, takes the inch
      // branch.
      if (TextUtils.equals(UnitSettings.getPrecipitationUnit(context), "mm")) {
        tvPrecipitation.setText(String.format("%s %s", precipFormat.format(day.getPrecipIntensity()), context.getString(R.string.unit_mm)));
      } else {
        tvPrecipitation.setText(String.format("%s %s", ImageLoader.formatPrecipitation(day.getPrecipIntensity()), context.getString(R.string.unit_in)));
      }

      tvMoonPhase.setText(WeatherIconHelper.getMoonPhaseText(day.getMoonPhase(), context));
      tvHumidity.setText(String.format("%d%%", Math.round(day.getHumidity() * 100.0)));

      try {
        tvCloudCover.setText(String.format("%d%%", Math.round(day.getCloudCover() * 100)));
      } catch (Exception ex) {
        tvCloudCover.setText("0%");
      }

      // Ozone is printed as the raw value, with no unit or rounding.
      tvOzone.setText(String.valueOf(day.getOzone()));
      tvUvIndex.setText(WeatherIconHelper.getUvIndexText(context, day.getUvIndex()));
    }

    /**
     * Rows hold nothing that needs releasing when recycled.
     */
    @Override
    protected void onRecycled() {

    }
  }
}
