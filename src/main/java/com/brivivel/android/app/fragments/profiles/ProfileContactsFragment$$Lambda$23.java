/*
 * Builds a click listener that holds the fragment and an Attendee. On a click it calls the
 * fragment's _lambda$null$858 with that Attendee and the clicked view.
 */
package com.brivivel.android.app.fragments.profiles;

import android.view.View;

import com.brivivel.android.app.model.attendee.Attendee;

final class ProfileContactsFragment$$Lambda$23 implements View.OnClickListener {
    private final Attendee arg$1;
    private final ProfileContactsFragment arg$2;

    /**
     * The fragment goes to arg$2 and the Attendee to arg$1. The layout matches Lambda$22, but the
     * target method differs.
     */
    private ProfileContactsFragment$$Lambda$23(ProfileContactsFragment profileContactsFragment, Attendee attendee) {
        this.arg$2 = profileContactsFragment;
        this.arg$1 = attendee;
    }

    public static View.OnClickListener lambdaFactory$(ProfileContactsFragment profileContactsFragment, Attendee attendee) {
        return new ProfileContactsFragment$$Lambda$23(profileContactsFragment, attendee);
    }

    @Override
    public void onClick(View view) {
        this.arg$2._lambda$null$858(this.arg$1, view);
    }
}
