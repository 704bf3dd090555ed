package com.studio.weather.forecast.ads;

import com.google.android.gms.ads.AdView;

/**
 * App-wide static slots for the home banner and the empty-page banner; null until MainActivity loads them.
 */
public class AdCache {

    public static AdView homeBanner;

    public static AdView emptyPageBanner;
}
