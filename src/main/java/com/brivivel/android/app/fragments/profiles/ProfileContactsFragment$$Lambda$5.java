/*
 * Combines three values into one through the static _lambda$setupSocialNetwors$854, casting them
 * to Attendee, Boolean and SocialSettings in that order.
 */
package com.brivivel.android.app.fragments.profiles;

import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.requestademo.SocialSettings;

import rx.functions.Func3;

final class ProfileContactsFragment$$Lambda$5 implements Func3 {
    /**
     * Nothing is captured, so a single shared instance serves every caller and lambdaFactory$
     * never allocates.
     */
    private static final ProfileContactsFragment$$Lambda$5 instance = new ProfileContactsFragment$$Lambda$5();

    private ProfileContactsFragment$$Lambda$5() {
    }

    public static Func3 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object obj, Object obj2, Object obj3) {
        // Passing arguments in a different type order would fail the casts with
        // ClassCastException.
        return ProfileContactsFragment._lambda$setupSocialNetwors$854((Attendee) obj, (Boolean) obj2, (SocialSettings) obj3);
    }
}
