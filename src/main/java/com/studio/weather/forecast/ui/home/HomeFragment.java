/*
 * Shows the weather for one saved address on the home screen and acts as the HomeView for a
 * HomePresenter built with that address id. The presenter is attached in onCreateView and later
 * views get data through showAddress, showError and the open* callbacks. showAddress either turns
 * the page into an ad page, or resets the weather sections and posts delayed tasks that fill each
 * subview and fade its container in. When no current weather is present, it asks the presenter to
 * refresh instead. Navigation goes through MainActivity when AppConfig.useMainActivityLayout is
 * set; otherwise detail fragments are added into fr_fragment_detail.
 */
package com.studio.weather.forecast.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.FragmentUtils;
import com.utils.AppLog;
import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.AppConfig;
import com.studio.weather.forecast.utils.ImageLoader;
import com.studio.weather.forecast.utils.WeatherIconHelper;
import com.studio.weather.forecast.ads.AdCache;
import com.studio.weather.forecast.ads.AdUtils;
import com.studio.weather.forecast.ui.base.BaseFragment;
import com.studio.weather.forecast.ui.custom.WrapContentHeightViewPager;
import com.studio.weather.forecast.ui.daily.DailyFragment;
import com.studio.weather.forecast.ui.home.views.DailySubview;
import com.studio.weather.forecast.ui.home.views.HourlySubView;
import com.studio.weather.forecast.ui.home.views.NowExtraInfoSubView;
import com.studio.weather.forecast.ui.home.views.NowSubView;
import com.studio.weather.forecast.ui.home.views.RadarView;
import com.studio.weather.forecast.ui.home.views.SunMoonSubView;
import com.studio.weather.forecast.ui.home.views.WindPressureSubView;
import com.studio.weather.forecast.ui.home.views.adapters.GraphsPagerAdapter;
import com.studio.weather.forecast.ui.home.views.graphs.GraphsFragment;
import com.studio.weather.forecast.ui.hourly.HourlyFragment;
import com.studio.weather.forecast.ui.main.MainActivity;
import com.studio.weather.forecast.ui.radar.RadarFragment;
import com.studio.weather.forecast.ui.search.SearchActivity;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.models.Address;
import com.studio.weathersdk.models.weather.DataDay;
import com.studio.weathersdk.models.weather.WeatherEntity;
import com.wang.avi.AVLoadingIndicatorView;

