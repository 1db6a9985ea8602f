/*
 * Shows a feature's sponsors as a list and opens a sponsor's details when one is tapped. onCreate
 * builds the adapter with the injected bookmark controller, so injection must be done by then.
 * onViewCreated attaches the adapter to the bound recycler view. bindList fills the adapter
 * whenever the searchable base class supplies sponsors, and first decides from the feature's
 * sorting whether rows show the sponsor level.
 */
package com.brivivel.android.app.fragments.guide;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivivel.android.app.adapters.guide.SponsorsAdapter;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.SearchableFeatureFragment;
import com.brivivel.android.app.model.features.guide.list.SponsorsFeature;
import com.brivivel.android.app.model.features.items.Sponsor;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.DataUtils;
import com.brivivel.android.app.widget.controller.BookmarkController;
import com.brivivel.android.app.widget.decorators.TwoWayDividerDecoration;
import com.brivivel.confj9jxmu.R;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class SponsorsFragment extends SearchableFeatureFragment<Sponsor, SponsorsFeature>
    implements AppStageInjectable {

    /**
     * Set by the view binder and reset to null on unbind, so it is usable only while the view
     * exists.
     */
    protected RecyclerView recyclerView;

    @Inject
    BookmarkController bookmarkController;

    private SponsorsAdapter mSponsorsAdapter;

    @Override
    protected int getLayoutResource() {
        return R.layout.recyclerview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSponsorsAdapter = new SponsorsAdapter(getActivity(), bookmarkController);
        // Taps on a row are routed to onSponsorClick with that row's sponsor.
        mSponsorsAdapter.setOnItemClickListener(this::onSponsorClick);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new TwoWayDividerDecoration(
                getResources().getDrawable(R.drawable.divider_guide_section_header),
                getResources().getDrawable(R.drawable.divider_guide_list),
                1));
        // Unlike the speakers list, this list uses a fixed white background instead of a colour
        // resource.
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setAdapter(mSponsorsAdapter);

        // The adapter gets the observer that the base class creates for it, so the base class can
        // react when the adapter's contents change.
        mSponsorsAdapter.registerAdapterDataObserver(createDataObserver(mSponsorsAdapter));
    }

    @Override
    public void bindList(List<Sponsor> sponsors, SponsorsFeature feature) {
        // When the list is already sorted by level, repeating the level on each row is turned off.
        // Sorting "level" gives false, while any other value, including null, gives true. The
        // feature itself must be non-null here.
        boolean showLevel = !"level".equals(feature.sorting);
        mSponsorsAdapter.setShowLevel(showLevel);

        if (sponsors != null && !sponsors.isEmpty()) {
            DataUtils.SortedData<Sponsor> sortedData = DataUtils.sortSponsors(getActivity(), sponsors, feature);
            // For example, groups [MANUAL] pass that one group's flat list, while several groups
            // use the sectioned overload.
            if (sortedData.groups.size() == 1 && sortedData.groups.get(0).equals("MANUAL")) {
                //special case to avoid extra headers rendered
                mSponsorsAdapter.setItems(sortedData.data.get(sortedData.groups.get(0)));
            } else {
                mSponsorsAdapter.setItems(sortedData);
            }
        } else {
            // A null or empty list clears the adapter with an empty list.
            mSponsorsAdapter.setItems(Collections.<Sponsor>emptyList());
        }
    }

    /**
     * Logs the detail view with featureId as both feature arguments and "feature" as the source,
     * then replaces the screen with the sponsor's details.
     */
    final void onSponsorClick(Sponsor item) {
        getBaseActivity().getKeenHelper().reportObjectDetails(
                featureId,
                item.type,
                item.id,
                featureId,
                "feature");
        getBaseActivity().switchContent(SponsorDetailsFragment.newInstance(item));
    }

    @Override
    public void injectMembers(AppStageComponent component) {
        component.inject(this);
    }
}
