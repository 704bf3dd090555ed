/*
 * Searches places by name and adds the chosen one. search runs PlaceSearchRequest on an IO thread
 * and delivers the list on the main thread to showPlaces. showPlaces fills two parallel lists:
 * places holds the Address objects, and the ArrayAdapter holds their display strings in the same
 * order. A tap maps the list position back into places and passes that address to onPlaceChosen.
 * The single pending request is kept in disposable, so a new search or the screen's destruction
 * cancels it.
 */
package com.studio.weather.forecast.ui.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.ui.base.BaseActivity;
import com.studio.weather.forecast.utils.ImageLoader;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.network.request.PlaceSearchRequest;
import com.studio.weathersdk.network.request.WeatherRequest;
import com.utils.DateFormatter;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Searches places by name; the chosen place is saved, its weather fetched, and it is selected
 * before the screen closes, so MainActivity shows it.
 */
public class SearchActivity extends BaseActivity {

    private EditText etSearch;
    private View progress;
    private ArrayAdapter<String> adapter;
    /**
     * Must stay in the same order as the adapter's strings, since a tap's position indexes this
     * list.
     */
    private final List<Address> places = new ArrayList<>();
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        etSearch = findViewById(R.id.et_search);
        progress = findViewById(R.id.progress_search);
        ListView lvPlaces = findViewById(R.id.lv_places);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        lvPlaces.setAdapter(adapter);
        lvPlaces.setOnItemClickListener((parent, view, position, id) -> onPlaceChosen(places.get(position)));
        findViewById(R.id.btn_search).setOnClickListener(v -> search());
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
    }

    private void search() {
        String query = etSearch.getText().toString().trim();
        // Input made only of whitespace is trimmed to empty and ignored.
        if (query.isEmpty()) {
            return;
        }
        if (!DateFormatter.isNetworkAvailable(context())) {
            DateFormatter.showToast(context(), R.string.msg_alert_network_not_found);
            return;
        }
        // Cancels the previous request, so a slower earlier result cannot overwrite a newer one.
        if (disposable != null) {
            disposable.dispose();
        }
        progress.setVisibility(View.VISIBLE);
        // Under RxJava 2, a null result from the callable reaches the error branch, as does any
        // exception thrown by the search.
        disposable = Observable.fromCallable(() -> PlaceSearchRequest.search(getApplicationContext(), query))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showPlaces, error -> {
                    progress.setVisibility(View.GONE);
                    DateFormatter.showToast(context(), R.string.screens_search_failed);
                });
    }

    private void showPlaces(List<Address> result) {
        progress.setVisibility(View.GONE);
        places.clear();
        places.addAll(result);
        adapter.clear();
        for (Address address : result) {
            // Labels read "name, country", or just the name when the country is empty or null.
            adapter.add(TextUtils.isEmpty(address.getCountry()) ? address.getAddressName()
                    : address.getAddressName() + ", " + address.getCountry());
        }
        if (result.isEmpty()) {
            DateFormatter.showToast(context(), R.string.screens_no_place_found);
        }
    }

    private void onPlaceChosen(Address address) {
        // The address is stored first because both the weather fetch and the selection need its
        // new id.
        long id = WeatherSdk.getInstance().getAddressRepository().addAddress(address);
        // The request outlives this screen; the home tab refreshes on WEATHER_DATA_CHANGED.
        new WeatherRequest(getApplicationContext(), null).fetchWeather(address.getLatitude(), address.getLongitude(), id, 0);
        ImageLoader.showAddress(id);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (disposable != null) {
            // Stops the callbacks from touching the views of a destroyed screen.
            disposable.dispose();
        }
        super.onDestroy();
    }
}
