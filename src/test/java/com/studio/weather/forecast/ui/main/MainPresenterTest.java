/*
 * Checks two start-up jobs through full MainActivity launches using MainActivityTest.start: the
 * pro-version prompt counter and country detection. The pro test seeds the counter at 3, so the
 * next start is the fourth and the one after is the fifth, which shows the prompt. The country
 * test sets the system property 'weatherservice.country', grants location permissions and plants a
 * network fix near Paris. It then waits for both country codes in PreferenceStore. The property is
 * cleared in finally so later tests do not see it.
 */
package com.studio.weather.forecast.ui.main;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.studio.weather.forecast.AppTest;
import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.studio.weathersdk.WeatherSdk;
import com.utils.PreferenceStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import static com.studio.weather.forecast.ui.main.MainActivityTest.latestDialog;
import static com.studio.weather.forecast.ui.main.MainActivityTest.start;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainPresenterTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // Every start counts the pro prompt; the 5th shows it, and "No, thanks" stops it for good.
    @Test
    public void proPromptOnEveryFifthStart() {
        // Seeded at 3, the next start counts to 4 without showing a prompt.
        UnitSettings.setProPromptCount(app, 3);
        start(null);
        assertEquals(4, UnitSettings.getProPromptCount(app));
        // The fifth start shows the prompt.
        start(null);
        MaterialDialog pro = latestDialog();
        assertEquals("Get the pro version: no ads and every feature.", pro.getContentView().getText().toString());
        // After the neutral button, a further start leaves the count at 5, so counting has
        // stopped.
        pro.getActionButton(DialogAction.NEUTRAL).performClick();
        start(null);
        assertEquals(5, UnitSettings.getProPromptCount(app));
    }

    // On start the IP country is cached; the detected place's country is saved.
    @Test
    public void countryCachedByIpAndTakenFromDetectedPlace() {
        System.setProperty("weatherservice.country", "CA");
        try {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            ShadowLocationManager location = shadowOf(app.getSystemService(LocationManager.class));
            // With GPS off, only the network provider gives a fix, at 48.85, 2.35.
            location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
            Location paris = new Location(LocationManager.NETWORK_PROVIDER);
            paris.setLatitude(48.85);
            paris.setLongitude(2.35);
            paris.setTime(System.currentTimeMillis());
            location.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, paris);
            start(null);
            // Both codes appear some time after start, hence waitFor. The IP code is expected to
            // equal the property, and the other code comes from the detected place.
            waitFor(() -> "CA".equals(PreferenceStore.getString(app, "country_code_by_ip", null)));
            waitFor(() -> "FR".equals(PreferenceStore.getString(app, "country_code", null)));
            // The detected place is saved as the current address and is flagged as such.
            assertTrue(WeatherSdk.getInstance().getAddressRepository().getCurrentAddress().isCurrentAddress());
        } finally {
            System.clearProperty("weatherservice.country");
        }
    }
}
