/*
 * Runs the app's main weather screen: a splash phase, then either a tabbed pager of saved
 * addresses or a single HomeFragment, plus side drawers, banner and interstitial ads, and the exit
 * and rate prompts. onCreate binds the views, attaches a MainPresenter that reads the address from
 * the launch intent, builds the drawer menus, starts ad loading and then the splash. Location and
 * intent handling are held back until the splash ends, either at once or when the splash
 * interstitial closes. The presenter reports back through the MainView callbacks
 * (showSelectedAddress, showAddress, showNoAddressError). The volatile flags tie the shared
 * interstitial's listener callbacks to whichever flow showed it, and banners live in the static
 * AdCache fields.
 */
package com.studio.weather.forecast.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.FragmentUtils;
import com.utils.AppLog;
import com.utils.DateFormatter;
import com.utils.PermissionUtils;
import com.utils.ScreenUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.AppConfig;
import com.studio.weather.forecast.purchase.Purchases;
import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.studio.weather.forecast.visuals.BackStackUtils;
import com.studio.weather.forecast.utils.ImageLoader;
import com.studio.weather.forecast.utils.WeatherIconHelper;
import com.studio.weather.forecast.ads.AdCache;
import com.studio.weather.forecast.ads.AdUtils;
import com.studio.weather.forecast.ads.AdsPreloader;
import com.studio.weather.forecast.ui.base.BaseActivity;
import com.studio.weather.forecast.ui.base.BaseFragment;
import com.studio.weather.forecast.ui.home.HomeFragment;
import com.studio.weather.forecast.ui.menu.NavMenuFragment;
import com.studio.weather.forecast.ui.radar.RadarFragment;
import com.studio.weather.forecast.ui.search.SearchActivity;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.WeatherEntity;
import com.wang.avi.AVLoadingIndicatorView;

public class MainActivity extends BaseActivity implements MainView {



