/*
 * Shows one schedule feature as tabs of days plus a last "my schedule" page, with an optional
 * filter action. onCreate registers the menu and the title and creates the adapter once, outside
 * the view lifecycle. onViewCreated subscribes to the application config and, on the main thread,
 * sorts the feature's days, hands them to the adapter and rebuilds the tabs. The multi-track
 * setting read there decides, once the menu is invalidated, whether onCreateOptionsMenu adds the
 * filter item.
 */
package com.brivivel.android.app.fragments.schedule;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.guide.filter.ScheduleFilteredListFragmentBuilder;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.features.items.Day;
import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.confj9jxmu.R;

import org.threeten.bp.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Screen of a schedule feature: one DayFragment tab per day in date order, then the user's own
 * schedule; with multiple tracks a filter action opens the track-filtered session list.
 */
public class SchedulePagerFragment extends BaseAppFragment {

    private static final int MENU_FILTER = Menu.FIRST;

    String featureId;
    String title;

    private DaysPagerAdapter mPagerAdapter;
    /**
     * Starts false, so no filter item appears until the config arrives and reports a multi-track
     * feature.
     */
    private boolean mMultiTrack;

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
        mPagerAdapter = new DaysPagerAdapter(getChildFragmentManager());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.pager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        ProgressLayout progressLayout = (ProgressLayout) view.findViewById(R.id.progress_layout);
        viewPager.setAdapter(mPagerAdapter);
        tabLayout.setBackgroundColor(getBaseActivity().getAppColor());

        // Results are moved to the main thread before they touch the pager, the tabs and the menu.
        addViewSubscription(getBaseActivity().getHoustonProvider().getApplicationConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(config -> {
                    ScheduleFeature feature = (ScheduleFeature) config.data.getFeatureById(featureId);
                    // No feature for the id, null days or an empty day list all switch to the
                    // error state and leave the adapter untouched.
                    if (feature == null || feature.days == null || feature.days.isEmpty()) {
                        progressLayout.switchState(ProgressLayout.State.ERROR);
                        return;
                    }
                    // Sorting works on a copy, so the day list held by the feature in the config
                    // keeps its own order.
                    List<Day> days = new ArrayList<>(feature.days);
                    Collections.sort(days, ScheduleFeature.DAY_DATE_SORT_COMPARATOR);
                    mPagerAdapter.setDays(days);
                    // Called after setDays so the tab bar is rebuilt from the new page titles.
                    tabLayout.setupWithViewPager(viewPager);
                    mMultiTrack = feature.settings != null && feature.settings.multiTrack;
                    // Makes onCreateOptionsMenu run again so the filter item reflects the
                    // mMultiTrack value just read.
                    getActivity().supportInvalidateOptionsMenu();
                }, e -> progressLayout.switchState(ProgressLayout.State.ERROR)));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (mMultiTrack) {
            menu.add(Menu.NONE, MENU_FILTER, Menu.NONE, R.string.filter)
                    .setIcon(R.drawable.ic_filter)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_FILTER) {
            getBaseActivity().switchContent(new ScheduleFilteredListFragmentBuilder(featureId).build());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getTitle(Context context) {
        return title;
    }

    /**
     * The day pages, then "my schedule"; the day's position is the DayFragment state argument.
     */
    private class DaysPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Formats a date as weekday, month and day of month, for example "Tue, Mar 3" in an
         * English locale.
         */
        private final DateTimeFormatter mDayFormat = DateTimeFormatter.ofPattern("EEE, MMM d");
        /**
         * Starts as the empty list, so getCount is 0 until setDays supplies days.
         */
        private List<Day> mDays = Collections.emptyList();

        DaysPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        void setDays(List<Day> days) {
            mDays = days;
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // With three days, positions 0 to 2 build DayFragments with states 0, 1 and 2, and
            // position 3 falls through to my schedule.
            if (position < mDays.size()) {
                return new DayFragmentBuilder(featureId, mDays.get(position).id, position).build();
            }
            return MyScheduleFragment.newInstance(featureId);
        }

        @Override
        public int getCount() {
            // No days means no pages at all rather than a lone my-schedule page; three days give 4
            // pages.
            return mDays.isEmpty() ? 0 : mDays.size() + 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position < mDays.size()) {
                Day day = mDays.get(position);
                // A day without a date falls back to its id as the tab label.
                return day.date == null ? day.id : mDayFormat.format(day.date);
            }
            return getString(R.string.my_schedule);
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is rebuilt after setDays, because a changed day list can move each day to
            // another position and therefore another state.
            return POSITION_NONE;
        }
    }
}
