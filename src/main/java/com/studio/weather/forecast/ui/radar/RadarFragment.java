/*
 * Shows a weather radar web page for one address. onCreateView enables JavaScript and hides the
 * progress bar once a page finishes loading. It then resolves the address from the arguments and
 * loads the radar URL built from its coordinates. onDestroyView stops and destroys the WebView.
 */
package com.studio.weather.forecast.ui.radar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.ui.base.BaseFragment;
import com.studio.weather.forecast.web.WebViewHelper;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.models.Address;

/** Full-screen radar page for one address, built with the same URL as the home RadarView. */
public class RadarFragment extends BaseFragment {
    private WebView webView;

    public static RadarFragment newInstance(long addressId) {
        Bundle args = new Bundle();
        args.putLong("ADDRESS_ID", addressId);
        RadarFragment fragment = new RadarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_radar_web, container, false);
        View progressBar = root.findViewById(R.id.progress_bar);
        webView = root.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Fires for every page that finishes, so later navigations leave the bar hidden as
                // well.
                progressBar.setVisibility(View.GONE);
            }
        });
        // Id 0 (MainActivity before any selection) means the first saved place, as MainPresenter does.
        Address address = WeatherSdk.getInstance().getAddressRepository().getAddressOrFirst(getArguments().getLong("ADDRESS_ID"));
        // With no saved place at all, no URL is loaded.
        if (address != null) {
            webView.loadUrl(WebViewHelper.getRadarUrl(getContext(), address.getLatitude(), address.getLongitude()));
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        // Loading is stopped and the WebView destroyed together with its view. The next
        // onCreateView inflates a fresh WebView.
        webView.stopLoading();
        webView.destroy();
        super.onDestroyView();
    }
}
