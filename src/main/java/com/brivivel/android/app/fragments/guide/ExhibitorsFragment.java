/*
 * Shows exhibitors in a RecyclerView and opens an exhibitor's detail screen on tap. The adapter is
 * built once in onCreate and attached to the view in onViewCreated. It is refilled whenever a new
 * list arrives in bindList, which chooses between a flat list and grouped data. Taps travel from
 * the adapter's click listener to onItemClick, which reports the selection and then switches
 * content.
 */
package com.brivivel.android.app.fragments.guide;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivivel.android.app.adapters.guide.ExhibitorsAdapter;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.SearchableFeatureFragment;
import com.brivivel.android.app.model.features.guide.list.ExhibitorsFeature;
import com.brivivel.android.app.model.features.items.Exhibitor;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.DataUtils;
import com.brivivel.android.app.widget.controller.BookmarkController;
import com.brivivel.android.app.widget.decorators.TwoWayDividerDecoration;
import com.brivivel.conference.R;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class ExhibitorsFragment extends SearchableFeatureFragment<Exhibitor, ExhibitorsFeature> implements AppStageInjectable {

    /**
     * Set by ExhibitorsFragment$$ViewBinder.bind and nulled in its unbind, so it must be bound
     * before onViewCreated uses it.
     */
    RecyclerView recyclerView;

    private ExhibitorsAdapter mExhibitorsAdapter;

    @Inject BookmarkController bookmarkController;

    @Override
    protected int getLayoutResource() {
        return R.layout.recyclerview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bookmarkController must already be injected here, since the adapter receives it. Because
        // the adapter lives in a fragment field, it survives the view being destroyed and
        // recreated.
        mExhibitorsAdapter = new ExhibitorsAdapter(getActivity(), bookmarkController);
        mExhibitorsAdapter.setOnItemClickListener(this::onItemClick);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bookmarkController.updateBookmarks();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        final TwoWayDividerDecoration dividerItemDecoration = new TwoWayDividerDecoration(
                getResources().getDrawable(R.drawable.divider_guide_section_header),
                getResources().getDrawable(R.drawable.divider_guide_list),
                1);

        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setAdapter(mExhibitorsAdapter);
        mExhibitorsAdapter.registerAdapterDataObserver(createAdapterDataObserver(mExhibitorsAdapter));
    }

    @Override
    public void bindList(final List<Exhibitor> list, final ExhibitorsFeature feature) {
        // A null or empty list clears the adapter without going through sorting.
        if (list == null || list.isEmpty()) {
            mExhibitorsAdapter.setItems(Collections.<Exhibitor>emptyList());
        } else {
            final DataUtils.SortedData<Exhibitor> sortedData = DataUtils.sortExhibitors(getActivity(), list, feature);
            // If sorting yields exactly one group named MANUAL, the adapter gets that group's
            // items as a plain list instead of the grouped SortedData. For example, groups
            // [MANUAL] give a flat list, while groups [A, B] are passed as sortedData.
            if (sortedData.groups.size() == 1 && sortedData.groups.get(0).equals("MANUAL")) {
                mExhibitorsAdapter.setItems(sortedData.data.get(sortedData.groups.get(0)));
            } else {
                mExhibitorsAdapter.setItems(sortedData);
            }
        }
    }

    private void onItemClick(final Exhibitor exhibitor) {
        // Reports before navigating, passing featureId twice along with the exhibitor's type and
        // id.
        getBaseActivity().getKeenHelper().reportObjectDetails(featureId, exhibitor.type, exhibitor.id, featureId, "feature");
        getBaseActivity().switchContent(ExhibitorDetailsFragment.newInstance(exhibitor));
    }

    @Override
    public void injectMembers(AppStageComponent appStageComponent) {
        appStageComponent.inject(this);
    }
}
