/*
 * Wraps an RxJava error callback. It holds the fragment, a string and a SocialActionBundle from
 * construction, and when an error arrives it passes all three plus the Throwable to the fragment's
 * _lambda$connectAction$872.
 */
package com.brivivel.android.app.fragments.profiles;

import rx.functions.Action1;

final class ProfileContactsFragment$$Lambda$16 implements Action1 {
    private final ProfileContactsFragment arg$1;
    private final String arg$2;
    private final ProfileContactsFragment.SocialActionBundle arg$3;

    /**
     * The fields keep the values given here for the life of the object, so each lambdaFactory$
     * call fixes one string and bundle for that callback.
     */
    private ProfileContactsFragment$$Lambda$16(ProfileContactsFragment profileContactsFragment, String str, ProfileContactsFragment.SocialActionBundle socialActionBundle) {
        this.arg$1 = profileContactsFragment;
        this.arg$2 = str;
        this.arg$3 = socialActionBundle;
    }

    public static Action1 lambdaFactory$(ProfileContactsFragment profileContactsFragment, String str, ProfileContactsFragment.SocialActionBundle socialActionBundle) {
        return new ProfileContactsFragment$$Lambda$16(profileContactsFragment, str, socialActionBundle);
    }

    @Override
    public void call(Object obj) {
        // The incoming Object is cast to Throwable, so this Action1 fits only where a Throwable is
        // delivered; any other type throws ClassCastException.
        this.arg$1._lambda$connectAction$872(this.arg$2, this.arg$3, (Throwable) obj);
    }
}
