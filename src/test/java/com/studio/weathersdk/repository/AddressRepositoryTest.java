/*
 * Tests the SDK's address repository against its real storage: place-list changes and their
 * EventBus events, the single current-location entry, forecast rows keyed by address and time, and
 * reading both back through a second repository. forecast() fetches the forecast JSON over HTTP
 * from the configured base URL, so each test needs that service reachable.
 */
package com.studio.weathersdk.repository;

import com.studio.weather.forecast.AppTest;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.events.WeatherEvent;
import com.studio.weathersdk.events.WeatherEventType;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.network.Http;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AddressRepositoryTest extends AppTest {
    private final AddressRepository repository = WeatherSdk.getInstance().getAddressRepository();

    /**
     * Records each WeatherEvent as "TYPE addressId" so a test can compare the whole sequence as
     * one string.
     */
    public static class Events {
        final List<String> seen = new ArrayList<>();

        @Subscribe
        public void on(WeatherEvent e) {
            seen.add(e.type + " " + e.addressId);
        }
    }

    @Test
    public void addAndDeletePostListChangedAndDeleteDropsWeather() throws Exception {
        Events events = new Events();
        EventBus.getDefault().register(events);
        long id = repository.addAddress(new Address("Rome", "IT", 41.9, 12.5));
        repository.saveWeather(id, 0, forecast(0));
        repository.deleteAddress(id);
        // Add and delete each post ADDRESS_LIST_CHANGED for the id. saveWeather between them posts
        // no WeatherEvent, or the list would differ.
        assertEquals("[ADDRESS_LIST_CHANGED " + id + ", ADDRESS_LIST_CHANGED " + id + "]", events.seen.toString());
        assertNull(repository.getAddress(id));
        // Deleting the address also drops its weather row.
        assertNull(repository.getWeatherEntity(id, 0));
    }

    @Test
    public void currentAddressIsUpdatedNotDuplicatedAndListedFirst() {
        long saved = repository.addAddress(new Address("Rome", "IT", 41.9, 12.5));
        long first = repository.saveCurrentAddress("Paris", "FR", 48.85, 2.35);
        long second = repository.saveCurrentAddress("Lyon", "FR", 45.76, 4.84);
        // The second save updates the one current-address entry instead of adding another, so the
        // id is unchanged.
        assertEquals(first, second);
        List<Address> list = repository.getAddresses();
        assertEquals(2, list.size());
        // Lyon, the current address, comes first although Rome was added earlier.
        assertEquals("Lyon", list.get(0).getAddressName());
        assertEquals(45.76, repository.getCurrentAddress().getLatitude(), 0);
        assertEquals(saved, (long) list.get(1).getId());
    }

    @Test
    public void weatherIsStoredPerAddressAndTime() throws Exception {
        long a = repository.addAddress(new Address("Rome", "IT", 41.9, 12.5));
        long b = repository.addAddress(new Address("Oslo", "NO", 59.9, 10.7));
        long day = 1_700_000_000L;
        repository.saveWeather(a, 0, forecast(0));
        repository.saveWeather(a, day, forecast(day));
        repository.saveWeather(b, 0, forecast(0));
        long rowId = repository.getWeatherEntity(a, day).getId();
        // Same address and time, so the JSON is replaced in the existing row, whose id stays
        // rowId.
        repository.saveWeather(a, day, forecast(day + 3600));

        assertEquals(day + 3600, repository.getWeatherEntity(a, day).getCurrently().getTime());
        assertEquals(rowId, repository.getWeatherEntity(a, day).getId());
        assertEquals(a, (long) repository.getAddressByWeatherEntityId(rowId).getId());
        // The weather attached by getAddress must be the time-0 row. It was fetched for the
        // present moment, so its current time is later than day + 3600, which the day row holds.
        assertTrue(repository.getAddress(a).getWeatherEntity().getCurrently().getTime() > day + 3600);
        // Rows are per address: b has only a time-0 row.
        assertNull(repository.getWeatherEntity(b, day));
    }

    /** A new repository on the same database (the app restarted) sees the places and their weather. */
    @Test
    public void dataSurvivesRestart() throws Exception {
        long id = repository.saveCurrentAddress("Paris", "FR", 48.85, 2.35);
        repository.saveWeather(id, 0, forecast(1_700_000_000L));
        Address reread = new AddressRepository(RuntimeEnvironment.getApplication()).getCurrentAddress();
        assertEquals(id, (long) reread.getId());
        assertEquals("Paris", reread.getAddressName());
        assertEquals(1_700_000_000L, reread.getWeatherEntity().getCurrently().getTime());
    }

    /** Forecast JSON from the service for the given time (0 = now). */
    private static String forecast(long time) throws Exception {
        // A time of 0 sends no time parameter, so the service answers for its current clock.
        return Http.get(WeatherSdk.getInstance().getConfig().getBaseUrl() + "/forecast?lat=41.9&lon=12.5"
                + (time > 0 ? "&time=" + time : ""));
    }
}
