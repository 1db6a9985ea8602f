/*
 * A timeline post item. getContent narrows its return type to the post entry, and the row uses the
 * POST view.
 */
package com.brivivel.android.app.model.timeline;

public class TimeLinePost extends UserTimelineContent {

    public static final String TYPE = "post";

    public TimeLinePostContentEntry entry;

    public TimeLinePost() {
        super(TYPE);
    }

    @Override
    public TimeLinePostContentEntry getContent() {
        return entry;
    }

    @Override
    public EntryType getTimeLineType() {
        return EntryType.POST;
    }
}
