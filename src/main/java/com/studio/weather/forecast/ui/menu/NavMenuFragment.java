/*
 * Drives the place drawer from the SDK address repository and the EventBus. selectedId starts at
 * the first saved place and afterwards changes only through events. ADDRESS_SELECTED takes the
 * event's id, ADDRESS_LIST_CHANGED goes back to the first place, and CURRENT_LOCATION_DATA_CHANGED
 * keeps the current id. Each of these three rebuilds the drawer through refresh, and all other
 * events are ignored. Registration happens in onCreateView after the views exist and is undone in
 * onDestroyView.
 */
package com.studio.weather.forecast.ui.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.ui.base.BaseFragment;
import com.studio.weather.forecast.ui.main.MainActivity;
import com.studio.weather.forecast.ui.search.SearchActivity;
import com.studio.weather.forecast.utils.ImageLoader;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.events.WeatherEvent;
import com.studio.weathersdk.events.WeatherEventType;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.repository.AddressRepository;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Right drawer: the selected place's name and the saved places; a tap selects a place, the delete
 * button removes it, the add row opens the search.
 */
public class NavMenuFragment extends BaseFragment {

    private TextView tvAddressName;
    private LinearLayout llAddresses;
    private long selectedId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nav_menu, container, false);
        tvAddressName = view.findViewById(R.id.tv_nav_address_name);
        llAddresses = view.findViewById(R.id.ll_nav_addresses);
        view.findViewById(R.id.tv_nav_add_location).setOnClickListener(
                v -> startActivity(new Intent(getContext(), SearchActivity.class)));
        selectedId = firstAddressId();
        refresh();
        // Comes after the views are assigned, so an arriving event always finds them set. EventBus
        // throws on a second registration, so this is paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        return view;
    }

    private AddressRepository repository() {
        return WeatherSdk.getInstance().getAddressRepository();
    }

    private long firstAddressId() {
        Address first = repository().getFirstAddress();
        return first == null ? 0 : first.getId();
    }

    private void refresh() {
        Address selected = repository().getAddress(selectedId);
        // An id that matches no address leaves the header blank.
        tvAddressName.setText(selected == null ? "" : selected.getAddressName());
        // Rows are rebuilt from scratch on every refresh, in the order getAddresses returns.
        llAddresses.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (Address address : repository().getAddresses()) {
            // Copied into a local so each row's listeners capture their own id.
            long id = address.getId();
            View row = inflater.inflate(R.layout.item_nav_address, llAddresses, false);
            ((TextView) row.findViewById(R.id.tv_nav_item_name)).setText(address.getAddressName());
            row.setOnClickListener(v -> selectAddress(id));
            // The rows are not touched here; they change only when refresh runs from one of the
            // events handled below.
            row.findViewById(R.id.iv_nav_item_delete).setOnClickListener(v -> repository().deleteAddress(id));
            llAddresses.addView(row);
        }
    }

    private void selectAddress(long id) {
        // selectedId is not changed here; only the event handler updates it.
        ImageLoader.showAddress(id);
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).closeDrawers();
        }
    }

    /**
     * MAIN delivers events on the UI thread, which refresh needs because it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeatherEvent(WeatherEvent event) {
        if (event.type == WeatherEventType.ADDRESS_SELECTED) {
            selectedId = event.addressId;
        } else if (event.type == WeatherEventType.ADDRESS_LIST_CHANGED) {
            // MainActivity moves to the first place after a list change; follow it.
            selectedId = firstAddressId();
        } else if (event.type != WeatherEventType.CURRENT_LOCATION_DATA_CHANGED) {
            return;
        }
        refresh();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
