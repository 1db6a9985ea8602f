/*
 * Stores the clear point of one conversation, identified by the user's own badge and the other
 * person's badge. The id is "chat-clear:" + myBadge + ":" + badge, so myBadge "m1" and badge "b2"
 * give "chat-clear:m1:b2". Each pair keeps one record, which a newer clear replaces, and getItemId
 * returns the other badge.
 */
package com.brivivel.android.app.model.briefcase;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * The user cleared the conversation with badge up to and including message last.
 */
public class ChatClearBriefcase extends Briefcase<ChatClearBriefcase.ChatClearAttrs> {

    public static final String TYPE = "chat-clear";

    public ChatClearBriefcase() {
        super(TYPE);
    }

    /**
     * The parameters arrive as badge, last, myBadge, but ChatClearAttrs takes badge, myBadge,
     * last; keep these orders matched when editing.
     */
    public ChatClearBriefcase(String badge, String last, String myBadge) {
        super(TYPE, TYPE + ":" + myBadge + ":" + badge, null, false,
                new ChatClearAttrs(badge, myBadge, last));
    }

    @JsonIgnore
    @Override
    public String getItemId() {
        return attrs.badge;
    }

    public static class ChatClearAttrs {
        public String badge;
        public String myBadge;
        public String last;

        public ChatClearAttrs() {
        }

        ChatClearAttrs(String badge, String myBadge, String last) {
            this.badge = badge;
            this.myBadge = myBadge;
            this.last = last;
        }
    }
}
