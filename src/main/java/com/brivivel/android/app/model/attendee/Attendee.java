/*
 * Attendee record that Jackson reads from JSON and that is passed between Android components as a
 * Parcelable. It serves as a bookmark, tag, search and timeline item, and most of what it returns
 * for those roles comes from its badge attributes and profile. Two attendees are equal when both
 * id and rev match. searchBy also pulls display names out of JSON stored in profile settings
 * entries whose keys end in "_metadata".
 */
package com.brivivel.android.app.model.attendee;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brivivel.android.app.data.Bookmarkable;
import com.brivivel.android.app.fragments.profiles.ProfileTagsFragment;
import com.brivivel.android.app.model.briefcase.FollowBriefcase;
import com.brivivel.android.app.model.briefcase.notes.Taggable;
import com.brivivel.android.app.model.features.items.SearchableItem;
import com.brivivel.android.app.model.profile.Badge;
import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.model.profile.tags.BadgeTag;
import com.brivivel.android.app.model.timeline.TimeLineItem;
import com.brivivel.android.app.model.timeline.TimeLineItem.EntryType;
import com.brivivel.android.app.utils.JsonUtils;
import com.brivivel.android.app.utils.Utils;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * visible = true lets the JSON "type" id also fill the type field, and JSON without a known type
 * still becomes an Attendee.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, defaultImpl = Attendee.class, visible = true)
public class Attendee
        implements Parcelable, Bookmarkable, Taggable, SearchableItem, TimeLineItem {

    public static final Parcelable.Creator<Attendee> CREATOR = new Parcelable.Creator<Attendee>() {
        @Override
        public Attendee createFromParcel(Parcel source) {
            Attendee target = new Attendee();
            // Reading and writing both go through AttendeeParcelablePlease, so the field order
            // written by writeToParcel is the order read back here.
            AttendeeParcelablePlease.readFromParcel(target, source);
            return target;
        }

        @Override
        public Attendee[] newArray(int size) {
            return new Attendee[size];
        }
    };

    public String rev;
    public String id;
    public Profile profile;
    public Badge badge;
    public boolean checkedIn;
    public boolean isBanned;

    @JsonProperty("type")
    public String type = "attendee";

    @JsonDeserialize(as = Date.class, using = JsonUtils.FullDateDeserializer.class)
    public Date checkedAt;

    @JsonDeserialize(as = Date.class, using = JsonUtils.FullDateDeserializer.class)
    public Date createdAt;

    @JsonDeserialize(as = Date.class, using = JsonUtils.FullDateDeserializer.class)
    public Date updatedAt;

    public List<String> labels;

    @Override
    public String toString() {
        // Needs badge and badge.attrs to be non-null, unlike getSafeName.
        return badge.attrs.name;
    }

    @Override
    public EntryType getTimeLineType() {
        return EntryType.OTHER;
    }

    @Override
    public Date getTimeStamp() {
        return createdAt;
    }

    @Override
    public FollowBriefcase.FollowType getBookmarkType() {
        return FollowBriefcase.FollowType.profile;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public List<String> searchBy() {
        // Copies into an ArrayList so tag and metadata names can be added; badge fields that are
        // null stay in the list as null entries.
        List<String> searchBy = new ArrayList<>(Arrays.asList(badge.attrs.name,
                badge.attrs.address,
                badge.attrs.email,
                badge.attrs.phone,
                badge.attrs.position,
                badge.attrs.website,
                badge.attrs.company,
                badge.attrs.bio));
        if (badge.attrs.tags != null) {
            for (BadgeTag tag : badge.attrs.tags) {
                searchBy.add(tag.name);
            }
        }

        // Needs profile and profile.settings to be non-null.
        final Set<Map.Entry<String, String>> settings = profile.settings.entrySet();
        for(Map.Entry<String, String> el : settings) {
            final String key = el.getKey();
            final String value = el.getValue();

            // For a value such as {"nickname":"","name":"Ann"}, the empty nickname falls through
            // to the name, and "Ann" is added.
            if(key.endsWith("_metadata") && !TextUtils.isEmpty(value)) {
                try {
                    final JSONObject jsonObject = new JSONObject(value);
                    String name = jsonObject.optString("nickname", null);

                    if (TextUtils.isEmpty(name)) {
                        name = jsonObject.optString("name", null);
                    }

                    if (!TextUtils.isEmpty(name)) {
                        searchBy.add(name);
                    }
                } catch (JSONException e) {
                    // A malformed value is logged and skipped, and the loop carries on with the
                    // other settings.
                    Timber.e(e, "can't parse social metadata:\n%s", value);
                }
            }
        }

        return searchBy;
    }

    @JsonIgnore
    public boolean isBanned() {
        // Banned if either the attendee flag or the profile flag is set; profile must be non-null
        // here.
        return isBanned || profile.isBanned;
    }

    /**
     * Whether the profile header gets its tags page (address, bio, interest tags).
     */
    @JsonIgnore
    public boolean hasContacts() {
        // The null checks run first, so canShowFragment is reached only when the badge and its
        // attrs exist.
        return badge != null && badge.attrs != null && ProfileTagsFragment.canShowFragment(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Attendee)) return false;

        Attendee attendee = (Attendee) o;

        // This instance's id and rev must be non-null. Because of instanceof, a subclass instance
        // with the same id and rev also compares equal.
        if (!id.equals(attendee.id)) return false;
        if (!rev.equals(attendee.rev)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal attendees share a hash code.
        int result = rev.hashCode();
        result = 31 * result + id.hashCode();
        return result;
    }

    public String getSafeName() {
        // Unlike toString, reads the name through Utils.nullSafe with an empty-string fallback;
        // getTitle reuses it.
        return Utils.nullSafe(() -> badge.attrs.name, "");
    }

    @Override
    public String getTitle() {
        return getSafeName();
    }

    @Override
    public String getIconUrl() {
        return Utils.nullSafe(() -> badge.attrs.icon, "");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Uses the same helper as CREATOR, which keeps writing and reading in step.
        AttendeeParcelablePlease.writeToParcel(this, parcel, flags);
    }
}
