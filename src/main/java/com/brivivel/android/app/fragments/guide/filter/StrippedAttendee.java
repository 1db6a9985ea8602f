/*
 * Reduces an Attendee to the two things the attendee filter compares, copied at construction into
 * final Serializable collections so the result can travel in argument Bundles. A missing badge,
 * attrs, tag list or profile just leaves the matching collection empty.
 */
package com.brivivel.android.app.fragments.guide.filter;

import com.brivivel.android.app.model.SocialNetwork;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.profile.tags.BadgeTag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumSet;

/**
 * What the attendee filter looks at: the badge tag ids and the linked social networks.
 */
public class StrippedAttendee implements Serializable {

    public final ArrayList<String> tagIds = new ArrayList<>();
    public final EnumSet<SocialNetwork> networks = EnumSet.noneOf(SocialNetwork.class);

    public StrippedAttendee(Attendee attendee) {
        if (attendee.badge != null && attendee.badge.attrs != null && attendee.badge.attrs.tags != null) {
            for (BadgeTag tag : attendee.badge.attrs.tags) {
                tagIds.add(tag.id);
            }
        }
        if (attendee.profile != null) {
            // Every SocialNetwork constant is tested in turn, and the EnumSet keeps each network
            // at most once.
            for (SocialNetwork network : SocialNetwork.values()) {
                if (attendee.profile.hasSocialNetwork(network)) {
                    networks.add(network);
                }
            }
        }
    }
}
