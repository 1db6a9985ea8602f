/*
 * Builds a click listener that passes one held BadgeAttributes and the clicked view to the static
 * _lambda$fillAttrsData$851.
 */
package com.brivivel.android.app.fragments.profiles;

import android.view.View;

import com.brivivel.android.app.model.profile.BadgeAttributes;

final class ProfileContactsFragment$$Lambda$2 implements View.OnClickListener {
    private final BadgeAttributes arg$1;

    private ProfileContactsFragment$$Lambda$2(BadgeAttributes badgeAttributes) {
        this.arg$1 = badgeAttributes;
    }

    public static View.OnClickListener lambdaFactory$(BadgeAttributes badgeAttributes) {
        return new ProfileContactsFragment$$Lambda$2(badgeAttributes);
    }

    @Override
    public void onClick(View view) {
        // The target is static, so no fragment reference is held; the listener keeps only the
        // BadgeAttributes.
        ProfileContactsFragment._lambda$fillAttrsData$851(this.arg$1, view);
    }
}
