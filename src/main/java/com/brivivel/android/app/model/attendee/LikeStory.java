package com.brivivel.android.app.model.attendee;

/**
 * Story with verb "like".
 */
public class LikeStory extends AbstractStory {
}
