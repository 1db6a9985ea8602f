/*
 * Describes a schedule track from JSON, plus two synthetic tracks, all and none, built on the
 * device with fixed ids, localized titles and the NONE_COLOR color. parseColor turns the stored
 * string into an Android color int, using NONE_COLOR when the string is null or empty. Parcelling
 * writes the whole object by Java serialization.
 */
package com.brivivel.android.app.model.features.items;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brivivel.confj9jxmu.R;
import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.io.Serializable;

/**
 * A track of the schedule; color is a color string such as "#3f51b5".
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class Track implements Parcelable, Serializable {

    public static final Parcelable.Creator<Track> CREATOR = new Parcelable.Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel source) {
            return (Track) source.readSerializable();
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };

    private static final String NONE_COLOR = "#9e9e9e";

    public String id;
    public String title;
    public String color;

    /**
     * The "show all" entry of the schedule filter.
     */
    public static Track all(Context context) {
        return create("id_all", context.getString(R.string.show_all), NONE_COLOR);
    }

    /**
     * The track of sessions that have none.
     */
    public static Track none(Context context) {
        // A new object on each call, and equals is not overridden, so compare it by id.
        return create("id_none", context.getString(R.string.uncategorized), NONE_COLOR);
    }

    private static Track create(String id, String title, String color) {
        Track track = new Track();
        track.id = id;
        track.title = title;
        track.color = color;
        return track;
    }

    public int parseColor() {
        // Only null and empty fall back to NONE_COLOR; any other text Color.parseColor cannot read
        // throws IllegalArgumentException, so "#3f51b5" parses but "blue-ish" throws.
        return Color.parseColor(TextUtils.isEmpty(color) ? NONE_COLOR : color);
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
