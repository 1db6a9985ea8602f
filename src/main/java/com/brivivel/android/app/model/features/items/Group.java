/*
 * Models a filter or pin group. Parsed groups come from JSON, while two synthetic ones, all and
 * uncategorized, are built on the device with fixed ids and localized names. Both go through
 * create, which fills iconId only after id and name are set, so the pin lookup receives a complete
 * group. Parcelling serializes the whole object, so iconId survives a parcel even though JSON
 * skips it.
 */
package com.brivivel.android.app.model.features.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivivel.android.app.model.features.HasPriority;
import com.brivivel.android.app.utils.DataUtils;
import com.brivivel.confj9jxmu.R;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

/**
 * A group of places, speakers or exhibitors. iconId is the map pin, set on the device from the
 * name.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class Group implements HasPriority, Parcelable, Serializable {

    public static final Parcelable.Creator<Group> CREATOR = new Parcelable.Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel source) {
            return (Group) source.readSerializable();
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };

    public String id;
    public String name;
    public int priority;

    /**
     * Stays 0 for groups read from JSON until other code assigns it; only create sets it here.
     */
    @JsonIgnore
    public int iconId;

    /**
     * The "show all" entry of the map filter.
     */
    public static Group all(Context context) {
        return create("id_all", context.getString(R.string.show_all));
    }

    /**
     * The group of places whose group is unknown.
     */
    public static Group uncategorized(Context context) {
        // Each call builds a new object and equals is not overridden, so match these groups by id,
        // not by reference.
        return create("id_uncategorized", context.getString(R.string.uncategorized));
    }

    private static Group create(String id, String name) {
        Group group = new Group();
        group.id = id;
        group.name = name;
        group.iconId = DataUtils.getPinDrawableFromGroup(group);
        return group;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public String toString() {
        return name;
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
