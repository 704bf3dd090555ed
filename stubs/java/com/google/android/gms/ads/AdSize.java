package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdSize: the three banner sizes the app asks for. */
public final class AdSize {
    public static final AdSize BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {}
}
