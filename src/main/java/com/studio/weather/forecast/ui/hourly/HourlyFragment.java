/*
 * Shows an hourly forecast list for one address: either the current forecast or, when a time is
 * given, the forecast for that time with a visible toolbar, subtitle and background. The fragment
 * creates and attaches an HourlyPresenter in onCreate, binds views in onCreateView and starts the
 * load in onViewCreated. The presenter answers through showWeather and showHours. showWeather
 * builds the adapter over the hours list, and showHours refills that same list object and notifies
 * the adapter, so rows appear whichever of the two runs first. Views are unbound in onDestroyView
 * but the presenter stays attached until onDestroy, so callbacks in that gap must cope with null
 * views.
 */
package com.studio.weather.forecast.ui.hourly;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ptstudio.weather.forecast.pro.R;
import com.utils.AppLog;
import com.utils.DateFormatter;
import com.utils.PreferenceStore;
import com.studio.weather.forecast.ui.base.BaseFragment;
import com.studio.weather.forecast.utils.ImageLoader;
import com.studio.weather.forecast.utils.WeatherIconHelper;
import com.studio.weathersdk.models.weather.DataHour;
import com.studio.weathersdk.models.weather.WeatherEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

public class HourlyFragment extends BaseFragment implements HourlyView {
    private Unbinder unbinder;

    private Context context;
    private HourlyPresenter presenter;
    private long addressId;
    /**
     * Time of the requested forecast in seconds, as the multiplication by 1000 before formatting
     * shows; 0 means the current forecast, and every branch on the mode tests time > 0.
     */
    private long time = 0;
    /**
     * Starts as the device zone and is replaced by the forecast's own zone in showWeather, which
     * then formats the hour and the subtitle in that zone.
     */
    private String timeZoneId = TimeZone.getDefault().getID();
    private HourlyAdapter adapter;
    /**
     * Handed to each new adapter and refilled in place by showHours, so this one list object is
     * kept for the fragment's whole life.
     */
    private List<DataHour> hours = new ArrayList<>();
    
