/*
 * A timeline photo item. getContent narrows its return type to the photo entry, and the row is
 * drawn with the PHOTO view.
 */
package com.brivivel.android.app.model.timeline;

public class TimeLinePhoto extends UserTimelineContent {

    public static final String TYPE = "photo";

    public TimeLinePhotoContentEntry entry;

    public TimeLinePhoto() {
        super(TYPE);
    }

    @Override
    public TimeLinePhotoContentEntry getContent() {
        return entry;
    }

    @Override
    public EntryType getTimeLineType() {
        return EntryType.PHOTO;
    }
}
