/*
 * Checks the right-hand places drawer of the main screen. Two saved places are listed in saved
 * order, tapping one shows it, deleting the shown one falls back to the other, and the add row
 * opens the search screen. Each wait requires both the title and the Now tab's temperature to
 * match the stored weather of the place, so the tab must have re-rendered, not only the header.
 * celsius() reads the expected value from the repository and nowTemperature() reads the shown one.
 */
package com.studio.weather.forecast.ui.menu;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.AppTest;
import com.studio.weather.forecast.ui.home.HomeFragment;
import com.studio.weather.forecast.ui.main.MainActivity;
import com.studio.weather.forecast.ui.search.SearchActivity;
import com.studio.weather.forecast.utils.ImageLoader;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.models.Address;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The right drawer lists the saved places, selects, deletes and adds them. */
public class PlacesDrawerTest extends AppTest {

    @Test
    public void drawerSelectsDeletesAndAddsPlaces() throws Exception {
        long london = addPlace("London");
        long paris = addPlace("Paris");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.tv_address_name);
        // The first saved place is shown at start.
        waitFor(() -> "London".contentEquals(title.getText()));
        ViewGroup places = activity.findViewById(R.id.ll_nav_addresses);
        assertEquals("London,Paris", names(places));

        places.getChildAt(1).performClick();
        // Waiting on the temperature as well makes sure the Now tab shows Paris's weather, not
        // London's.
        waitFor(() -> "Paris".contentEquals(title.getText()) && nowTemperature(activity).equals(celsius(paris)));
        assertEquals("Paris", text(activity.findViewById(R.id.tv_nav_address_name)));

        places.getChildAt(1).findViewById(R.id.iv_nav_item_delete).performClick();
        // Deleting the shown place leaves London, which becomes the shown place again in both the
        // header and the drawer.
        waitFor(() -> "London".contentEquals(title.getText()) && nowTemperature(activity).equals(celsius(london)));
        assertEquals("London", names(places));
        assertEquals("London", text(activity.findViewById(R.id.tv_nav_address_name)));

        activity.findViewById(R.id.tv_nav_add_location).performClick();
        assertEquals(SearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static String celsius(long id) {
        Address place = WeatherSdk.getInstance().getAddressRepository().getAddress(id);
        // The stored temperature goes through ImageLoader.toCelsius, the conversion
        // WeatherFormatRulesTest checks (32 becomes 0).
        return String.valueOf(ImageLoader.toCelsius(place.getWeatherEntity().getCurrently().getTemperature()));
    }

    /** The temperature the Now tab shows, "" while its content is hidden. */
    private static String nowTemperature(MainActivity activity) {
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            // Only the first HomeFragment that has a view is read. Returning "" while the tab is
            // absent or hidden keeps the caller's wait going.
            if (tab instanceof HomeFragment && tab.getView() != null) {
                View now = tab.getView().findViewById(R.id.tv_temperature);
                return now != null && now.isShown() ? text(now) : "";
            }
        }
        return "";
    }

    private static String names(ViewGroup places) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < places.getChildCount(); i++) {
            // Joins the item names with commas and no spaces, for example "London,Paris"; an empty
            // list gives "".
            names.append(i > 0 ? "," : "").append(text(places.getChildAt(i).findViewById(R.id.tv_nav_item_name)));
        }
        return names.toString();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
