/*
 * Holds one schedule session from JSON together with state filled in on the device: featureId,
 * zoneId and the resolved Track objects. The ids in track come from JSON; other code resolves them
 * and passes the result to setTrackList. getTrackList falls back to the none track when that has
 * not happened or found nothing. Only public fields map to JSON because getters are hidden from
 * Jackson, while Java serialization carries every field across a parcel.
 */
package com.brivivel.android.app.model.features.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivivel.android.app.data.Bookmarkable;
import com.brivivel.android.app.data.GuideItem;
import com.brivivel.android.app.data.Identifiable;
import com.brivivel.android.app.model.briefcase.FollowBriefcase;
import com.brivivel.android.app.model.briefcase.notes.Taggable;
import com.brivivel.android.app.model.features.HasPriority;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;

/**
 * A session of the schedule. startTime and endTime are local times in the schedule's time zone
 * (zoneId, set by ScheduleFeature); track and speakers hold ids.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class Session implements Identifiable, GuideItem, Bookmarkable, Taggable, SearchableItem,
                                HasPriority, Parcelable, Serializable {

    public static final Parcelable.Creator<Session> CREATOR = new Parcelable.Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel source) {
            // Relies on writeToParcel writing this object with writeSerializable.
            return (Session) source.readSerializable();
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };

    public String id;
    public String type;
    public String title;
    public String location;
    public String description;
    /**
     * Stored without a zone; they give an instant only when combined with zoneId, which JSON never
     * fills.
     */
    public LocalDateTime startTime;
    public LocalDateTime endTime;
    public List<String> track;
    public List<String> speakers;
    public List<FileItem> files;
    public int priority;

    @JsonIgnore
    public String featureId;

    @JsonIgnore
    public ZoneId zoneId;

    @JsonIgnore
    private List<Track> trackList;

    /**
     * Looks at the raw id list, so it can be true while getTrackList still returns the none track,
     * for example when ids exist but setTrackList got an empty list.
     */
    public boolean hasTracks() {
        return track != null && !track.isEmpty();
    }

    public void setTrackList(List<Track> trackList) {
        this.trackList = trackList;
    }

    /**
     * The session's known tracks, or the "none" track when it has none.
     */
    public List<Track> getTrackList(Context context) {
        if (trackList == null || trackList.isEmpty()) {
            // The fallback is a new immutable single-element list, so callers must not add to it
            // or remove from it.
            return Collections.singletonList(Track.none(context));
        }
        return trackList;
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
        return FollowBriefcase.FollowType.session;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public List<String> searchBy() {
        // Nulls for missing fields stay in the returned list.
        return new ArrayList<>(Arrays.asList(title, location, description));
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
