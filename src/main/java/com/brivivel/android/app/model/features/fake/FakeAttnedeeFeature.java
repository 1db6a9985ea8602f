/*
 * Feature built in code that offers a list of attendees for bookmarking, with fixed id, type and
 * icon keys and a label from the people string resource.
 */
package com.brivivel.android.app.model.features.fake;

import android.content.Context;

import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.features.BookmarkableFeature;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.confj9jxmu.R;

import java.util.Collections;
import java.util.List;

public class FakeAttnedeeFeature extends Feature implements BookmarkableFeature<Attendee> {

    public List<Attendee> attendees;

    public FakeAttnedeeFeature(Context context) {
        // Delegates with Collections.emptyList, which is immutable, so code that needs entries
        // must assign a new list to attendees rather than add to this one.
        this(Collections.<Attendee>emptyList(), context);
    }

    public FakeAttnedeeFeature(List<Attendee> attendees, Context context) {
        this.attendees = attendees;
        name = context.getString(R.string.people);
        id = "attendee";
        type = "feature-people";
        icon = "attendee";
    }

    @Override
    public List<Attendee> getBookmarkableItems() {
        // Returns the field itself, not a copy.
        return attendees;
    }
}
