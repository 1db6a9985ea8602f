/*
 * Binds the timeline's item list to holders, with one holder class per view type. getItemViewType
 * turns each item into a type, either a quick-poll state or the ordinal of the item's entry type,
 * and onCreateViewHolder maps that type back to a holder. onBindViewHolder wraps a single photo
 * into a display group before handing it to the holder together with the context.
 */
package com.brivivel.android.app.adapters.timeline;

import android.view.ViewGroup;

import com.brivivel.android.app.adapters.timeline.ads.AdsViewHolder;
import com.brivivel.android.app.model.timeline.TimeLineDisplayGroup;
import com.brivivel.android.app.model.timeline.TimeLineItem;
import com.brivivel.android.app.model.timeline.TimeLinePhoto;
import com.brivivel.android.app.model.timeline.quickpoll.QuickPollEntry;
import com.brivivel.android.app.model.timeline.quickpoll.QuickPollTimeLineItem;
import com.brivivel.android.app.utils.AvatarUtils.AvatarHoldersHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The timeline: one holder type per kind of item. A quick poll shows its question until the user
 * has voted, then its results when the poll is public, or a thanks card when it is not.
 */
public class TimeLineAdapter extends BaseSocialContentAdapter {

    /**
     * Poll types start at 100 so they stay apart from EntryType ordinals, which holds while the
     * enum has fewer than 100 constants.
     */
    private static final int TYPE_POLL_QUESTION = 100;
    private static final int TYPE_POLL_RESULTS = 101;
    private static final int TYPE_POLL_THANKS = 102;

    /**
     * Cached because values() returns a new array on each call; it turns an ordinal view type back
     * into its EntryType.
     */
    private static final TimeLineItem.EntryType[] ENTRY_TYPES = TimeLineItem.EntryType.values();

    private List<? extends TimeLineItem> mItems = new ArrayList<>();

    /**
     * One helper is shared by the post and photo holders this adapter creates.
     */
    private final AvatarHoldersHelper<TimelineViewHolder> mAvatarHoldersHelper = new AvatarHoldersHelper<>();

    public TimeLineAdapter(SocialAdapterContainer socialAdapterContainer) {
        super(socialAdapterContainer);
    }

    /**
     * The list must be non-null, since getItemCount reads its size directly.
     */
    public void swap(List<? extends TimeLineItem> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    public List<? extends TimeLineItem> getItems() {
        return mItems;
    }

    public TimeLineItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        TimeLineItem item = getItem(position);
        if (item instanceof QuickPollTimeLineItem) {
            QuickPollEntry entry = ((QuickPollTimeLineItem) item).entry;
            // Example: voted 0 gives 100, voted non-zero and public gives 101, and voted non-zero
            // and not public gives 102.
            if (entry.voted == 0) {
                return TYPE_POLL_QUESTION;
            }
            return entry.isPublic ? TYPE_POLL_RESULTS : TYPE_POLL_THANKS;
        }
        return item.getTimeLineType().ordinal();
    }

    @Override
    public TimelineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_POLL_QUESTION:
                return new PollQuestionTimeLineViewHolder(this, parent);
            case TYPE_POLL_RESULTS:
                return new PollResultsTimeLineViewHolder(this, parent);
            case TYPE_POLL_THANKS:
                return new PollThanksTimeLineViewHolder(this, parent);
        }
        // Any type other than the three poll types is an ordinal written by getItemViewType, so
        // this lookup is its inverse.
        TimeLineItem.EntryType entryType = ENTRY_TYPES[viewType];
        switch (entryType) {
            case POST:
                return new PostViewHolder(this, mAvatarHoldersHelper, parent);
            case PHOTO:
                return new PhotoViewHolder(this, mAvatarHoldersHelper, parent);
            case PHOTO_GROUP:
                return new PhotoGroupViewHolder(this, mAvatarHoldersHelper, parent);
            case STORY:
                return new LikeReplyStoryViewHolder(this, parent);
            case RECENT_ATTENDEES:
                return new RecentAttendeesViewHolder(this, parent);
            case SPONSOR_ADS:
            case SPONSOR_ADS_GALLERY:
            case SPONSOR_ADS_SESSION:
                return new AdsViewHolder(this, parent, entryType);
            default:
                // the login card is the only other item the timeline lists
                return new TimelineLoginViewHolder(this, parent);
        }
    }

    @Override
    public void onBindViewHolder(TimelineViewHolder holder, int position) {
        TimeLineItem item = getItem(position);
        if (item instanceof TimeLinePhoto) {
            // a photo row binds a group: a lone photo stands as a group of one
            TimeLineDisplayGroup group = new TimeLineDisplayGroup();
            // The group is built on each bind and not stored, so mItems keeps the photo itself;
            // the group takes the photo's id.
            group.id = ((TimeLinePhoto) item).id;
            group.entry = Collections.singletonList((TimeLinePhoto) item);
            item = group;
        }
        // The context is the container's activity, taken from the base adapter.
        holder.bindView(item, getContext());
    }
}