    @BindView(R.id.iv_background_hourly)
    ImageView ivBackground;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.rv_hourly_daily)
    RecyclerView rvHourlyDaily;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tv_alpha_overlay)
    TextView tvAlphaOverlay;

    public static HourlyFragment newInstance(long addressId) {
        Bundle args = new Bundle();
        args.putLong("ADDRESS_ID", addressId);
        HourlyFragment fragment = new HourlyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Like newInstance, but also stores a time in seconds, which switches the fragment into its
     * dated mode with a visible toolbar and background.
     */
    public static HourlyFragment newInstanceAt(long addressId, long time) {
        Bundle args = new Bundle();
        args.putLong("ADDRESS_ID", addressId);
        args.putLong("time", time);
        HourlyFragment fragment = new HourlyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getContext();
        assert getArguments() != null;
        addressId = getArguments().getLong("ADDRESS_ID");

        // Without the key, time stays 0 and the fragment shows the current forecast.
        if (getArguments().containsKey("time")) {
            time = getArguments().getLong("time");
        }
        // Attached here and detached in onDestroy, so the presenter outlives the views between
        // onDestroyView and onDestroy.
        presenter = new HourlyPresenter(context);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_hourly_daily, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        getBaseActivity().setSupportActionBar(toolbar);
        // requireNonNull throws if the activity supplies no action bar after setSupportActionBar.
        Objects.requireNonNull(getBaseActivity().getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // Hidden by default; only the dated mode shows it.
        toolbar.setVisibility(View.GONE);
        toolbar.setTitle(context.getString(R.string.lbl_hourly_forecast));
        if (time > 0) {
            toolbar.setVisibility(View.VISIBLE);
            // Uses the device zone for now, until showWeather supplies the forecast's zone; for
            // example, a time of 1,000,000 seconds is passed as 1,000,000,000 ms.
            toolbar.setSubtitle(DateFormatter.formatDate(time * 1000, TimeZone.getDefault().getID(), "EEEE, MMMM dd yyyy"));
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The spinner stays up until showHours or showError hides it.
        progressBar.setVisibility(View.VISIBLE);
        if (time > 0) {
            presenter.loadWeatherAt(addressId, time);
        } else {
            presenter.loadWeather(addressId);
        }
        if (time > 0) {
            // With the dark setting on, the overlay is hidden and a fixed dark drawable is loaded;
            // otherwise the overlay shows and showWeather later loads a background chosen from the
            // current icon.
            ivBackground.setVisibility(View.VISIBLE);
            if (PreferenceStore.getBoolean(context, "dark_background_enable", false)) {
                tvAlphaOverlay.setVisibility(View.GONE);
                ImageLoader.load(context, R.drawable.bg_dark, ivBackground);
            } else tvAlphaOverlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True once the stored hours list holds entries, as judged by DateFormatter.isEmpty.
     */
    public boolean hasHours() {
        return !DateFormatter.isEmpty(hours);
    }

    @Override
    public void loadAddressData(long addressId) {
        this.addressId = addressId;
        // presenter is null until onCreate, so an early call only records the address, which
        // onCreate then overwrites from the arguments.
        if (presenter != null) {
            AppLog.debug("loadAddressData - addressId: " + this.addressId);
            if (time > 0) {
                presenter.loadWeatherAt(this.addressId, time);
            } else {
                presenter.loadWeather(this.addressId);
            }
        }
    }

    @Override
    public void showWeather(WeatherEntity weatherEntity, String currentIcon) {
        timeZoneId = weatherEntity.getTimezone();
        // May run after onDestroyView, when the bound views are null; onViewCreated loads again.
        if (rvHourlyDaily == null) return;
        // A new adapter is built on each call, over the same hours list and the newest
        // weatherEntity.
        adapter = new HourlyAdapter(context, hours, weatherEntity);
        rvHourlyDaily.setLayoutManager(new LinearLayoutManager(context));
        rvHourlyDaily.setAdapter(adapter);
        // Runs only in dated mode without the dark setting; a null icon, as passed in debug mode,
        // leaves the background unchanged. hourNow is the 24-hour hour in the forecast's zone, for
        // example "07" parses to 7, and lets the helper pick a background for that icon and hour.
        if (time > 0 && !PreferenceStore.getBoolean(context, "dark_background_enable", false)) {
            if (currentIcon != null) {
                int hourNow = Integer.parseInt(DateFormatter.formatDate(System.currentTimeMillis(), timeZoneId, "HH"));
                ImageLoader.load(context, WeatherIconHelper.getBackgroundResource(currentIcon, hourNow), ivBackground);
            }
        }
        // toolbar is null after unbind; the subtitle is formatted again here in the forecast's
        // zone instead of the device zone.
        if (time > 0 && toolbar != null) {
            toolbar.setTitle(context.getString(R.string.lbl_hourly_forecast));
            if (time > 0) {
                toolbar.setVisibility(View.VISIBLE);
                toolbar.setSubtitle(DateFormatter.formatDate(time * 1000, timeZoneId, "EEEE, MMMM dd yyyy"));
            }
        }
    }

    @Override
    public void showHours(List<DataHour> dataHours) {
        // Null-checked because the presenter may answer after onDestroyView.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        hours.clear();
        hours.addAll(dataHours);
        // With no adapter yet, the rows wait in hours and appear when showWeather builds one.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshList() {
        // Redraws the current rows, for example after a unit or format setting changes, without
        // loading new data.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showError() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        DateFormatter.showToast(context, getString(R.string.msg_alert_get_weather_data_failed));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound fields back to null; the same binder throws if unbound a second time.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        // Detaching before super stops presenter callbacks and takes the presenter off the event
        // bus.
        presenter.detachView();
        super.onDestroy();
    }
}
