/*
 * Reads the current locale from a Resources configuration, and switches the app's language by
 * setting the default Locale and rewriting the configuration of both the given context's resources
 * and the application's. The API-level checks choose between the locale list and setLocale on
 * newer platforms and the old locale field on older ones.
 */
package com.studio.weather.forecast.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

public class LocaleUtils {

    public static Locale getLocale(Resources resources) {
        Configuration config = resources.getConfiguration();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? config.getLocales().get(0) : config.locale;
    }

    /** Switches the app's texts to the language (ISO 639 code) for this and later screens. */
    public static void applyLanguage(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        update(context.getResources(), locale);
        // The application context's resources are updated too, so that screens created later use
        // the language and not only this context.
        update(context.getApplicationContext().getResources(), locale);
    }

    @SuppressWarnings("deprecation")
    private static void update(Resources resources, Locale locale) {
        // The configuration is copied before the locale is changed, and the copy is applied
        // through updateConfiguration.
        Configuration config = new Configuration(resources.getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
