package com.studio.weather.forecast.web;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.studio.weather.forecast.models.SpeedUnit;
import com.studio.weather.forecast.purchase.Purchases;
import com.studio.weather.forecast.utils.DateFormatPresets;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Talks to the radar page: its script functions and the unit parameters of its URL. */
public class WebViewHelper {

    /**
     * Loads the radar page for the coordinates (the page reads its location from its URL), unless
     * it is the page already shown, so a call after the page has finished does not reload it.
     */
    public static void setLocation(WebView webView, double latitude, double longitude) {
        if (webView != null) {
            String url = getRadarUrl(webView.getContext(), latitude, longitude);
            if (!url.equals(webView.getUrl())) {
                webView.loadUrl(url);
            }
        }
    }

    /** The radar page for the coordinates and the user's units; pro users' URLs carry the application id. */
    public static String getRadarUrl(Context context, double latitude, double longitude) {
        String url = String.format("%s?lat=%s&lng=%s%s", Purchases.getInstance().getRadarUrl(), latitude, longitude,
                getUnitsQuery(context, DateFormatPresets.DEFAULT));
        return Purchases.getInstance().isPro() ? url + "&application_id=" + Purchases.getInstance().getApplicationId() : url;
    }

    /** Gives the loaded page the user's date pattern, or the preset when the system format is chosen. */
    public static void applyDateFormat(Context context, WebView webView, String preset) {
        run(webView, "setDateFormat('" + datePattern(context, preset) + "')");
    }

    /** URL parameters with the user's units, e.g. "&metricWind=km%2Fh&metricTemp=%C2%B0C&dateFormat=...". */
    public static String getUnitsQuery(Context context, String preset) {
        String wind = UnitSettings.getWindSpeedUnit(context);
        String metricWind = "default";  // the page has no ft/s
        if (wind.equals(SpeedUnit.Kmh.toString())) {
            metricWind = "km/h";
        } else if (wind.equals(SpeedUnit.Mph.toString())) {
            metricWind = "mph";
        } else if (wind.equals(SpeedUnit.Ms.toString())) {
            metricWind = "m/s";
        } else if (wind.equals(SpeedUnit.Knot.toString())) {
            metricWind = "kt";
        }
        String metricTemp = UnitSettings.isFahrenheit(context) ? "\u00B0F" : "\u00B0C";
        return "&metricWind=" + encode(metricWind) + "&metricTemp=" + encode(metricTemp)
                + "&dateFormat=" + encode(datePattern(context, preset));
    }

    private static String datePattern(Context context, String preset) {
        String pattern = UnitSettings.getDateFormat(context);
        return UnitSettings.SYSTEM_DATE_FORMAT.equals(pattern) ? preset : pattern;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void run(WebView webView, String script) {
        if (webView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl("javascript:" + script);
        }
    }
}
