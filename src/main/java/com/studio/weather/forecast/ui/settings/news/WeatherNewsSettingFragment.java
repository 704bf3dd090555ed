/*
 * Manages the daily weather news switch and the place it reports on. Turning the switch on
 * requires the overlay permission first. Without it, the switch is reset and the permission is
 * requested, and the host later calls onOverlayPermissionGranted to finish enabling. The place is
 * picked from the saved addresses in a single-choice dialog, stored as an id in UnitSettings, and
 * shown both here and in the settings hub.
 */
package com.studio.weather.forecast.ui.settings.news;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.studio.weather.forecast.ui.base.BaseFragment;
import com.studio.weather.forecast.ui.settings.SettingsView;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.models.Address;
import com.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/** Daily weather news: the switch (needs the overlay permission) and the place it reports on. */
public class WeatherNewsSettingFragment extends BaseFragment {

    private SwitchCompat swNews;
    private TextView tvLocation;

    public static WeatherNewsSettingFragment newInstance() {
        return new WeatherNewsSettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_news, container, false);
        swNews = view.findViewById(R.id.sw_setting_weather_news);
        tvLocation = view.findViewById(R.id.tv_setting_news_location);
        swNews.setChecked(UnitSettings.isWeatherNewsEnabled(getContext()));
        swNews.setOnCheckedChangeListener((button, checked) -> onNewsSwitched(checked));
        view.findViewById(R.id.ll_setting_news_location).setOnClickListener(v -> chooseLocation());
        showLocation(WeatherSdk.getInstance().getAddressRepository()
                .getAddress(UnitSettings.getWeatherNewsLocationId(getContext())));
        return view;
    }

    private void onNewsSwitched(boolean checked) {
        // Programmatic setChecked calls also fire this listener. Comparing with the stored value
        // makes those echoes return early, for example setChecked(false) below while the stored
        // value is still false.
        if (checked == UnitSettings.isWeatherNewsEnabled(getContext())) {
            return;
        }
        if (checked && !PermissionUtils.hasOverlayPermission(getContext())) {
            // Turned on by onOverlayPermissionGranted once SettingsActivity gets the grant.
            swNews.setChecked(false);
            PermissionUtils.requestOverlayPermission(getActivity());
            return;
        }
        UnitSettings.setWeatherNewsEnabled(getContext(), checked);
    }

    public void onOverlayPermissionGranted() {
        // Saved before setChecked, so the listener that setChecked triggers sees a matching stored
        // value and returns.
        UnitSettings.setWeatherNewsEnabled(getContext(), true);
        // Null when the grant arrives before this fragment's view has been created.
        if (swNews != null) {
            swNews.setChecked(true);
        }
    }

    private void chooseLocation() {
        List<Address> addresses = WeatherSdk.getInstance().getAddressRepository().getAddresses();
        List<String> names = new ArrayList<>();
        // Stays -1 when the stored id is not among the saved places, so the dialog opens with
        // nothing preselected.
        int selected = -1;
        long currentId = UnitSettings.getWeatherNewsLocationId(getContext());
        for (int i = 0; i < addresses.size(); i++) {
            names.add(addressLabel(addresses.get(i)));
            if (addresses.get(i).getId() == currentId) {
                selected = i;
            }
        }
        new MaterialDialog.Builder(getContext())
                .title(R.string.screens_weather_news_location)
                .items(names)
                .itemsCallbackSingleChoice(selected, (dialog, itemView, which, text) -> {
                    // which indexes names, and names was built in the same order as addresses.
                    Address address = addresses.get(which);
                    UnitSettings.setWeatherNewsLocationId(getContext(), address.getId());
                    showLocation(address);
                    // Returning true accepts the choice.
                    return true;
                })
                .negativeText(R.string.action_cancel)
                .show();
    }

    private void showLocation(Address address) {
        String label = address == null ? "" : addressLabel(address);
        tvLocation.setText(label);
        // The settings hub shows the same summary under its news row.
        if (address != null && getActivity() instanceof SettingsView) {
            ((SettingsView) getActivity()).showLocationWeatherNews(label);
        }
    }

    private String addressLabel(Address address) {
        // The device-location entry shows a fixed label instead of its own name.
        return address.isCurrentAddress() ? getString(R.string.lbl_current_location) : address.getAddressName();
    }
}
