/*
 * Stores the last message read in one conversation between the user's badge and another badge. The
 * id is "chat-read:" + myBadge + ":" + badge, so myBadge "m1" and badge "b2" give
 * "chat-read:m1:b2". Each pair keeps one record, which newer reads overwrite, and getItemId
 * returns the other badge.
 */
package com.brivivel.android.app.model.briefcase;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * The last message the user read in the conversation with badge.
 */
public class ChatReadBriefcase extends Briefcase<ChatReadBriefcase.ChatReadAttrs> {

    public static final String TYPE = "chat-read";

    public ChatReadBriefcase() {
        super(TYPE);
    }

    /**
     * The parameter order here is last, badge, myBadge, unlike ChatClearBriefcase, while
     * ChatReadAttrs takes badge, myBadge, last.
     */
    public ChatReadBriefcase(String last, String badge, String myBadge) {
        super(TYPE, TYPE + ":" + myBadge + ":" + badge, null, false,
                new ChatReadAttrs(badge, myBadge, last));
    }

    @JsonIgnore
    @Override
    public String getItemId() {
        return attrs.badge;
    }

    public static class ChatReadAttrs {
        public String badge;
        public String myBadge;
        public String last;

        public ChatReadAttrs() {
        }

        ChatReadAttrs(String badge, String myBadge, String last) {
            this.badge = badge;
            this.myBadge = myBadge;
            this.last = last;
        }
    }
}
