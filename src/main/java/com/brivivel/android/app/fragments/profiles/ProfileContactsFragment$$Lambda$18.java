/*
 * Adapts the fragment's _lambda$null$865 to a no-argument Action0. It holds a View along with the
 * same eight values the click listener in Lambda$17 holds: the bundle, the List, two booleans, an
 * Action0, two strings and a ProfileSocialButton. Because call() takes no input, everything the
 * fragment method needs must be captured when lambdaFactory$ runs.
 */
package com.brivivel.android.app.fragments.profiles;

import android.view.View;

import com.brivivel.android.app.widget.ProfileSocialButton;

import java.util.List;

import rx.functions.Action0;

final class ProfileContactsFragment$$Lambda$18 implements Action0 {
    private final ProfileContactsFragment arg$1;
    private final View arg$10;
    private final ProfileContactsFragment.SocialActionBundle arg$2;
    private final List arg$3;
    private final boolean arg$4;
    private final Action0 arg$5;
    private final String arg$6;
    private final ProfileSocialButton arg$7;
    private final String arg$8;
    private final boolean arg$9;

    /**
     * The View is the second constructor argument but is stored in arg$10. The remaining fields
     * arg$2 to arg$9 follow the constructor order.
     */
    private ProfileContactsFragment$$Lambda$18(ProfileContactsFragment profileContactsFragment, View view, ProfileContactsFragment.SocialActionBundle socialActionBundle, List list, boolean z, Action0 action0, String str, ProfileSocialButton profileSocialButton, String str2, boolean z2) {
        this.arg$1 = profileContactsFragment;
        this.arg$10 = view;
        this.arg$2 = socialActionBundle;
        this.arg$3 = list;
        this.arg$4 = z;
        this.arg$5 = action0;
        this.arg$6 = str;
        this.arg$7 = profileSocialButton;
        this.arg$8 = str2;
        this.arg$9 = z2;
    }

    public static Action0 lambdaFactory$(ProfileContactsFragment profileContactsFragment, View view, ProfileContactsFragment.SocialActionBundle socialActionBundle, List list, boolean z, Action0 action0, String str, ProfileSocialButton profileSocialButton, String str2, boolean z2) {
        return new ProfileContactsFragment$$Lambda$18(profileContactsFragment, view, socialActionBundle, list, z, action0, str, profileSocialButton, str2, z2);
    }

    @Override
    public void call() {
        // arg$10, the held View, goes first even though its field is numbered last. arg$2 to arg$9
        // follow in order, matching the parameter order _lambda$null$865 expects.
        this.arg$1._lambda$null$865(this.arg$10, this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6, this.arg$7, this.arg$8, this.arg$9);
    }
}
