/*
 * Shows a feature's speakers as a list and opens a speaker's details when one is tapped. onCreate
 * builds the adapter and hands it the injected bookmark controller, so injection must be done by
 * then. onViewCreated attaches the adapter to the bound recycler view. bindList fills the adapter
 * whenever the searchable base class supplies speakers, and onResume reloads bookmarks and redraws
 * the rows.
 */
package com.brivivel.android.app.fragments.guide;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivivel.android.app.adapters.guide.SpeakersAdapter;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.SearchableFeatureFragment;
import com.brivivel.android.app.model.features.guide.list.SpeakersFeature;
import com.brivivel.android.app.model.features.items.Speaker;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.DataUtils;
import com.brivivel.android.app.widget.controller.BookmarkController;
import com.brivivel.android.app.widget.decorators.TwoWayDividerDecoration;
import com.brivivel.confj9jxmu.R;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * Fragment implementation of speakers
 */
public class SpeakersFragment extends SearchableFeatureFragment<Speaker, SpeakersFeature>
    implements AppStageInjectable {

    /**
     * Set by the view binder and reset to null on unbind, so it is usable only between
     * onViewCreated and view destruction.
     */
    protected RecyclerView recyclerView;

    @Inject
    BookmarkController bookmarkController;

    private SpeakersAdapter mSpeakersAdapter;

    @Override
    protected int getLayoutResource() {
        return R.layout.recyclerview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSpeakersAdapter = new SpeakersAdapter(getActivity(), bookmarkController);
        // Taps on a row are routed to onSpeakerClick with that row's speaker.
        mSpeakersAdapter.setOnItemClickListener(speaker -> onSpeakerClick(speaker));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Dividers come from the section-header drawable and the list drawable.
        recyclerView.addItemDecoration(new TwoWayDividerDecoration(
                getResources().getDrawable(R.drawable.divider_guide_section_header),
                getResources().getDrawable(R.drawable.divider_guide_list),
                1));
        recyclerView.setBackgroundColor(getResources().getColor(R.color.default_bg_color));
        recyclerView.setAdapter(mSpeakersAdapter);

        // The adapter gets the observer that the base class creates for it, so the base class can
        // react when the adapter's contents change.
        mSpeakersAdapter.registerAdapterDataObserver(createDataObserver(mSpeakersAdapter));
    }

    @Override
    public void bindList(List<Speaker> speakers, SpeakersFeature feature) {
        // A null or empty list clears the adapter with an empty list rather than leaving stale
        // rows.
        if (speakers != null && !speakers.isEmpty()) {
            DataUtils.SortedData<Speaker> sortedData = DataUtils.groupSpeakers(getActivity(), speakers, feature);
            // For example, groups [MANUAL] pass that one group's flat list, while groups [A, B]
            // use the sectioned overload.
            if (sortedData.groups.size() == 1 && sortedData.groups.get(0).equals("MANUAL")) {
                //special case to avoid extra headers rendered
                mSpeakersAdapter.setItems(sortedData.data.get(sortedData.groups.get(0)));
            } else {
                mSpeakersAdapter.setItems(sortedData);
            }
        } else {
            mSpeakersAdapter.setItems(Collections.<Speaker>emptyList());
        }
    }

    private void onSpeakerClick(Speaker item) {
        // Logs the detail view with featureId as both feature arguments and "feature" as the
        // source, then replaces the screen with the speaker's details.
        getBaseActivity().getKeenHelper().reportObjectDetails(
                featureId,
                item.type,
                item.id,
                featureId,
                "feature");
        getBaseActivity().switchContent(SpeakerDetailsFragment.newInstance(item));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bookmarks may have changed on another screen, so they are reloaded and every row is
        // redrawn when the user comes back.
        bookmarkController.updateBookmarks();
        mSpeakersAdapter.notifyDataSetChanged();
    }

    @Override
    public void injectMembers(AppStageComponent component) {
        component.inject(this);
    }

}
