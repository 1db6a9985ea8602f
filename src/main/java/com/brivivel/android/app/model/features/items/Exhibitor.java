/*
 * Holds one exhibitor read from JSON and presents it to shared list, bookmark, search and note
 * code through its interface methods. Public fields are the JSON properties; getters are hidden
 * from Jackson's auto-detection, so getTitle and the like never become extra JSON keys. featureId
 * is not read from JSON and must be set by the code that loads the feature. Parcelling goes
 * through Java serialization, so the whole object, featureId included, crosses intact.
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
 * An exhibitor; booth is the booth number, categories holds category ids.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class Exhibitor implements Identifiable, GuideItem, Bookmarkable, AdsTarget, Taggable,
        SearchableItem, HasPriority, Parcelable, Serializable {

    /**
     * Rebuilds the exhibitor from the serialized form that writeToParcel wrote; the cast holds
     * only while that pair stays matched.
     */
    public static final Parcelable.Creator<Exhibitor> CREATOR = new Parcelable.Creator<Exhibitor>() {
        @Override
        public Exhibitor createFromParcel(Parcel source) {
            return (Exhibitor) source.readSerializable();
        }

        @Override
        public Exhibitor[] newArray(int size) {
            return new Exhibitor[size];
        }
    };

    public String id;
    public String type;
    public String company;
    public String booth;
    public String profile;
    public Image logo;
    public List<String> categories;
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
     * Left null by JSON parsing, and getFeatureId returns it as is, so callers see null until the
     * loader fills it in.
     */
    @JsonIgnore
    public String featureId;

    /**
     * Ids of the exhibitor's categories.
     */
    public List<String> getCategories() {
        return categories;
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
        return FollowBriefcase.FollowType.exhibitor;
    }

    @Override
    public String getTitle() {
        return company;
    }

    @Override
    public String getSubtitle() {
        return booth;
    }

    @Override
    public String getSubsubtitle() {
        return website;
    }

    @Override
    public String getIconUrl() {
        // A missing logo gives a null url rather than an exception.
        return logo == null ? null : logo.getURL();
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public List<String> searchBy() {
        // Values may be null when the JSON omits them; the list keeps those nulls, and each call
        // returns a fresh mutable copy.
        return new ArrayList<>(Arrays.asList(company, booth, website));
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
