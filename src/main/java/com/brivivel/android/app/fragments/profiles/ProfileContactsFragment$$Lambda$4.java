/*
 * Builds a click listener that holds both the fragment and a BadgeAttributes. On a click it calls
 * the instance method _lambda$fillAttrsData$853 with that BadgeAttributes and the clicked view.
 */
package com.brivivel.android.app.fragments.profiles;

import android.view.View;

import com.brivivel.android.app.model.profile.BadgeAttributes;

final class ProfileContactsFragment$$Lambda$4 implements View.OnClickListener {
    private final ProfileContactsFragment arg$1;
    private final BadgeAttributes arg$2;

    /**
     * This listener keeps the fragment, unlike Lambda$2 and Lambda$3, because its target is an
     * instance method and not a static one.
     */
    private ProfileContactsFragment$$Lambda$4(ProfileContactsFragment profileContactsFragment, BadgeAttributes badgeAttributes) {
        this.arg$1 = profileContactsFragment;
        this.arg$2 = badgeAttributes;
    }

    public static View.OnClickListener lambdaFactory$(ProfileContactsFragment profileContactsFragment, BadgeAttributes badgeAttributes) {
        return new ProfileContactsFragment$$Lambda$4(profileContactsFragment, badgeAttributes);
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$fillAttrsData$853(this.arg$2, view);
    }
}
