/*
 * Answers whether the pro or premium product has been bought by asking the billing class on each
 * call, with nothing cached here, and holds the application context for the package name. A single
 * eagerly created instance is shared across the app.
 */
package com.studio.weather.forecast.purchase;

import android.content.Context;

import com.android.billingclient.api.BillingStandIn;

/** In-app purchase state, answered by the billing service (unpaid unless it says otherwise). */
public class Purchases {
    private static final String SKU_PRO = "pro_version";
    private static final String SKU_PREMIUM = "premium";
    private static final String RADAR_URL = "http://radar.forecast-app.example/en/radar-mobile";
    private static final Purchases INSTANCE = new Purchases();

    private Context context;

    public static Purchases getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        // Keeps the application context, so the shared instance never holds an Activity.
        this.context = context.getApplicationContext();
    }

    public boolean isPro() {
        return BillingStandIn.isPurchased(SKU_PRO);
    }

    public boolean isPremium() {
        return BillingStandIn.isPurchased(SKU_PREMIUM);
    }

    public boolean isPurchased() {
        // Either purchase counts as paid.
        return isPro() || isPremium();
    }

    public String getRadarUrl() {
        return RADAR_URL;
    }

    /** The app's package, or the manifest package before initialize. */
    public String getApplicationId() {
        return context != null ? context.getPackageName() : "com.ptstudio.weather.forecast.pro";
    }
}
