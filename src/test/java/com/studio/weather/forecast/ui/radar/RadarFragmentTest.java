/*
 * Checks that the radar page opened from the left menu and the radar view on the home screen both
 * load a URL built from the place's coordinates and the stored temperature and wind units.
 * placeWithImperialUnits() stores Fahrenheit and mph before adding the place, so assertRadarUrl()
 * can expect those units in the query. The home test also drives the web view's client by hand:
 * first a finished page, then errors for sub-resources and for the main frame.
 */
package com.studio.weather.forecast.ui.radar;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RadarFragmentTest extends AppTest {

    /** The radar page URL for the place, with the units chosen in the settings (°F, mph). */
    private static void assertRadarUrl(WebView web, long placeId) {
        Address place = WeatherSdk.getInstance().getAddressRepository().getAddress(placeId);
        String url = shadowOf(web).getLastLoadedUrl();
        // Only the prefix is compared, so more query parameters may follow; the temperature unit
        // appears percent-encoded.
        assertTrue(url, url.startsWith("http://radar.forecast-app.example/en/radar-mobile?lat=" + place.getLatitude()
                + "&lng=" + place.getLongitude() + "&metricWind=mph&metricTemp=%C2%B0F"));
    }

    private static long placeWithImperialUnits() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The units are stored before the place is added and before any screen starts, so the
        // first URL already carries them.
        UnitSettings.setTemperatureUnit(context, "F");
        UnitSettings.setWindSpeedUnit(context, "Mph");
        return addPlace("Berlin");
    }

    private static WebResourceRequest request(boolean forMainFrame) {
        // A minimal request for one image URL. Only isForMainFrame varies, and it tells the client
        // whether an error concerns the page or one of its resources.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://radar.forecast-app.example/tile.png"); }
            public boolean isForMainFrame() { return forMainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void leftMenuRadarShowsRadarPageOfThePlace() throws Exception {
        long id = placeWithImperialUnits();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> a.findViewById(R.id.tab_layout).isShown());
        a.findViewById(R.id.rl_menu_radar).performClick();
        idle(500);
        // The radar fragment is found by scanning all fragments; if several match, the last
        // RadarFragment in the list is kept.
        RadarFragment radar = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof RadarFragment) radar = (RadarFragment) f;
        assertTrue(radar.getView().isShown());
        assertRadarUrl(radar.getView().findViewById(R.id.web_view), id);
    }

    @Test
    public void homeRadarViewLoadsRadarPageOfThePlace() throws Exception {
        // Set to false for this test only and restored in finally, so later tests see true again.
        AppConfig.useMainActivityLayout = false;
        try {
            long id = placeWithImperialUnits();
            View home = HomeFragmentTest.startHome();
            waitFor(() -> home.findViewById(R.id.web_view) != null);
            WebView web = home.findViewById(R.id.web_view);
            assertRadarUrl(web, id);
            // 2.5 s after the page has finished, it gets the place (no reload) and the date format.
            WebViewClient client = shadowOf(web).getWebViewClient();
            // onPageFinished is called directly because the shadow web view loads nothing itself.
            client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
            // 2600 ms covers the 2.5 s delay with 100 ms to spare.
            idle(2600);
            assertRadarUrl(web, id);
            assertTrue(shadowOf(web).getLastEvaluatedJavascript().startsWith("setDateFormat('"));
            // A failed image or script leaves the page; a failed page falls back to windy.com.
            client.onReceivedError(web, request(false), null);
            client.onReceivedHttpError(web, request(false), null);
            assertRadarUrl(web, id);
            client.onReceivedHttpError(web, request(true), null);
            assertEquals("http://windy.com", shadowOf(web).getLastLoadedUrl());
        } finally {
            AppConfig.useMainActivityLayout = true;
        }
    }
}
