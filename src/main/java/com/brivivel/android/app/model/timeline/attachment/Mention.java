/*
 * A mention attachment that Jackson can read by its type name and that can travel in an Android
 * Parcel, for example between screens.
 */
package com.brivivel.android.app.model.timeline.attachment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A mentioned attendee: id is the attendee id, name the name shown in the text.
 */
public class Mention extends Attachment {

    public static final String TYPE = "mention";

    public static final Parcelable.Creator<Mention> CREATOR = new Parcelable.Creator<Mention>() {
        @Override
        public Mention createFromParcel(Parcel source) {
            // Reads id and then name, the order writeToParcel writes them. Changing the order on
            // only one side would swap the two fields.
            return new Mention(source.readString(), source.readString());
        }

        @Override
        public Mention[] newArray(int size) {
            return new Mention[size];
        }
    };

    public String id;
    public String name;

    /**
     * No-argument constructor for Jackson, which fills id and name afterwards. The type is still
     * preset.
     */
    public Mention() {
        super(TYPE);
    }

    public Mention(String id, String name) {
        super(TYPE);
        this.id = id;
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }
}
