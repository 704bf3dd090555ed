/*
 * Fills the sun and moon card from an Address: today's moon phase text and icon, sunrise and
 * sunset times in the user's clock format, and an arc that animates up to the current point
 * between sunrise and sunset. The arc moves one step per Handler message, and each message posts
 * the next one until the target is reached. After one full run, later updates set the arc straight
 * to the target. The view listens on EventBus for clock and date format changes and redraws from
 * the stored address. release cancels pending frames and unregisters.
 */
package com.studio.weather.forecast.ui.home.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.utils.DateFormatter;
import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.common.events.SettingsEvent;
import com.studio.weather.forecast.common.events.SettingsEventType;
import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.studio.weather.forecast.utils.ImageLoader;
import com.studio.weather.forecast.utils.WeatherIconHelper;
import com.studio.weather.forecast.ui.base.views.BaseSubView;
import com.studio.weather.forecast.ui.custom.CircularSeekBar;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.DataDay;
import com.studio.weathersdk.models.weather.WeatherEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SunMoonSubView extends BaseSubView implements Handler.Callback {
    /**
     * The arc advances this many units per frame, one frame every frameDelay milliseconds. A
     * target of 40 reached from 0 takes 41 frames, about 600 ms.
     */
    private final int progressStep = 1;
    private final int frameDelay = 15;
    @BindView(R.id.iv_waxing_address)
    ImageView ivWaxingAddress;
    @BindView(R.id.tv_waxing_address)
    TextView tvWaxingAddress;
    @BindView(R.id.circularSeekBar)
    CircularSeekBar circularSeekBar;
     @BindView(R.id.tv_sunrise_address)
     TextView tvSunriseAddress;
    @BindView(R.id.tv_sunset_address)
     TextView tvSunsetAddress;
    private WeatherEntity weatherEntity;
    private Context context;
    private Handler handler;
    /**
     * Arc position where the animation ends, on the 0 to 100 scale set in the constructor.
     */
    private int targetProgress = 100;
    /**
     * Set once a run reaches its end and never reset, so every later animateProgress call sets the
     * arc straight to targetProgress.
     */
    private boolean animationDone = false;
    private boolean animating = false;
    private Address address;

    public SunMoonSubView(Context context) {
        super(context);
        this.context = context;
        EventBus.getDefault().register(this);
        circularSeekBar.setMax(100);
    }

    public void setDataForViews(Address address) {
        // The address is stored before the null check, so passing null also clears what settings
        // events redraw from.
        this.address = address;
        if (address == null) {
            return;
        }

        weatherEntity = address.getWeatherEntity();

        if (weatherEntity != null && weatherEntity.getDaily() != null && !DateFormatter.isEmpty(weatherEntity.getDaily().getData())) {
            DataDay today = weatherEntity.getDaily().getData().get(0);

            tvWaxingAddress.setText(WeatherIconHelper.getMoonPhaseText(today.getMoonPhase(), context));
            ivWaxingAddress.setImageResource(WeatherIconHelper.getMoonPhaseIcon(today.getMoonPhase()));

            updateSunTimes();

            // Day 0 of the daily list is treated as today, for both the phase and the sun times.
            targetProgress = ImageLoader.getSunProgress(weatherEntity.getCurrently().getTime(), weatherEntity.getDaily().getData().get(0).getSunsetTime(), weatherEntity.getDaily().getData().get(0).getSunriseTime());
            // A run still under way is stopped first, so only one chain of frames moves the arc.
            cancelAnimation();
            animateProgress(0);
        }
    }

    private void updateSunTimes() {
        if (weatherEntity == null) {
            return;
        }
        DataDay today = weatherEntity.getDaily().getData().get(0);
        // The else branch, with the extra true argument, is used whenever the 24-hour setting is
        // off.
        if (UnitSettings.is24HourFormat(context)) {
            tvSunsetAddress.setText(ImageLoader.formatTime(today.getSunsetTime(), weatherEntity.getTimezone()));
            tvSunriseAddress.setText(ImageLoader.formatTime(today.getSunriseTime(), weatherEntity.getTimezone()));
        } else {
            tvSunsetAddress.setText(ImageLoader.formatTime(today.getSunsetTime(), weatherEntity.getTimezone(), true));
            tvSunriseAddress.setText(ImageLoader.formatTime(today.getSunriseTime(), weatherEntity.getTimezone(), true));
        }
    }

    /**
     * Posts one frame message carrying its start value and the current targetProgress as its end.
     * The end is fixed inside the message, so a chain already running does not see a later change
     * to the target.
     */
    public void animateProgress(int startProgress) {
        if (animationDone) {
            circularSeekBar.setProgress(targetProgress);
            return;
        }
        if (handler == null) {
            // Created lazily on the calling thread's looper, with this view as its callback.
            handler = new Handler(this);
        }

        animating = true;
        Bundle bundle = new Bundle();
        bundle.putInt("start", startProgress);
        bundle.putInt("end", targetProgress);
        Message message = new Message();
        message.what = 1;
        message.setData(bundle);
        handler.sendMessageDelayed(message, frameDelay);
    }

    public void cancelAnimation() {
        if (handler != null) {
            // Removes every queued frame, since all frames use what 1. The arc stays where the
            // last drawn frame left it.
            handler.removeMessages(1);
        }
    }

    @Override
    public void release() {
        cancelAnimation();

        EventBus.getDefault().unregister(this);
        super.release();
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 1:
                int start = message.getData().getInt("start");
                int end = message.getData().getInt("end");
                // The next frame is posted before this one is drawn. If end is below start,
                // nothing is posted and neither flag changes.
                if (start < end) {
                    animateProgress(start + progressStep);
                }

                if (start == end) {
                    animationDone = true;
                    animating = false;
                }

                // Draws the value carried in this message, so the arc reaches end on the last
                // frame.
                circularSeekBar.setProgress(start);
                break;
        }
        // Returning false lets the Handler also run its own handleMessage.
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventSettings(SettingsEvent event) {
        // Only clock and date format changes trigger a redraw here, and the redraw reuses the
        // stored address.
        if (event != null && (event.type == SettingsEventType.TIME_FORMAT_CHANGED || event.type == SettingsEventType.DATE_FORMAT_CHANGED)) {
            setDataForViews(address);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.subview_weather_sun_moon;
    }
}
