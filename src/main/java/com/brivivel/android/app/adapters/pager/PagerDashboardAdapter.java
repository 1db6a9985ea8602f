package com.brivivel.android.app.adapters.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brivivel.android.app.fragments.guide.GuideDashboardGridFragment;
import com.brivivel.android.app.model.features.base.Feature;

import java.util.List;

/**
 * Pages of the guide dashboard: one GuideDashboardGridFragment per 9 tiles of the feature list
 * (the grid pages load the same list from the config and take their 9 from the start index).
 */
public class PagerDashboardAdapter extends FragmentStatePagerAdapter {

    static final int TILES_PER_PAGE = 9;

    private final List<? extends Feature> mFeatures;

    public PagerDashboardAdapter(FragmentManager fragmentManager, List<? extends Feature> features) {
        super(fragmentManager);
        mFeatures = features;
    }

    @Override
    public Fragment getItem(int position) {
        return GuideDashboardGridFragment.newInstance(position * TILES_PER_PAGE);
    }

    @Override
    public int getCount() {
        // An empty dashboard still shows one (empty) page.
        return Math.max(1, (mFeatures.size() + TILES_PER_PAGE - 1) / TILES_PER_PAGE);
    }
}
