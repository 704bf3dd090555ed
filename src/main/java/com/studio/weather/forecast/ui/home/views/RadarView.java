/*
 * Shows a radar web page inside a WebView on the home screen, and opens the full radar screen when
 * its overlay is tapped. initView switches on JavaScript and loads a URL built from the purchase
 * settings and the stored coordinates. setLocation pushes coordinates to the current page and also
 * stores them. Each finished page load schedules a second push of the location and the date
 * format, 2.5 seconds later. Failed main-frame loads and script timeouts switch the view to a
 * fixed fallback site, or to a blank page when offline, and release stops and destroys the
 * WebView.
 */
package com.studio.weather.forecast.ui.home.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.utils.DateFormatter;
import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.purchase.Purchases;
import com.studio.weather.forecast.web.WebViewHelper;
import com.studio.weather.forecast.utils.DateFormatPresets;
import com.studio.weather.forecast.ui.base.views.BaseSubView;
import com.studio.weather.forecast.ui.home.HomeView;

public class RadarView extends BaseSubView {
    @BindView(R.id.web_view)
    WebView webRadar;

    @BindView(R.id.tv_overlay_web_view)
    TextView tvOverlayWebView;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    /**
     * -1 marks "not set yet" for both coordinates. onPageFinished schedules the location step only
     * when neither coordinate equals -1, so a real coordinate of exactly -1 also counts as unset.
     */
    private double latitude = -1;
    private double longitude = -1;

    public RadarView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        setupWebView();
    }

    /**
     * Forwards the coordinates straight to the loaded page through WebViewHelper, and keeps them for
     * the location step that onPageFinished schedules.
     */
    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        WebViewHelper.setLocation(webRadar, latitude, longitude);
    }

    /**
     * Builds a URL such as "<base URL>?lat=10.5&lng=-3.25" followed by the units query. The
     * application id is left off only for that one base URL when the user is not pro; every other
     * case appends it.
     */
    private String getWindyRadarUrl() {
        String baseUrl = Purchases.getInstance().getRadarUrl();

        if (TextUtils.equals(baseUrl, "http://radar.forecast-app.example/en/radar-mobile") && !Purchases.getInstance().isPro()) {
            // String.format renders each double with Double.toString, so a URL built before
            // setLocation carries lat=-1.0&lng=-1.0.
            return String.format("%s?lat=%s&lng=%s%s", baseUrl, latitude, longitude, WebViewHelper.getUnitsQuery(getContext(), DateFormatPresets.DEFAULT));
        }
        return String.format("%s?lat=%s&lng=%s%s&application_id=%s", baseUrl, latitude, longitude, WebViewHelper.getUnitsQuery(getContext(), DateFormatPresets.DEFAULT)
                , Purchases.getInstance().getApplicationId());
    }

    @OnClick(R.id.tv_overlay_web_view)
    void showRadarScreen() {
        // The parent must be a HomeView or the cast fails. With no parent, the tap does nothing.
        if (getParentMvpView() != null) {
            ((HomeView) getParentMvpView()).openRadar();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        // JavaScript is switched on before the first loadUrl so the initial page can run its
        // scripts.
        webRadar.getSettings().setJavaScriptEnabled(true);
        webRadar.setBackgroundColor(Color.TRANSPARENT);

        webRadar.loadUrl(getWindyRadarUrl());
        webRadar.getSettings().setBuiltInZoomControls(true);
        webRadar.getSettings().setSupportZoom(true);
        webRadar.getSettings().setAllowContentAccess(true);

        webRadar.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsTimeout() {
                // Runs when a page script runs too long. With network the view reloads the
                // fallback site, and without it a blank page. In both cases the base result is
                // returned unchanged.
                if (DateFormatter.isNetworkAvailable(getContext()) && webRadar != null) {
                    webRadar.loadUrl("http://windy.com");
                } else if (webRadar != null) {
                    webRadar.loadUrl("about:blank");
                }
                return super.onJsTimeout();
            }
        });

        //Force links and redirects to open in the WebView instead of in a browser
        webRadar.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (progressBar != null) {
                    // The spinner shows for every page start, including fallback and blank loads.
                    progressBar.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressBar != null) {
                    progressBar.setVisibility(GONE);
                }
                boolean isLatLngSet = latitude != -1 && longitude != -1;
                if (isLatLngSet) {
                    // new Handler() binds to the calling thread's looper, which is the UI thread
                    // for WebViewClient callbacks. Every page finish posts its own delayed step.
                    // The step reads the fields only when it runs, so coordinates set during the
                    // 2500 ms wait are the ones applied.
                    new Handler().postDelayed(() -> loadLocation(), 2500);
                }
            }

            private void loadLocation() {
                // Sends the same location call as setLocation, then applies the default date
                // format to the page.
                WebViewHelper.setLocation(webRadar, latitude, longitude);
                WebViewHelper.applyDateFormat(getContext(), webRadar, DateFormatPresets.DEFAULT);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This overload also fires for subresources; only a failed page itself is
                // replaced with windy.com while the network is up.
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame() && DateFormatter.isNetworkAvailable(getContext()) && webRadar != null) {
                    webRadar.loadUrl("http://windy.com");
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // An HTTP error status (400 and up) on the page itself triggers the same full-page
                // fallback.
                super.onReceivedHttpError(view, request, errorResponse);
                if (request.isForMainFrame() && DateFormatter.isNetworkAvailable(getContext()) && webRadar != null) {
                    webRadar.loadUrl("http://windy.com");
                }
            }
        });
    }

    @Override
    public void release() {
        if (webRadar != null) {
            // Loading is stopped before destroy. After destroy the WebView must not be used again,
            // although the field still points to it.
            webRadar.stopLoading();
            webRadar.destroy();
        }

        super.release();
    }

    @Override
    public int getLayout() {
        return R.layout.subview_weather_radar;
    }
}
