/*
 * Supplies the three forecast pages (now, hourly, daily) and their tab titles to a ViewPager, with
 * each page built for one address id. The constructor creates all three fragments at once and
 * keeps them in a SparseArray keyed by position 0 to 2, so later calls reach the same instances.
 * updateAddress sends a new id to every page, and refreshFragment reloads only the hourly or daily
 * page, and only when that page has no data. Titles come from string resources and are reloaded by
 * refreshTabs.
 */
package com.studio.weather.forecast.ui.main;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.ui.base.BaseFragment;
import com.studio.weather.forecast.ui.daily.DailyFragment;
import com.studio.weather.forecast.ui.home.HomeFragment;
import com.studio.weather.forecast.ui.hourly.HourlyFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {
  private Context context;

  private SparseArray<String> titles = new SparseArray<>();

  /**
   * The adapter keeps its own fragment instances so it can call loadAddressData on them directly,
   * and getItem hands out these same objects.
   */
  private SparseArray<BaseFragment> fragments = new SparseArray<>();

  private long addressId;

  MainPagerAdapter(FragmentManager fm, Context context, long addressId) {
    super(fm);
    this.context = context;
    this.addressId = addressId;
    createFragments();
    loadTitles();
  }

  private void createFragments() {
    fragments.put(0, HomeFragment.newInstance(addressId));
    fragments.put(1, HourlyFragment.newInstance(addressId));
    fragments.put(2, DailyFragment.newInstance(addressId));
  }

  private void loadTitles() {
    titles.clear();
    titles.put(0, context.getString(R.string.lbl_tab_now));
    titles.put(1, context.getString(R.string.lbl_tab_hourly));
    titles.put(2, context.getString(R.string.lbl_tab_daily));
  }

  public void updateAddress(long addressId) {
    this.addressId = addressId;

    // If slot 0 is missing, all three pages are rebuilt with the new id. The loop then reads keys
    // 0 to size-1, which works only while the keys stay 0, 1 and 2.
    if (fragments.get(0) == null) {
      createFragments();
    }
    for (int i = 0; i < fragments.size(); i++) {
      fragments.get(i).loadAddressData(addressId);
    }
  }

  // Re-reads the tab titles; TabLayout rebuilds its tabs on the data-set change.
  public void refreshTabs() {
    loadTitles();
    notifyDataSetChanged();
  }

  public void refreshFragment(int position) {
    // Does nothing when no fragments exist yet.
    if (fragments.size() > 0) {
      // Hourly reloads when hasHours() is false and Daily when isEmpty() is true. Other positions
      // do nothing.
      if (position == 1) {
        if (!((HourlyFragment) fragments.get(1)).hasHours()) {
          fragments.get(1).loadAddressData(addressId);
        }
      } else if (position == 2) {
        if (((DailyFragment) fragments.get(2)).isEmpty()) {
          fragments.get(2).loadAddressData(addressId);
        }
      }
    }
  }

  @Override
  public Fragment getItem(int position) {
    // A missing slot rebuilds all three entries, not only the one requested, so positions 0 to 2
    // always resolve afterwards.
    if (fragments.get(position) == null) {
      createFragments();
    }
    return fragments.get(position);
  }

  @Override
  public int getCount() {
    // Fixed at 3 to match the three keys that createFragments fills.
    return 3;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return titles.get(position);
  }
}
