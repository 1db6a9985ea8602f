/*
 * Lists the sections of an about feature in a recycler view, sorted by priority, and opens a
 * details fragment for a tapped section. The adapter lives for the whole fragment. The layout
 * manager, divider, adapter attachment and data observer are set up for each view, and the
 * observer is removed when that view is destroyed. bindList supplies both the data and, through
 * the feature it captures, the click handler.
 */
package com.brivivel.android.app.fragments.guide;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivivel.android.app.adapters.guide.AboutAdapter;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.SearchableFeatureFragment;
import com.brivivel.android.app.model.features.guide.list.AboutFeature;
import com.brivivel.android.app.model.features.items.AboutSection;
import com.brivivel.android.app.utils.DataUtils;
import com.brivivel.android.app.widget.decorators.BottomItemDividerDecoration;
import com.brivivel.confj9jxmu.R;

import java.util.Collections;
import java.util.List;

public class AboutListFragment extends SearchableFeatureFragment<AboutSection, AboutFeature> {

    RecyclerView recyclerView;

    private AboutAdapter mAboutAdapter;

    private RecyclerView.AdapterDataObserver mAdapterObserver;

    public static AboutListFragment newInstance() {
        return new AboutListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recyclerview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate rather than with the view, so the same adapter instance outlives
        // view recreation.
        mAboutAdapter = new AboutAdapter(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        Drawable divider = getResources().getDrawable(R.drawable.divider_light);
        recyclerView.addItemDecoration(new BottomItemDividerDecoration(divider));
        recyclerView.setAdapter(mAboutAdapter);
        mAdapterObserver = createAdapterObserver(mAboutAdapter);
        mAboutAdapter.registerAdapterDataObserver(mAdapterObserver);
    }

    @Override
    public void onDestroyView() {
        // The null check covers a view destroyed before onViewCreated registered an observer.
        // Unregistering stops the adapter from notifying an observer built for a destroyed view.
        if (mAdapterObserver != null) {
            mAboutAdapter.unregisterAdapterDataObserver(mAdapterObserver);
            mAdapterObserver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void bindList(List<AboutSection> items, final AboutFeature feature) {
        mAboutAdapter.setOnClicklListener(section -> openSection(feature, section));

        // Sorts the given list in place, so the caller's list is reordered too; a null list skips
        // sorting and is passed to swap as is.
        if (items != null)
            Collections.sort(items, new DataUtils.PriorityComparator());

        mAboutAdapter.swap(items);
    }

    void openSection(AboutFeature feature, AboutSection section) {
        // Reports the opened section through the activity's Keen helper before switching to its
        // details screen, which takes this fragment's title as its feature title.
        getBaseActivity().getKeenHelper().reportObjectDetails(feature.id,
                section.type,
                section.id,
                feature.id,
                "feature");
        getBaseActivity().switchContent(
                AboutDetailsFragment.newInstance(getTitle(getActivity()), section.title, section.content));
    }

    @Override
    public void injectMembers(AppStageComponent injector) {
        injector.inject(this);
    }

}
