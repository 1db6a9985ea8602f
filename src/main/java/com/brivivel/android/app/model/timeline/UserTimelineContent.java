package com.brivivel.android.app.model.timeline;

import com.brivivel.android.app.model.AttendeeActivityItem;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.profile.Badge;

import rx.functions.Func1;

/**
 * Content an attendee wrote: a post or a photo.
 */
public abstract class UserTimelineContent extends AbstractTimeLineContentItem
        implements AttendeeActivityItem {

    protected UserTimelineContent(String type) {
        super(type);
    }

    /**
     * Gives the owner the badge the resolver returns, so the row shows the latest badge.
     */
    public void replaceBadge(Func1<Attendee, Badge> badgeResolver) {
        Attendee owner = getContent().owner;
        if (owner != null) {
            owner.badge = badgeResolver.call(owner);
        }
    }
}
