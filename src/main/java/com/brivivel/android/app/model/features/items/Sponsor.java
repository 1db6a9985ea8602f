/*
 * Holds one sponsor read from JSON and exposes it as a list row, bookmark, ad target, note target
 * and search hit. levels arrives as ids; other code turns them into names and stores them in
 * processedLevel, which then serves as the subtitle and as a search term. processedLevel and
 * featureId are both skipped by JSON, so they stay null until filled after parsing, yet Java
 * serialization still carries them across a parcel.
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
 * A sponsor; levels holds level ids.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class Sponsor implements Identifiable, GuideItem, Bookmarkable, AdsTarget, Taggable,
        SearchableItem, HasPriority, Parcelable, Serializable {

    public static final Parcelable.Creator<Sponsor> CREATOR = new Parcelable.Creator<Sponsor>() {
        @Override
        public Sponsor createFromParcel(Parcel source) {
            // Matches writeToParcel, which writes the whole object with writeSerializable.
            return (Sponsor) source.readSerializable();
        }

        @Override
        public Sponsor[] newArray(int size) {
            return new Sponsor[size];
        }
    };

    public String id;
    public String type;
    public String company;
    public String profile;
    public Image logo;
    /**
     * Ids only; getLevels returns this same list, not a copy, so changes made through it change
     * the sponsor.
     */
    public List<String> levels;
    public String website;
    public String phone;
    public String email;
    public String twitter;
    public String linkedin;
    public String google;
    public String facebook;
    public List<FileItem> files;
    public int priority;

    @JsonIgnore
    public String featureId;

    /**
     * The names of the sponsor's levels, set by SponsorsFeature.
     */
    @JsonIgnore
    public String processedLevel;

    /**
     * Ids of the sponsor's levels.
     */
    public List<String> getLevels() {
        return levels;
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
        // Null until the loader sets featureId after parsing.
        return featureId;
    }

    @Override
    public FollowBriefcase.FollowType getBookmarkType() {
        return FollowBriefcase.FollowType.sponsor;
    }

    @Override
    public String getTitle() {
        return company;
    }

    @Override
    public String getSubtitle() {
        // Returns null until processedLevel is filled in.
        return processedLevel;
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
        // Includes processedLevel, so a level name finds its sponsors only after it is set; before
        // then that entry is null.
        return new ArrayList<>(Arrays.asList(company, website, processedLevel));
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
