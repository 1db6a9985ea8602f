/*
 * Carries a name, company, position and icon URL taken from either an attendee record or a
 * social-network person, and passes between Android components as a Parcelable. Each factory fills
 * only the fields its source provides and leaves the rest null. writeToParcel and createFromParcel
 * must keep the same four-string order, because a Parcel has no field names.
 */
package com.brivivel.android.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivivel.android.app.model.eventbrite.EventbriteAttendee;
import com.drasanex.lib.SocialPerson;

/**
 * What is known about a user before the badge exists, used to prefill the badge form.
 */
public class ProfileDataBundle implements Parcelable {

    public static final Parcelable.Creator<ProfileDataBundle> CREATOR =
            new Parcelable.Creator<ProfileDataBundle>() {
                @Override
                public ProfileDataBundle createFromParcel(Parcel source) {
                    // Reads in exactly the order writeToParcel writes: name, company, position,
                    // iconUrl.
                    ProfileDataBundle bundle = new ProfileDataBundle();
                    bundle.name = source.readString();
                    bundle.company = source.readString();
                    bundle.position = source.readString();
                    bundle.iconUrl = source.readString();
                    return bundle;
                }

                @Override
                public ProfileDataBundle[] newArray(int size) {
                    return new ProfileDataBundle[size];
                }
            };

    public String name;
    public String company;
    public String position;
    public String iconUrl;

    public static ProfileDataBundle fromEventbriteAttendee(EventbriteAttendee attendee) {
        ProfileDataBundle bundle = new ProfileDataBundle();
        bundle.name = attendee.name;
        bundle.company = attendee.company;
        // The attendee's jobTitle becomes position; iconUrl stays null.
        bundle.position = attendee.jobTitle;
        return bundle;
    }

    public static ProfileDataBundle fromSocialPerson(SocialPerson person) {
        // SocialPerson.name is the person's name and avatarURL the avatar url.
        ProfileDataBundle bundle = new ProfileDataBundle();
        bundle.name = person.name;
        // company and position stay null for a social person.
        bundle.iconUrl = person.avatarURL;
        return bundle;
    }

    @Override
    public int describeContents() {
        // Nothing written holds file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(company);
        dest.writeString(position);
        dest.writeString(iconUrl);
    }
}
