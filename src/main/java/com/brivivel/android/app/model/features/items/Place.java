/*
 * Represents a map place read from JSON, plus device-side state: featureId, the group name in
 * placeholderIcon, and the resolved Group object. groupId comes from JSON; other code resolves it,
 * calls setPlaceGroup and fills placeholderIcon, and until then the getters fall back to the
 * uncategorized group. Getters are hidden from Jackson, so only public fields map to JSON keys,
 * and Java serialization carries every field, ignored ones included, across a parcel.
 */
package com.brivivel.android.app.model.features.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivivel.android.app.data.Bookmarkable;
import com.brivivel.android.app.data.Identifiable;
import com.brivivel.android.app.model.briefcase.FollowBriefcase;
import com.brivivel.android.app.model.briefcase.notes.Taggable;
import com.brivivel.android.app.model.features.HasPriority;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A place of a map feature; groupId names its group, which MapFeature links.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class Place implements Identifiable, Bookmarkable, Taggable, SearchableItem, HasPriority,
                              Parcelable, Serializable {

    public static final Parcelable.Creator<Place> CREATOR = new Parcelable.Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel source) {
            return (Place) source.readSerializable();
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };

    public String id;
    public String type;
    public String name;
    public String address;
    /**
     * Both default to 0.0 when the JSON omits them, with no separate flag for a missing position.
     */
    public double lat;
    public double lng;
    public String groupId;
    public int priority;

    @JsonIgnore
    public String featureId;

    /**
     * The name of the place's group, set by MapFeature.
     */
    @JsonIgnore
    public String placeholderIcon;

    @JsonIgnore
    private Group group;

    public String getGroupId() {
        return groupId;
    }

    public void setPlaceGroup(Group group) {
        this.group = group;
    }

    /**
     * The place's group, or the uncategorized group when it has none.
     */
    public Group getPlaceGroup(Context context) {
        // When no group was set, a new uncategorized group is built on each call, so repeated
        // calls return distinct objects.
        return group != null ? group : Group.uncategorized(context);
    }

    /**
     * The map pin drawable of the place's group.
     */
    public int getGroupIcon(Context context) {
        // For a place whose group was never set, this is the uncategorized pin chosen in
        // Group.create.
        return getPlaceGroup(context).iconId;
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
    public FollowBriefcase.FollowType getBookmarkType() {
        return FollowBriefcase.FollowType.place;
    }

    @Override
    public String getTitle() {
        return name;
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
        // Includes placeholderIcon so that searching a group name finds its places; before it is
        // set it is null, and it stays in the list as a null entry.
        return new ArrayList<>(Arrays.asList(name, address, placeholderIcon));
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
