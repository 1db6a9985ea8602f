package com.brivivel.android.app.model.features.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.io.Serializable;
import java.util.List;

/**
 * A booth on a floor plan: a rectangle (x, y, width, height in pixels of the map image) and the
 * ids of the speakers, sponsors, exhibitors and sessions found there (links).
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class Booth implements Parcelable, Serializable {

    public static final Parcelable.Creator<Booth> CREATOR = new Parcelable.Creator<Booth>() {
        @Override
        public Booth createFromParcel(Parcel source) {
            return (Booth) source.readSerializable();
        }

        @Override
        public Booth[] newArray(int size) {
            return new Booth[size];
        }
    };

    public String id;
    public String name;
    public String number;
    public float x;
    public float y;
    public float width;
    public float height;
    public List<String> links;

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
