/*
 * Wraps one user rating in a briefcase record keyed "rating:" plus the event id and the target id,
 * so a new rating of the same target in the same event gets the same id. The attrs hold target,
 * owner, score, comment and anonymity, and the item id comes from the attrs' target, not from the
 * key.
 */
package com.brivivel.android.app.model.briefcase;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * The user's rating of an item (stars 0-5) with an optional comment. The server counts these for
 * rating.fetch.
 */
public class RatingBriefcase extends Briefcase<RatingBriefcase.RatingAttrs> {

    public static final String TYPE = "rating";

    public RatingBriefcase() {
        super(TYPE);
    }

    public RatingBriefcase(String targetId, String ownerId, float rate, String comment,
                           boolean isAnonymous, String eventId) {
        // The fourth super argument is always false here, so a rating is never created hidden.
        super(TYPE, TYPE + ":" + eventId + ":" + targetId, eventId, false,
                new RatingAttrs(targetId, ownerId, rate, comment, isAnonymous));
    }

    @JsonIgnore
    @Override
    public String getItemId() {
        // Example: target sp1 in event e1 has id rating:e1:sp1 but item id sp1.
        return attrs.targetId;
    }

    public static class RatingAttrs {
        public String targetId;
        public String ownerId;
        public float rate;
        public String comment;
        public boolean isAnonymous;

        public RatingAttrs() {
        }

        RatingAttrs(String targetId, String ownerId, float rate, String comment,
                    boolean isAnonymous) {
            this.targetId = targetId;
            this.ownerId = ownerId;
            this.rate = rate;
            this.comment = comment;
            this.isAnonymous = isAnonymous;
        }
    }
}
