package com.brivivel.android.app.model.timeline;

import java.util.List;

/**
 * Photos shown together in one row; the first photo stands for the group.
 */
public class TimeLineDisplayGroup extends AbstractTimeLineContentItem {

    public static final String TYPE = "group";

    public List<TimeLinePhoto> entry;

    public TimeLineDisplayGroup() {
        super(TYPE);
    }

    @Override
    public AbstractTimeLineContentEntry getContent() {
        return entry.get(0).entry;
    }

    @Override
    public EntryType getTimeLineType() {
        return EntryType.PHOTO_GROUP;
    }
}
