/*
 * Adapts the fragment's _lambda$null$856 to a no-argument Action0 by holding the fragment and an
 * Attendee. When run, it passes just that Attendee.
 */
package com.brivivel.android.app.fragments.profiles;

import com.brivivel.android.app.model.attendee.Attendee;

import rx.functions.Action0;

final class ProfileContactsFragment$$Lambda$21 implements Action0 {
    private final Attendee arg$1;
    private final ProfileContactsFragment arg$2;

    /**
     * As in Lambda$20, the fragment goes to arg$2 and the Attendee to arg$1. Only the Attendee
     * reaches the target method.
     */
    private ProfileContactsFragment$$Lambda$21(ProfileContactsFragment profileContactsFragment, Attendee attendee) {
        this.arg$2 = profileContactsFragment;
        this.arg$1 = attendee;
    }

    public static Action0 lambdaFactory$(ProfileContactsFragment profileContactsFragment, Attendee attendee) {
        return new ProfileContactsFragment$$Lambda$21(profileContactsFragment, attendee);
    }

    @Override
    public void call() {
        this.arg$2._lambda$null$856(this.arg$1);
    }
}
