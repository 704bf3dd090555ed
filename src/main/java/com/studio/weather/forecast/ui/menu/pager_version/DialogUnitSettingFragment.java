/*
 * Shows a settings dialog where the user views and changes the temperature, wind speed, pressure
 * and precipitation units and the time and date display formats. When the view is created, the
 * stored settings are read into six text views, and pairs of string arrays are loaded: labels to
 * show and values to store. Tapping a row opens a single-choice MaterialDialog with the stored
 * value preselected. A selection callback records the picked index in a per-setting field, and the
 * Done handler writes the matching value through UnitSettings and refreshes the row. The
 * temperature, time and date handlers also ask WidgetUpdater to redraw the app widgets. One shared
 * dialog field stops a second picker from opening while one is showing, and that picker is
 * dismissed when the view is destroyed.
 */
package com.studio.weather.forecast.ui.menu.pager_version;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ptstudio.weather.forecast.pro.R;
import com.utils.DateFormatter;
import com.studio.weather.forecast.appwidgets.helper.WidgetUpdater;
import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.studio.weather.forecast.models.PrecipitationUnit;
import com.studio.weather.forecast.models.PressureUnit;
import com.studio.weather.forecast.models.SpeedUnit;
import com.studio.weather.forecast.utils.ImageLoader;
import com.studio.weather.forecast.utils.DateFormatPresets;
import com.studio.weather.forecast.notification.OngoingNotification;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DialogUnitSettingFragment extends DialogFragment {
    /**
     * The six TextViews are injected by ButterKnife in onCreateView and set back to null by unbind
     * in onDestroyView, so they may only be touched while the view exists.
     */
    @BindView(R.id.tv_temperature_unit)
    TextView tvTemperatureUnit;
    @BindView(R.id.tv_wind_speed_unit)
    TextView tvWindSpeedUnit;
    @BindView(R.id.tv_pressure_unit)
    TextView tvPressureUnit;
    @BindView(R.id.tv_precipitation_unit)
    TextView tvPrecipitationUnit;
    @BindView(R.id.tv_time_format)
    TextView tvTimeFormat;
    @BindView(R.id.tv_date_format)
    TextView tvDateFormat;
    /**
     * Captured in onCreate from getContext(); the cast in onDone requires this context to be an
     * Activity.
     */
    private Context context;
    private Unbinder unbinder;

    /**
     * Index of the time format row chosen in the open picker: 0 when the stored format is the
     * default, 1 otherwise, then overwritten by each selection callback.
     */
    private int timeFormatIndex = 0;
    /**
     * Labels shown in the picker; timeFormatValues holds the strings stored and displayed at the
     * same positions.
     */
    private String[] timeFormatEntries;
    private String[] timeFormatValues;
    /**
     * The picker currently or last shown; each click handler returns early while it is showing,
     * and onDestroyView dismisses it.
     */
    private MaterialDialog dialog;

    /**
     * Per-unit picker state: each index selects the same position in its Entries array (labels
     * shown) and its Values array (strings stored through UnitSettings), so the two arrays of a
     * pair must line up.
     */
    private int temperatureIndex = 0;
    private String[] temperatureEntries;
    private String[] temperatureValues;
    private int windSpeedIndex = 0;
    private String[] windSpeedEntries;
    private String[] windSpeedValues;
    private int pressureIndex = 0;
    private String[] pressureEntries;
    private String[] pressureValues;
    private int precipitationIndex = 0;
    private String[] precipitationEntries;
    private String[] precipitationValues;

    /**
     * Stored date pattern, cached by refreshDisplay and used by onDateFormatClicked to preselect
     * the matching preset; an empty value or SYSTEM_DATE_FORMAT means the device's own format.
     */
    private String dateFormat = "";

    /**
     * The arguments bundle is empty; every setting is read from UnitSettings instead.
     */
    public static DialogUnitSettingFragment newInstance() {
        Bundle args = new Bundle();
        DialogUnitSettingFragment fragment = new DialogUnitSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getContext() is non-null here because onCreate runs after the fragment is attached.
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_unit_settings, container, false);
        // Binding must happen before onViewCreated calls refreshDisplay, which writes into the
        // bound TextViews.
        unbinder = ButterKnife.bind(this, view);
        // Removes the platform dialog title and makes the window background transparent, so only
        // the inflated layout's own background shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // refreshDisplay only reads UnitSettings, so it can run before the arrays below are
        // loaded; the arrays are needed only once a row is clicked.
        refreshDisplay();
        timeFormatEntries = context.getResources().getStringArray(R.array.time_format_entries_list_preference);
        timeFormatValues = context.getResources().getStringArray(R.array.time_format_entryvalues_list_preference);
        // Temperature labels come from ImageLoader instead of a resource array; position 1 of this
        // list is the one preselected when Fahrenheit is stored.
        temperatureEntries = ImageLoader.getTemperatureUnitEntries(context);
        temperatureValues = context.getResources().getStringArray(R.array.temperature_unit_entryvalues_list_preference);
        windSpeedEntries = context.getResources().getStringArray(R.array.wind_speed_entries_list_preference);
        windSpeedValues = context.getResources().getStringArray(R.array.wind_speed_entryvalues_list_preference);
        pressureEntries = context.getResources().getStringArray(R.array.pressure_entries_list_preference);
        pressureValues = context.getResources().getStringArray(R.array.pressure_entryvalues_list_preference);
        precipitationEntries = context.getResources().getStringArray(R.array.precipitation_entries_list_preference);
        precipitationValues = context.getResources().getStringArray(R.array.precipitation_entryvalues_list_preference);
    }


    /**
     * Reloads every row's text from UnitSettings and caches the stored date pattern. An empty
     * pattern or SYSTEM_DATE_FORMAT shows the system label; any other pattern shows the current
     * date formatted with it, not the pattern text. The time row shows the stored value string
     * unchanged.
     */
    private void refreshDisplay() {
        dateFormat = UnitSettings.getDateFormat(context);
        tvTimeFormat.setText(UnitSettings.getTimeFormat(context));
        tvDateFormat.setText(TextUtils.isEmpty(dateFormat)
                || UnitSettings.SYSTEM_DATE_FORMAT.equals(dateFormat) ? context
                .getString(R.string.lbl_system) : DateFormatter.format(System.currentTimeMillis(),
                dateFormat));
        updateTemperatureUnit();
        updateWindSpeedUnit();
        updatePressureUnit();
        updatePrecipitationUnit();
    }

    /**
     * Shows the Fahrenheit label when isFahrenheit is true and the Celsius label otherwise.
     */
    private void updateTemperatureUnit() {
        if (UnitSettings.isFahrenheit(context)) {
            tvTemperatureUnit.setText(getString(R.string.temp_f));
        } else {
            tvTemperatureUnit.setText(getString(R.string.temp_c));
        }
    }

    /**
     * Compares the stored wind speed string with each SpeedUnit's toString() in turn; if none
     * matches, the text view keeps whatever it showed before.
     */
    private void updateWindSpeedUnit() {
        if (UnitSettings.getWindSpeedUnit(context).equals(SpeedUnit.Kmh.toString())) {
            tvWindSpeedUnit.setText(getString(R.string.unit_km_per_h));
        } else if (UnitSettings.getWindSpeedUnit(context).equals(SpeedUnit.Mph.toString())) {
            tvWindSpeedUnit.setText(getString(R.string.unit_mph));
        } else if (UnitSettings.getWindSpeedUnit(context).equals(SpeedUnit.Ms.toString())) {
            tvWindSpeedUnit.setText(getString(R.string.unit_met_per_s));
        } else if (UnitSettings.getWindSpeedUnit(context).equals(SpeedUnit.Fts.toString())) {
            tvWindSpeedUnit.setText(getString(R.string.unit_fts));
        } else if (UnitSettings.getWindSpeedUnit(context).equals(SpeedUnit.Knot.toString())) {
            tvWindSpeedUnit.setText(getString(R.string.unit_knot));
        }
    }

    /**
     * Same matching as the wind speed row, against the four PressureUnit constants; an unmatched
     * value leaves the text unchanged.
     */
    private void updatePressureUnit() {
        if (UnitSettings.getPressureUnit(context).equals(PressureUnit.mBar.toString())) {
            tvPressureUnit.setText(getString(R.string.unit_mBar));
        } else if (UnitSettings.getPressureUnit(context).equals(PressureUnit.hPa.toString())) {
            tvPressureUnit.setText(getString(R.string.unit_hPa));
        } else if (UnitSettings.getPressureUnit(context).equals(PressureUnit.inHg.toString())) {
            tvPressureUnit.setText(getString(R.string.unit_inHg));
        } else if (UnitSettings.getPressureUnit(context).equals(PressureUnit.mmHg.toString())) {
            tvPressureUnit.setText(getString(R.string.unit_mmHg));
        }
    }

    /**
     * Only mm and in are recognised; any other stored value leaves the text unchanged.
     */
    private void updatePrecipitationUnit() {
        if (UnitSettings.getPrecipitationUnit(context).equals(PrecipitationUnit.mm.toString())) {
            tvPrecipitationUnit.setText(getString(R.string.unit_mm));
        } else if (UnitSettings.getPrecipitationUnit(context).equals(PrecipitationUnit.in.toString())) {
            tvPrecipitationUnit.setText(getString(R.string.unit_in));
        }
    }

    /**
     * Closes any open picker before unbinding, because its Done callbacks write into the bound
     * TextViews that unbind sets to null; unbind may run only once, since a second call throws.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dialog != null) {
            dialog.dismiss();
        }
        unbinder.unbind();
    }


    /**
     * Opens the temperature picker. alwaysCallSingleChoiceCallback makes the selection callback
     * fire on every tap, so temperatureIndex already holds the current choice when Done is
     * pressed; Cancel closes the picker without saving.
     */
    @OnClick(R.id.rl_temperature_unit)
    public void showDialogChangeTempUnit() {
        // Ignores the click while another picker is still showing, so only one is open at a time.
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        // Reset on every open because the field may still hold a pick from an earlier, cancelled
        // picker.
        temperatureIndex = 0;
        if (UnitSettings.isFahrenheit(context)) {
            temperatureIndex = 1;
        }
        dialog = new MaterialDialog.Builder(context).items(temperatureEntries)
                .itemsCallbackSingleChoice(temperatureIndex, this::onTemperatureSelected)
                .alwaysCallSingleChoiceCallback().negativeText(context.getString(R.string.action_cancel))
                .positiveText(context.getString(R.string.action_done))
                .onPositive(this::onTemperatureConfirmed).build();
        dialog.show();
    }

    /**
     * Returning true accepts the tapped item as the selection.
     */
    private boolean onTemperatureSelected(MaterialDialog materialDialog, View view, int which, CharSequence charSequence) {
        temperatureIndex = which;
        return true;
    }

    /**
     * Does nothing when the chosen value equals the stored one. Otherwise it saves the value,
     * refreshes the row, restarts the ongoing notification if it is enabled, and redraws the app
     * widgets.
     */
    private void onTemperatureConfirmed(MaterialDialog materialDialog, DialogAction action) {
        if (UnitSettings.getTemperatureUnit(context).equals(temperatureValues[temperatureIndex])) {
            return;
        }
        UnitSettings.setTemperatureUnit(context, temperatureValues[temperatureIndex]);
        updateTemperatureUnit();
        if (UnitSettings.isOngoingNotificationEnabled(context)) {
            OngoingNotification.startOngoingNotification(context);
        }
        WidgetUpdater.updateWidgets(context);
    }

    /**
     * Preselects index 0 when the default time format is stored and 1 otherwise, so the first two
     * timeFormatValues entries stand for those two cases.
     */
    @OnClick(R.id.rl_time_format)
    public void onTimeFormatClicked() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        timeFormatIndex = 0;
        if (!UnitSettings.isDefaultTimeFormat(context)) {
            timeFormatIndex = 1;
        }
        dialog = new MaterialDialog.Builder(context).items(timeFormatEntries)
                .itemsCallbackSingleChoice(timeFormatIndex, this::onTimeFormatSelected)
                .alwaysCallSingleChoiceCallback().negativeText(context.getString(R.string.action_cancel))
                .positiveText(context.getString(R.string.action_done))
                .onPositive(this::onTimeFormatConfirmed).build();
        dialog.show();
    }

    private boolean onTimeFormatSelected(MaterialDialog materialDialog, View view, int which, CharSequence charSequence) {
        timeFormatIndex = which;
        return true;
    }

    /**
     * Saves and displays the chosen value even when it has not changed, then redraws the widgets;
     * the row shows the value string, not its label.
     */
    private void onTimeFormatConfirmed(MaterialDialog materialDialog, DialogAction action) {
        UnitSettings.setTimeFormat(context, timeFormatValues[timeFormatIndex]);
        tvTimeFormat.setText(timeFormatValues[timeFormatIndex]);
        WidgetUpdater.updateWidgets(context);
    }

    /**
     * Rebuilds the list on every click. Entry 0 is the current date in the device format followed
     * by the system label; each DATE_FORMATS preset follows as the current date in that pattern
     * plus the pattern itself. SimpleDateFormat is built straight from the device pattern, which
     * is why the lint warning is suppressed.
     */
    @SuppressLint("SimpleDateFormat")
    @OnClick(R.id.rl_date_format)
    public void onDateFormatClicked() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        List<String> entries = new ArrayList<>();

        java.text.DateFormat systemFormat;
        // Reads the device's date_format system setting; when it is empty or absent, the locale's
        // medium date format is used instead.
        String systemDateFormat = Settings.System
                .getString(context.getContentResolver(), "date_format");
        if (TextUtils.isEmpty(systemDateFormat)) {
            systemFormat = DateFormat.getMediumDateFormat(context.getApplicationContext());
        } else {
            systemFormat = new SimpleDateFormat(systemDateFormat);
        }
        entries.add(systemFormat.format(System.currentTimeMillis()).trim() + " ("
                + context.getString(R.string.lbl_system) + ")");

        for (int i = 0; i < DateFormatPresets.DATE_FORMATS.length; i++) {
            entries.add(DateFormatter.format(System.currentTimeMillis(), DateFormatPresets.DATE_FORMATS[i])
                    + " (" + DateFormatPresets.DATE_FORMATS[i] + ")");
        }

        // Entry 0 is the system format, so presets are shifted by one
        int index = 0;
        // With no match, as for the system format, index stays 0. The loop does not break, so
        // duplicate presets resolve to the last one. For example, a dateFormat equal to
        // DATE_FORMATS[2] gives index 3.
        for (int i = 0; i < DateFormatPresets.DATE_FORMATS.length; i++) {
            if (DateFormatPresets.DATE_FORMATS[i].equals(this.dateFormat)) {
                index = i + 1;
            }
        }

        // Unlike the other pickers, this one does not track taps through its callback;
        // onDateFormatConfirmed reads the chosen row from getSelectedIndex() instead.
        dialog = new MaterialDialog.Builder(context)
                .title(R.string.lbl_choose_date_format)
                .items(entries)
                .itemsCallbackSingleChoice(index, (materialDialog, view, which, charSequence) -> {
                    return false;
                })
                .negativeText(R.string.action_cancel).positiveText(R.string.action_done)
                .onPositive(this::onDateFormatConfirmed).build();
        dialog.show();
    }

    /**
     * Maps the selected row back to a pattern: row 0 stores SYSTEM_DATE_FORMAT and row n stores
     * DATE_FORMATS[n - 1], so row 1 stores the first preset. It then saves the pattern, updates
     * the cached field and the row text by the same rule as refreshDisplay, and redraws the
     * widgets.
     */
    private void onDateFormatConfirmed(MaterialDialog materialDialog, DialogAction action) {
        int which = materialDialog.getSelectedIndex();
        if (which == 0) {
            this.dateFormat = UnitSettings.SYSTEM_DATE_FORMAT;
        } else {
            this.dateFormat = (DateFormatPresets.DATE_FORMATS[which - 1]);
        }
        UnitSettings.setDateFormat(context, this.dateFormat);
        tvDateFormat.setText(TextUtils.isEmpty(this.dateFormat)
                || UnitSettings.SYSTEM_DATE_FORMAT.equals(this.dateFormat) ? context
                .getString(R.string.lbl_system) : DateFormatter.format(System.currentTimeMillis(), this.dateFormat));
        WidgetUpdater.updateWidgets(context);
    }

    /**
     * Preselects the row whose value equals the stored wind speed unit; if none matches,
     * windSpeedIndex keeps its previous value, which is 0 on first use.
     */
    @OnClick(R.id.rl_wind_speed_unit)
    public void onWindSpeedUnitClicked() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        String currentWindSpeedUnitValue = UnitSettings.getWindSpeedUnit(context);

        for (int i = 0; i < windSpeedValues.length; i++) {
            if (windSpeedValues[i].equals(currentWindSpeedUnitValue)) {
                windSpeedIndex = i;
                break;
            }
        }
        dialog = new MaterialDialog.Builder(context).items(windSpeedEntries)
                .itemsCallbackSingleChoice(windSpeedIndex, this::onWindSpeedSelected)
                .alwaysCallSingleChoiceCallback().negativeText(context.getString(R.string.action_cancel))
                .positiveText(context.getString(R.string.action_done))
                .onPositive(this::onWindSpeedConfirmed).build();
        dialog.show();
    }

    private boolean onWindSpeedSelected(MaterialDialog materialDialog, View view, int which, CharSequence charSequence) {
        windSpeedIndex = which;
        return true;
    }

    /**
     * Saves and refreshes the row only; unlike temperature, it does not compare with the stored
     * value or update widgets or the notification.
     */
    private void onWindSpeedConfirmed(MaterialDialog materialDialog, DialogAction action) {
        UnitSettings.setWindSpeedUnit(context, windSpeedValues[windSpeedIndex]);
        updateWindSpeedUnit();
    }

    /**
     * Same preselection as the wind speed picker, using pressureValues.
     */
    @OnClick(R.id.rl_pressure_unit)
    public void onPressureUnitClicked() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        String currentPressureUnitValue = UnitSettings.getPressureUnit(context);

        for (int i = 0; i < pressureValues.length; i++) {
            if (pressureValues[i].equals(currentPressureUnitValue)) {
                pressureIndex = i;
                break;
            }
        }
        dialog = new MaterialDialog.Builder(context).items(pressureEntries)
                .itemsCallbackSingleChoice(pressureIndex, this::onPressureSelected)
                .alwaysCallSingleChoiceCallback().negativeText(context.getString(R.string.action_cancel))
                .positiveText(context.getString(R.string.action_done))
                .onPositive(this::onPressureConfirmed).build();
        dialog.show();
    }

    private boolean onPressureSelected(MaterialDialog materialDialog, View view, int which, CharSequence charSequence) {
        pressureIndex = which;
        return true;
    }

    /**
     * Saves the chosen pressure value and refreshes its row; widgets are not redrawn here.
     */
    private void onPressureConfirmed(MaterialDialog materialDialog, DialogAction action) {
        UnitSettings.setPressureUnit(context, pressureValues[pressureIndex]);
        updatePressureUnit();
    }

    /**
     * Same preselection as the wind speed picker, using precipitationValues.
     */
    @OnClick(R.id.rl_precipitation_unit)
    public void onPrecipitationUnitClicked() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        String currentPrecipitationUnitValue = UnitSettings.getPrecipitationUnit(context);

        for (int i = 0; i < precipitationValues.length; i++) {
            if (precipitationValues[i].equals(currentPrecipitationUnitValue)) {
                precipitationIndex = i;
                break;
            }
        }
        dialog = new MaterialDialog.Builder(context).items(precipitationEntries)
                .itemsCallbackSingleChoice(precipitationIndex, this::onPrecipitationSelected)
                .alwaysCallSingleChoiceCallback().negativeText(context.getString(R.string.action_cancel))
                .positiveText(context.getString(R.string.action_done))
                .onPositive(this::onPrecipitationConfirmed).build();
        dialog.show();
    }

    private boolean onPrecipitationSelected(MaterialDialog materialDialog, View view, int which, CharSequence charSequence) {
        precipitationIndex = which;
        return true;
    }

    /**
     * Saves the chosen precipitation value and refreshes its row; widgets are not redrawn here.
     */
    private void onPrecipitationConfirmed(MaterialDialog materialDialog, DialogAction action) {
        UnitSettings.setPrecipitationUnit(context, precipitationValues[precipitationIndex]);
        updatePrecipitationUnit();
    }

    /**
     * Closes the settings by forwarding a back press to the host Activity.
     */
    @OnClick(R.id.btn_done)
    public void onDone() {
        ((Activity) context).onBackPressed();
    }
}
