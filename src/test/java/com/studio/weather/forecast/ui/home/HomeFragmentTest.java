/*
 * Holds the helpers the other UI tests import, plus three tests of the home screen. startHome
 * builds MainActivity through Robolectric and returns HomeFragment's view once the sunrise text
 * exists. The text, drawn and format helpers turn views and times into strings. The tests compare
 * these with values read back from the AddressRepository. The tests cover the Now tab's sections,
 * a pull-to-refresh that replaces doctored weather with fresh data, and the error view when the
 * weather service cannot be reached. Temperatures are stored in Fahrenheit and shown in Celsius,
 * which celsius reproduces.
 */
package com.studio.weather.forecast.ui.home;

import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.AppTest;
import com.studio.weather.forecast.ui.main.MainActivity;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.Currently;
import com.studio.weathersdk.models.weather.DataDay;
import com.studio.weathersdk.models.weather.WeatherEntity;
import com.studio.weathersdk.network.Http;
import com.studio.weathersdk.network.request.PlaceSearchRequest;
import com.studio.weathersdk.repository.AddressRepository;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends AppTest {
    /**
     * Each call looks the repository up again through the WeatherSdk singleton.
     */
    static AddressRepository repo() {
        return WeatherSdk.getInstance().getAddressRepository();
    }

    /** Starts the app as the launcher does and waits until the Now tab shows its last section. */
    public static View startHome() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // home(a) is null until HomeFragment is attached, so both checks are needed before
        // findViewById is safe to call.
        waitFor(() -> home(a) != null && home(a).findViewById(R.id.tv_sunrise_address) != null);
        return home(a);
    }

    /**
     * Returns the view of the first HomeFragment in the fragment manager. It returns null while
     * none is attached or while that fragment has no view yet.
     */
    static View home(MainActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof HomeFragment) return f.getView();
        return null;
    }

    public static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // id is not under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts a view draws (Robolectric's canvas records them). */
    static String drawn(View v) {
        // Each recorded text becomes one line of the result, in draw order, so callers test it
        // with contains.
        Canvas canvas = new Canvas();
        v.draw(canvas);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++)
            texts.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('\n');
        return texts.toString();
    }

    public static String format(long seconds, String zone, String pattern) {
        // The pattern is applied in the place's own time zone rather than the device's, so hours
        // match what the app shows for that place. An unknown zone id makes TimeZone fall back to
        // GMT.
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.getDefault());
        f.setTimeZone(TimeZone.getTimeZone(zone));
        // The time is in epoch seconds, and SimpleDateFormat needs milliseconds. So 1500000000
        // becomes 1500000000000.
        return f.format(seconds * 1000);
    }

    static long celsius(double f) {
        // The division works on a double and rounds half up. For example, 212 gives 100, and 33
        // gives 0.556, which rounds to 1.
        return Math.round((f - 32) * 5 / 9);
    }

    @Test
    public void nowTabShowsEverySectionFromThePlacesWeather() throws Exception {
        WeatherEntity w = repo().getAddress(addPlace("Berlin")).getWeatherEntity();
        Currently c = w.getCurrently();
        DataDay today = w.getDaily().getData().get(0);
        View home = startHome();

        assertEquals(String.valueOf(celsius(c.getTemperature())), text(home, R.id.tv_temperature));
        assertEquals(c.getSummary(), text(home, R.id.tv_weather_summary));
        // Wind is stored in mph and shown in km/h, and the cast truncates. For example, 10 mph is
        // 16.09344 km/h and shows as 16.
        int kmh = (int) (c.getWindSpeed() * 1.609344);
        assertEquals("Wind speed: " + kmh + " km/h", text(home, R.id.tv_wind_speed));
        RecyclerView hours = home.findViewById(R.id.rv_hour_weather_address);
        // There are 24 hourly rows, and the first child matches hourly index 1, so the hour under
        // way is left out.
        assertEquals(24, hours.getAdapter().getItemCount());
        assertEquals(format(w.getHourly().getData().get(1).getTime(), w.getTimezone(), "HH:mm"), text(hours.getChildAt(0), R.id.tv_time));
        // The hourly chart draws its labels instead of holding text views, so they are read back
        // from the recorded canvas.
        assertTrue(drawn(home.findViewById(R.id.chart_hourly)).contains(celsius(w.getHourly().getData().get(1).getTemperature()) + "°C"));
        RecyclerView days = home.findViewById(R.id.rv_daily);
        assertEquals(7, days.getAdapter().getItemCount());
        assertEquals(format(w.getDaily().getData().get(1).getTime(), w.getTimezone(), "EEEE"), text(days.getChildAt(0), R.id.tv_day));
        assertEquals(Math.round(c.getHumidity() * 100) + "%", text(home, R.id.tv_humidity_details));
        String wind = drawn(home.findViewById(R.id.wind_view));
        assertTrue(wind, wind.contains(Math.round(c.getPressure()) + " mBar") && wind.contains(kmh + " km/h"));
        assertEquals(format(today.getSunriseTime(), w.getTimezone(), "HH:mm"), text(home, R.id.tv_sunrise_address));
        // The phase times 8, rounded, picks one of eight names, and the modulo wraps 8 back to 0.
        // For example, 0.97 times 8 is 7.76, which rounds to 8 and gives index 0.
        assertEquals(home.getResources().getStringArray(R.array.moon_phases)[(int) Math.round(today.getMoonPhase() * 8) % 8],
                text(home, R.id.tv_waxing_address));
    }

    @Test
    public void pullToRefreshReplacesStaleWeather() throws Exception {
        long id = addPlace("Berlin");
        Address place = repo().getAddress(id);
        // The raw forecast JSON is fetched from the configured base URL, so the stored data
        // differs from real data in one field only.
        String json = Http.get(WeatherSdk.getInstance().getConfig().getBaseUrl() + "/forecast?lat=" + place.getLatitude() + "&lon=" + place.getLongitude());
        // replaceFirst changes only the first "temperature": value, which is the one home shows as
        // current. 212 °F displays as 100.
        repo().saveWeather(id, 0, json.replaceFirst("\"temperature\":[-0-9.]+", "\"temperature\":212"));
        View home = startHome();
        assertEquals("100", text(home, R.id.tv_temperature));

        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_refresh);
        // This is a synthetic drag: down at y 10, then moves from 60 to 1160 in steps of 100, then
        // up at 1200. The isRefreshing assertion needs the drag to be long enough to start a
        // refresh.
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 1200; y += 100)
            swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 1200, 0));
        assertTrue(swipe.isRefreshing());
        // The spinner's settle animation ends by calling the listener; Robolectric never draws it, so that end is played here.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is private in SwipeRefreshLayout, so reflection is needed. If the support
        // library renames it, getDeclaredField throws NoSuchFieldException.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The test waits for any change away from 100, then checks the new value against the
        // weather the refresh saved.
        waitFor(() -> !"100".equals(text(home, R.id.tv_temperature)));
        assertEquals(String.valueOf(celsius(repo().getAddress(id).getWeatherEntity().getCurrently().getTemperature())),
                text(home, R.id.tv_temperature));
    }

    @Test
    public void unreachableServiceShowsTheErrorView() throws Exception {
        // The place is added straight from a search result instead of through addPlace, and no
        // weather is saved for it here.
        repo().addAddress(PlaceSearchRequest.search(RuntimeEnvironment.getApplication(), "Berlin").get(0));
        // Port 1 on the loopback address is not expected to accept a connection, so the weather
        // request fails.
        WeatherSdk.getInstance().getConfig().setBaseUrl("http://127.0.0.1:1");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> home(a) != null && home(a).findViewById(R.id.rl_error).isShown());
        assertEquals(a.getString(R.string.msg_alert_get_weather_data_failed), text(home(a), R.id.tv_error));
        // With the error shown, the weather container is GONE rather than merely invisible.
        assertEquals(View.GONE, home(a).findViewById(R.id.container_weather_data).getVisibility());
    }
}
