/*
 * Holds one floor plan read from JSON, with its image url and the booths drawn on it, and exposes
 * its priority through HasPriority. Parcelling writes the whole object by Java serialization, so
 * the booth list travels with it.
 */
package com.brivivel.android.app.model.features.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivivel.android.app.model.features.HasPriority;
import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.io.Serializable;
import java.util.List;

/**
 * A floor plan image with its booths.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class InteractiveMap implements HasPriority, Parcelable, Serializable {

    public static final Parcelable.Creator<InteractiveMap> CREATOR = new Parcelable.Creator<InteractiveMap>() {
        @Override
        public InteractiveMap createFromParcel(Parcel source) {
            // Must stay paired with writeToParcel's writeSerializable, or the cast fails.
            return (InteractiveMap) source.readSerializable();
        }

        @Override
        public InteractiveMap[] newArray(int size) {
            return new InteractiveMap[size];
        }
    };

    public String id;
    public String name;
    public String imageUrl;
    /**
     * Null when the JSON has no booths key; no default list is set here.
     */
    public List<Booth> booths;
    public int priority;

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public int getPriority() {
        return priority;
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
