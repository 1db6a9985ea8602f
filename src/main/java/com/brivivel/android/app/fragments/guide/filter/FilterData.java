package com.brivivel.android.app.fragments.guide.filter;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The choices of a filter screen. It travels as a builder argument and back as the "filter"
 * result extra; it is parceled through Java serialization, so each subclass implements
 * Serializable (Parcel finds the inherited CREATOR). FilterData itself is only Parcelable, so that
 * Intent.putExtra takes it as one.
 */
public abstract class FilterData implements Parcelable {

    public static final Creator<FilterData> CREATOR = new Creator<FilterData>() {
        @Override
        public FilterData createFromParcel(Parcel source) {
            return (FilterData) source.readSerializable();
        }

        @Override
        public FilterData[] newArray(int size) {
            return new FilterData[size];
        }
    };

    /**
     * Nothing chosen: every item passes.
     */
    public abstract boolean isEmpty();

    public abstract void clear();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable((Serializable) this);
    }
}
