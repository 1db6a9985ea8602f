/*
 * Turns a view click into a call on the fragment's _lambda$null$866. It passes nine values held
 * from construction: the fragment, a SocialActionBundle, a raw List, two booleans, an Action0, two
 * strings and a ProfileSocialButton. lambdaFactory$ builds a new listener on every call, so each
 * listener keeps its own values and instances share nothing but the objects passed in.
 */
package com.brivivel.android.app.fragments.profiles;

import android.view.View;

import com.brivivel.android.app.widget.ProfileSocialButton;

import java.util.List;

import rx.functions.Action0;

final class ProfileContactsFragment$$Lambda$17 implements View.OnClickListener {
    private final ProfileContactsFragment arg$1;
    private final ProfileContactsFragment.SocialActionBundle arg$2;
    private final List arg$3;
    private final boolean arg$4;
    private final Action0 arg$5;
    private final String arg$6;
    private final ProfileSocialButton arg$7;
    private final String arg$8;
    private final boolean arg$9;

    /**
     * Arguments are stored in the order received. The two booleans and the two strings are told
     * apart only by position, so swapping them at a call site would compile but send the wrong
     * values.
     */
    private ProfileContactsFragment$$Lambda$17(ProfileContactsFragment profileContactsFragment, ProfileContactsFragment.SocialActionBundle socialActionBundle, List list, boolean z, Action0 action0, String str, ProfileSocialButton profileSocialButton, String str2, boolean z2) {
        this.arg$1 = profileContactsFragment;
        this.arg$2 = socialActionBundle;
        this.arg$3 = list;
        this.arg$4 = z;
        this.arg$5 = action0;
        this.arg$6 = str;
        this.arg$7 = profileSocialButton;
        this.arg$8 = str2;
        this.arg$9 = z2;
    }

    public static View.OnClickListener lambdaFactory$(ProfileContactsFragment profileContactsFragment, ProfileContactsFragment.SocialActionBundle socialActionBundle, List list, boolean z, Action0 action0, String str, ProfileSocialButton profileSocialButton, String str2, boolean z2) {
        return new ProfileContactsFragment$$Lambda$17(profileContactsFragment, socialActionBundle, list, z, action0, str, profileSocialButton, str2, z2);
    }

    @Override
    public void onClick(View view) {
        // The clicked View is added as the last argument, after all nine held values.
        this.arg$1._lambda$null$866(this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6, this.arg$7, this.arg$8, this.arg$9, view);
    }
}
