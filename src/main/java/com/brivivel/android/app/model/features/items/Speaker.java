/*
 * Holds one speaker read from JSON and presents it as a list row, bookmark, ad target, note target
 * and search hit. The title is built from first and last name, the subtitle and sub-subtitle are
 * position and company, and the icon is the photo url. featureId is skipped by JSON and set by the
 * loader; Java serialization carries it, with every other field, across a parcel.
 */
package com.brivivel.android.app.model.features.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivivel.android.app.data.Bookmarkable;
import com.brivivel.android.app.data.GuideItem;
import com.brivivel.android.app.data.Identifiable;
import com.brivivel.android.app.model.ads.AdsTarget;
import com.brivivel.android.app.model.briefcase.FollowBriefcase;
import com.brivivel.android.app.model.briefcase.notes.Taggable;
import com.brivivel.android.app.model.config.Image;
import com.brivivel.android.app.model.features.HasPriority;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A speaker of the program. group holds group ids, scheduleSessions the ids of the speaker's sessions.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class Speaker implements Identifiable, GuideItem, Bookmarkable, AdsTarget, Taggable,
        SearchableItem, HasPriority, Parcelable, Serializable {

    public static final Parcelable.Creator<Speaker> CREATOR = new Parcelable.Creator<Speaker>() {
        @Override
        public Speaker createFromParcel(Parcel source) {
            // The cast holds only while writeToParcel writes this object with writeSerializable.
            return (Speaker) source.readSerializable();
        }

        @Override
        public Speaker[] newArray(int size) {
            return new Speaker[size];
        }
    };

    public String id;
    public String type;
    public String firstName;
    public String lastName;
    public String position;
    public String company;
    public String description;
    public Image photo;
    public List<String> group;
    /**
     * Kept as plain ids; nothing here resolves them to Session objects.
     */
    public List<String> scheduleSessions;
    public String website;
    public String phone;
    public String email;
    public String twitter;
    public String linkedin;
    public String google;
    public String facebook;
    public List<FileItem> files;
    public int priority;

    /**
     * getFeatureId returns this as is, so it is null until set after parsing.
     */
    @JsonIgnore
    public String featureId;

    /**
     * Ids of the speaker's groups.
     */
    public List<String> getGroup() {
        return group;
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
    public String getFeatureId() {
        return featureId;
    }

    @Override
    public FollowBriefcase.FollowType getBookmarkType() {
        return FollowBriefcase.FollowType.speaker;
    }

    @Override
    public String getTitle() {
        // Null parts become empty and the outer spaces are trimmed: firstName "Jo" with a null
        // lastName gives "Jo", and two nulls give "", never null.
        return ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
    }

    @Override
    public String getSubtitle() {
        return position;
    }

    @Override
    public String getSubsubtitle() {
        return company;
    }

    @Override
    public String getIconUrl() {
        // A missing photo gives a null url rather than an exception.
        return photo == null ? null : photo.getURL();
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public List<String> searchBy() {
        // Five entries in this order, each possibly null; description is searched too, so text in
        // a long bio can match a query.
        return new ArrayList<>(Arrays.asList(firstName, lastName, position, company, description));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Travels whole, local fields included.
        dest.writeSerializable(this);
    }
}
