/*
 * Supplies the ViewPager pages for a recent-attendees row: one page per attendee item, followed by
 * one extra more page. Attendee page holders are recycled through a pool that destroyItem refills.
 * The last-page holder is created once and kept in a field. Binding of both page kinds is handed
 * back to the owning RecentAttendeesViewHolder. setRecentItem has to run before the pager asks for
 * pages, because instantiateItem and getItemPosition read recentItem directly.
 */
package com.brivivel.android.app.adapters.timeline;

import android.support.v4.util.Pools.Pool;
import android.support.v4.util.Pools.SimplePool;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.timeline.recent.RecentAttendeeItem;
import com.brivivel.android.app.utils.AvatarUtils;
import com.brivivel.confj9jxmu.R;

public class RecentAttendeesViewHolder$RecentPagerAdapter extends PagerAdapter {

    /**
     * The owning row holder is kept so that page binding and click handling use its methods and
     * its avatar size.
     */
    protected RecentAttendeesViewHolder$RecentPagerAdapter(RecentAttendeesViewHolder viewHolder) {
        super();
        this.viewHolder = viewHolder;
    }

    private RecentAttendeeItem recentItem;

    private RecentAttendeesViewHolder.LastPageViewHolder mLastPageHolder;

    final RecentAttendeesViewHolder viewHolder;

    /**
     * Holds up to ten released attendee page holders. When the pool is full, release does not keep
     * the extra holder.
     */
    private Pool<RecentAttendeesViewHolder.PageViewHolder> pool = new SimplePool<>(10);

    /**
     * A single avatar helper is shared by the attendee pages and the more page.
     */
    private final AvatarUtils.AvatarHoldersHelper<View> mLettersAvatarHelper = new
            AvatarUtils.AvatarHoldersHelper<>();

    @Override
    public int getItemPosition(Object object) {

        // If the object is missing from the list, or the list is null, the method answers
        // POSITION_NONE. The pager then destroys and recreates that page after
        // notifyDataSetChanged.
        int idx = POSITION_NONE;
        if (recentItem.getItems() != null) {
            idx = recentItem.getItems().indexOf(object);
        }
        return idx != -1 ? idx : POSITION_NONE;
    }

    @Override
    public int getCount() {
        // One page is added for the trailing more page. For example, 4 items give 5 pages: indexes
        // 0 to 3 are attendees and index 4 is the more page. With no item set there are 0 pages.
        return recentItem != null ? recentItem.getItems().size() + 1 : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object objectHolder) {
        // Page keys are PageHolder instances, so a page view matches a key when it is that
        // holder's itemView.
        return view.equals(((RecentAttendeesViewHolder.PageHolder) objectHolder).itemView);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RecentAttendeesViewHolder.PageHolder holder;
        // The last index is always the more page. Its single holder is created on first use and
        // rebound every time the page is instantiated.
        if (position == getCount() - 1) {
            if (mLastPageHolder == null) {
                mLastPageHolder = createLastPage(container);
            }
            holder = mLastPageHolder;
            viewHolder.bindLastPage(recentItem.getAllAttendees(), mLastPageHolder, mLettersAvatarHelper);
        } else {
            // A holder released by destroyItem is reused when one is available; otherwise a new
            // page is inflated.
            holder = pool.acquire();

            if (holder == null) {
                holder = createPage(container);
            }

            // Because position is below getCount() - 1, it is a valid index into the item list.
            // Each element is cast to Attendee.
            Attendee attendee = (Attendee) recentItem.getItems().get(position);

            viewHolder.bindPage((RecentAttendeesViewHolder.PageViewHolder) holder, attendee, mLettersAvatarHelper);
        }

        // itemView is the wrapper returned by createPage, which is not yet in the container, and a
        // recycled holder's view was removed in destroyItem. Either way, adding it here is what
        // attaches it.
        container.addView(holder.itemView);
        holder.itemView.setTag(position);
        return holder;
    }

    private RecentAttendeesViewHolder.PageViewHolder createPage(ViewGroup container) {
        // With attachToRoot set to true, inflate returns the wrapper from decoratePage with the
        // badge layout placed inside it. itemView is therefore that unattached wrapper.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_timeline_recent_badge, RecentAttendeesViewHolder.decoratePage(container), true);
        return new RecentAttendeesViewHolder.PageViewHolder(view);
    }

    private RecentAttendeesViewHolder.LastPageViewHolder createLastPage(ViewGroup container) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_timeline_recent_badge_last, RecentAttendeesViewHolder.decoratePage(container), true);
        return new RecentAttendeesViewHolder.LastPageViewHolder(view);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only attendee holders go back to the pool. The last-page holder stays in mLastPageHolder
        // and is reused as it is.
        container.removeView(((RecentAttendeesViewHolder.PageHolder) object).itemView);
        if (object instanceof RecentAttendeesViewHolder.PageViewHolder) {
            pool.release((RecentAttendeesViewHolder.PageViewHolder) object);
        }
    }

    public void setRecentItem(RecentAttendeeItem recentItem) {
        this.recentItem = recentItem;
        // Notifying makes the pager re-read getCount and getItemPosition for the new item.
        notifyDataSetChanged();
    }

}
