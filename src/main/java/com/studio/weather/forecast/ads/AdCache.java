package com.studio.weather.forecast.ads;

import com.google.android.gms.ads.AdView;

/**
 * App-wide static slots for two banner views; null until something assigns them.
 */
public class AdCache {

    public static AdView primaryAd;

    public static AdView secondaryAd;
}
