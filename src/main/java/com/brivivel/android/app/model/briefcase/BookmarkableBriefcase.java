package com.brivivel.android.app.model.briefcase;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * A briefcase that marks a guide item or attendee as saved by the user.
 */
public abstract class BookmarkableBriefcase<A extends BookmarkableBriefcase.BookmarkAttrs>
        extends Briefcase<A> {

    protected BookmarkableBriefcase(String type) {
        super(type);
    }

    protected BookmarkableBriefcase(String type, String id, String event, boolean hidden, A attrs) {
        super(type, id, event, hidden, attrs);
    }

    @JsonIgnore
    @Override
    public String getItemId() {
        return attrs.itemId;
    }

    /**
     * The bookmarked object's id, the same as getItemId.
     */
    @JsonIgnore
    public String getObjectId() {
        return attrs.itemId;
    }

    public static class BookmarkAttrs {
        public String itemId;
    }
}
