/*
 * Passes each emitted Boolean to the static _lambda$setupSocialButton$862.
 */
package com.brivivel.android.app.fragments.profiles;

import rx.functions.Action1;

final class ProfileContactsFragment$$Lambda$9 implements Action1 {
    /**
     * With nothing captured, one shared instance serves every lambdaFactory$ call.
     */
    private static final ProfileContactsFragment$$Lambda$9 instance = new ProfileContactsFragment$$Lambda$9();

    private ProfileContactsFragment$$Lambda$9() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        ProfileContactsFragment._lambda$setupSocialButton$862((Boolean) obj);
    }
}