    /**
     * Set in onPause and when exit is confirmed, cleared in onResume. While set, the splash does
     * not show its interstitial and the countdown keeps waiting.
     */
    private volatile boolean isLeaving = false;
    /**
     * Only ever set to true, so after one back-press interstitial has shown, every later exit
     * request skips the interstitial and goes straight to the dialog.
     */
    private volatile boolean backAdShown = false;
    /**
     * Marks that the interstitial on screen came from the splash, so onAdClosed must hide the
     * progress overlay and refresh content.
     */
    private volatile boolean splashAdPending = false;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.nav_view_left)
    NavigationView navViewLeft;
    @BindView(R.id.nav_view)
    NavigationView navView;
    @BindView(R.id.rl_error)
    View errorView;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.pager_tabs)
    ViewPager viewPagerForecastTabs;
    @BindView(R.id.progress_loading)
    FrameLayout mProgressLoading;
    @BindView(R.id.iv_background)
    ImageView ivBackground;
    @BindView(R.id.fr_splash)
    FrameLayout frSplash;
    @BindView(R.id.loading_icon)
    AVLoadingIndicatorView loadingIcon;
    @BindView(R.id.fr_banner_bottom)
    FrameLayout frBannerBottom;
    @BindView(R.id.iv_nav_detect_location)
    ImageView ivNavDetectLocation;
    @BindView(R.id.tv_address_name)
    TextView tvAddressName;
    @BindView(R.id.iv_error)
    ImageView ivError;
    @BindView(R.id.tv_error)
    TextView tvError;
    @BindView(R.id.tv_add_new_locations)
    TextView tvAddNewLocations;

    /**
     * Counts back presses that popped the home fragment's child stack. It decides which of them
     * may show an interstitial.
     */
    private int backPressCount = 0;
    /**
     * Each of these four counters tracks its own ad's retry chain: 0 means the primary id is in
     * use, and 1 and 2 mean the first or second retry id. Each is reset to 0 on a load or once the
     * chain is used up.
     */
    private int homeBannerRetryCount = 0;
    private int emptyPageBannerRetryCount = 0;
    private int exitBannerRetryCount = 0;
    private int interstitialRetryCount = 0;


    /**
     * Only assigned in single-page mode. onBackPressed uses it to pop the fragment's child stack.
     */
    private HomeFragment homeFragment;


    /**
     * Created on the first pager-mode showSelectedAddress and reused afterwards. While it is null,
     * openRadar does nothing and applyAddressToPager skips.
     */
    private MainPagerAdapter pagerAdapter;
    private MainPresenter presenter;

    /**
     * Only created when the splash delay is off. onDestroy cancels it so ticks cannot touch views
     * after destruction.
     */
    private CountDownTimer splashTimer;

    /**
     * Banner shown inside the exit dialog. It is created in loadExitBannerAd and attached in
     * showExitDialog.
     */
    public AdView exitDialogAd;


    /**
     * The one interstitial shared by the splash, the back-press and the exit flows. It is set to
     * null after its retry chain has failed.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before the presenter is attached, because loadAddressFromIntent can
        // call back into view methods at once.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        presenter = new MainPresenter(context());
        presenter.attachView(this);

        setupNavigationMenu();
        initViews();
        Purchases.getInstance().initialize(context());
        initAds();
        // Thread.run() executes the target on the calling thread, so the interstitial request is
        // made synchronously here, before the splash timer starts.
        new Thread(this::loadDefaultInterstitial).run();

        // Banners are requested 2 seconds later so that they do not compete with the splash
        // interstitial.
        new Handler().postDelayed(this::loadAds, 2000);
        startSplashTimer();
    }


    private void loadDefaultInterstitial() {
        loadInterstitialAd(getString(R.string.interstitial_full_screen));
    }


    /**
     * The tabs and the error view stay hidden until the presenter reports an address. The right
     * drawer is locked closed here, and setDrawerLocked later changes both drawers.
     */
    private void initViews() {
        errorView.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);

        loadingIcon.show();
        presenter.loadAddressFromIntent(getIntent());
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);

    }


    /**
     * Ad SDK setup happens only when ads are enabled in AppConfig. Each loader checks the same
     * flag again on its own.
     */
    private void initAds() {
        if (AppConfig.adsEnabled) {
            MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        }
    }

    /**
     * Ends the splash phase. Content refresh either runs now or is deferred to the interstitial's
     * onAdClosed through splashAdPending.
     */
    private void showSplashAdOrContinue() {
        // Showing is skipped while isLeaving is set, so no interstitial appears over a paused or
        // finishing activity. The flag is set before showing, so the onAdClosed override knows this
        // display belongs to the splash and must refresh content when it runs.
        if (!isLeaving && interstitialAd != null && interstitialAd.isLoaded()) {
            splashAdPending = true;
            interstitialAd.show();
        } else {
            refreshContent();
            mProgressLoading.setVisibility(View.GONE);
        }
        // The splash frame is hidden on both paths. Only the progress overlay waits for the ad
        // path, which onAdClosed clears later.
        frSplash.setVisibility(View.GONE);
    }

    /**
     * Two modes: with splashDelayEnabled, a flat 1-second wait is followed by the ad-or-continue
     * step. Otherwise an 8-second countdown ticks every 100 ms and proceeds as soon as the ad is
     * ready.
     */
    private void startSplashTimer() {
        frSplash.setVisibility(View.VISIBLE);
        mProgressLoading.setVisibility(View.VISIBLE);
       if(AppConfig.splashDelayEnabled) {
           new Handler().postDelayed(this::showSplashAdOrContinue, 1000);
       }else {
           // If interstitialAd is null, nothing is awaited, and the first tick cancels the timer
           // and proceeds. If the ad never loads, onFinish proceeds after 8 seconds.
           splashTimer = new CountDownTimer(8000, 100) {
               @Override
               public void onTick(long millisUntilFinished) {
                   // Keep waiting while the interstitial is still loading or the activity is paused
                   if (interstitialAd != null && (!interstitialAd.isLoaded() || isLeaving)) {
                       // 8000 - millisUntilFinished is the elapsed time. For example, 4900 ms left means
                       // 3100 ms have passed, so the splash image is dropped while the progress
                       // overlay keeps waiting.
                       if (8000 - millisUntilFinished >= 3000) {
                           frSplash.setVisibility(View.GONE);
                       }
                       return;
                   }

                   // The timer is cancelled first so that onFinish cannot call
                   // showSplashAdOrContinue a second time.
                   splashTimer.cancel();
                   showSplashAdOrContinue();
               }

               @Override
               public void onFinish() {
                   // Reached when the ad is still loading or the activity stayed paused for the
                   // full 8 s. If the ad is still not ready or the activity is paused, the content
                   // is refreshed without an ad.
                   showSplashAdOrContinue();
               }
           };
           splashTimer.start();
       }
    }

    /**
     * Does nothing when ads are disabled or there is no network. The three run() calls execute one
     * after another on the calling thread.
     */
    public void loadAds() {
        if (!AppConfig.adsEnabled || !DateFormatter.isNetworkAvailable(context())) {
            return;
        }
        new Thread(this::loadHomeBanner).run();
        new Thread(this::loadExitBanner).run();
        new Thread(this::loadEmptyPageBanner).run();
    }

    private void loadHomeBanner() {
        loadHomeBannerAd(getString(R.string.banner_home));
    }

    private void loadExitBanner() {
        loadExitBannerAd(getString(R.string.banner_exit_dialog));
    }

    private void loadEmptyPageBanner() {
        loadEmptyPageBannerAd(getString(R.string.banner_empty_page));
    }


    /**
     * Builds the bottom banner into AdCache.homeBanner. On a failure it removes the banner from
     * its parent and reloads with the next id. Example: the primary id fails, so count 1 loads
     * retry_1. That fails, so count 2 loads retry_2. A third failure resets the count to 0 and
     * stops.
     */
    private void loadHomeBannerAd(String adsId) {

        if (!AppConfig.adsEnabled || !DateFormatter.isNetworkAvailable(context())) {
            return;
        }
        AdCache.homeBanner = AdUtils.createBanner(context(), adsId, new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (AdCache.homeBanner != null)
                    AdCache.homeBanner.setVisibility(View.GONE);
                AppLog.debug("\n---\nadsId: " + adsId + "\ntryToReloadBannerAds: " + homeBannerRetryCount + "\n---");
                // Each recursive call replaces AdCache.homeBanner with a new view, and that new
                // view is attached to frBannerBottom in turn.
                if (homeBannerRetryCount < 2) {
                    if (AdCache.homeBanner != null && AdCache.homeBanner.getParent() != null) {
                        ((ViewGroup) AdCache.homeBanner.getParent()).removeView(AdCache.homeBanner);
                    }
                    homeBannerRetryCount++;
                    if (homeBannerRetryCount == 1) {
                        loadHomeBannerAd(getString(R.string.banner_home_retry_1));

                    } else if (homeBannerRetryCount == 2) {
                        loadHomeBannerAd(getString(R.string.banner_home_retry_2));
                    }
                } else {
                    homeBannerRetryCount = 0;
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (AdCache.homeBanner != null)
                    AdCache.homeBanner.setVisibility(View.VISIBLE);
                homeBannerRetryCount = 0;
            }
        });
        // Attached right away. onResume attaches AdCache.homeBanner again after the activity
        // returns.
        AdUtils.attachAd(frBannerBottom, AdCache.homeBanner);
    }

    /**
     * Builds the empty-page banner and only stores it in AdCache. Nothing in this class attaches
     * it. It follows the same three-id retry chain as the home banner.
     */
    private void loadEmptyPageBannerAd(String adsId) {


        if (!AppConfig.adsEnabled || !DateFormatter.isNetworkAvailable(context())) {
            return;
        }
        AdCache.emptyPageBanner = AdUtils.createBannerUnchecked(context(), adsId, new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (AdCache.emptyPageBanner != null)
                    AdCache.emptyPageBanner.setVisibility(View.GONE);

                AppLog.debug("\n---\nadsId: " + adsId + "\ntryToReloadBannerEmptyPage: " + emptyPageBannerRetryCount + "\n---");

                if (emptyPageBannerRetryCount < 2) {
                    if (AdCache.emptyPageBanner != null && AdCache.emptyPageBanner.getParent() != null) {
                        ((ViewGroup) AdCache.emptyPageBanner.getParent()).removeView(AdCache.emptyPageBanner);
                    }
                    emptyPageBannerRetryCount++;

                    if (emptyPageBannerRetryCount == 1) {
                        loadEmptyPageBannerAd(getString(R.string.banner_empty_page_retry_1));

                    } else if (emptyPageBannerRetryCount == 2) {
                        loadEmptyPageBannerAd(getString(R.string.banner_empty_page_retry_2));
                    }
                } else {
                    emptyPageBannerRetryCount = 0;
                }

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (AdCache.emptyPageBanner != null)
                    AdCache.emptyPageBanner.setVisibility(View.VISIBLE);
                emptyPageBannerRetryCount = 0;
            }
        });
    }

    /**
     * Creates the exit-dialog banner and stores it without attaching it. Unlike the other loaders,
     * it has no ads or network check of its own. Its first call comes only through loadAds, which
     * checks both.
     */
    private void loadExitBannerAd(String adsId) {
        exitDialogAd = AdUtils.createBannerUnchecked(context(), adsId, new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (exitDialogAd != null)
                    exitDialogAd.setVisibility(View.GONE);
                AppLog.debug("\n---\nadsId: " + adsId + "\ntryToReloadBannerDialogQuitApp: " + exitBannerRetryCount + "\n---");
                if (exitBannerRetryCount < 2) {
                    if (exitDialogAd != null && exitDialogAd.getParent() != null) {
                        ((ViewGroup) exitDialogAd.getParent()).removeView(exitDialogAd);
                    }
                    exitBannerRetryCount++;
                    if (exitBannerRetryCount == 1) {
                        loadExitBannerAd(getString(R.string.banner_exit_dialog_retry_1));

                    } else if (exitBannerRetryCount == 2) {
                        loadExitBannerAd(getString(R.string.banner_exit_dialog_retry_2));
                    }
                } else {
                    exitBannerRetryCount = 0;
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (exitDialogAd != null)
                    exitDialogAd.setVisibility(View.VISIBLE);
                exitBannerRetryCount = 0;
            }
        });

    }


    /**
     * Creates the shared interstitial. It returns early when UnitSettings says an interstitial may
     * not be shown yet, when ads are disabled or when the network is down. On repeated failure it
     * tries the two retry ids, then sets interstitialAd to null.
     */
    private void loadInterstitialAd(String adsId) {

        if (!UnitSettings.canShowInterstitial(context())) {
            AppLog.debug("RETURN when previous show OPA less than 3 minutes");
            return;
        }

        if (!AppConfig.adsEnabled || !DateFormatter.isNetworkAvailable(context())) {
            return;
        }
        interstitialAd = AdUtils.createInterstitial(context(), adsId, new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                AppLog.debug("\n---\nadsId: " + adsId + "\ntryToReloadInterstitialOPA: " + interstitialRetryCount + "\n---");
                if (interstitialRetryCount < 2) {
                    interstitialRetryCount++;
                    if (interstitialRetryCount == 1) {
                        loadInterstitialAd(getString(R.string.interstitial_full_screen_retry_1));
                    } else if (interstitialRetryCount == 2) {
                        loadInterstitialAd(getString(R.string.interstitial_full_screen_retry_2));
                    }
                } else {
                    // Setting this to null lets the splash countdown stop waiting on its next tick
                    // and lets the exit flow go straight to the dialog.
                    interstitialAd = null;
                    interstitialRetryCount = 0;
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // The open time is saved on every display. canShowInterstitial reads it from
                // UnitSettings before any new load.
                UnitSettings.saveInterstitialTime(context(), System.currentTimeMillis());

                // Consumed once: the exit dialog opens as the ad opens, so it is waiting on screen
                // when the user closes the ad.
                if (exitAdPending) {
                    exitAdPending = false;
                    showExitDialog();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Only the splash display triggers a refresh here. Closing a back-press or exit ad
                // leaves the content as it is.
                if (splashAdPending) {
                    splashAdPending = false;
                    mProgressLoading.setVisibility(View.GONE);
                    refreshContent();
                }
            }


        });
    }

    /**
     * The right drawer always hosts the standard menu. Pager mode adds a left drawer with the
     * pager menu. The right drawer is set to the full screen width, and the left to 85% of it: on
     * a 1080 px wide screen, 1080 × 0.85 = 918 px.
     */
    private void setupNavigationMenu() {
        NavMenuFragment navMenuFragment = new NavMenuFragment();
        FragmentUtils.replace(getSupportFragmentManager(), navMenuFragment, R.id.fr_navigation_menu, false);
        if (AppConfig.pagerEnabled) {
            com.studio.weather.forecast.ui.menu.pager_version.NavMenuFragment pagerNavMenuFragment = new com.studio.weather.forecast.ui.menu.pager_version.NavMenuFragment();
            FragmentUtils.replace(getSupportFragmentManager(), pagerNavMenuFragment, R.id.fr_navigation_menu_left, false);
            DrawerLayout.LayoutParams rightDrawerParams = (DrawerLayout.LayoutParams) navView.getLayoutParams();
            rightDrawerParams.width = ScreenUtils.getScreenWidth(context());
            navView.setLayoutParams(rightDrawerParams);

            DrawerLayout.LayoutParams leftDrawerParams = (DrawerLayout.LayoutParams) navViewLeft.getLayoutParams();
            leftDrawerParams.width = (int) (ScreenUtils.getScreenWidth(context()) * 0.85f);
            navViewLeft.setLayoutParams(leftDrawerParams);
        }
    }

    /**
     * Runs once the splash is over. It enables the GPS dialog, asks for location permission when
     * it is missing, refreshes the location without forcing it, and then lets the presenter act on
     * the current intent.
     */
    private void refreshContent() {


        presenter.setGpsDialogEnabled(true);
        if (!PermissionUtils.hasLocationPermission(context())) {
            presenter.requestLocationPermission();

        }
        presenter.refreshLocation(false);
        presenter.handleIntent(getIntent());
    }

    /**
     * Shows the satellite image, the not-found message and the add-location link over the content.
     */
    @Override
    public void showNoAddressError() {
        ImageLoader.load(context(), R.drawable.ic_satellite, ivError);
        errorView.setVisibility(View.VISIBLE);
        tvAddNewLocations.setVisibility(View.VISIBLE);
        tvError.setText(getString(R.string.msg_alert_location_not_found));
    }

    @Override
    public void showSelectedAddress(long addressId) {
        errorView.setVisibility(View.GONE);

        // Pager mode needs at least one stored address. Otherwise a new HomeFragment replaces the
        // container on every call, and it is kept for back-press handling.
        if (AppConfig.pagerEnabled && !DateFormatter.isEmpty(presenter.getAddresses())) {
            // The adapter is built once, then only its tabs are refreshed: a new FragmentPagerAdapter
            // would reattach the old tab fragments by tag and load its own, unshown ones.
            if (pagerAdapter == null) {
                pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), context(), addressId);
                viewPagerForecastTabs.setAdapter(pagerAdapter);
                viewPagerForecastTabs.setOffscreenPageLimit(3);
                tabLayout.setupWithViewPager(viewPagerForecastTabs);
                viewPagerForecastTabs.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Each page is refreshed when it is selected, because the offscreen limit
                        // of 3 keeps up to three pages on each side alive without reloading them.
                        pagerAdapter.refreshFragment(position);
                    }
                });
            }
            pagerAdapter.refreshTabs();
            if (presenter.getAddresses().size() <= 0) {
                tabLayout.setVisibility(View.GONE);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
            }
            // The header and background follow the selected address even though the pager itself
            // is updated later.
            showAddress(presenter.getAddressById(addressId));

        } else {
            homeFragment = HomeFragment.newInstance(addressId);
            FragmentUtils.replace(getSupportFragmentManager(), homeFragment, R.id.fragment_container, false);
        }
    }

    /**
     * Shows or hides the detect-location button from the saved setting. INVISIBLE keeps its space
     * in the toolbar.
     */
    @Override
    public void showAddressListChanged() {
        if (!UnitSettings.isLocationButtonVisible(context())) {
            ivNavDetectLocation.setVisibility(View.INVISIBLE);
        } else {
            ivNavDetectLocation.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showAddress(Address address) {

        // Does nothing beyond the button refresh when address is null.
        showAddressListChanged();
        if (address != null) {
            tvAddressName.setText(address.getAddressName());
            tvAddressName.setSelected(true);
            tvAddressName.setFocusable(true);
            WeatherEntity weather = address.getWeatherEntity();
            if (weather != null && weather.getCurrently() != null) {
                // The background is picked from the current weather icon and whether it is
                // daytime. bg_dark is used when there are no current conditions.
                showBackground(WeatherIconHelper.getBackgroundId(weather.getCurrently().getIcon(), WeatherIconHelper.isDaytime(weather)));
            } else {
                showBackground(R.drawable.bg_dark);
            }
            // The pager update is posted 250 ms later, so applyAddressToPager has to check again
            // that the pager and adapter exist.
            new Handler().postDelayed(() -> applyAddressToPager(address), 250);
        }
    }

    private void applyAddressToPager(Address address) {
        if (viewPagerForecastTabs != null && pagerAdapter != null) {
            pagerAdapter.updateAddress(address.getId());
            // Jumps to the first tab without animation after the adapter switches to the new
            // address id.
            viewPagerForecastTabs.setCurrentItem(0, false);
        }
    }

    @Override
    public void showBackground(int backgroundRes) {
        // bg_dark is passed as the second drawable, next to the resource that was asked for.
        ImageLoader.load(context(), backgroundRes, R.drawable.bg_dark, ivBackground);
    }


    public void selectTab(int position) {
        if (viewPagerForecastTabs != null) {
            viewPagerForecastTabs.setCurrentItem(position);
        }
    }

    /**
     * Opens the fragment over the main content on the back stack and locks both drawers.
     * onBackPressed unlocks them when it pops the stack.
     */
    public void openFragment(BaseFragment baseFragment) {
        setDrawerLocked(true);
        FragmentUtils.replace(getSupportFragmentManager(), baseFragment, R.id.fr_fragment, true
                , R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Only opens in pager mode once the adapter exists, using the presenter's current address id.
     */
    public void openRadar() {
        if (pagerAdapter != null) {
            setDrawerLocked(true);
            RadarFragment radarFragment = RadarFragment.newInstance(presenter.getAddressId());
            FragmentUtils.replace(getSupportFragmentManager(), radarFragment, R.id.fragment_radar, true
                    , R.anim.fade_in, R.anim.fade_out);
        }
    }


    /**
     * Pager mode opens the left drawer with the pager menu. Single-page mode opens the right
     * drawer.
     */
    public void toggleDrawer() {
        if (AppConfig.pagerEnabled) {
            drawerLayout.openDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.END);
        }
    }

    public void openRightDrawer() {
        drawerLayout.openDrawer(GravityCompat.END);
    }

    /**
     * Closes whichever drawers are open, so it is harmless to call when none are.
     */
    public void closeDrawers() {
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        }
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Applies to both drawers at once, which overrides the right-drawer lock set in initViews.
     */
    public void setDrawerLocked(boolean locked) {
        if (locked) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    /**
     * Shows the interstitial on the 1st, 6th, 11th… call (count 0, 5, 10…), if one is loaded. The
     * count grows on every call, so a missed chance is not made up on the next call.
     */
    private void showBackAdIfDue() {
        if (!AppConfig.adsEnabled) {
            return;
        }
        if (backPressCount == 0 || backPressCount % 5 == 0) {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
                backAdShown = true;
            }
        }
        backPressCount++;
    }


    /**
     * Set just before an exit-time interstitial is shown, and cleared in onAdOpened when the
     * dialog opens.
     */
    private volatile boolean exitAdPending = false;

    public void handleExitRequest() {
        // When the ad is shown, the dialog opens from the onAdOpened override via exitAdPending rather
        // than here.
        if (interstitialAd != null && interstitialAd.isLoaded() && !backAdShown) {
            exitAdPending = true;          // one-shot flag
            interstitialAd.show();
        } else {
            showExitDialog();
        }
    }

    /**
     * Builds the exit dialog with the exit banner inside it. Both buttons save the
     * never-show-again checkbox, and only Yes finishes the activity. A failure while building or
     * showing the dialog is logged instead of crashing.
     */
    private void showExitDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_exit_app, null);
        AdUtils.attachAd(view.findViewById(R.id.rl_container_ads_exit), exitDialogAd);

        CheckBox cbNeverShow = view.findViewById(R.id.cb_never_show_again);
        MaterialDialog.Builder alertBuilder = new MaterialDialog.Builder(context())
                .title(R.string.msg_exit_app)
                .customView(view, false).negativeText(R.string.action_cancel)
                .onNegative((dialog, which) -> onExitCancelled(cbNeverShow, dialog, which))
                .positiveText(R.string.action_yes)
                .onPositive((dialog, which) -> onExitConfirmed(cbNeverShow, dialog, which));

        try {
            alertBuilder.build().show();
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    private void onExitCancelled(CheckBox cbNeverShow, MaterialDialog dialog, DialogAction which) {
        UnitSettings.setNeverShowExitDialog(context(), cbNeverShow.isChecked());
    }

    /**
     * isLeaving is set first so that no splash interstitial can appear during the 150 ms before
     * finish runs.
     */
    private void onExitConfirmed(CheckBox cbNeverShow, MaterialDialog dialog, DialogAction which) {
        isLeaving = true;
        UnitSettings.setNeverShowExitDialog(context(), cbNeverShow.isChecked());
        new Handler().postDelayed(this::finish, 150);
    }


    /**
     * Counts every back press that reaches this step while the counter is enabled. On every 8th
     * (8, 16, 24…) it shows the rate dialog and returns true, so the press is used up and the app
     * does not exit.
     */
    private boolean checkRateDialog() {
        if (UnitSettings.isRateCounterEnabled(context())) {
            int count = UnitSettings.getRateCount(context()) + 1;
            UnitSettings.setRateCount(context(), count);
            if (count > 0 && count % 8 == 0) {
                showRateDialog();
                return true;
            }
        }
        return false;
    }

    /**
     * Later only closes the dialog. No thanks and rate both turn the prompt off, and rate also
     * opens the rating flow.
     */
    private void showRateDialog() {
        new MaterialDialog.Builder(context())
                .content(R.string.lbl_rate_app_content)
                .negativeText(R.string.action_later)
                .neutralText(R.string.action_no_thanks)
                .onNeutral((dialog, which) -> onRateNoThanks(dialog, which))
                .positiveText(R.string.action_rate_five_stars)
                .onPositive((dialog, which) -> onRateConfirmed(dialog, which))
                .build()
                .show();
    }

    private void onRateNoThanks(MaterialDialog dialog, DialogAction which) {
        UnitSettings.setRatePromptEnabled(context(), false);
    }


    private void onRateConfirmed(MaterialDialog dialog, DialogAction which) {
        UnitSettings.setRatePromptEnabled(context(), false);
        AdsPreloader.rateApp(context());
    }

    /**
     * Search needs the network, so without it only a toast is shown and the search screen does not
     * open.
     */
    @OnClick(R.id.tv_add_new_locations)
    void onAddNewLocation() {
        if (!DateFormatter.isNetworkAvailable(context())) {
            DateFormatter.showToast(context(), getString(R.string.msg_alert_network_not_found));
            return;
        }

        startActivity(new Intent(context(), SearchActivity.class));
    }

    /**
     * Opens MainActivity on the address. CLEAR_TOP with SINGLE_TOP reuses a MainActivity already on
     * top, which then gets ADDRESS_ID through onNewIntent instead of a new instance.
     */
    public static Intent newIntent(Context context, long addressId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("ADDRESS_ID", addressId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A notification tap reaches the running activity here with the ADDRESS_ID to show (and an
        // alert notification's ALERT).
        setIntent(intent);
        presenter.loadAddressFromIntent(intent);
        presenter.handleIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for request code 116 leads to a forced location refresh, and only while
        // the presenter reports high-accuracy location mode.
        if (resultCode == Activity.RESULT_OK && requestCode == 116) {
            if (presenter.isHighAccuracyLocationMode()) {
                presenter.refreshLocation(true);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks splash interstitials while the activity is not in the foreground. The countdown
        // keeps waiting until onResume clears the flag.
        isLeaving = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isLeaving = false;
        if (AppConfig.adsEnabled) {
            // Attaches the cached home banner to the bottom frame again, since another screen may
            // have used AdCache.homeBanner while this one was paused.
            AdUtils.attachAd(frBannerBottom, AdCache.homeBanner);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Runs the same back chain as the system back button before the default handling.
        onBackPressed();
        return super.onSupportNavigateUp();
    }


    /**
     * Handles back in priority order: right drawer, left drawer, the activity back stack (which
     * also unlocks the drawers), the home fragment's child stack (which may show an ad), the rate
     * prompt, and finally exit. Either exit happens directly, or it goes through the exit dialog
     * and its interstitial.
     */
    @Override
    public void onBackPressed() {

        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
            return;
        }

        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }

        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            BackStackUtils.popFragment(getSupportFragmentManager());
            setDrawerLocked(false);
            return;
        }
        if (homeFragment != null && FragmentUtils.getFragmentsInStack(homeFragment.getChildFragmentManager()).size() > 0) {
            FragmentUtils.popAll(homeFragment.getChildFragmentManager());
            showBackAdIfDue();
            return;
        }

        if (checkRateDialog()) {
            return;
        }
        if (UnitSettings.isNeverShowExitDialog(context())) {
            finish();
        } else {
            handleExitRequest();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer would otherwise keep ticking and call showSplashAdOrContinue on views of a
        // destroyed activity.
        if (splashTimer != null) {
            splashTimer.cancel();
        }
        releaseAds();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * Empties the banners' parent containers, destroys the ad views and nulls the static AdCache
     * fields, so that a new activity instance builds fresh banners. The exit banner is destroyed
     * without being detached. Any exception is printed and then ignored.
     */
    private void releaseAds() {
        try {
            if (AdCache.homeBanner != null) {
                if (AdCache.homeBanner.getParent() != null) {
                    ((ViewGroup) AdCache.homeBanner.getParent()).removeAllViews();
                }
                AdCache.homeBanner.destroy();
                AdCache.homeBanner = null;
            }

            if (AdCache.emptyPageBanner != null) {
                if (AdCache.emptyPageBanner.getParent() != null) {
                    ((ViewGroup) AdCache.emptyPageBanner.getParent())
                            .removeAllViews();
                }
                AdCache.emptyPageBanner.destroy();
                AdCache.emptyPageBanner = null;
            }

            if (exitDialogAd != null) {
                exitDialogAd.destroy();
                exitDialogAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The empty handler makes the splash and progress overlays clickable, so taps on them do not
     * reach the views underneath.
     */
    @OnClick({R.id.progress_loading, R.id.fr_splash})
    void fakeClickProgress() {

    }

    @OnClick({R.id.iv_nav_menu, R.id.tv_address_name, R.id.iv_nav_detect_location})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Without location permission this only asks for it. Otherwise it jumps to the first
            // tab and forces a location refresh.
            case R.id.iv_nav_detect_location:
                if (!PermissionUtils.hasLocationPermission(this)) {
                    presenter.requestLocationPermission();
                    return;
                }
                if (viewPagerForecastTabs != null) {
                    viewPagerForecastTabs.setCurrentItem(0, false);
                }
                presenter.refreshLocation(true);
                break;
            case R.id.tv_address_name:
                openRightDrawer();
                break;
            case R.id.iv_nav_menu:
                toggleDrawer();
                break;
        }
    }
}
