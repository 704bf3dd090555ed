/*
 * Home block that lists every forecast day except the first in a non-scrolling list, with a "more"
 * control that asks the callback for the daily tab. The view owns the day list and hands that same
 * list object to the adapter, so setDataForViews refills it in place and then notifies. The view
 * registers on the default EventBus when built and unregisters when detached from the window. A
 * temperature unit change rebinds the last address so the values are recomputed.
 */
package com.studio.weather.forecast.ui.home.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.common.events.SettingsEvent;
import com.studio.weather.forecast.common.events.SettingsEventType;
import com.studio.weather.forecast.ui.base.views.BaseSubView;
import com.studio.weather.forecast.ui.home.HomeCallback;
import com.studio.weather.forecast.ui.home.views.adapters.DailyItemAdapter;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.DataDay;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/** Home block listing the days after today; "more" opens the daily tab. */
public class DailySubview extends BaseSubView {
    private final List<DataDay> days = new ArrayList<>();
    private final DailyItemAdapter adapter;
    private Address address;

    public DailySubview(Context context, HomeCallback callback, DailyItemAdapter.ItemListener itemListener) {
        super(context);
        RecyclerView rvDaily = findViewById(R.id.rv_daily);
        adapter = new DailyItemAdapter(context, days, itemListener);
        rvDaily.setLayoutManager(new LinearLayoutManager(context));
        // With nested scrolling off, the list moves with the home screen's outer scroll instead of
        // scrolling on its own.
        rvDaily.setNestedScrollingEnabled(false);
        rvDaily.setAdapter(adapter);
        findViewById(R.id.rl_more).setOnClickListener(v -> callback.openDaily());
        EventBus.getDefault().register(this);
    }

    public void setDataForViews(Address address) {
        // A null address or missing weather leaves the list and the stored address unchanged,
        // including on a unit-change rebind made before any data arrived.
        if (address == null || address.getWeatherEntity() == null) {
            return;
        }
        this.address = address;
        List<DataDay> all = address.getWeatherEntity().getDaily().getData();
        days.clear();
        // Index 0 is skipped, so with one day or none the list stays empty; eight days show
        // entries 1 to 7.
        if (all.size() > 1) {
            days.addAll(all.subList(1, all.size()));
        }
        adapter.setWeatherEntity(address.getWeatherEntity());
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventSettings(SettingsEvent event) {
        // Other settings events are ignored.
        if (event != null && event.type == SettingsEventType.TEMPERATURE_UNIT_CHANGED) {
            setDataForViews(address);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters to balance the constructor's registration, so the event bus stops delivering
        // to a view that has left the window.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayout() {
        return R.layout.subview_weather_daily;
    }
}
