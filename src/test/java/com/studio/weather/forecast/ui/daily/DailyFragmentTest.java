/*
 * Checks that the daily tab of the home screen lists seven days starting after today, and that
 * each figure in the first row follows the unit preferences set beforehand. The test stores the
 * unit and date-format settings, reads the stored weather for a newly added place, and starts
 * home. It then selects the third tab and finds DailyFragment's list through the activity's
 * fragment manager. Expected strings are rebuilt from the stored DataDay with HomeFragmentTest's
 * format and text helpers, so the assertions follow whatever forecast the repository holds.
 */
package com.studio.weather.forecast.ui.daily;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.AppTest;
import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.studio.weather.forecast.ui.home.HomeFragmentTest;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.models.weather.DataDay;
import com.studio.weathersdk.models.weather.WeatherEntity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.DecimalFormat;

import static com.studio.weather.forecast.ui.home.HomeFragmentTest.format;
import static com.studio.weather.forecast.ui.home.HomeFragmentTest.text;
import static org.junit.Assert.assertEquals;

public class DailyFragmentTest extends AppTest {

    @Test
    public void dailyTabListsTheDaysAfterTodayInTheChosenUnits() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The units are stored before startHome so the fragments see them on their first bind.
        UnitSettings.setTemperatureUnit(context, "F");
        UnitSettings.setWindSpeedUnit(context, "Mph");
        UnitSettings.setPressureUnit(context, "inHg");
        UnitSettings.setPrecipitationUnit(context, "in");
        UnitSettings.setDateFormat(context, "dd/MM/yyyy");
        // The expected values are read from this same stored forecast, so the list must show it
        // unchanged.
        WeatherEntity w = WeatherSdk.getInstance().getAddressRepository().getAddress(addPlace("Sydney")).getWeatherEntity();
        View home = HomeFragmentTest.startHome();
        ((TabLayout) home.getRootView().findViewById(R.id.tab_layout)).getTabAt(2).select();
        // Tab index 2 is the daily tab; the pause lets the pager attach DailyFragment before its
        // view is searched.
        idle(300);
        // This stays null if no DailyFragment is attached, and the count assertion then fails with
        // a NullPointerException.
        RecyclerView list = null;
        for (Fragment f : ((FragmentActivity) home.getContext()).getSupportFragmentManager().getFragments())
            if (f instanceof DailyFragment) list = f.getView().findViewById(R.id.rv_hourly_daily);
        // Row 0 is compared with daily index 1, so today's entry is not listed first.
        assertEquals(7, list.getAdapter().getItemCount());

        DataDay tomorrow = w.getDaily().getData().get(1);
        View row = list.getChildAt(0);
        // The pattern '#0.##' keeps at most two decimals and drops trailing zeros. For example,
        // 1013.25 mBar times 0.02953 is 29.9213, which shows as 29.92.
        DecimalFormat two = new DecimalFormat("#0.##");
        assertEquals(format(tomorrow.getTime(), w.getTimezone(), "EEEE, dd/MM/yyyy"), text(row, R.id.tv_time));
        // The maximum is rounded without conversion because the chosen unit is F. It is joined to
        // the summary by '°F - '.
        assertEquals(Math.round(tomorrow.getTemperatureMax()) + "°F - " + tomorrow.getSummary(), text(row, R.id.tv_temp_and_summary));
        // Only the text before the first ' - ' is compared. The pattern '#0.#' keeps one decimal,
        // so 12.46 shows as 12.5.
        assertEquals(new DecimalFormat("#0.#").format(tomorrow.getWindSpeed()) + " mph", text(row, R.id.tv_wind).split(" - ")[0]);
        assertEquals(two.format(tomorrow.getPressure() * 0.02953) + " inHg", text(row, R.id.tv_pressure));
        // Dividing by 25.4 turns millimetres into inches, so 2.54 becomes 0.1.
        assertEquals(two.format(tomorrow.getPrecipIntensity() / 25.4) + " in", text(row, R.id.tv_precipitation));
    }
}
