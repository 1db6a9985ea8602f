package com.brivivel.android.app.model.chat;

import com.brivivel.android.app.model.profile.Badge;

import java.util.Date;

/**
 * A private chat message. Ids sort as strings in time order.
 */
public class Message {

    public String id;
    public MessageEntry entry;

    public String getId() {
        return id;
    }

    public static class MessageEntry {
        public Badge fromBadge;
        public Badge toBadge;
        public String text;
        public Date createdAt;
        public String event;
    }
}
