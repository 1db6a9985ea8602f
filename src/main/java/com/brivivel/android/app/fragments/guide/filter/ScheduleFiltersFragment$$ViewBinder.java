/*
 * Connects the schedule filter fragment to its layout: bind fills the parent binder's views first,
 * then looks up the required recycler_view and stores it in recyclerView, and unbind clears them
 * again in the same order.
 */
package com.brivivel.android.app.fragments.guide.filter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivivel.confj9jxmu.R;

public class ScheduleFiltersFragment$$ViewBinder<T extends ScheduleFiltersFragment> extends BaseFilterFragment$$ViewBinder<T> {
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
        target.recyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    }

    @Override public void unbind(T target) {
        super.unbind(target);

        // Dropping the reference keeps the fragment from holding the view after unbind.
        target.recyclerView = null;
    }
}
