/*
 * Adapts the fragment's _lambda$null$864 to a dialog button listener. It holds a boolean, an
 * Action0, a string, a ProfileSocialButton, a SocialActionBundle, a second string and a second
 * boolean. It has no List or View, unlike the listeners in Lambda$17 and Lambda$18.
 */
package com.brivivel.android.app.fragments.profiles;

import android.content.DialogInterface;

import com.brivivel.android.app.widget.ProfileSocialButton;

import rx.functions.Action0;

final class ProfileContactsFragment$$Lambda$19 implements DialogInterface.OnClickListener {
    private final ProfileContactsFragment arg$1;
    private final boolean arg$2;
    private final Action0 arg$3;
    private final String arg$4;
    private final ProfileSocialButton arg$5;
    private final ProfileContactsFragment.SocialActionBundle arg$6;
    private final String arg$7;
    private final boolean arg$8;

    /**
     * Here the boolean comes first and the bundle sixth, not second as in Lambda$17. Arguments
     * must be supplied in exactly this order.
     */
    private ProfileContactsFragment$$Lambda$19(ProfileContactsFragment profileContactsFragment, boolean z, Action0 action0, String str, ProfileSocialButton profileSocialButton, ProfileContactsFragment.SocialActionBundle socialActionBundle, String str2, boolean z2) {
        this.arg$1 = profileContactsFragment;
        this.arg$2 = z;
        this.arg$3 = action0;
        this.arg$4 = str;
        this.arg$5 = profileSocialButton;
        this.arg$6 = socialActionBundle;
        this.arg$7 = str2;
        this.arg$8 = z2;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(ProfileContactsFragment profileContactsFragment, boolean z, Action0 action0, String str, ProfileSocialButton profileSocialButton, ProfileContactsFragment.SocialActionBundle socialActionBundle, String str2, boolean z2) {
        return new ProfileContactsFragment$$Lambda$19(profileContactsFragment, z, action0, str, profileSocialButton, socialActionBundle, str2, z2);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The dialog and the index of the pressed button are added after the seven held values, so
        // the fragment method can tell which button was chosen.
        this.arg$1._lambda$null$864(this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6, this.arg$7, this.arg$8, dialogInterface, i);
    }
}
