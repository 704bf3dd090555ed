/*
 * Drives MainActivity through Robolectric: the error view with no saved place, location detection
 * through the permission and GPS dialogs, and back-press handling. It also covers the rate and
 * exit prompts, banner ad fallbacks and the interstitial time gate. The static helpers start,
 * click, frames, text and latestDialog are also used by MainPresenterTest. start waits until the
 * splash is GONE before a test touches the UI. Network, location and permission state is set on
 * Robolectric shadows before start wherever the first screen depends on it. Dialogs are found as
 * the latest MaterialDialog, and their buttons are clicked through getActionButton.
 */
package com.studio.weather.forecast.ui.main;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdView;
import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.AppTest;
import com.studio.weather.forecast.ads.AdCache;
import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.studio.weather.forecast.ui.search.SearchActivity;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.models.Address;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Launches MainActivity as the launcher does and runs it past the splash. */
    public static MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Tests must not touch the UI until fr_splash is GONE; the pause after that lets work it
        // queued settle.
        waitFor(() -> activity.findViewById(R.id.fr_splash).getVisibility() == View.GONE);
        idle(500);
        return activity;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // The pause gives the click's follow-up work a chance to run before the caller asserts.
        idle(100);
    }

    /** Robolectric draws no frames: drawing the window each step lets the drawers slide as on screen. */
    static void frames(MainActivity activity) {
        // A 1x1 bitmap gives the canvas a real target. Twenty draws with idle(50) between them
        // carry the drawer animation to its end.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            idle(50);
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static MaterialDialog latestDialog() {
        // Casts Robolectric's last shown dialog; a plain Dialog there would throw
        // ClassCastException.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    // No saved place; offline the add button toasts, online it opens the search.
    @Test
    public void noSavedPlaceShowsErrorWithAddButton() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The real network info is kept so the second half of the test can go back online.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is how the app sees that there is no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = start(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_error).getVisibility());
        assertEquals("Location not found", text(activity, R.id.tv_error));
        assertEquals("Add new locations", text(activity, R.id.tv_add_new_locations));

        shadowOf(activity).clearNextStartedActivities(); // the location permission request
        click(activity, R.id.tv_add_new_locations);
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        // Offline, the click only shows a toast and starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(cm).setActiveNetworkInfo(online);
        click(activity, R.id.tv_add_new_locations);
        // Back online, the same click opens SearchActivity.
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // Asked at start, location off fails; granted with GPS off the settings are offered;
    // with a location the button names, saves and shows the place.
    @Test
    public void locationButtonDetectsCurrentPlace() {
        ShadowLocationManager location = shadowOf(app.getSystemService(LocationManager.class));
        // With both providers off, the location attempt made at start fails, which gives the
        // 'Location not found' toast.
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity activity = start(null);
        assertEquals("Location not found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_error).getVisibility());

        // This is the request issued at start. The results array passed below has two entries,
        // matching two requested permissions.
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // Robolectric does not deliver permission results, so the callback is called by hand after
        // granting them on the shadow.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle(100);
        // GPS is still off, so granting leads to this dialog. Its positive button opens the
        // location source settings.
        MaterialDialog gpsOff = latestDialog();
        assertNotNull(gpsOff.getCustomView().findViewById(R.id.cb_never_ask_again_require_gps));
        gpsOff.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        Location berlin = new Location(LocationManager.NETWORK_PROVIDER);
        berlin.setLatitude(52.51);
        berlin.setLongitude(13.40);
        berlin.setTime(System.currentTimeMillis());
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Only the network provider now has a fix, set near Berlin with the current time.
        location.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, berlin);
        click(activity, R.id.iv_nav_detect_location);
        waitFor(() -> "Berlin".equals(text(activity, R.id.tv_address_name)));
        Address current = WeatherSdk.getInstance().getAddressRepository().getCurrentAddress();
        assertEquals("Berlin", current.getAddressName());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // loading ends once the weather is in
        assertNotNull(WeatherSdk.getInstance().getAddressRepository().getCurrentAddress().getWeatherEntity());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_error).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_layout).getVisibility());
    }

    // Drawers, then the back stack, then the exit dialog whose box stops it for good.
    @Test
    public void backClosesDrawerPopsRadarThenAsksToExit() throws Exception {
        // A saved place lets start reach the home screen with its menu.
        addPlace("London");
        MainActivity activity = start(null);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        click(activity, R.id.iv_nav_menu);
        // The drawer animation must end before isDrawerOpen reports true.
        frames(activity);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The first back press closes the open drawer instead of leaving.
        activity.onBackPressed();
        frames(activity);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        click(activity, R.id.rl_menu_radar);
        // Radar goes on the back stack, so the next back press pops it instead of asking to exit.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        activity.onBackPressed();
        idle(500);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());

        // With no drawer open and an empty back stack, back shows the exit dialog.
        activity.onBackPressed();
        MaterialDialog exit = latestDialog();
        assertEquals("Do you want to exit the app?", exit.getTitleView().getText().toString());
        CheckBox never = exit.getCustomView().findViewById(R.id.cb_never_show_again);
        assertEquals("Never show again", never.getText().toString());
        never.setChecked(true);
        exit.getActionButton(DialogAction.POSITIVE).performClick();
        idle(500);
        // The checked box is saved as a preference by the time the activity finishes.
        assertTrue(UnitSettings.isNeverShowExitDialog(app));
        assertTrue(activity.isFinishing());
    }

    // The rate prompt takes every 8th back press; "No, thanks" ends it.
    @Test
    public void ratePromptOnEighthBackPress() {
        MainActivity activity = start(null);
        // Each of the first seven presses shows the exit dialog.
        for (int i = 0; i < 7; i++) activity.onBackPressed();
        assertEquals("Do you want to exit the app?", latestDialog().getTitleView().getText().toString());
        // The eighth press shows the rate prompt instead.
        activity.onBackPressed();
        MaterialDialog rate = latestDialog();
        assertEquals("Enjoying the app? Please take a moment to rate it.", rate.getContentView().getText().toString());
        rate.getActionButton(DialogAction.NEUTRAL).performClick();
        // After the neutral button, eight more presses show only the exit dialog, and the stored
        // rate count stays at 8.
        for (int i = 0; i < 8; i++) activity.onBackPressed();
        assertEquals(8, UnitSettings.getRateCount(app));
        assertEquals("Do you want to exit the app?", latestDialog().getTitleView().getText().toString());
    }

    // Each failed banner falls back to retry_1 then retry_2 and stays hidden; a later load starts over.
    @Test
    public void bannersRetryWithFallbackIdsAndStayHidden() {
        MainActivity activity = start(null);
        // The long pause lets each banner fail through its fallback ids.
        idle(2500);
        ViewGroup bottom = activity.findViewById(R.id.fr_banner_bottom);
        // Exactly one AdView sits in the bottom container; it ends on the retry_2 id and is GONE.
        assertEquals(1, bottom.getChildCount());
        AdView home = (AdView) bottom.getChildAt(0);
        assertEquals(activity.getString(R.string.banner_home_retry_2), home.getAdUnitId());
        assertEquals(View.GONE, home.getVisibility());
        // AdCache keeps the empty-page banner in a static field, which also ends on its retry_2
        // id.
        assertEquals(activity.getString(R.string.banner_empty_page_retry_2), AdCache.emptyPageBanner.getAdUnitId());

        // The exit dialog carries its own banner, which follows the same fallback chain.
        activity.onBackPressed();
        ViewGroup exitAds = latestDialog().getCustomView().findViewById(R.id.rl_container_ads_exit);
        AdView exitAd = (AdView) exitAds.getChildAt(0);
        assertEquals(activity.getString(R.string.banner_exit_dialog_retry_2), exitAd.getAdUnitId());
        assertEquals(View.GONE, exitAd.getVisibility());

        // loadAds starts over, so the home banner is back on its first id.
        activity.loadAds();
        assertEquals(activity.getString(R.string.banner_home), AdCache.homeBanner.getAdUnitId());
    }

    // An interstitial may be loaded again only 3 minutes after the last one was shown.
    @Test
    public void interstitialWaitsThreeMinutes() {
        long now = System.currentTimeMillis();
        // 170 seconds ago is under the 180-second gate, so no interstitial may load. 181 seconds
        // ago is past it.
        UnitSettings.saveInterstitialTime(app, now - 170_000);
        assertFalse(UnitSettings.canShowInterstitial(app));
        UnitSettings.saveInterstitialTime(app, now - 181_000);
        assertTrue(UnitSettings.canShowInterstitial(app));
    }
}
