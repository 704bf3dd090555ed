/*
 * Connects DialogUnitSettingFragment to its inflated layout. The constructor looks up six
 * TextViews and assigns them to the fragment's fields, then attaches click listeners to seven
 * views that call the matching fragment handlers. Every lookup is required, so a layout missing
 * any of these ids fails at bind time with a message naming the field or method. The clicked views
 * are kept so that unbind can detach their listeners and drop every reference, which leaves the
 * binding unusable afterwards.
 */
package com.studio.weather.forecast.ui.menu.pager_version;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ptstudio.weather.forecast.pro.R;

/**
 * ButterKnife.bind in the fragment's onCreateView returns an instance of this type as the Unbinder
 * that onDestroyView later calls.
 */
public class DialogUnitSettingFragment_ViewBinding implements Unbinder {
    private DialogUnitSettingFragment target;

    /**
     * Views that carry listeners, kept only so unbind can remove them.
     */
    private View temperatureUnitView;
    private View timeFormatView;
    private View dateFormatView;
    private View windSpeedUnitView;
    private View pressureUnitView;
    private View precipitationUnitView;
    private View doneView;

    public DialogUnitSettingFragment_ViewBinding(final DialogUnitSettingFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or the view is not a TextView; the
        // quoted text names the field in that error.
        target.tvTemperatureUnit = Utils.findRequiredViewAsType(source, R.id.tv_temperature_unit, "field 'tvTemperatureUnit'", TextView.class);
        target.tvWindSpeedUnit = Utils.findRequiredViewAsType(source, R.id.tv_wind_speed_unit, "field 'tvWindSpeedUnit'", TextView.class);
        target.tvPressureUnit = Utils.findRequiredViewAsType(source, R.id.tv_pressure_unit, "field 'tvPressureUnit'", TextView.class);
        target.tvPrecipitationUnit = Utils.findRequiredViewAsType(source, R.id.tv_precipitation_unit, "field 'tvPrecipitationUnit'", TextView.class);
        target.tvTimeFormat = Utils.findRequiredViewAsType(source, R.id.tv_time_format, "field 'tvTimeFormat'", TextView.class);
        target.tvDateFormat = Utils.findRequiredViewAsType(source, R.id.tv_date_format, "field 'tvDateFormat'", TextView.class);
        // Each row gets a DebouncingOnClickListener, which drops repeated clicks that arrive in
        // quick succession, so a fast double tap reaches the handler only once.
        view = Utils.findRequiredView(source, R.id.rl_temperature_unit, "method 'showDialogChangeTempUnit'");
        temperatureUnitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showDialogChangeTempUnit();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_time_format, "method 'onTimeFormatClicked'");
        timeFormatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTimeFormatClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_date_format, "method 'onDateFormatClicked'");
        dateFormatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDateFormatClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_wind_speed_unit, "method 'onWindSpeedUnitClicked'");
        windSpeedUnitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWindSpeedUnitClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_pressure_unit, "method 'onPressureUnitClicked'");
        pressureUnitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPressureUnitClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_precipitation_unit, "method 'onPrecipitationUnitClicked'");
        precipitationUnitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPrecipitationUnitClicked();
            }
        });
        // The Done button is wired the same way and calls onDone.
        view = Utils.findRequiredView(source, R.id.btn_done, "method 'onDone'");
        doneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDone();
            }
        });
    }

    /**
     * Clears target first, so a second call fails the check below and throws. It then nulls the
     * fragment's TextView fields and removes every click listener, so no handler can run against
     * the torn-down view.
     */
    @Override
    public void unbind() {
        DialogUnitSettingFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTemperatureUnit = null;
        target.tvWindSpeedUnit = null;
        target.tvPressureUnit = null;
        target.tvPrecipitationUnit = null;
        target.tvTimeFormat = null;
        target.tvDateFormat = null;

        temperatureUnitView.setOnClickListener(null);
        temperatureUnitView = null;
        timeFormatView.setOnClickListener(null);
        timeFormatView = null;
        dateFormatView.setOnClickListener(null);
        dateFormatView = null;
        windSpeedUnitView.setOnClickListener(null);
        windSpeedUnitView = null;
        pressureUnitView.setOnClickListener(null);
        pressureUnitView = null;
        precipitationUnitView.setOnClickListener(null);
        precipitationUnitView = null;
        doneView.setOnClickListener(null);
        doneView = null;
    }
}
