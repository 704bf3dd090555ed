/*
 * Builds and places AdMob ads. The banner factories create an AdView that starts loading at once
 * but stays hidden (GONE), and attachAd later moves such a view into a container, or hides the
 * container when ads are off or the view is null. Each factory builds its request through
 * newAdRequest and sets the listener after loadAd. createBanner returns null when the context is
 * null or AppConfig.adsEnabled is false, while createBannerUnchecked skips those checks and always
 * uses a medium-rectangle size.
 */
package com.studio.weather.forecast.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.studio.weather.forecast.AppConfig;
import com.studio.weather.forecast.purchase.Purchases;
import com.utils.AppLog;

public class AdUtils {

    /**
     * Builds a default request with no extra targeting; the context argument is not read.
     */
    public static AdRequest newAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }

    public static void attachAd(ViewGroup parent, AdView adView) {
        try {
            if (adView != null && AppConfig.adsEnabled) {
                // An Android view can have only one parent, so a view already shown elsewhere is
                // detached first, which clears every child of that old container; if it is already
                // in this parent, nothing changes.
                if (adView.getParent() != null) {
                    if (adView.getParent() == parent) return;
                    ((ViewGroup) adView.getParent()).removeAllViews();
                }
                parent.setVisibility(View.VISIBLE);
                parent.removeAllViews();
                parent.addView(adView);
            } else {
                parent.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    public static InterstitialAd createInterstitial(Context context, String adId, AdListener adListener) {
        // Uses the application context so the interstitial does not hold a reference to the
        // calling activity.
        InterstitialAd fullscreenAd = new InterstitialAd(context.getApplicationContext());
        fullscreenAd.setAdUnitId(adId);
        fullscreenAd.loadAd(newAdRequest(context));
        fullscreenAd.setAdListener(adListener);
        return fullscreenAd;
    }

    public static AdView createBanner(Context context, String adId, AdListener adListener) {
        if (context == null) return null;
        if (!AppConfig.adsEnabled) return null;
        AdSize bannerSize = AdSize.BANNER;
        // Premium users get SMART_BANNER instead of BANNER.
        if (Purchases.getInstance().isPremium()) {
            bannerSize = AdSize.SMART_BANNER;
        }
        AdView bannerAd = new AdView(context);
        bannerAd.setAdSize(bannerSize);
        bannerAd.setAdUnitId(adId);
        bannerAd.loadAd(newAdRequest(context));
        bannerAd.setAdListener(adListener);
        bannerAd.setVisibility(View.GONE);
        return bannerAd;
    }

    public static AdView createBannerUnchecked(Context context, String adId, AdListener adListener) {
        AdView bannerAd = new AdView(context);
        bannerAd.setAdSize(AdSize.MEDIUM_RECTANGLE);
        bannerAd.setAdUnitId(adId);
        bannerAd.loadAd(newAdRequest(context));
        if (adListener != null) bannerAd.setAdListener(adListener);
        bannerAd.setVisibility(View.GONE);
        return bannerAd;
    }
}
