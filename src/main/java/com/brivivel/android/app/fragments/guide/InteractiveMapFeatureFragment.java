/*
 * Shows the maps of one interactive-map feature as pages with tabs, and serves as the lookup those
 * pages use for linked items. Once the view exists, each application config that is emitted
 * rebuilds an id-to-item index from the speaker, sponsor, schedule and exhibitor features. It then
 * finds this fragment's feature by featureId, sorts the feature's maps and hands them to the pager
 * adapter. Each page is an InteractiveMapFragment built from one map, and it turns a booth's link
 * ids into items by calling back into getItemsById.
 */
package com.brivivel.android.app.fragments.guide;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.features.guide.list.ExhibitorsFeature;
import com.brivivel.android.app.model.features.guide.list.SpeakersFeature;
import com.brivivel.android.app.model.features.guide.list.SponsorsFeature;
import com.brivivel.android.app.model.features.guide.page.InteractiveMapFeature;
import com.brivivel.android.app.model.features.items.Exhibitor;
import com.brivivel.android.app.model.features.items.InteractiveMap;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.model.features.items.Speaker;
import com.brivivel.android.app.model.features.items.Sponsor;
import com.brivivel.android.app.utils.DataUtils;
import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.confj9jxmu.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InteractiveMapFeatureFragment extends BaseAppFragment implements InteractiveMapFragment.InteractiveMapHost {

    ViewPager mViewPager;
    ProgressLayout mProgressLayout;
    TabLayout mTabLayout;

    /**
     * Must name an InteractiveMapFeature in the config, because the lookup result is cast and read
     * without a check.
     */
    String featureId;

    String title;

    private MapsPagerAdapter mPagerAdapter;
    /**
     * Maps each item id to its item and is cleared on every config emission. Insertion order sets
     * the order of multi-id lookups; a repeated id keeps its first position but holds the later
     * item.
     */
    private Map<String, Parcelable> itemsMap = new LinkedHashMap<>();


    @Override
    protected int getLayoutId() {
        return R.layout.pager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getBaseActivity().setupTitle(this);
        // The adapter is created before the view exists and starts with no maps. The fallback
        // title is resolved here for pages without a name.
        mPagerAdapter = new MapsPagerAdapter(getChildFragmentManager(), getString(R.string.no_name));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewPager.setAdapter(mPagerAdapter);
        // The tabs are tied to the pager here while it has no pages. They are tied again after the
        // maps arrive, so the tabs pick up the new page titles.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setBackgroundColor(getBaseActivity().getAppColor());

        addSubscription(getBaseActivity().getHoustonProvider().getApplicationConfig()
            .subscribe(old -> {
                fillItemsMap(old);
                final InteractiveMapFeature oldFragment = (InteractiveMapFeature) old.data.getFeatureById(featureId);
                if (oldFragment.maps != null && !oldFragment.maps.isEmpty()) {
                    // Sorts the config's own list in place, so the config object keeps the new
                    // order as well.
                    Collections.sort(oldFragment.maps, new DataUtils.PriorityComparator());
                    mPagerAdapter.setMaps(oldFragment.maps);
                    mTabLayout.setupWithViewPager(mViewPager);
                } else {
                    // A missing or empty map list switches to the error state; the adapter keeps
                    // any maps it already had.
                    mProgressLayout.switchState(ProgressLayout.State.ERROR);
                }
            })
        );
    }

    /**
     * Only these four feature types contribute. Schedule features add only their bookmarkable
     * sessions. Clearing first drops items that are no longer in the new config.
     */
    private void fillItemsMap(AppStageConfig old) {
        itemsMap.clear();
        for (Feature feature : old.data.features) {
            if (feature instanceof SpeakersFeature) {
                final List<Speaker> speakers = ((SpeakersFeature) feature).getItems();
                for (Speaker speaker : speakers) {
                    itemsMap.put(speaker.id, speaker);
                }
            } else if (feature instanceof SponsorsFeature) {
                final List<Sponsor> sponsors = ((SponsorsFeature) feature).getItems();
                for (Sponsor sponsor : sponsors) {
                    itemsMap.put(sponsor.id, sponsor);
                }
            } else if (feature instanceof ScheduleFeature) {
                final List<Session> sessions = ((ScheduleFeature) feature).getBookmarkableItems();
                for (Session session : sessions) {
                    itemsMap.put(session.id, session);
                }
            } else if (feature instanceof ExhibitorsFeature) {
                final List<Exhibitor> exhibitors = ((ExhibitorsFeature) feature).getItems();
                for (Exhibitor exhibitor : exhibitors) {
                    itemsMap.put(exhibitor.id, exhibitor);
                }
            }
        }
    }

    @Override
    public String getTitle(Context context) {
        return title;
    }

    @Override
    public List<Parcelable> getItemsById(List<String> ids) {
        final List<Parcelable> items;
        if (ids.size() == 0) {
            items = Collections.emptyList();
        } else if (ids.size() == 1) {
            final Parcelable item = itemsMap.get(ids.get(0));
            items = item != null ? Collections.singletonList(item) : Collections.<Parcelable>emptyList();
        } else {
            final List<Parcelable> temp = new ArrayList<>(ids.size());
            final Set<String> idsSet = new HashSet<>(ids);
            for (Map.Entry<String, Parcelable> entry : itemsMap.entrySet()) {
                if (idsSet.contains(entry.getKey())) {
                    temp.add(entry.getValue());
                }
            }
            items = temp;
        }
        return items;
    }

    /**
     * One InteractiveMapFragment page per map, titled with the map's name (or noName).
     */
    static class MapsPagerAdapter extends FragmentStatePagerAdapter {
        private final String mNoName;
        /**
         * Starts empty, so getCount is zero until setMaps is called.
         */
        private List<InteractiveMap> mMaps = Collections.emptyList();

        MapsPagerAdapter(FragmentManager fragmentManager, String noName) {
            super(fragmentManager);
            mNoName = noName;
        }

        void setMaps(List<InteractiveMap> maps) {
            // Keeps the caller's list itself; notifyDataSetChanged makes the pager read the count
            // and pages again.
            mMaps = maps;
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return new InteractiveMapFragmentBuilder(mMaps.get(position)).build();
        }

        @Override
        public int getCount() {
            return mMaps.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String name = mMaps.get(position).name;
            // A null or empty name falls back to the fixed no-name title.
            return TextUtils.isEmpty(name) ? mNoName : name;
        }
    }
}
