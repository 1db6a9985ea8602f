/*
 * Receives each emitted value, casts it to Triple and passes it to the fragment's
 * _lambda$setupSocialNetwors$859.
 */
package com.brivivel.android.app.fragments.profiles;

import com.brivivel.android.app.utils.Triple;

import rx.functions.Action1;

final class ProfileContactsFragment$$Lambda$6 implements Action1 {
    private final ProfileContactsFragment arg$1;

    private ProfileContactsFragment$$Lambda$6(ProfileContactsFragment profileContactsFragment) {
        this.arg$1 = profileContactsFragment;
    }

    public static Action1 lambdaFactory$(ProfileContactsFragment profileContactsFragment) {
        return new ProfileContactsFragment$$Lambda$6(profileContactsFragment);
    }

    @Override
    public void call(Object obj) {
        // Any value that is not a Triple makes the cast throw ClassCastException before the
        // fragment method runs.
        this.arg$1._lambda$setupSocialNetwors$859((Triple) obj);
    }
}
