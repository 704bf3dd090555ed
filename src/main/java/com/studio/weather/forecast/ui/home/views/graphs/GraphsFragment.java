/*
 * Hosts the graph pages in a ViewPager whose adapter is built from the address id in the
 * arguments. showPage keeps the title and the two arrow buttons in step with the current page. It
 * runs once at creation and again from the page-change listener whenever a page is selected.
 */
package com.studio.weather.forecast.ui.home.views.graphs;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.ui.base.BaseFragment;
import com.studio.weather.forecast.ui.home.views.adapters.GraphsPagerAdapter;

/** Full-screen pager of the six graphs; the arrows move between pages. */
public class GraphsFragment extends BaseFragment {
    private ViewPager viewPager;
    private View ivLeft;
    private View ivRight;
    private TextView tvTitle;
    private GraphsPagerAdapter adapter;

    public static GraphsFragment newInstance(long addressId) {
        Bundle args = new Bundle();
        args.putLong("ADDRESS_ID", addressId);
        GraphsFragment fragment = new GraphsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_graphs, container, false);
        viewPager = root.findViewById(R.id.pager_graphs);
        ivLeft = root.findViewById(R.id.iv_left);
        ivRight = root.findViewById(R.id.iv_right);
        tvTitle = root.findViewById(R.id.tv_title_of_graph);
        // The child fragment manager ties the graph pages' lifecycles to this fragment rather than
        // to the activity.
        adapter = new GraphsPagerAdapter(getChildFragmentManager(), getArguments().getLong("ADDRESS_ID"), getContext());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // The arrows only shift the current index by one. showPage hides the left arrow on page 0
        // and the right arrow on the last page, so neither arrow is visible where the move would
        // leave the range.
        ivLeft.setOnClickListener(v -> viewPager.setCurrentItem(viewPager.getCurrentItem() - 1));
        ivRight.setOnClickListener(v -> viewPager.setCurrentItem(viewPager.getCurrentItem() + 1));
        // ViewPager does not report the initial page through onPageSelected, so the first title
        // and arrow states are set here.
        showPage(0);
        return root;
    }

    private void showPage(int position) {
        tvTitle.setText(adapter.getPageTitle(position));
        ivLeft.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        ivRight.setVisibility(position == adapter.getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
    }
}
