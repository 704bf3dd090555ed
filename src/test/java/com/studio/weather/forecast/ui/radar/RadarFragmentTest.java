package com.studio.weather.forecast.ui.radar;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.AppConfig;
import com.studio.weather.forecast.AppTest;
import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.studio.weather.forecast.ui.home.HomeFragmentTest;
import com.studio.weather.forecast.ui.main.MainActivity;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.models.Address;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RadarFragmentTest extends AppTest {

    /** The radar page URL for the place, with the units chosen in the settings (°F, mph). */
    private static void assertRadarUrl(WebView web, long placeId) {
        Address place = WeatherSdk.getInstance().getAddressRepository().getAddress(placeId);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://radar.forecast-app.example/en/radar-mobile?lat=" + place.getLatitude()
                + "&lng=" + place.getLongitude() + "&metricWind=mph&metricTemp=%C2%B0F"));
    }

    private static long placeWithImperialUnits() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UnitSettings.setTemperatureUnit(context, "F");
        UnitSettings.setWindSpeedUnit(context, "Mph");
        return addPlace("Berlin");
    }

    @Test
    public void leftMenuRadarShowsRadarPageOfThePlace() throws Exception {
        long id = placeWithImperialUnits();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> a.findViewById(R.id.tab_layout).isShown());
        a.findViewById(R.id.rl_menu_radar).performClick();
        idle(500);
        RadarFragment radar = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof RadarFragment) radar = (RadarFragment) f;
        assertTrue(radar.getView().isShown());
        assertRadarUrl(radar.getView().findViewById(R.id.web_view), id);
    }

    @Test
    public void homeRadarViewLoadsRadarPageOfThePlace() throws Exception {
        AppConfig.useMainActivityLayout = false;
        try {
            long id = placeWithImperialUnits();
            View home = HomeFragmentTest.startHome();
            waitFor(() -> home.findViewById(R.id.web_view) != null);
            assertRadarUrl(home.findViewById(R.id.web_view), id);
        } finally {
            AppConfig.useMainActivityLayout = true;
        }
    }
}
