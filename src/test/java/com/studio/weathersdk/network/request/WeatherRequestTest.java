/*
 * Drives WeatherRequest.fetchWeather into two failures and checks what its listener and the
 * EventBus receive. Listener callbacks and WeatherEvents both append to calls, so one list string
 * shows which arrived, in what order, and on which thread the failure came. The repository is then
 * checked for a stored forecast at time 0.
 */
package com.studio.weathersdk.network.request;

import android.os.Looper;

import com.studio.weather.forecast.AppTest;
import com.studio.weathersdk.WeatherConfig;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.events.WeatherEvent;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.network.listener.WeatherLoadListener;
import com.studio.weathersdk.repository.AddressRepository;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class WeatherRequestTest extends AppTest {
    private final List<String> calls = new ArrayList<>();

    @Subscribe
    public void on(WeatherEvent e) {
        calls.add("event " + e.type);
    }

    /** Service unreachable, or answering something that is no forecast: failure on the main thread, nothing stored. */
    @Test
    public void failureIsReportedOnMainThreadAndNothingStored() throws Exception {
        AddressRepository repository = WeatherSdk.getInstance().getAddressRepository();
        long id = repository.addAddress(new Address("Rome", "IT", 41.9, 12.5));
        WeatherConfig config = WeatherSdk.getInstance().getConfig();
        String service = config.getBaseUrl();
        int closedPort;
        // Port 0 lets the system pick a free port; closing the socket leaves nothing listening
        // there, so connecting to it fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        EventBus.getDefault().register(this);
        WeatherLoadListener listener = new WeatherLoadListener() {
            @Override
            public void onWeatherLoaded(String requestTag, long addressId) {
                calls.add("loaded");
            }

            @Override
            public void onWeatherFailed(String requestTag, long addressId) {
                calls.add("failed " + addressId + " main=" + (Looper.myLooper() == Looper.getMainLooper()));
            }
        };
        // Any text appended to the second base falls inside the value of x, so the request still
        // reaches the place search, whose JSON array is no forecast.
        for (String base : new String[]{"http://127.0.0.1:" + closedPort, service + "/places/search?q=Rome&x="}) {
            calls.clear();
            config.setBaseUrl(base);
            new WeatherRequest(RuntimeEnvironment.getApplication(), listener).fetchWeather(41.9, 12.5, id, 0);
            waitFor(() -> !calls.isEmpty());
            // Exactly one entry may appear: a later loaded callback or a posted WeatherEvent would
            // change the string. The base doubles as the message naming the failing case.
            assertEquals(base, "[failed " + id + " main=true]", calls.toString());
            assertNull(repository.getWeatherEntity(id, 0));
        }
    }
}
