package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdListener: callbacks of an ad load, empty by default. */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {}

    public void onAdLoaded() {}

    public void onAdOpened() {}

    public void onAdClosed() {}
}
