/*
 * Shows one switch for severe weather alerts, initialized from the stored preference. Each change
 * the user makes is written straight back through UnitSettings, with no confirmation or rollback.
 */
package com.studio.weather.forecast.ui.settings.alerts;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.studio.weather.forecast.ui.base.BaseFragment;

/** Severe weather alerts switch. */
public class AlertsSettingFragment extends BaseFragment {

    public static AlertsSettingFragment newInstance() {
        return new AlertsSettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_alerts, container, false);
        SwitchCompat swAlerts = view.findViewById(R.id.sw_setting_severe_alerts);
        // Set before the listener is attached, so restoring the saved state does not write it
        // back.
        swAlerts.setChecked(UnitSettings.isSevereAlertsEnabled(getContext()));
        swAlerts.setOnCheckedChangeListener(
                (button, checked) -> UnitSettings.setSevereAlertsEnabled(getContext(), checked));
        return view;
    }
}
