package com.brivivel.android.app.model.timeline;

import java.util.Date;

/**
 * Anything the timeline lists. getTimeLineType picks the row's view.
 */
public interface TimeLineItem {

    String getId();

    Date getTimeStamp();

    EntryType getTimeLineType();

    enum EntryType {
        POST,
        PHOTO,
        PHOTO_GROUP,
        STORY,
        QUICK_POLL,
        RECENT_ATTENDEES,
        SPONSOR_ADS,
        SPONSOR_ADS_GALLERY,
        SPONSOR_ADS_SESSION,
        OTHER
    }
}
