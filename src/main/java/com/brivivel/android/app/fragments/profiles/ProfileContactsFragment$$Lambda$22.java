/*
 * Builds a click listener that holds the fragment and an Attendee. On a click it calls the
 * fragment's _lambda$null$857 with that Attendee and the clicked view.
 */
package com.brivivel.android.app.fragments.profiles;

import android.view.View;

import com.brivivel.android.app.model.attendee.Attendee;

final class ProfileContactsFragment$$Lambda$22 implements View.OnClickListener {
    private final Attendee arg$1;
    private final ProfileContactsFragment arg$2;

    /**
     * The field numbering is reversed from the parameters: arg$2 holds the fragment, arg$1 the
     * Attendee.
     */
    private ProfileContactsFragment$$Lambda$22(ProfileContactsFragment profileContactsFragment, Attendee attendee) {
        this.arg$2 = profileContactsFragment;
        this.arg$1 = attendee;
    }

    public static View.OnClickListener lambdaFactory$(ProfileContactsFragment profileContactsFragment, Attendee attendee) {
        return new ProfileContactsFragment$$Lambda$22(profileContactsFragment, attendee);
    }

    @Override
    public void onClick(View view) {
        this.arg$2._lambda$null$857(this.arg$1, view);
    }
}
