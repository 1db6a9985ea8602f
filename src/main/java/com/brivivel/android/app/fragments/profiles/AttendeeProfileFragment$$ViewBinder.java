/*
 * Binds the profile fragment's five view fields by resource id and reads one dimension into
 * timelineMargin. bind looks up each view with findRequiredView, which fails when the id is
 * absent, and then casts it to the field's type. unbind clears the view references so the fragment
 * does not hold the old hierarchy once its views are gone.
 */
package com.brivivel.android.app.fragments.profiles;

import android.content.res.Resources;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.confj9jxmu.R;
import com.github.clans.fab.FloatingActionMenu;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

/**
 * Each lookup passes the same description string twice, once to the find step and once to the cast
 * step, so either failure names the field it concerns.
 */
public class AttendeeProfileFragment$$ViewBinder<T extends AttendeeProfileFragment> implements ViewBinder<T> {
    @Override
    public void bind(final Finder finder, final T target, Object source) {
        target.recyclerView =
            finder.<ObservableRecyclerView>castView(finder.<View>findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"),
                R.id.recycler_view, "field 'mRecyclerView'"
            );
        target.swipeLayout =
            finder.<SwipeRefreshLayout>castView(finder.<View>findRequiredView(source, R.id.swipe_layout, "field 'mSwipeLayout'"),
                R.id.swipe_layout, "field 'mSwipeLayout'"
            );
        target.progressLayout =
            finder.<ProgressLayout>castView(finder.<View>findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'"),
                R.id.progress_layout, "field 'mProgressLayout'"
            );
        target.menuFab =
            finder.<FloatingActionMenu>castView(finder.<View>findRequiredView(source, R.id.menu_fab, "field 'mMenuFab'"),
                R.id.menu_fab, "field 'mMenuFab'"
            );
        target.toolbar =
            finder.<Toolbar>castView(finder.<View>findRequiredView(source, R.id.toolbar, "field 'mToolbar'"),
                R.id.toolbar, "field 'mToolbar'"
            );
        // The resources come from the context of the same source the views were found in, so the
        // dimension is read in that source's configuration.
        Resources res = finder.getContext(source).getResources();
        target.timelineMargin = res.getDimensionPixelSize(R.dimen.timeline_margin);
    }

    @Override
    public void unbind(T target) {
        // timelineMargin is left as is, since it is a plain int and holds no view.
        target.recyclerView = null;
        target.swipeLayout = null;
        target.progressLayout = null;
        target.menuFab = null;
        target.toolbar = null;
    }
}
