/*
 * Builds the guide dashboard: a header styled from the app configuration, and a view pager of
 * configured features with a dot indicator. onViewCreated subscribes twice to
 * houstonProvider.getApplicationConfig. One subscription styles the header; the other turns the
 * configuration's features into a priority-sorted list that feeds PagerDashboardAdapter. Both
 * subscriptions touch the bound views, so they rely on viewPager, headerView and pageIndicator
 * being filled. The fragment must be hosted in a GuideActivity.
 */
package com.brivivel.android.app.fragments.guide;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brivivel.android.app.activities.GuideActivity;
import com.brivivel.android.app.adapters.pager.PagerDashboardAdapter;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.config.AppConfigDetails;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.fake.BuyTicketsFeature;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.DataUtils;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.HeaderView;
import com.brivivel.conference.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class GuideDashboardFragment extends BaseAppFragment implements AppStageInjectable {

    ViewPager viewPager;

    HeaderView headerView;

    CirclePageIndicator pageIndicator;

    @Inject HoustonProvider houstonProvider;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_guide_dashboard;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Any failure while reading the appearance falls back to the header placeholder. This
        // covers data that is not an AppConfigDetails and data that is null.
        addSubscription(houstonProvider
                .getApplicationConfig()
                .subscribe(appStageConfig -> {
                    try {
                        final AppConfigDetails.Appearance appearance = ((AppConfigDetails) appStageConfig.data).appearance;
                        headerView.setApperence(appearance);
                        headerView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        headerView.showPlaceholder();
                    }
                }));

        // features configured for this dashboard
        addSubscription(houstonProvider
                .getApplicationConfig()
                .map(appStageConfig -> {
                    final List<Feature> features;

                    // The configured list is copied before sorting, so the configuration's own
                    // list keeps its order. A null list becomes an empty one.
                    if (appStageConfig.data.features != null) {
                        features = new ArrayList<>(appStageConfig.data.features);
                    } else {
                        features = new ArrayList<>();
                    }
                    Collections.sort(features, new DataUtils.PriorityComparator());

                    // The extra slot is for the optional ticket entry. It is appended after
                    // sorting, so it always comes last.
                    final ArrayList<Feature> resultFeatures = new ArrayList<>(features.size() + 1);
                    resultFeatures.addAll(features);

                    final AppConfigDetails appConfigDetails = (AppConfigDetails) appStageConfig.data;
                    // Utils.nullSafe reads ticketing.settingsSellTickets with false as the
                    // fallback value.
                    final Boolean isTicketingEnabled = Utils.nullSafe(() -> appConfigDetails.ticketing.settingsSellTickets, false);
                    if (isTicketingEnabled) {
                        resultFeatures.add(new BuyTicketsFeature(appConfigDetails.ticketing.eventId, getActivity()));
                    }

                    return resultFeatures;
                })
                        .subscribe(fragments -> {
                    final PagerDashboardAdapter mFragmentAdapter = new PagerDashboardAdapter(getChildFragmentManager(), fragments);
                    viewPager.setAdapter(mFragmentAdapter);

                    // With exactly one page the indicator is hidden. Otherwise it is attached to
                    // the pager and then styled.
                    if (viewPager.getAdapter().getCount() == 1) {
                        pageIndicator.setVisibility(View.GONE);
                    } else {
                        pageIndicator.setVisibility(View.VISIBLE);
                        pageIndicator.setViewPager(viewPager);

                        final float density = getResources().getDisplayMetrics().density;

                        pageIndicator.setBackgroundColor(0x00000000);
                        // The radius is 3 scaled by screen density; for example, a density of 2.0
                        // gives 6 pixels.
                        pageIndicator.setRadius(3 * density);
                        pageIndicator.setFillColor(0xFF8C8C8C);
                        pageIndicator.setPageColor(0xFFCCCCCC);
                        pageIndicator.setStrokeWidth(0);
                    }
                }));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Disables the action bar's home button each time the fragment starts.
        getBaseActivity().getSupportActionBar().setHomeButtonEnabled(false);
    }

    @Override
    public GuideActivity getBaseActivity() {
        // Narrows the base activity to GuideActivity. Hosting this fragment in any other activity
        // makes this cast throw ClassCastException.
        return (GuideActivity) super.getBaseActivity();
    }

    @Override
    public void injectMembers(AppStageComponent appStageComponent) {
        appStageComponent.inject(this);
    }
}
