package com.android.billingclient.api;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for the Play billing service: nothing is purchased unless a test says so. */
public final class BillingStandIn {
    private static final Set<String> purchased = new HashSet<>();

    private BillingStandIn() {}

    public static synchronized boolean isPurchased(String sku) {
        return purchased.contains(sku);
    }

    /** For tests only. */
    public static synchronized void setPurchasedForTest(String sku, boolean isPurchased) {
        if (isPurchased) purchased.add(sku);
        else purchased.remove(sku);
    }
}
