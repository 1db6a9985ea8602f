/*
 * Shows one map feature as a two-tab pager and offers a filter action. featureId and title arrive
 * as injected arguments, and onCreate registers the options menu and the title. onViewCreated
 * wires a fixed two-page adapter to the tab bar. Selecting the filter item replaces the screen
 * with the filtered places list for the same feature.
 */
package com.brivivel.android.app.fragments.maps;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.guide.MapFragmentBuilder;
import com.brivivel.android.app.fragments.guide.MapListFragmentBuilder;
import com.brivivel.android.app.fragments.guide.filter.MapsFilteredListFragmentBuilder;
import com.brivivel.confj9jxmu.R;

/**
 * Screen of a map feature: a map tab and a list tab of its places, and a filter action that opens
 * the places list filtered by group.
 */
public class MapFeatureFragment extends BaseAppFragment {

    /**
     * Id of the filter item, matched again in onOptionsItemSelected.
     */
    private static final int MENU_FILTER = Menu.FIRST;

    /**
     * Set by MapFeatureFragmentBuilder.injectArguments, which requires both, so a fragment made by
     * that builder has both fields set.
     */
    String featureId;
    String title;

    @Override
    protected int getLayoutId() {
        return R.layout.pager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The title argument is injected by now; the host shows it as PagerFragment's does.
        getBaseActivity().setupTitle(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.pager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        // A plain FragmentPagerAdapter fits the fixed two pages: position 0 is the map and any
        // other position is the list, both for the same featureId.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0
                        ? new MapFragmentBuilder(featureId).build()
                        : new MapListFragmentBuilder(featureId).build();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.map : R.string.list);
            }
        });
        // The adapter is set first so the tabs are filled from its two page titles.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setBackgroundColor(getBaseActivity().getAppColor());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.add(Menu.NONE, MENU_FILTER, Menu.NONE, R.string.filter)
                .setIcon(R.drawable.ic_filter)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_FILTER) {
            // The filter opens a separate screen through the host, passing along only the feature
            // id.
            getBaseActivity().switchContent(new MapsFilteredListFragmentBuilder(featureId).build());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getTitle(Context context) {
        return title;
    }
}
