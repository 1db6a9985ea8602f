/*
 * Maps an Integer to the result of the static _lambda$setupSocialButton$861, together with a
 * SocialActionBundle and a string held from construction.
 */
package com.brivivel.android.app.fragments.profiles;

import rx.functions.Func1;

final class ProfileContactsFragment$$Lambda$8 implements Func1 {
    private final ProfileContactsFragment.SocialActionBundle arg$1;
    private final String arg$2;

    private ProfileContactsFragment$$Lambda$8(ProfileContactsFragment.SocialActionBundle socialActionBundle, String str) {
        this.arg$1 = socialActionBundle;
        this.arg$2 = str;
    }

    public static Func1 lambdaFactory$(ProfileContactsFragment.SocialActionBundle socialActionBundle, String str) {
        return new ProfileContactsFragment$$Lambda$8(socialActionBundle, str);
    }

    @Override
    public Object call(Object obj) {
        // The incoming value is cast to Integer. The held bundle and string come first in the
        // argument list, and the Integer comes last.
        return ProfileContactsFragment._lambda$setupSocialButton$861(this.arg$1, this.arg$2, (Integer) obj);
    }
}
