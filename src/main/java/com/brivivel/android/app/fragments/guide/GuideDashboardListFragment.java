/*
 * Shows the guide's features as a single scrolling list under a header styled from the app
 * configuration. onViewCreated subscribes twice to houstonProvider.getApplicationConfig. One
 * subscription styles the header and hides it on failure. The other builds the priority-sorted
 * feature list, appends the ticket entry if ticket selling is on, and installs the list in a
 * FeaturesGuideListAdapter. featureClick turns a tapped row into either the ticket page or the
 * feature's own fragment.
 */
package com.brivivel.android.app.fragments.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.brivivel.android.app.activities.GuideActivity;
import com.brivivel.android.app.adapters.FeaturesGuideListAdapter;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.base.BaseFragment;
import com.brivivel.android.app.fragments.slidingmenu.LeftMenuFragment;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.config.AppConfigDetails;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.fake.BuyTicketsFeature;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.DataUtils;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.HeaderView;
import com.brivivel.conference.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class GuideDashboardListFragment extends BaseAppFragment implements AppStageInjectable {

    /**
     * headerView and listView are set by GuideDashboardListFragment$$ViewBinder.bind and nulled in
     * its unbind.
     */
    HeaderView headerView;

    ListView listView;

    @Inject KeenHelper keenHelper;

    /**
     * No arguments are stored, since the whole feature list is shown rather than a page of it.
     */
    public static GuideDashboardListFragment newInstance() {
        return new GuideDashboardListFragment();
    }

    @Inject HoustonProvider houstonProvider;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_guide_dashboard_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        addSubscription(houstonProvider
                .getApplicationConfig()
                .subscribe(appStageConfig -> {
                    // A missing or wrongly typed configuration hides the header entirely rather
                    // than showing a placeholder.
                    try {
                        final AppConfigDetails.Appearance appearance = ((AppConfigDetails) appStageConfig.data).appearance;
                        headerView.setApperence(appearance);
                        headerView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        headerView.setVisibility(View.GONE);
                    }

                }));

        addSubscription(houstonProvider
                .getApplicationConfig()
                .map(appStageConfig -> {
                    final List<Feature> features;

                    // Copying before sorting keeps the configuration's list in its original order.
                    // A null list gives an empty dashboard.
                    if (appStageConfig.data.features != null) {
                        features = new ArrayList<>(appStageConfig.data.features);
                    } else {
                        features = new ArrayList<>();
                    }
                    Collections.sort(features, new DataUtils.PriorityComparator());

                    // One extra slot is reserved for the ticket entry. It is appended after
                    // sorting and so ends the list.
                    final ArrayList<Feature> resultFeatures = new ArrayList<>(features.size() + 1);
                    resultFeatures.addAll(features);

                    final AppConfigDetails appConfigDetails = (AppConfigDetails) appStageConfig.data;
                    // The ticket flag is read through Utils.nullSafe with false as the fallback.
                    final Boolean isTicketingEnabled = Utils.nullSafe(() -> appConfigDetails.ticketing.settingsSellTickets, false);
                    if (isTicketingEnabled) {
                        resultFeatures.add(new BuyTicketsFeature(appConfigDetails.ticketing.eventId, getActivity()));
                    }

                    return resultFeatures;
                })
                .subscribe(list -> {
                    // A new adapter is built for each configuration emitted and replaces the
                    // previous one on the list view.
                    final FeaturesGuideListAdapter adapter = new FeaturesGuideListAdapter(getBaseActivity());
                    adapter.swap(list);

                    listView.setAdapter(adapter);
                }));
    }

    protected void featureClick(int position) {
        // Positions index the whole list; when the ticket entry is present, it is at the last
        // position.
        final Feature feature = (Feature) listView.getAdapter().getItem(position);
        if (feature instanceof BuyTicketsFeature) {
            final BuyTicketsFeature buyTicketsFeature = (BuyTicketsFeature) feature;
            Utils.openEventbriteBuyTicketsPage(getActivity(), buyTicketsFeature.mEventbriteEventId);
        } else {
            try {
                // Errors from building, flagging or switching to the fragment are printed and
                // shown as an alert. A null message appears as the text null.
                final BaseFragment featureFragment = LeftMenuFragment.getFeatureFragment(keenHelper, feature, getBaseActivity());
                final Bundle fragmentArgs = featureFragment.getArguments();
                // The key is a literal string and must match exactly wherever the flag is read.
                fragmentArgs.putBoolean("BaseAppFragment.PARAM_IS_LAUNCHED_FROM_GUIDE", true);
                featureFragment.setArguments(fragmentArgs);
                getBaseActivity().switchContent(featureFragment);
            } catch (Exception e) {
                e.printStackTrace();
                Utils.showAlert(getActivity(), "" + e.getLocalizedMessage());
            }
        }
    }

    @Override
    public GuideActivity getBaseActivity() {
        // Throws ClassCastException if the hosting activity is not a GuideActivity.
        return (GuideActivity) super.getBaseActivity();
    }

    @Override
    public void injectMembers(AppStageComponent appStageComponent) {
        appStageComponent.inject(this);
    }
}
