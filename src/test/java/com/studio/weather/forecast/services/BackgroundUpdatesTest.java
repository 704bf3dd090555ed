package com.studio.weather.forecast.services;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;

import com.studio.weather.forecast.AppTest;
import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.network.Http;
import com.studio.weathersdk.repository.AddressRepository;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BackgroundUpdatesTest extends AppTest {
    private static final long STALE = 1_000_000_000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final AddressRepository repository = WeatherSdk.getInstance().getAddressRepository();

    /** The update service refetches every saved place, then asks the placed widgets to update. */
    @Test
    public void updateServiceRefetchesPlacesThenUpdatesWidgets() throws Exception {
        long paris = stalePlace("Paris"), berlin = stalePlace("Berlin");
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, "com.studio.weather.forecast.appwidgets.Widget");
        shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(7, info);

        Robolectric.buildService(UpdateFrequencyService.class).create().get().onHandleWork(new Intent());
        waitFor(() -> widgetUpdate() != null);
        assertFalse(isStale(paris) || isStale(berlin));
        Intent update = widgetUpdate();
        assertEquals(info.provider, update.getComponent());
        assertEquals("[7]", Arrays.toString(update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)));
    }

    /** The news service refetches only the weather-news place, and only while weather news is on. */
    @Test
    public void newsServiceRefetchesNewsPlaceWhenEnabled() throws Exception {
        long paris = stalePlace("Paris"), berlin = stalePlace("Berlin");
        UnitSettings.setWeatherNewsLocationId(app, berlin);
        GetDataNewsService service = Robolectric.buildService(GetDataNewsService.class).create().get();
        service.onHandleWork(new Intent());
        idle(500);
        assertTrue(isStale(berlin));

        UnitSettings.setWeatherNewsEnabled(app, true);
        service.onHandleWork(new Intent());
        waitFor(() -> !isStale(berlin));
        assertTrue(isStale(paris));
    }

    /** A saved place whose stored current weather is an old forecast. */
    private long stalePlace(String name) throws Exception {
        long id = addPlace(name);
        String old = Http.get(WeatherSdk.getInstance().getConfig().getBaseUrl() + "/forecast?lat=1&lon=1&time=" + STALE);
        repository.saveWeather(id, 0, old);
        return id;
    }

    private Intent widgetUpdate() {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction())).findFirst().orElse(null);
    }

    private boolean isStale(long id) {
        return repository.getAddress(id).getWeatherEntity().getCurrently().getTime() == STALE;
    }
}