public class HomeFragment extends BaseFragment implements HomeView {
    /**
     * Base delay in milliseconds for the staged reveal. showAddress waits 300 before loadSubViews,
     * which waits another 300 for the now section (600 in all), 325 for the other sections (625)
     * and 825 for radar (1125). Each section then fades in 100 later, so the now section leads and
     * radar comes last.
     */
    private static long refreshDelayMillis = 300;
    @BindView(R.id.ll_add_location_page)
    LinearLayout llAddLocationPage;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.iv_background)
    ImageView ivBackground;
    @BindView(R.id.tv_add_new_locations)
    TextView tvAddNewLocations;
    @BindView(R.id.fr_medium_ads)
    FrameLayout frMediumAds;
    @BindView(R.id.container_weather_data)
    NestedScrollView containerWeatherData;
    @BindView(R.id.rl_toolbar)
    RelativeLayout rlToolbar;
    @BindView(R.id.fr_detail_weather)
    FrameLayout frDetailWeather;
    @BindView(R.id.fr_hourly_weather)
    FrameLayout frHourlyWeather;
    @BindView(R.id.fr_daily_weather)
    FrameLayout frDailyWeather;
    @BindView(R.id.fr_weather_extra_info)
    FrameLayout frWeatherExtraInfo;
    @BindView(R.id.fr_wind_pressure_weather)
    FrameLayout frWindPressureWeather;
    @BindView(R.id.fr_sun_moon)
    FrameLayout frSunMoon;
    @BindView(R.id.fr_radar)
    FrameLayout frRadar;
    @BindView(R.id.viewPager_graphs)
    WrapContentHeightViewPager viewPagerGraphs;
    @BindView(R.id.ll_graph_view)
    View llGraphView;
    @BindView(R.id.tv_title_of_graph)
    TextView tvTitleOfGraph;
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_address_name)
    TextView tvAddressName;
    @BindView(R.id.iv_nav_menu)
    ImageView ivNavMenu;
    @BindView(R.id.iv_add_or_detect_location)
    AppCompatImageView ivAddOrDetectLocation;
    @BindView(R.id.tv_error)
    TextView tvError;
    @BindView(R.id.iv_error)
    ImageView ivError;
    @BindView(R.id.rl_error)
    View errorView;
    @BindView(R.id.loading_icon)
    AVLoadingIndicatorView loadingIndicatorView;
    private Unbinder unbinder;
    private HomePresenter presenter;
    private Address address;
    private Context context;
    private int graphPosition = -1;
    private GraphsPagerAdapter graphsAdapter;
    /**
     * Boxed id read in onCreate; 0 means no id was passed in the arguments.
     */
    private Long addressId;
    private NowSubView nowView;
    private HourlySubView hourlyView;
    private DailySubview dailyView;
    private NowExtraInfoSubView nowExtraInfoView;
    private WindPressureSubView windPressureView;
    private SunMoonSubView sunMoonView;
    private RadarView radarView;

    /**
     * An id of 0 is not stored, so onCreate finds no key and falls back to 0L, which has the same
     * effect as passing 0 directly.
     */
    public static HomeFragment newInstance(long addressId) {

        Bundle args = new Bundle();
        if (addressId != 0) {
            args.putLong("ADDRESS_ID", addressId);
        }
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is captured once here and reused for the presenter, the subviews and image
        // loading.
        context = getContext();
        // Defaulting to 0L keeps the value non-null when it is handed to the HomePresenter
        // constructor.
        addressId = 0L;
        if (getArguments() != null && getArguments().containsKey("ADDRESS_ID")) {
            addressId = getArguments().getLong("ADDRESS_ID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        unbinder = ButterKnife.bind(this, root);
        // A new presenter is created for every view; onDestroyView detaches it again.
        presenter = new HomePresenter(context, addressId);
        presenter.attachView(this);
        // Start state: only the loading indicator shows until the presenter delivers an address
        // through showAddress.
        llGraphView.setVisibility(View.GONE);
        containerWeatherData.setVisibility(View.GONE);
        ivAddOrDetectLocation.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loadingIndicatorView.show();
        // In the main-activity layout the two toolbar icons swap roles. ivAddOrDetectLocation gets
        // the menu icon and toggles the drawer, while ivNavMenu gets the location icon and
        // triggers detection. This fragment's own toolbar is hidden.
        if (AppConfig.useMainActivityLayout) {
            ivAddOrDetectLocation.setImageResource(R.drawable.ic_menu);
            ivNavMenu.setImageResource(R.drawable.ic_location_home);
            ivAddOrDetectLocation.setVisibility(View.VISIBLE);
            rlToolbar.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the icon's space in the layout when automatic
            // location detection makes the button unnecessary.
            if (WeatherSdk.getInstance().getConfig().isLocationDetectionEnabled()) {
                ivNavMenu.setVisibility(View.INVISIBLE);
            } else {
                ivNavMenu.setVisibility(View.VISIBLE);
            }
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh re-fetches the current address; the spinner is later cleared by
        // showAddress, showError, showLoadingState or onResume.
        swipeRefreshLayout.setOnRefreshListener(
                () -> onRefresh()
        );
    }

    private void onRefresh() {
        // Before any address has been shown there is nothing to refresh, so the gesture does
        // nothing here.
        if (address != null) {
            presenter.refreshWeather(address);
        }
    }

    /**
     * The centred indicator replaces the pull-to-refresh spinner, so the spinner is stopped to
     * avoid showing two loaders at once.
     */
    private void showLoadingState() {
        containerWeatherData.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loadingIndicatorView.show();
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears a spinner that may have been left running when the fragment was paused
        // mid-refresh.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showError(String errorMessage) {
        // The error panel replaces both the spinner and the weather content.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        loadingIndicatorView.hide();
        containerWeatherData.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadAddressData(long addressId) {
        // The presenter only exists after onCreateView, so a call made before then is ignored.
        if (presenter != null) {
            presenter.setAddressId(addressId);
        }
    }

    @Override
    public void showAddress(Address address) {
        // A null address is ignored and the current display is left unchanged.
        if (address == null) {
            return;
        }
        boolean isFirstSet;
        // True when nothing was shown yet or the id changed. For example, a refresh that returns
        // the same id 5 gives false, so sections stay visible and the scroll position is kept;
        // switching from 5 to 7 gives true and triggers the reset below.
        isFirstSet = this.address == null || !this.address.getId().equals(address.getId());
        this.address = address;
        // Outside the main-activity layout, the button icon tells the user what a tap will do:
        // detect the location for the current-location entry, or add a location otherwise.
        if (!AppConfig.useMainActivityLayout) {
            if (this.address.isCurrentAddress()) {
                ivAddOrDetectLocation.setImageResource(R.drawable.ic_location_white);
            } else {
                ivAddOrDetectLocation.setImageResource(R.drawable.ic_add_white_24dp);
            }
        }

        // An ad entry replaces the whole weather page with the add-location page, a fixed
        // background and a cached banner ad.
        if (this.address.isAds()) {
            swipeRefreshLayout.setVisibility(View.GONE);
            llAddLocationPage.setVisibility(View.VISIBLE);
            loadingIndicatorView.hide();
            tvAddressName.setText(getString(R.string.lbl_add_location));
            ImageLoader.load(context,
                    R.drawable.bg_cloudy_day,
                    R.drawable.bg_dark_widget,
                    ivBackground);
            AdUtils.attachAd(frMediumAds, AdCache.emptyPageBanner);
        } else {
            ivAddOrDetectLocation.setVisibility(View.VISIBLE);

            AppLog.log("isFirstSet: " + isFirstSet);
            if (isFirstSet) {
                // Hide and reset the sections so they fade in again for the new address
                new Handler().post(() -> showLoader());
                // INVISIBLE keeps the sections' layout space, so the page does not jump as each
                // one later becomes VISIBLE in fadeInView.
                frDetailWeather.setVisibility(View.INVISIBLE);
                frHourlyWeather.setVisibility(View.INVISIBLE);
                frDailyWeather.setVisibility(View.INVISIBLE);
                frWeatherExtraInfo.setVisibility(View.INVISIBLE);
                frWindPressureWeather.setVisibility(View.INVISIBLE);
                llGraphView.setVisibility(View.INVISIBLE);
                // Zero-duration animations set alpha to 0 at once, so fadeInView's animation to 1
                // starts from fully transparent.
                ViewCompat.animate(frDetailWeather).alpha(0f).setDuration(0).start();
                ViewCompat.animate(frHourlyWeather).alpha(0f).setDuration(0).start();
                ViewCompat.animate(frDailyWeather).alpha(0f).setDuration(0).start();
                ViewCompat.animate(frWeatherExtraInfo).alpha(0f).setDuration(0).start();
                ViewCompat.animate(frWindPressureWeather).alpha(0f).setDuration(0).start();
                ViewCompat.animate(llGraphView).alpha(0f).setDuration(0).start();
                // A different address starts at the top of the scroll container.
                containerWeatherData.scrollTo(0, 0);
            }

            tvAddressName.setText(this.address.getAddressName());
            tvAddressName.setSelected(true);
            AppLog.log(this.address.getAddressName());
            // Weather with current conditions is shown straight away. Without them, the page
            // switches to the loading state and the presenter fetches fresh data.
            if (address.getWeatherEntity() != null && address.getWeatherEntity().getCurrently() != null) {
                errorView.setVisibility(View.GONE);
                containerWeatherData.setVisibility(View.VISIBLE);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                updateBackground();
                // The Handler is created on the main thread, so the posted subview work runs there
                // after the delay.
                new Handler().postDelayed(() -> loadSubViews(address), refreshDelayMillis);
            } else {
                showLoadingState();
                presenter.refreshWeather(this.address);
            }
        }
    }

    /**
     * The null check guards a posted task that runs after onDestroyView, when ButterKnife's unbind
     * has cleared the bound views.
     */
    private void showLoader() {
        if (loadingIndicatorView != null) {
            loadingIndicatorView.setVisibility(View.VISIBLE);
            loadingIndicatorView.show();
        }
    }

    private void loadSubViews(Address address) {
        scheduleSubViews(address);
    }

    private void scheduleSubViews(Address address) {
        // A null container means the view was destroyed before this delayed task ran, so nothing
        // is scheduled.
        if (frDetailWeather == null) {
            return;
        }

        // The now section is posted first and the rest 25 ms later, so the top of the page fills
        // before the sections below it.
        new Handler().postDelayed(() -> showNowView(address), refreshDelayMillis);
        new Handler().postDelayed(() -> showHourlyView(address),
                refreshDelayMillis + 25);
        new Handler().postDelayed(() -> showDailyView(address),
                refreshDelayMillis + 25);
        new Handler().postDelayed(() -> showExtraInfoView(address),
                refreshDelayMillis + 25);
        new Handler().postDelayed(() -> showWindPressureView(address),
                refreshDelayMillis + 25);

        new Handler().postDelayed(() -> showSunMoonView(address),
                refreshDelayMillis + 25);

        // The main-activity layout has no radar or graphs here; they are hidden and never
        // scheduled. Radar otherwise waits an extra 500 ms after the other sections.
        if (AppConfig.useMainActivityLayout) {
            frRadar.setVisibility(View.GONE);
            llGraphView.setVisibility(View.GONE);
        } else {
            new Handler().postDelayed(() -> showGraphs(),
                    refreshDelayMillis + 25);

            new Handler().postDelayed(() -> showRadarView(address),
                    refreshDelayMillis + 525);
        }

    }

    private void showNowView(Address address) {
        if (frDetailWeather == null) {
            return;
        }
        // Each subview is created and added to its container only once per view and only re-bound
        // on later calls, so the container never holds duplicates.
        if (nowView == null) {
            nowView = new NowSubView(context);
            nowView.setDataForViews(address);
            frDetailWeather.addView(nowView);
        } else {
            nowView.setDataForViews(address);
        }
        new Handler().postDelayed(() -> fadeInNowView(),
                100);
        // The loader is hidden only once the now section has data, and after this task has
        // finished.
        new Handler().post(() -> hideLoader());
    }

    private void fadeInNowView() {
        fadeInView(frDetailWeather);
    }

    private void hideLoader() {
        if (loadingIndicatorView != null) {
            loadingIndicatorView.hide();
        }
    }

    private void showHourlyView(Address address) {
        if (frHourlyWeather == null) {
            return;
        }
        if (hourlyView == null) {
            // The fragment passes itself to the subview as well as the context.
            hourlyView = new HourlySubView(context, this);
            hourlyView.setDataForViews(address);
            frHourlyWeather.addView(hourlyView);
        } else {
            hourlyView.setDataForViews(address);
        }
        new Handler().postDelayed(() -> fadeInHourlyView(),
                100);
    }

    private void fadeInHourlyView() {
        fadeInView(frHourlyWeather);
    }

    private void showDailyView(Address address) {
        if (frDailyWeather == null) {
            return;
        }
        if (dailyView == null) {
            // The fragment is passed twice, so the daily subview can reach it through two
            // different parameters.
            dailyView = new DailySubview(context, this, this);
            dailyView.setDataForViews(address);
            frDailyWeather.addView(dailyView);
        } else {
            dailyView.setDataForViews(address);
        }
        new Handler().postDelayed(() -> fadeInDailyView(),
                100);
    }

    private void fadeInDailyView() {
        fadeInView(frDailyWeather);
    }

    private void showExtraInfoView(Address address) {
        if (frWeatherExtraInfo == null) {
            return;
        }
        if (nowExtraInfoView == null) {
            nowExtraInfoView = new NowExtraInfoSubView(context);
            nowExtraInfoView.setDataForViews(address);
            frWeatherExtraInfo.addView(nowExtraInfoView);
        } else {
            nowExtraInfoView.setDataForViews(address);
        }
        new Handler().postDelayed(() -> fadeInExtraInfoView(),
                100);
    }

    private void fadeInExtraInfoView() {
        fadeInView(frWeatherExtraInfo);
    }

    private void showWindPressureView(Address address) {
        if (frWindPressureWeather == null) {
            return;
        }
        if (windPressureView == null) {
            windPressureView = new WindPressureSubView(context);
            windPressureView.setDataForViews(address);
            frWindPressureWeather.addView(windPressureView);
        } else {
            windPressureView.setDataForViews(address);
        }
        new Handler().postDelayed(() -> fadeInWindPressureView(),
                100);
    }

    private void fadeInWindPressureView() {
        fadeInView(frWindPressureWeather);
    }

    private void showSunMoonView(Address address) {
        if (frSunMoon == null) {
            return;
        }
        if (sunMoonView == null) {
            sunMoonView = new SunMoonSubView(context);
            sunMoonView.setDataForViews(address);
            frSunMoon.addView(sunMoonView);
        } else {
            sunMoonView.setDataForViews(address);
        }
        new Handler().postDelayed(() -> fadeInSunMoonView(),
                100);
    }

    private void fadeInSunMoonView() {
        fadeInView(frSunMoon);
    }

    /**
     * Rebuilds the graph pager on each call, then syncs the arrows with the page the pager is on.
     */
    private void showGraphs() {
        if (llGraphView == null) {
            return;
        }
        setupGraphsPager();
        updateGraphArrows(viewPagerGraphs.getCurrentItem());
        new Handler().postDelayed(() -> fadeInGraphs(),
                100);
    }

    private void fadeInGraphs() {
        fadeInView(llGraphView);
    }

    private void showRadarView(Address address) {
        // The radar is also skipped once the fragment's address has been cleared, even though the
        // location comes from the parameter.
        if (frRadar == null || this.address == null) {
            return;
        }
        if (radarView == null) {
            radarView = new RadarView(context);
            radarView.setListener(this);
            radarView.setLocation(address.getLatitude(), address.getLongitude());
            frRadar.addView(radarView);
        } else {
            radarView.setLocation(address.getLatitude(), address.getLongitude());
        }

        new Handler().postDelayed(() -> fadeInRadarView(),
                100);
    }

    private void fadeInRadarView() {
        fadeInView(frRadar);
    }

    /**
     * Sets the view VISIBLE and then animates its alpha to 1 over 200 ms. Containers zeroed in
     * showAddress fade from transparent; others animate from whatever alpha they already have.
     */
    private void fadeInView(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        ViewCompat.animate(view).alpha(1f).setDuration(200).start();
    }

    private void setupGraphsPager() {
        if (address == null || llGraphView == null) {
            return;
        }

        // The graph area is only shown when the address has weather data.
        if (address.getWeatherEntity() != null) {
            llGraphView.setVisibility(View.VISIBLE);
        } else {
            llGraphView.setVisibility(View.GONE);
        }
        // A new adapter is built each time from the presenter's address id and the child fragment
        // manager, so the graph pages belong to this fragment.
        graphsAdapter = new GraphsPagerAdapter(getChildFragmentManager(), presenter.getAddressId(), context);
        viewPagerGraphs.setVisibility(View.VISIBLE);
        viewPagerGraphs.setAdapter(graphsAdapter);
        // Removing old listeners keeps repeated showGraphs calls from stacking page listeners that
        // would each update the title and arrows.
        viewPagerGraphs.clearOnPageChangeListeners();
        viewPagerGraphs.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tvTitleOfGraph.setText(graphsAdapter.getPageTitle(position));
                updateGraphArrows(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The title for page 0 is set directly because onPageSelected is not fired for the page
        // shown when the adapter is set.
        tvTitleOfGraph.setText(graphsAdapter.getPageTitle(0));
    }

    // Hides the previous arrow on the first graph page and the next arrow on the last one
    private void updateGraphArrows(int position) {
        // Both arrows are shown first, so an arrow hidden for an earlier page comes back. For
        // example, position 0 hides only the left arrow, position 5 hides only the right arrow,
        // and positions 1 to 4 show both.
        ivLeft.setVisibility(View.VISIBLE);
        ivRight.setVisibility(View.VISIBLE);
        if (position == 0) {
            ivLeft.setVisibility(View.INVISIBLE);
        } else if (position == 5) {
            ivRight.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void openRadar() {
        if (address == null) {
            return;
        }
        if (AppConfig.useMainActivityLayout) {
            ((MainActivity) getBaseActivity()).openFragment(RadarFragment.newInstance(address.getId()));
        } else {
            FragmentUtils.add(getFragmentManager(),
                    RadarFragment.newInstance(address.getId()),
                    R.id.fr_fragment_detail,
                    true,
                    R.anim.fade_in, R.anim.fade_out);
        }

    }

    @Override
    public void openHourlyForDay(DataDay dataDay) {
        if (dataDay == null) {
            return;
        }
        if (AppConfig.useMainActivityLayout) {
            ((MainActivity) getBaseActivity()).openFragment(HourlyFragment.newInstanceAt(address.getId(), dataDay.getTime()));
        } else {
            FragmentUtils.add(getFragmentManager(),
                    HourlyFragment.newInstanceAt(address.getId(), dataDay.getTime()),
                    R.id.fr_fragment_detail,
                    true,
                    R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    public void openDaily() {
        if (address == null) {
            return;
        }
        if (AppConfig.useMainActivityLayout) {
            ((MainActivity) getBaseActivity()).selectTab(2);
        } else {
            FragmentUtils.add(getFragmentManager(),
                    DailyFragment.newInstance(address.getId()),
                    R.id.fr_fragment_detail,
                    true,
                    R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    public void openHourly() {
        if (address == null) {
            return;
        }
        if (AppConfig.useMainActivityLayout) {
            ((MainActivity) getBaseActivity()).selectTab(1);
        } else {
            FragmentUtils.add(getFragmentManager(),
                    HourlyFragment.newInstance(address.getId()),
                    R.id.fr_fragment_detail,
                    true,
                    R.anim.fade_in, R.anim.fade_out);
        }
    }

    /**
     * The background id is chosen from the current condition icon together with whether it is
     * daytime for that weather. The main-activity layout has the activity draw it; otherwise it is
     * loaded into this fragment's background view.
     */
    private void updateBackground() {
        if (address != null) {
            WeatherEntity weatherEntity = address.getWeatherEntity();
            if (weatherEntity != null && weatherEntity.getCurrently() != null) {
                if (AppConfig.useMainActivityLayout) {
                    ((MainActivity)getBaseActivity()).showBackground(WeatherIconHelper.getBackgroundId(weatherEntity.getCurrently().getIcon(),
                            WeatherIconHelper.isDaytime(weatherEntity)));
                } else {
                    ImageLoader.load(context,
                            WeatherIconHelper.getBackgroundId(weatherEntity.getCurrently().getIcon(),
                                    WeatherIconHelper.isDaytime(weatherEntity)),
                            R.drawable.bg_dark_widget,
                            ivBackground);
                }
            }
        }
    }

    @OnClick(R.id.rl_more)
    void onGraphsDetail() {
        if (address == null) {
            return;
        }

        if (AppConfig.useMainActivityLayout) {
            ((MainActivity) getBaseActivity()).openFragment(GraphsFragment.newInstance(address.getId()));
        } else {
            FragmentUtils.add(getFragmentManager(),
                    GraphsFragment.newInstance(address.getId()),
                    R.id.fr_fragment_detail,
                    true,
                    R.anim.fade_in, R.anim.fade_out);
        }

    }

    @OnClick(R.id.iv_left)
    public void onClickPreviousGraph() {
        // Moves one page back and stops at the first page.
        if (viewPagerGraphs.getCurrentItem() > 0) {
            viewPagerGraphs.setCurrentItem(viewPagerGraphs.getCurrentItem() - 1);
        }
    }

    @OnClick(R.id.iv_right)
    public void onClickNextGraph() {
        if (viewPagerGraphs.getCurrentItem() < graphsAdapter.getCount()) {
            viewPagerGraphs.setCurrentItem(viewPagerGraphs.getCurrentItem() + 1);
        }
    }

    @OnClick(R.id.tv_address_name)
    void onAddressClicked() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).openRightDrawer();
        }
    }

    @OnClick(R.id.iv_nav_menu)
    void onMenuClicked() {
        if (presenter != null) {
            presenter.detectCurrentLocation();
        }
    }

    @OnClick(R.id.iv_add_or_detect_location)
    void onAddOrDetectLocation() {
        // The main-activity layout gives this button the menu icon, so a tap toggles the drawer.
        // Otherwise the presenter decides between adding and detecting, matching the icon chosen
        // in showAddress.
        if (AppConfig.useMainActivityLayout) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).toggleDrawer();
            }
        } else {
            if (presenter != null) {
                presenter.onAddOrDetectLocation();
            }
        }
    }

    @OnClick(R.id.ll_click_location_address)
    public void onAddNewLocation() {
        // Opens the location search screen from the add-location page shown for ad entries.
        startActivity(new Intent(context, SearchActivity.class));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Each time the fragment stops, the presenter is asked to load the current address.
        presenter.loadCurrentAddress();
    }

    @Override
    public void onDestroyView() {
        // The presenter is detached and the views unbound. Unbinding nulls the bound views, so
        // delayed tasks still queued return early on their null checks. The cached subviews
        // belonged to the destroyed containers and are dropped so the next view builds fresh ones.
        // Clearing the address makes the next showAddress count as a first set.
        super.onDestroyView();
        AppLog.log("position: " + graphPosition);
        presenter.detachView();
        unbinder.unbind();
        address = null;
        nowView = null;
        hourlyView = null;
        dailyView = null;
        nowExtraInfoView = null;
        windPressureView = null;
        sunMoonView = null;
        radarView = null;
    }

}
