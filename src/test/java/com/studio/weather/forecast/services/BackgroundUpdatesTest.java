/*
 * Runs the app's background services directly through onHandleWork, as the job scheduler would. It
 * checks their effects on saved places, app widgets, the news card drawn over other apps and alert
 * notifications. Places are made stale by overwriting their weather with a forecast fetched for
 * the STALE time, so a later refetch shows as a changed current time. Waits use AppTest.waitFor
 * and idle, because the fetches answer on background threads.
 */
package com.studio.weather.forecast.services;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.AppTest;
import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.studio.weather.forecast.ui.main.MainActivity;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.Alert;
import com.studio.weathersdk.network.Http;
import com.studio.weathersdk.repository.AddressRepository;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;

import static com.studio.weather.forecast.ui.main.MainActivityTest.latestDialog;
import static com.studio.weather.forecast.ui.main.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BackgroundUpdatesTest extends AppTest {
    /**
     * A fixed forecast time used as a marker: isStale compares a place's stored current time with
     * it.
     */
    private static final long STALE = 1_000_000_000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final AddressRepository repository = WeatherSdk.getInstance().getAddressRepository();

    /** The update service refetches every saved place, then asks the placed widgets to update. */
    @Test
    public void updateServiceRefetchesPlacesThenUpdatesWidgets() throws Exception {
        // Two stale places show that every saved place is refetched, not just the first.
        long paris = stalePlace("Paris"), berlin = stalePlace("Berlin");
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, "com.studio.weather.forecast.appwidgets.Widget");
        // Binds widget id 7 to the provider so the update broadcast has an id to carry.
        shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(7, info);

        Robolectric.buildService(UpdateFrequencyService.class).create().get().onHandleWork(new Intent());
        // The widget broadcast comes after the refetches, so once it is seen both places must be
        // fresh.
        waitFor(() -> widgetUpdate() != null);
        assertFalse(isStale(paris) || isStale(berlin));
        Intent update = widgetUpdate();
        assertEquals(info.provider, update.getComponent());
        assertEquals("[7]", Arrays.toString(update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)));
    }

    /**
     * Weather news: the unlock broadcast starts the news service, which refetches only the news
     * place and shows its card over other apps once a day; Close removes it, a tap opens MainActivity on it.
     */
    @Test
    public void newsServiceShowsNewsPlaceCardOnceADay() throws Exception {
        long paris = stalePlace("Paris"), berlin = stalePlace("Berlin");
        UnitSettings.setWeatherNewsLocationId(app, berlin);
        GetDataNewsService service = Robolectric.buildService(GetDataNewsService.class).create().get();
        // News is still off here, so this run is expected to leave the news place stale.
        service.onHandleWork(new Intent());
        idle(500);
        assertTrue(isStale(berlin));

        UnitSettings.setWeatherNewsEnabled(app, true);
        ShadowSettings.setCanDrawOverlays(true);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle(100);
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The unlock broadcast only enqueues job 1103; the work itself is run directly on the next
        // line.
        assertEquals(GetDataNewsService.class.getName(), jobs.getPendingJob(1103).getService().getClassName());
        service.onHandleWork(new Intent()); // as the job scheduler runs it
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class));
        // Views added through the shadowed WindowManager are where the overlay card appears.
        waitFor(() -> windows.getViews().size() == 1);
        assertTrue(isStale(paris));
        View card = windows.getViews().get(0);
        Address place = repository.getAddress(berlin);
        assertEquals("Berlin", ((TextView) card.findViewById(R.id.tv_news_address_name)).getText().toString());
        String temperature = ((TextView) card.findViewById(R.id.tv_news_temperature)).getText().toString();
        // Celsius from the stored temperature as in the notification tests: 68 gives (68 - 32) * 5
        // / 9 = 20, so the text must start with 20°C and a space.
        assertTrue(temperature, temperature.startsWith(Math.round((place.getWeatherEntity().getCurrently().getTemperature() - 32) * 5 / 9) + "°C "));
        card.findViewById(R.id.btn_news_close).performClick();
        assertTrue(windows.getViews().isEmpty());

        service.onHandleWork(new Intent());
        idle(500);
        // A second run on the same day must add no card; clearing the stored shown day below lets
        // it show again.
        assertTrue(windows.getViews().isEmpty());

        UnitSettings.setWeatherNewsShownDay(app, "");
        service.onHandleWork(new Intent());
        waitFor(() -> windows.getViews().size() == 1);
        // Tapping the card itself, not Close, must both remove it and start MainActivity.
        windows.getViews().get(0).performClick();
        assertTrue(windows.getViews().isEmpty());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(berlin, opened.getLongExtra("ADDRESS_ID", 0));

        UnitSettings.setWeatherNewsLocationId(app, 0); // no place chosen: the first saved place
        UnitSettings.setWeatherNewsShownDay(app, "");
        service.onHandleWork(new Intent());
        waitFor(() -> windows.getViews().size() == 1);
        assertEquals("Paris", ((TextView) windows.getViews().get(0).findViewById(R.id.tv_news_address_name)).getText().toString());
    }

    // A background update of a place whose forecast carries an alert posts a notification
    // (none while alerts are off); its tap shows place, description and link; OK counts the pro prompt.
    @Test
    public void alertNotificationOpensAlertDialogThenCountsProPrompt() throws Exception {
        // The latitude is chosen so the service replacement returns an alert for it; longitude 0
        // matches the scan in alertedLatitude.
        long id = repository.addAddress(new Address("Tromso", "NO", alertedLatitude(), 0));
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        UnitSettings.setSevereAlertsEnabled(app, false);
        Robolectric.buildService(UpdateFrequencyService.class).create().get().onHandleWork(new Intent());
        waitFor(() -> repository.getAddress(id).getWeatherEntity() != null);
        // The weather arrives first, so the extra idle gives any notification a chance to post
        // before zero is asserted.
        idle(500);
        assertEquals(0, shadowOf(nm).size());

        UnitSettings.setSevereAlertsEnabled(app, true);
        Robolectric.buildService(UpdateFrequencyService.class).create().get().onHandleWork(new Intent());
        // With alerts on, the same update must post exactly one notification.
        waitFor(() -> shadowOf(nm).size() == 1);
        Alert alert = repository.getAddress(id).getWeatherEntity().getAlerts().get(0);
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(alert.getTitle(), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tromso", notification.extras.getString(Notification.EXTRA_TEXT));

        // The notification's saved intent is handed to MainActivityTest.start, and the dialog that
        // follows is read with latestDialog.
        start(shadowOf(notification.contentIntent).getSavedIntent());
        MaterialDialog dialog = latestDialog();
        assertEquals(alert.getTitle(), dialog.getTitleView().getText().toString());
        CharSequence content = dialog.getContentView().getText();
        // The content joins the heading with the place name, the description and the link by
        // newlines, and the link must carry a URLSpan to the same address.
        assertEquals("Severe alerts for Tromso:\n" + alert.getDescription() + "\n" + alert.getUri(), content.toString());
        URLSpan[] links = ((Spanned) content).getSpans(0, content.length(), URLSpan.class);
        assertEquals(alert.getUri(), links[0].getURL());
        assertEquals(0, UnitSettings.getProPromptCount(app));
        // OK on the alert dialog raises the pro prompt count from 0 to 1.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(1, UnitSettings.getProPromptCount(app));
    }

    /** A latitude whose forecast from the service replacement carries an alert now. */
    private static double alertedLatitude() throws Exception {
        // Scans latitudes 89 down to 1 at longitude 0 and returns the first whose forecast JSON
        // has a non-empty alerts array; the int is widened to double.
        for (int lat = 89; lat > 0; lat--) {
            String json = Http.get(WeatherSdk.getInstance().getConfig().getBaseUrl() + "/forecast?lat=" + lat + "&lon=0");
            if (new JSONObject(json).getJSONArray("alerts").length() > 0) return lat;
        }
        throw new AssertionError("no alert anywhere");
    }

    /** A saved place whose stored current weather is an old forecast. */
    private long stalePlace(String name) throws Exception {
        long id = addPlace(name);
        // The old forecast is fetched for 1,1; only its time matters, because isStale checks
        // nothing else, and it is saved under this place's id.
        String old = Http.get(WeatherSdk.getInstance().getConfig().getBaseUrl() + "/forecast?lat=1&lon=1&time=" + STALE);
        repository.saveWeather(id, 0, old);
        return id;
    }

    private Intent widgetUpdate() {
        // Returns the first widget update broadcast the app sent, or null, which waitFor polls
        // for.
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction())).findFirst().orElse(null);
    }

    private boolean isStale(long id) {
        return repository.getAddress(id).getWeatherEntity().getCurrently().getTime() == STALE;
    }
}
