/*
 * Builds a follow record whose id is "follow:" plus the event id and the item id, so each item has
 * one follow per event. The attrs carry the item id and the kind of object followed.
 */
package com.brivivel.android.app.model.briefcase;

/**
 * A bookmark on a guide item or attendee; a removed bookmark is kept hidden.
 */
public class FollowBriefcase extends BookmarkableBriefcase<FollowBriefcase.FollowAttrs> {

    public static final String TYPE = "follow";

    public FollowBriefcase() {
        super(TYPE);
    }

    public FollowBriefcase(String eventId, String itemId, FollowType followType, boolean followed) {
        // followed is passed inverted as the fourth super argument. For example, event e1 and item
        // s9 with followed false give the id follow:e1:s9 and true, so an unfollowed item stays as
        // a hidden record.
        super(TYPE, TYPE + ":" + eventId + ":" + itemId, eventId, !followed,
                new FollowAttrs(itemId, followType));
    }

    public enum FollowType {
        profile,
        session,
        speaker,
        sponsor,
        exhibitor,
        place
    }

    public static class FollowAttrs extends BookmarkableBriefcase.BookmarkAttrs {
        public FollowType objectType;

        public FollowAttrs() {
        }

        FollowAttrs(String itemId, FollowType objectType) {
            this.itemId = itemId;
            this.objectType = objectType;
        }
    }
}
