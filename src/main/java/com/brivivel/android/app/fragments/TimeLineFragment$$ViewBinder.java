/*
 * Takes the timeline fragment's resource values, child views and click handlers from its layout
 * through a ButterKnife finder, and clears the view references on unbind. bind first reads two
 * resources from the source's context. It then looks up each required view by id and casts it into
 * the matching fragment field. Last, it attaches click listeners that call the fragment's message
 * and photo actions. The quoted text passed with each lookup names the field or method that the
 * view is for.
 */
package com.brivivel.android.app.fragments;

import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;

import com.brivivel.confj9jxmu.R;

public class TimeLineFragment$$ViewBinder<T extends TimeLineFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T fragment, Object source) {
        // Resources come from the finder's context for the source, so the dimension and drawable
        // resolve against that context's configuration.
        Resources resources = finder.getContext(source).getResources();

        // Stored in pixels; the fragment halves this value for its item spacing.
        fragment.timelineMargin = resources.getDimensionPixelSize(R.dimen.timeline_margin);
        fragment.newItemsBackground = resources.getDrawable(R.drawable.bg_new_items);

        View view;
        view = finder.findRequiredView(source, R.id.failed_posts_layout, "field 'mFailedPostsLayout'");

        fragment.failedPostsLayout = finder.castView(view, R.id.failed_posts_layout,
                "field 'mFailedPostsLayout'");

        view = finder.findRequiredView(source, R.id.swipe_layout, "field 'mSwipeRefreshLayout'");

        fragment.swipeLayout = finder.castView(view, R.id.swipe_layout,
                "field 'mSwipeRefreshLayout'");

        view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");

        fragment.recyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");

        view = finder.findRequiredView(source, R.id.new_items_button, "field 'mNewItemsButton'");

        fragment.newItemsButton = finder.castView(view,
                R.id.new_items_button, "field 'mNewItemsButton'");

        view = finder.findRequiredView(source, R.id.timeline_fab, "field 'mActionMenu'");

        fragment.actionMenu = finder.castView(view,
                R.id.timeline_fab, "field 'mActionMenu'");

        view = finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");

        fragment.progressLayout = finder.castView(view,
                R.id.progress_layout, "field 'mProgressLayout'");

        // These two buttons are looked up only to attach listeners, and no field keeps them, so
        // unbind has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.post_message_button, "method 'sendMessage'");

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.sendMessage();
            }
        });

        view = finder.findRequiredView(source, R.id.post_photo_button, "method 'sendPhoto'");

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.sendPhoto();
            }
        });
    }

    /**
     * Only the six view fields are nulled; timelineMargin and newItemsBackground keep their
     * values, and the click listeners stay on their views.
     */
    @Override
    public void unbind(T target) {
        target.failedPostsLayout = null;
        target.swipeLayout = null;
        target.recyclerView = null;
        target.newItemsButton = null;
        target.actionMenu = null;
        target.progressLayout = null;
    }
}
