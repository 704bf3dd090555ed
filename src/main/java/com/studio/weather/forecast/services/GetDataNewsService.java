/*
 * Runs as queued background work: when weather news is on, it picks the chosen news place or the
 * first saved one, requests fresh weather for it and, in the load callback, compares today's date
 * with the last saved shown day. Only on a new day does it save that day and add a card view
 * through the window manager on top of other apps, built from the freshly stored forecast. Failed
 * loads are ignored, so the news waits for a later run.
 */
package com.studio.weather.forecast.services;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.studio.weather.forecast.ui.main.MainActivity;
import com.studio.weather.forecast.utils.DateFormatPresets;
import com.studio.weather.forecast.utils.ImageLoader;
import com.studio.weather.forecast.utils.WeatherIconHelper;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.Currently;
import com.studio.weathersdk.models.weather.DataDay;
import com.studio.weathersdk.models.weather.WeatherEntity;
import com.studio.weathersdk.network.listener.WeatherLoadListener;
import com.studio.weathersdk.network.request.WeatherRequest;
import com.studio.weathersdk.repository.AddressRepository;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * While weather news is on, refetches the weather of the weather-news place (the first saved place
 * when none is chosen) and shows its weather of the day over other apps, once a calendar day.
 */
public class GetDataNewsService extends JobIntentService {
    /**
     * JobIntentService needs one fixed job id per service class, distinct from the ids of the
     * app's other jobs.
     */
    private static final int JOB_ID = 1103;

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, GetDataNewsService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Context context = getApplicationContext();
        if (!UnitSettings.isWeatherNewsEnabled(context)) {
            return;
        }
        AddressRepository repository = WeatherSdk.getInstance().getAddressRepository();
        // Null stops the work, for example when no place is saved.
        Address address = repository.getAddressOrFirst(UnitSettings.getWeatherNewsLocationId(context));
        if (address == null) {
            return;
        }
        // The request stores the result and posts the weather events itself; the listener is
        // called on the main thread, where the card can be added.
        new WeatherRequest(context, new WeatherLoadListener() {
            @Override
            public void onWeatherLoaded(String requestTag, long addressId) {
                // Locale.US keeps the day string the same whatever the app language, so the
                // equality check stays reliable across language switches.
                String today = new SimpleDateFormat(DateFormatPresets.DEFAULT, Locale.US).format(new Date());
                if (!today.equals(UnitSettings.getWeatherNewsShownDay(context))) {
                    // The day is saved before the card is shown, so a failure while showing still
                    // counts as shown for today.
                    UnitSettings.setWeatherNewsShownDay(context, today);
                    // Re-reads the address by id so the card uses the forecast the request has
                    // just stored.
                    showNews(context, repository.getAddress(addressId));
                }
            }

            @Override
            public void onWeatherFailed(String requestTag, long addressId) {
            }
        }).fetchWeather(address.getLatitude(), address.getLongitude(), address.getId(), 0);
    }

    /** Adds the address's news card over other apps; Close removes it, a tap opens MainActivity on the address. */
    private static void showNews(Context context, Address address) {
        WeatherEntity weatherEntity = address.getWeatherEntity();
        Currently currently = weatherEntity.getCurrently();
        // Index 0 of the daily list is taken as today.
        DataDay today = weatherEntity.getDaily().getData().get(0);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Inflated without a parent; the card's size and position come from the LayoutParams
        // passed to addView.
        View view = LayoutInflater.from(context).inflate(R.layout.view_weather_news, null);
        ((TextView) view.findViewById(R.id.tv_news_address_name)).setText(address.getAddressName());
        ((TextView) view.findViewById(R.id.tv_news_temperature)).setText(
                ImageLoader.formatTemperature(context, currently.getTemperature()) + " "
                        + WeatherIconHelper.getSummaryText(currently.getSummary(), context, true));
        ((TextView) view.findViewById(R.id.tv_news_temp_max_min)).setText(
                ImageLoader.formatTemperature(context, today.getTemperatureMax()) + " / "
                        + ImageLoader.formatTemperature(context, today.getTemperatureMin()));
        // The close button consumes its own tap, so Close removes the card without reaching the
        // card's handler that opens the app.
        view.findViewById(R.id.btn_news_close).setOnClickListener(v -> windowManager.removeView(view));
        view.setOnClickListener(v -> {
            windowManager.removeView(view);
            context.startActivity(MainActivity.newIntent(context, address.getId()));
        });
        // TYPE_APPLICATION_OVERLAY is the overlay type apps must use from API 26; both types need
        // the draw-over-other-apps permission, without which addView throws.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // FLAG_NOT_FOCUSABLE above keeps key input going to the app underneath; the card sits full
        // width at the top edge.
        params.gravity = Gravity.TOP;
        windowManager.addView(view, params);
    }
}
