package com.brivivel.android.app.model.attendee;

/**
 * Story with verb "reply".
 */
public class ReplyStory extends AbstractStory {
}
