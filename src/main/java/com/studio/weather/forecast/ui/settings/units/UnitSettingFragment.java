/*
 * Builds the units and formats screen as a column of rows appended to the inflated root. addRow
 * makes each row from a label, parallel arrays of display entries and stored values, the current
 * stored value and a Saver. Tapping a row opens a single-choice dialog. The pick is saved through
 * the Saver, written into the row and followed by a widget refresh. The temperature Saver also
 * redraws the ongoing notification when it is on; the others are plain UnitSettings setters.
 */
package com.studio.weather.forecast.ui.settings.units;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.appwidgets.helper.WidgetUpdater;
import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.studio.weather.forecast.notification.OngoingNotification;
import com.studio.weather.forecast.ui.base.BaseFragment;
import com.studio.weather.forecast.utils.DateFormatPresets;
import com.studio.weather.forecast.utils.ImageLoader;
import com.utils.DateFormatter;

import java.util.Arrays;

/**
 * Units and formats: one row per setting showing its current entry; a tap opens a single-choice
 * picker that saves the value (the setter posts the settings event the open views re-render on).
 */
public class UnitSettingFragment extends BaseFragment {

    /**
     * Lets each row save through either a lambda or a UnitSettings method reference of the same
     * shape.
     */
    private interface Saver {
        void save(Context context, String value);
    }

    public static UnitSettingFragment newInstance() {
        return new UnitSettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_setting_units, container, false);
        Context context = getContext();

        addRow(root, R.string.lbl_temperature, ImageLoader.getTemperatureUnitEntries(context),
                array(R.array.temperature_unit_entryvalues_list_preference),
                UnitSettings.getTemperatureUnit(context), (ctx, value) -> {
                    UnitSettings.setTemperatureUnit(ctx, value);
                    if (UnitSettings.isOngoingNotificationEnabled(ctx)) {
                        OngoingNotification.startOngoingNotification(ctx);
                    }
                });
        addRow(root, R.string.lbl_wind_speed, array(R.array.wind_speed_entries_list_preference),
                array(R.array.wind_speed_entryvalues_list_preference),
                UnitSettings.getWindSpeedUnit(context), UnitSettings::setWindSpeedUnit);
        addRow(root, R.string.lbl_pressure, array(R.array.pressure_entries_list_preference),
                array(R.array.pressure_entryvalues_list_preference),
                UnitSettings.getPressureUnit(context), UnitSettings::setPressureUnit);
        addRow(root, R.string.lbl_precipitation, array(R.array.precipitation_entries_list_preference),
                array(R.array.precipitation_entryvalues_list_preference),
                UnitSettings.getPrecipitationUnit(context), UnitSettings::setPrecipitationUnit);
        addRow(root, R.string.lbl_time_format, array(R.array.time_format_entries_list_preference),
                array(R.array.time_format_entryvalues_list_preference),
                UnitSettings.getTimeFormat(context), UnitSettings::setTimeFormat);

        // Date formats: the system format first, then the presets shown as today's date.
        int count = DateFormatPresets.DATE_FORMATS.length;
        // One slot more than the presets, for the leading system entry: with 5 presets both arrays
        // hold 6 items.
        String[] dateEntries = new String[count + 1];
        String[] dateValues = new String[count + 1];
        dateEntries[0] = getString(R.string.lbl_system);
        dateValues[0] = UnitSettings.SYSTEM_DATE_FORMAT;
        for (int i = 0; i < count; i++) {
            dateValues[i + 1] = DateFormatPresets.DATE_FORMATS[i];
            // Each preset is displayed as today's date in that pattern, computed when the view is
            // created, while the pattern itself is what gets stored.
            dateEntries[i + 1] = DateFormatter.format(System.currentTimeMillis(), DateFormatPresets.DATE_FORMATS[i]);
        }
        addRow(root, R.string.lbl_date_format, dateEntries, dateValues,
                UnitSettings.getDateFormat(context), UnitSettings::setDateFormat);
        return root;
    }

    private String[] array(int resId) {
        return getResources().getStringArray(resId);
    }

    /**
     * entries and values must have the same length and order, since one index is used into both.
     */
    private void addRow(ViewGroup root, int labelRes, String[] entries, String[] values, String current,
            Saver saver) {
        View row = LayoutInflater.from(getContext()).inflate(R.layout.item_setting_unit, root, false);
        ((TextView) row.findViewById(R.id.tv_setting_label)).setText(labelRes);
        TextView tvValue = row.findViewById(R.id.tv_setting_value);
        // An unknown stored value counts as the first entry.
        int index = Math.max(0, Arrays.asList(values).indexOf(current));
        tvValue.setText(entries[index]);
        row.setOnClickListener(v -> new MaterialDialog.Builder(getContext())
                .title(labelRes)
                .items((CharSequence[]) entries)
                .itemsCallbackSingleChoice(Arrays.asList(entries).indexOf(tvValue.getText().toString()),
                        (dialog, view, which, text) -> {
                            saver.save(getContext(), values[which]);
                            tvValue.setText(entries[which]);
                            // Widgets are refreshed after every pick, so they show the new unit or
                            // format.
                            WidgetUpdater.updateWidgets(getContext());
                            return true;
                        })
                .negativeText(R.string.action_cancel)
                .show());
        root.addView(row);
    }
}
