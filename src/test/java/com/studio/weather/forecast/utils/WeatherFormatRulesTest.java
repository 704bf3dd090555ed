/*
 * Checks the formatting and choice rules of ImageLoader and WeatherIconHelper against fixed
 * inputs. It covers temperature, wind, pressure and precipitation conversions, sun progress,
 * compass directions, UV and moon texts, and whether a place is in daytime. at() builds a
 * WeatherEntity from JSON whose single day has sunrise and sunset fixed in UTC seconds, so only
 * the current time varies between cases.
 */
package com.studio.weather.forecast.utils;

import android.content.Context;

import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.studio.weathersdk.models.weather.WeatherEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DecimalFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Unit conversions, value formatting and the day/night choice of icons and backgrounds. */
@RunWith(RobolectricTestRunner.class)
public class WeatherFormatRulesTest {
    /**
     * The unit setters write to this application's preferences, so each loop case sets its unit
     * before formatting.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void valuesAreConvertedToTheChosenUnits() {
        assertEquals(0, ImageLoader.toCelsius(32));
        // (30 − 32) × 5 / 9 ≈ −1.1, which comes out as −1.
        assertEquals(-1, ImageLoader.toCelsius(30));
        // The input of 10 is in mph: 10 × 1.609 ≈ 16.1 km/h, 10 × 0.447 ≈ 4.5 m/s, 10 × 1.467 ≈
        // 14.7 ft/s and 10 × 0.869 ≈ 8.7 knots.
        String[][] wind = {{"Kmh", "16.1 km/h"}, {"Mph", "10 mph"}, {"Ms", "4.5 m/s"}, {"Fts", "14.7 ft/s"}, {"Knot", "8.7 knot"}};
        for (String[] w : wind) {
            UnitSettings.setWindSpeedUnit(context, w[0]);
            assertEquals(w[1], ImageLoader.formatWindSpeed(context, 10, true));
        }
        // 1013.25 mBar is one standard atmosphere, which equals 29.92 inHg and 760 mmHg; the
        // "#0.##" pattern drops the trailing zeros of 760.
        String[][] pressure = {{"mBar", "1013.25 mBar"}, {"hPa", "1013.25 hPa"}, {"inHg", "29.92 inHg"}, {"mmHg", "760 mmHg"}};
        for (String[] p : pressure) {
            UnitSettings.setPressureUnit(context, p[0]);
            assertEquals(p[1], ImageLoader.formatPressure(context, 1013.25, new DecimalFormat("#0.##"), true));
        }
        // 3.3 / 25.4 ≈ 0.13, which matches millimetres converted to inches.
        assertEquals("0.13", ImageLoader.formatPrecipitation(3.3));
        // now, sunset, sunrise
        assertEquals(0, ImageLoader.getSunProgress(900, 2000, 1000));
        assertEquals(50, ImageLoader.getSunProgress(1500, 2000, 1000));
        assertEquals(100, ImageLoader.getSunProgress(2500, 2000, 1000));
        assertEquals("SE", WeatherIconHelper.getWindDirection(130, context));
        // A negative bearing of −10 still maps to north.
        assertEquals("N", WeatherIconHelper.getWindDirection(-10, context));
        assertEquals("6 (High)", WeatherIconHelper.getUvIndexText(context, 6.4));
        assertEquals("Full moon", WeatherIconHelper.getMoonPhaseText(0.5, context));
        // 0.97 is close to a full cycle, so it reads as a new moon.
        assertEquals("New moon", WeatherIconHelper.getMoonPhaseText(0.97, context));
    }

    private static WeatherEntity at(long now) throws Exception {
        // Sunrise at 21600 s is 06:00 UTC and sunset at 64800 s is 18:00 UTC of day zero.
        return new WeatherEntity(0, "{\"timezone\":\"UTC\",\"currently\":{\"time\":" + now + ",\"icon\":\"cloudy\"},"
                + "\"hourly\":{\"data\":[]},\"daily\":{\"data\":[{\"time\":0,\"sunriseTime\":21600,\"sunsetTime\":64800}]}}");
    }

    @Test
    public void dayOrNightFollowsTheSunAndTheIconsOwnVariant() throws Exception {
        // Noon (43200) lies between sunrise and sunset; 02:00 (7200) and 20:00 (72000) do not.
        assertTrue(WeatherIconHelper.isDaytime(at(43200)));
        assertFalse(WeatherIconHelper.isDaytime(at(7200)));
        assertFalse(WeatherIconHelper.isDaytime(at(72000)));
        assertEquals(R.drawable.bg_cloudy_night, WeatherIconHelper.getBackgroundId("cloudy", WeatherIconHelper.isDaytime(at(72000))));
        // An hour's own night icon stays a night icon while the place has daytime now (hourly lists).
        assertEquals(R.drawable.ic_clear_night, WeatherIconHelper.getIconResId("clear-night", true));
        assertEquals(R.drawable.ic_partly_cloudy_day, WeatherIconHelper.getIconResId("partly-cloudy-day", false));
        assertEquals(R.drawable.bg_clear_night, WeatherIconHelper.getBackgroundResource("clear-night", 12));
    }
}
