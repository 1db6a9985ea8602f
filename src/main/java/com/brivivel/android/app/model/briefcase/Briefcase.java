package com.brivivel.android.app.model.briefcase;

import com.brivivel.android.app.model.Hidden;
import com.brivivel.android.app.model.briefcase.notes.NoteBriefcase;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * A piece of user state the client builds and the server only stores (briefcase.save /
 * briefcase.sync). The id is built from the type and the keys of the state, so saving the same
 * state again replaces the stored one. hidden.status set means the state is switched off.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY,
        property = "type", visible = true)
@JsonSubTypes({
        @JsonSubTypes.Type(value = FollowBriefcase.class, name = FollowBriefcase.TYPE),
        @JsonSubTypes.Type(value = ScheduleBriefcase.class, name = ScheduleBriefcase.TYPE),
        @JsonSubTypes.Type(value = RatingBriefcase.class, name = RatingBriefcase.TYPE),
        @JsonSubTypes.Type(value = NoteBriefcase.class, name = NoteBriefcase.TYPE),
        @JsonSubTypes.Type(value = ChatReadBriefcase.class, name = ChatReadBriefcase.TYPE),
        @JsonSubTypes.Type(value = ChatClearBriefcase.class, name = ChatClearBriefcase.TYPE),
        @JsonSubTypes.Type(value = NotificationClearBriefcase.class, name = NotificationClearBriefcase.TYPE),
        @JsonSubTypes.Type(value = AdsHideBriefcase.class, name = AdsHideBriefcase.TYPE)
})
public abstract class Briefcase<A> {

    public String id;
    public String type;
    public String event;
    public Hidden hidden;
    public A attrs;

    protected Briefcase(String type) {
        this.type = type;
    }

    protected Briefcase(String type, String id, String event, boolean hidden, A attrs) {
        this.type = type;
        this.id = id;
        this.event = event;
        this.hidden = new Hidden(hidden);
        this.attrs = attrs;
    }

    public String getEvent() {
        return event;
    }

    /**
     * The id of the thing this state is about.
     */
    @JsonIgnore
    public abstract String getItemId();

    /**
     * A briefcase without a hidden state counts as hidden.
     */
    @JsonIgnore
    public boolean isBriefcaseHidden() {
        return hidden == null || hidden.status;
    }
}
