/*
 * Follows the path from the main screen's error view to the search screen and back. With both
 * location providers off, the main screen shows its error, and the error's add button starts
 * SearchActivity. The test builds that activity from the captured intent and checks that an empty
 * query searches nothing. It then searches a partial name, picks the first result and waits until
 * the repository holds the place with weather and the main screen shows it in its tabs.
 */
package com.studio.weather.forecast.ui.search;

import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.AppTest;
import com.studio.weather.forecast.ui.main.MainActivity;
import com.studio.weather.forecast.utils.ImageLoader;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.repository.AddressRepository;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SearchActivityTest extends AppTest {

    // "add new locations" -> search -> chosen place saved with weather and shown in the main tabs.
    @Test
    public void chosenPlaceIsSavedAndShownOnMainScreen() {
        ShadowLocationManager location = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false); // no location: the error shows soon
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.rl_error).getVisibility() == View.VISIBLE);
        // Drops the intents started during startup, so the next one read belongs to the add
        // button.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.tv_add_new_locations).performClick();
        idle(100);
        Intent open = shadowOf(main).getNextStartedActivity();
        // Robolectric does not launch started activities, so SearchActivity is built here from the
        // intent the main screen started.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        ListView list = search.findViewById(R.id.lv_places);

        // Resetting first means a toast left over from startup cannot satisfy the null check
        // below.
        ShadowToast.reset();
        search.findViewById(R.id.btn_search).performClick(); // empty query: nothing searched
        // 1000 ms lets any search the empty query might trigger finish before the test checks that
        // nothing arrived.
        idle(1000);
        assertEquals(0, list.getAdapter().getCount());
        assertNull(ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.et_search)).setText("Pari");
        search.findViewById(R.id.btn_search).performClick();
        waitFor(() -> list.getAdapter().getCount() > 0);
        // The partial name "Pari" yields "Paris, FR" as the first entry; the adapter's items are
        // display strings.
        assertEquals("Paris, FR", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        // Picking a result finishes the search screen, while saving the place and fetching its
        // weather continue afterwards, hence the waits below.
        assertTrue(search.isFinishing());

        AddressRepository repository = WeatherSdk.getInstance().getAddressRepository();
        // There must be exactly one address, with its weather already fetched, before it is read.
        waitFor(() -> repository.getAddresses().size() == 1 && repository.getAddresses().get(0).getWeatherEntity() != null);
        Address saved = repository.getAddresses().get(0);
        assertEquals("Paris", saved.getAddressName());
        waitFor(() -> main.findViewById(R.id.tab_layout).getVisibility() == View.VISIBLE);
        assertEquals("Paris", ((TextView) main.findViewById(R.id.tv_address_name)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.rl_error).getVisibility());
        // The Now tab shows the place's current temperature (Celsius by default).
        ViewPager pager = main.findViewById(R.id.pager_tabs);
        // Tab 0 of the pager is the Now tab.
        View now = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        String temperature = String.valueOf(ImageLoader.toCelsius(saved.getWeatherEntity().getCurrently().getTemperature()));
        waitFor(() -> now.findViewById(R.id.tv_temperature) != null
                && temperature.equals(((TextView) now.findViewById(R.id.tv_temperature)).getText().toString()));
    }
}
