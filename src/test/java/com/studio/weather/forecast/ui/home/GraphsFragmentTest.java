/*
 * Walks the home screen's graph card and the full graphs screen it opens, checking page titles,
 * the arrows at both ends, and the labels drawn on the pressure graph.
 * AppConfig.useMainActivityLayout is set to false for the test and restored in finally. The card
 * is stepped once with its right arrow, then its more button opens GraphsFragment, which is found
 * through the activity's fragment manager. Its pager holds six pages in a fixed title order. The
 * page helper finds a page's view by the integer 'type' argument of its child GraphPageFragment.
 */
package com.studio.weather.forecast.ui.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.AppConfig;
import com.studio.weather.forecast.AppTest;
import com.studio.weather.forecast.ui.home.views.graphs.GraphPageFragment;
import com.studio.weather.forecast.ui.home.views.graphs.GraphsFragment;
import com.studio.weathersdk.models.weather.DataHour;
import com.studio.weathersdk.models.weather.WeatherEntity;

import org.junit.Test;

import java.text.DecimalFormat;

import static com.studio.weather.forecast.ui.home.HomeFragmentTest.drawn;
import static com.studio.weather.forecast.ui.home.HomeFragmentTest.format;
import static com.studio.weather.forecast.ui.home.HomeFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GraphsFragmentTest extends AppTest {

    @Test
    public void homeGraphsAndTheirMoreScreenShowSixPagesThatTheArrowsWalk() throws Exception {
        // The flag is restored to true in finally, so a failing assertion cannot leave it false
        // for later tests.
        AppConfig.useMainActivityLayout = false;
        try {
            WeatherEntity w = HomeFragmentTest.repo().getAddress(addPlace("Berlin")).getWeatherEntity();
            // The pressure graph is checked below for this hour's pressure and time labels.
            DataHour next = w.getHourly().getData().get(1);
            View home = HomeFragmentTest.startHome();
            // The graph card can appear after startHome returns, so the test waits until it is
            // shown before reading the title.
            waitFor(() -> home.findViewById(R.id.ll_graph_view).isShown());
            assertEquals("Temperature", text(home, R.id.tv_title_of_graph));
            home.findViewById(R.id.iv_right).performClick();
            idle(100);
            assertEquals("Feels like", text(home, R.id.tv_title_of_graph));
            // rl_more is looked up inside ll_graph_view, so the card's own more button is clicked.
            home.findViewById(R.id.ll_graph_view).findViewById(R.id.rl_more).performClick();
            idle(500);
            GraphsFragment graphs = null;
            for (Fragment f : ((FragmentActivity) home.getContext()).getSupportFragmentManager().getFragments())
                if (f instanceof GraphsFragment) graphs = (GraphsFragment) f;
            View screen = graphs.getView();
            assertEquals(6, ((ViewPager) screen.findViewById(R.id.pager_graphs)).getAdapter().getCount());
            // On the first page the left arrow is INVISIBLE, so it keeps its space in the layout.
            assertEquals(View.INVISIBLE, screen.findViewById(R.id.iv_left).getVisibility());
            String[] titles = {"Temperature", "Feels like", "Chance of rain", "Humidity", "Wind speed", "Pressure"};
            for (int page = 0; page < 6; page++) {
                assertEquals(titles[page], text(screen, R.id.tv_title_of_graph));
                // The right arrow is clicked five times, not six, so the loop ends on page 5,
                // Pressure, without stepping past the end.
                if (page < 5) screen.findViewById(R.id.iv_right).performClick();
                idle(100);
            }
            assertEquals(View.INVISIBLE, screen.findViewById(R.id.iv_right).getVisibility());
            String pressure = drawn(page(graphs, 5).findViewById(R.id.line_view));
            // The pattern '#.##' drops trailing zeros, so 1013.20 is expected as '1013.2 mBar'.
            // The drawn text is passed as the failure message so it shows what was found.
            assertTrue(pressure, pressure.contains(new DecimalFormat("#.##").format(next.getPressure()) + " mBar"));
            assertTrue(pressure, pressure.contains(format(next.getTime(), w.getTimezone(), "HH:mm")));
            // One step back from the last page lands on page 4, Wind speed.
            screen.findViewById(R.id.iv_left).performClick();
            idle(100);
            assertEquals("Wind speed", text(screen, R.id.tv_title_of_graph));
        } finally {
            AppConfig.useMainActivityLayout = true;
        }
    }

    /**
     * Matches the 'type' argument against the page index and fails with an AssertionError when the
     * pager has not created that page. Every GraphPageFragment met must have arguments, or this
     * throws.
     */
    private static View page(GraphsFragment graphs, int type) {
        for (Fragment f : graphs.getChildFragmentManager().getFragments())
            if (f instanceof GraphPageFragment && f.getArguments().getInt("type") == type) return f.getView();
        throw new AssertionError("no page " + type);
    }
}
