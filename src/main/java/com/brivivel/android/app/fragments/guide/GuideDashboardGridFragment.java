/*
 * Shows one page of the guide's features as a grid of at most nine tiles, starting at the index
 * passed to newInstance. When the app configuration arrives, it builds the priority-sorted feature
 * list, appends the ticket entry if ticket selling is on, and hands a slice of up to nine items to
 * a FeaturesGridAdapter. A tap either opens the ticket page or swaps in the feature's own
 * fragment, flagged as launched from the guide.
 */
package com.brivivel.android.app.fragments.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.brivivel.android.app.adapters.FeaturesGridAdapter;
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
import com.brivivel.conference.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class GuideDashboardGridFragment extends BaseAppFragment implements AppStageInjectable {

    /**
     * Argument key for the first feature index. newInstance writes it and onViewCreated reads it.
     */
    private static final String PARAM_START_FROM = "GuideDashboardGridFragment.PARAM_START_FROM";

    GridView gridView;

    @Inject
    KeenHelper keenHelper;

    @Inject HoustonProvider houstonProvider;


    /**
     * Create the fragment through this method. A fragment built any other way has no arguments for
     * onViewCreated to read the start index from.
     */
    public static GuideDashboardGridFragment newInstance(int startFrom) {
        final Bundle args = new Bundle();
        args.putInt(PARAM_START_FROM, startFrom);

        final GuideDashboardGridFragment result = new GuideDashboardGridFragment();
        result.setArguments(args);
        return result;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_guide_dashboard_grid;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addSubscription(houstonProvider
                .getApplicationConfig()
                .subscribe(appStageConfig -> {
                    final int from = getArguments().getInt(PARAM_START_FROM);
                    final List<Feature> allFeatures = appStageConfig.data.features != null
                            ? new ArrayList<>(appStageConfig.data.features) : new ArrayList<Feature>();

                    Collections.sort(allFeatures, new DataUtils.PriorityComparator());

                    final List<Feature> resultFeatures = new ArrayList<>(allFeatures.size() + 1);
                    resultFeatures.addAll(allFeatures);

                    final AppConfigDetails appConfigDetails = (AppConfigDetails) appStageConfig.data;
                    final Boolean isTicketingEnabled = Utils.nullSafe(() -> appConfigDetails.ticketing.settingsSellTickets, false);
                    if (isTicketingEnabled) {
                        resultFeatures.add(new BuyTicketsFeature(appConfigDetails.ticketing.eventId, getActivity()));
                    }

                    // Takes up to nine features from the start index. For example, with 20
                    // features, from 18 gives items 18 and 19, and from 9 gives items 9 to 17.
                    // from must not exceed the list size, or subList throws.
                    final List<Feature> subset = resultFeatures.subList(from, Math.min(resultFeatures.size(), from
                            + 9));
                    final FeaturesGridAdapter adapter = new FeaturesGridAdapter(getBaseActivity());
                    // The adapter holds only this slice, so grid positions count from the start of
                    // the page, not from the start of the full list.
                    adapter.swap(subset);
                    gridView.setAdapter(adapter);
                }));
    }

    public void onItemClick(int position) {
        final Feature feature = (Feature) gridView.getAdapter().getItem(position);
        // The ticket entry is handled directly: it opens the ticket-buying page for its event id
        // instead of a fragment.
        if (feature instanceof BuyTicketsFeature) {
            final BuyTicketsFeature buyTicketsFeature = (BuyTicketsFeature) feature;
            Utils.openEventbriteBuyTicketsPage(getActivity(), buyTicketsFeature.mEventbriteEventId);
        } else {
            try {
                // Any failure while building, flagging or switching to the feature fragment is
                // printed and shown as an alert. This includes a fragment whose arguments are
                // null. A null message shows as the text null.
                final BaseFragment featureFragment = LeftMenuFragment.getFeatureFragment(keenHelper, feature, getBaseActivity());
                final Bundle fragmentArgs = featureFragment.getArguments();
                // The key is a literal string, so it must match exactly wherever the flag is read.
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
    public void injectMembers(AppStageComponent appStageComponent) {
        appStageComponent.inject(this);
    }
}
