/*
 * Checks the hourly list in two places: the Hourly tab, which shows the next 48 hours of a place,
 * and the hourly screen opened by tapping a day on home, which fetches that day's hours. The
 * hourly helper tells the two HourlyFragment instances apart by whether their arguments hold a
 * 'time' key. Both tests read the stored WeatherEntity first and rebuild the expected times with
 * HomeFragmentTest's format helper in the place's zone. The first test also plants 212 °F, shown
 * as 100°C, so that a later WeatherRequest fetch can be seen replacing it.
 */
package com.studio.weather.forecast.ui.hourly;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.AppTest;
import com.studio.weather.forecast.ui.home.HomeFragmentTest;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.DataDay;
import com.studio.weathersdk.models.weather.DataHour;
import com.studio.weathersdk.models.weather.WeatherEntity;
import com.studio.weathersdk.network.Http;
import com.studio.weathersdk.network.request.WeatherRequest;
import com.studio.weathersdk.repository.AddressRepository;

import org.junit.Test;

import static com.studio.weather.forecast.ui.home.HomeFragmentTest.format;
import static com.studio.weather.forecast.ui.home.HomeFragmentTest.text;
import static org.junit.Assert.assertEquals;

public class HourlyFragmentTest extends AppTest {
    private final AddressRepository repo = WeatherSdk.getInstance().getAddressRepository();

    /**
     * Returns the view of the HourlyFragment whose arguments contain 'time' exactly when forDay is
     * true, or null if there is none. Every HourlyFragment met must have arguments, or this
     * throws.
     */
    private static View hourly(View anyView, boolean forDay) {
        for (Fragment f : ((FragmentActivity) anyView.getContext()).getSupportFragmentManager().getFragments())
            if (f instanceof HourlyFragment && f.getArguments().containsKey("time") == forDay) return f.getView();
        return null;
    }

    /** Also the subList rule: the hour under way is left out, the next 48 follow; a refresh of the place reloads them. */
    @Test
    public void hourlyTabListsTheNext48Hours() throws Exception {
        long id = addPlace("Tokyo");
        Address place = repo.getAddress(id);
        WeatherEntity w = place.getWeatherEntity();
        String json = Http.get(WeatherSdk.getInstance().getConfig().getBaseUrl() + "/forecast?lat=" + place.getLatitude() + "&lon=" + place.getLongitude());
        // Unlike the home test, replaceAll sets every temperature to 212, so the hourly rows show
        // 100°C too.
        repo.saveWeather(id, 0, json.replaceAll("\"temperature\":[-0-9.]+", "\"temperature\":212"));
        View home = HomeFragmentTest.startHome();
        ((TabLayout) home.getRootView().findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Tab index 1 is the hourly tab; the pause lets its fragment attach.
        idle(300);
        RecyclerView list = hourly(home, false).findViewById(R.id.rv_hourly_daily);
        // There are 48 rows, and row 0 matches hourly index 1, so the hour under way is not
        // listed.
        assertEquals(48, list.getAdapter().getItemCount());
        DataHour next = w.getHourly().getData().get(1);
        assertEquals(format(next.getTime(), w.getTimezone(), "EEE HH:mm"), text(list.getChildAt(0), R.id.tv_time));
        assertEquals("100°C", firstHour(home));
        // here as the background update refreshes the place
        new WeatherRequest(home.getContext(), null).fetchWeather(place.getLatitude(), place.getLongitude(), id, 0);
        // The test waits for the planted 100°C to go, then compares with index 1 of the newly
        // saved forecast. It uses the same Celsius rounding as celsius().
        waitFor(() -> !"100°C".equals(firstHour(home)));
        DataHour fresh = repo.getAddress(id).getWeatherEntity().getHourly().getData().get(1);
        assertEquals(Math.round((fresh.getTemperature() - 32) * 5 / 9) + "°C", firstHour(home));
    }

    private static String firstHour(View home) {
        // Reads the temperature text of the first laid-out row of the Hourly tab's list.
        return text(((RecyclerView) hourly(home, false).findViewById(R.id.rv_hourly_daily)).getChildAt(0), R.id.tv_temperature);
    }

    @Test
    public void dayTappedOnHomeFetchesAndListsThatDaysHours() throws Exception {
        long id = addPlace("Tokyo");
        WeatherEntity w = repo.getAddress(id).getWeatherEntity();
        // Daily index 2 is the row at position 1 on home, because home's daily list starts at
        // index 1.
        DataDay day = w.getDaily().getData().get(2);
        View home = HomeFragmentTest.startHome();
        ((RecyclerView) home.findViewById(R.id.rv_daily)).getChildAt(1).performClick();
        // The test waits both for the day screen and for weather stored under that day's time,
        // which shows the tap made its own fetch.
        waitFor(() -> hourly(home, true) != null && repo.getWeatherEntity(id, day.getTime()) != null);
        idle(300);
        View screen = hourly(home, true);
        assertEquals(format(day.getTime(), w.getTimezone(), "EEEE, MMMM dd yyyy"),
                ((Toolbar) screen.findViewById(R.id.toolbar)).getSubtitle().toString());
        RecyclerView list = screen.findViewById(R.id.rv_hourly_daily);
        // Here the first row's time equals the day's own timestamp, while the Hourly tab starts at
        // hourly index 1.
        assertEquals(format(day.getTime(), w.getTimezone(), "EEE HH:mm"), text(list.getChildAt(0), R.id.tv_time));
    }
}
