/*
 * Supplies graph pages for one address to a ViewPager. The page count and titles come from TITLES,
 * and each position is passed to GraphPageFragment as its page type.
 */
package com.studio.weather.forecast.ui.home.views.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.ui.home.views.graphs.GraphPageFragment;

/** Six graph pages of an address's next 24 hours, in GraphPageFragment's type order. */
public class GraphsPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The order must match the page types GraphPageFragment expects, since the position is the
     * only link between a title and its page.
     */
    private static final int[] TITLES = {R.string.lbl_temperature, R.string.lbl_feels_like,
            R.string.lbl_chance_of_rain, R.string.lbl_humidity, R.string.lbl_wind_speed, R.string.lbl_pressure};
    private final long addressId;
    private final Context context;

    public GraphsPagerAdapter(FragmentManager fm, long addressId, Context context) {
        super(fm);
        this.addressId = addressId;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentStatePagerAdapter can destroy and later rebuild pages, so each page is made from
        // the address id and position alone.
        return GraphPageFragment.newInstance(addressId, position);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(TITLES[position]);
    }
}
