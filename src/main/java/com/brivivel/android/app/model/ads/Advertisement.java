/*
 * Models a sponsored timeline item that Jackson reads and the timeline shows as one of three entry
 * types, chosen from the type string. attrs holds the creative's fields, and entities.target holds
 * the promoted speaker, sponsor or exhibitor, resolved by the target's own type property. The
 * timestamp and entry type are derived from createdAt and type and marked JsonIgnore, so they are
 * neither read nor written as JSON properties.
 */
package com.brivivel.android.app.model.ads;

import com.brivivel.android.app.model.config.Image;
import com.brivivel.android.app.model.features.items.Exhibitor;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.model.features.items.Speaker;
import com.brivivel.android.app.model.features.items.Sponsor;
import com.brivivel.android.app.model.timeline.TimeLineItem;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.Date;
import java.util.List;

/**
 * A sponsored timeline entry from ads.all. type is "ads.gallery", "ads.session", "ads.app",
 * "ads.document" or another banner type; targetId is the promoted guide item.
 */
public class Advertisement implements TimeLineItem {

    public String id;
    public String type;
    public String targetId;
    /**
     * Also returned by getTimeStamp as the item's timeline time.
     */
    public Date createdAt;
    public AdAttrs attrs;
    public AdEntities entities;

    @Override
    public String getId() {
        return id;
    }

    @JsonIgnore
    @Override
    public Date getTimeStamp() {
        return createdAt;
    }

    @JsonIgnore
    @Override
    public EntryType getTimeLineType() {
        // Example: "ads.session" gives SPONSOR_ADS_SESSION, while "ads.app", "ads.document", any
        // other string or null all fall through to SPONSOR_ADS. Calling equals on the literal
        // keeps a null type from throwing.
        if ("ads.gallery".equals(type)) {
            return EntryType.SPONSOR_ADS_GALLERY;
        } else if ("ads.session".equals(type)) {
            return EntryType.SPONSOR_ADS_SESSION;
        }
        return EntryType.SPONSOR_ADS;
    }

    public static class AdAttrs {
        public String caption;
        public String url;
        public String button;
        public String googlePlay;
        public String fileurl;
        public Image image;
        public List<Image> images;
        public Session session;
    }

    public static class AdEntities {
        // The target's own type ("speaker", "sponsor", "exhibitor") tells which it is.
        @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY,
                property = "type", visible = true)
        @JsonSubTypes({
                // Each class listed here must implement AdsTarget to fit the target field.
                @JsonSubTypes.Type(value = Speaker.class, name = "speaker"),
                @JsonSubTypes.Type(value = Sponsor.class, name = "sponsor"),
                @JsonSubTypes.Type(value = Exhibitor.class, name = "exhibitor")
        })
        public AdsTarget target;
    }
}
