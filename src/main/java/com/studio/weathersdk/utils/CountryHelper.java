package com.studio.weathersdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/** The user's country code, kept in the default preferences under "country_code". */
public final class CountryHelper {
    private static final String KEY = "country_code";

    private CountryHelper() {
    }

    /**
     * Returns the saved country code; when none is saved yet, takes the mobile network's country
     * (else the locale's), saves and returns it.
     */
    public static String detectCountry(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String code = preferences.getString(KEY, null);
        if (!TextUtils.isEmpty(code)) return code;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        code = telephony != null ? telephony.getNetworkCountryIso() : null;
        if (TextUtils.isEmpty(code)) code = Locale.getDefault().getCountry();
        saveCountry(context, code);
        return code;
    }

    /** Saves the country (e.g. of the detected current address); empty values are ignored. */
    public static void saveCountry(Context context, String country) {
        if (TextUtils.isEmpty(country)) return;
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KEY, country.toUpperCase(Locale.US)).apply();
    }
}
