/*
 * Shows a feature's pages as tabs in a view pager. After the view is built, it sets up an empty
 * pager adapter and its tabs, then subscribes to the app config. From the config it looks up the
 * feature by id, sorts the feature's pages by priority, hands them to the adapter and reports the
 * page on screen. A missing feature switches to the timeline, and a feature with no pages shows
 * the error state and hides search. newInstance passes the feature's id and name and the search
 * flag to the generated builder.
 */
package com.brivivel.android.app.fragments.guide;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brivivel.android.app.adapters.pager.PagerAdapter;
import com.brivivel.android.app.fragments.TimeLineFragment;
import com.brivivel.android.app.fragments.base.SearchableFragment;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.features.HasPriority;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.base.PagenableFeature;
import com.brivivel.android.app.model.features.items.PagenableItem;
import com.brivivel.android.app.ui.Source;
import com.brivivel.android.app.utils.DataUtils;
import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.confj9jxmu.R;

import java.util.Collections;

import rx.Observable;

public class PagerFragment<Z extends PagenableItem & HasPriority,
                          T extends PagenableFeature<Z>>
                extends SearchableFragment {

    ViewPager viewPager;
    ProgressLayout progressLayout;
    TabLayout tabLayout;

    String featureId;
    String title;

    private PagerAdapter<Z> mPagerAdapter;
    /**
     * Defaults to true; newInstance passes the inverse of searchDisabled to the builder.
     */
    boolean searchEnabled = true;

    public PagerFragment() {
    }

    public static <Z extends PagenableItem,
                   T extends PagenableFeature<Z>>
    PagerFragment<Z, T> newInstance(Feature feature) {
        return newInstance(feature, false);
    }

    public static <Z extends PagenableItem,
                   T extends PagenableFeature<Z>>
    PagerFragment<Z, T> newInstance(Feature feature, boolean searchDisabled) {
        return new PagerFragmentBuilder(feature.id, feature.name)
                .searchEnabled(!searchDisabled)
                .build();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Show this fragment's title in the activity
        getBaseActivity().setupTitle(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses the child fragment manager because the pages are fragments nested inside this one.
        mPagerAdapter = new PagerAdapter<>(getActivity(), getChildFragmentManager());
        viewPager.setAdapter(mPagerAdapter);
        // The tabs are linked to the pager here and linked again once pages are set, so they are
        // rebuilt from the filled adapter.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setBackgroundColor(getBaseActivity().getAppColor());
        loadFeatureConfig();
    }

    @Override
    protected boolean isSearchAllowed() {
        return searchEnabled;
    }

    /**
     * Loads the feature from the application config, sorts its pages
     * and shows a tab for each of them
     */
    protected void loadFeatureConfig() {
        Observable<AppStageConfig> config
                = getBaseActivity().getHoustonProvider().getApplicationConfig();

        addSubscription(config.subscribe(appStageConfig -> {
            // The feature found by id is cast to a pageable feature with item type Z.
            PagenableFeature<Z> pagenableFeature =
                    (PagenableFeature<Z>) appStageConfig.data.getFeatureById(featureId);

                    if (pagenableFeature == null) {
                        getBaseActivity().switchContent(new TimeLineFragment(), Source.FRAGMENT, true);
                    } else {
                        if (pagenableFeature.getItems() != null && !pagenableFeature.getItems().isEmpty()) {
                            setSearchVisible(true);
                            // Sort pages
                            Collections.sort(pagenableFeature.getItems(),
                                    new DataUtils.PriorityComparator());

                            mPagerAdapter.setPagenableFeature(pagenableFeature);
                            tabLayout.setupWithViewPager(viewPager);
                            // Calls onQuerySelected on the page at the pager's current position,
                            // passing the activity's Keen helper and this feature id.
                            mPagerAdapter.getItem(viewPager.getCurrentItem())
                                    .onQuerySelected(
                                            getBaseActivity().getKeenHelper(), featureId);
                        } else {
                            // With no pages there is nothing to search, so search is hidden along
                            // with the content.
                            progressLayout.switchState(ProgressLayout.State.ERROR);
                            setSearchVisible(false);
                        }
                    }
                }
        ));
    }

    @Override
    public String getTitle(Context ctx) {
        return title;
    }
}
