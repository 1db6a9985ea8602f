package com.brivivel.android.app.model.attendee;

/**
 * Story with verb "mention".
 */
public class MentionStory extends AbstractStory {
}
