package com.studio.weather.forecast;

import android.os.Looper;

import com.studio.weatherservice.WeatherServiceStub;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.network.request.PlaceSearchRequest;
import com.studio.weathersdk.network.request.WeatherRequest;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the weather service replacement answers on this machine, the SDK points
 * at it, and the state the app keeps in statics is reset after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static WeatherServiceStub server;

    @Before
    public void pointAtService() throws Exception {
        if (server == null) server = WeatherServiceStub.start(0);
        WeatherSdk.getInstance().getConfig().setBaseUrl("http://127.0.0.1:" + server.getPort());
    }

    @After
    public void resetStatics() throws Exception {
        idle(1000);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // JobIntentService caches each service's enqueuer with the JobScheduler of the first test's app.
        Field enqueuers = android.support.v4.app.JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((java.util.Map<?, ?>) enqueuers.get(null)).clear();
    }

    /** Runs the main looper for the given virtual time, letting background replies arrive. */
    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper until the condition holds (background HTTP replies included), or fails. */
    public static void waitFor(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) idle(50);
        if (!condition.getAsBoolean()) throw new AssertionError("condition not reached");
    }

    /** Saves a place found by the place search and fetches its weather, as the search screen does. */
    public static long addPlace(String name) throws Exception {
        Address place = PlaceSearchRequest.search(org.robolectric.RuntimeEnvironment.getApplication(), name).get(0);
        long id = WeatherSdk.getInstance().getAddressRepository().addAddress(place);
        new WeatherRequest(org.robolectric.RuntimeEnvironment.getApplication(), null)
                .fetchWeather(place.getLatitude(), place.getLongitude(), id, 0);
        waitFor(() -> WeatherSdk.getInstance().getAddressRepository().getAddress(id).getWeatherEntity() != null);
        return id;
    }
}
