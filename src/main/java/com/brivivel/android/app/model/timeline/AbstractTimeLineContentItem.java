package com.brivivel.android.app.model.timeline;

import com.brivivel.android.app.providers.timeline.SendingStatus;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.Date;

/**
 * A post, a photo or a group of photos on the timeline (timeline.fetch). id and rev are the same
 * as the entry's. status and fake are only set on items the device is still sending.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY,
        property = "type", visible = true)
@JsonSubTypes({
        @JsonSubTypes.Type(value = TimeLinePost.class, name = TimeLinePost.TYPE),
        @JsonSubTypes.Type(value = TimeLinePhoto.class, name = TimeLinePhoto.TYPE),
        @JsonSubTypes.Type(value = TimeLineDisplayGroup.class, name = TimeLineDisplayGroup.TYPE)
})
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public abstract class AbstractTimeLineContentItem implements TimeLineItem {

    public String id;
    public String rev;
    public String type;

    @JsonIgnore
    public SendingStatus status;

    @JsonIgnore
    public boolean fake;

    protected AbstractTimeLineContentItem(String type) {
        this.type = type;
    }

    public abstract AbstractTimeLineContentEntry getContent();

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Date getTimeStamp() {
        return getContent().createdAt;
    }
}
