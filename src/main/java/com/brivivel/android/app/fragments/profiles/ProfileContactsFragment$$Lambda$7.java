/*
 * Hands each Throwable to the static _lambda$setupSocialNetwors$860.
 */
package com.brivivel.android.app.fragments.profiles;

import rx.functions.Action1;

final class ProfileContactsFragment$$Lambda$7 implements Action1 {
    /**
     * Nothing is captured, so one shared instance is returned by every lambdaFactory$ call.
     */
    private static final ProfileContactsFragment$$Lambda$7 instance = new ProfileContactsFragment$$Lambda$7();

    private ProfileContactsFragment$$Lambda$7() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        ProfileContactsFragment._lambda$setupSocialNetwors$860((Throwable) obj);
    }
}
