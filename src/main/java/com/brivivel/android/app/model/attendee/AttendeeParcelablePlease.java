/*
 * Flattens an Attendee into a Parcel and back through two static methods, each of which must read
 * exactly what the other writes, in the same sequence. Strings are written directly and each
 * boolean as one byte. Profile, badge, the three dates and labels go through Java serialization. A
 * new field must be added at the same position in both methods.
 */
package com.brivivel.android.app.model.attendee;

import android.os.Parcel;

import com.brivivel.android.app.model.profile.Badge;
import com.brivivel.android.app.model.profile.Profile;

import java.util.ArrayList;
import java.util.Date;

/**
 * Writes and reads the fields of an Attendee in one fixed order. Profile and Badge travel as
 * Serializable.
 */
public class AttendeeParcelablePlease {

    public static void writeToParcel(Attendee source, Parcel parcel, int flags) {
        parcel.writeString(source.rev);
        parcel.writeString(source.id);
        parcel.writeSerializable(source.profile);
        parcel.writeSerializable(source.badge);
        // Writes 1 for true and 0 for false; readFromParcel treats any byte other than 1 as false.
        parcel.writeByte((byte) (source.checkedIn ? 1 : 0));
        parcel.writeByte((byte) (source.isBanned ? 1 : 0));
        parcel.writeString(source.type);
        parcel.writeSerializable(source.checkedAt);
        parcel.writeSerializable(source.createdAt);
        parcel.writeSerializable(source.updatedAt);
        // Copies labels into an ArrayList, which is Serializable, or writes null; reading casts
        // back to ArrayList.
        parcel.writeSerializable(source.labels == null ? null : new ArrayList<>(source.labels));
    }

    @SuppressWarnings("unchecked")
    public static void readFromParcel(Attendee target, Parcel source) {
        target.rev = source.readString();
        target.id = source.readString();
        target.profile = (Profile) source.readSerializable();
        target.badge = (Badge) source.readSerializable();
        target.checkedIn = source.readByte() == 1;
        target.isBanned = source.readByte() == 1;
        target.type = source.readString();
        target.checkedAt = (Date) source.readSerializable();
        target.createdAt = (Date) source.readSerializable();
        target.updatedAt = (Date) source.readSerializable();
        target.labels = (ArrayList<String>) source.readSerializable();
    }
}
