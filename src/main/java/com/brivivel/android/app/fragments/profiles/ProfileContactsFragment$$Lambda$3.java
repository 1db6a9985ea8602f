/*
 * Builds a click listener that passes one held BadgeAttributes and the clicked view to the static
 * _lambda$fillAttrsData$852.
 */
package com.brivivel.android.app.fragments.profiles;

import android.view.View;

import com.brivivel.android.app.model.profile.BadgeAttributes;

final class ProfileContactsFragment$$Lambda$3 implements View.OnClickListener {
    private final BadgeAttributes arg$1;

    private ProfileContactsFragment$$Lambda$3(BadgeAttributes badgeAttributes) {
        this.arg$1 = badgeAttributes;
    }

    public static View.OnClickListener lambdaFactory$(BadgeAttributes badgeAttributes) {
        return new ProfileContactsFragment$$Lambda$3(badgeAttributes);
    }

    @Override
    public void onClick(View view) {
        // Because the target is static, this listener holds no fragment, only the badge data it
        // was created with.
        ProfileContactsFragment._lambda$fillAttrsData$852(this.arg$1, view);
    }
}
