package com.brivivel.android.app.data;

import com.brivivel.android.app.model.briefcase.FollowBriefcase;

/**
 * An item the user can bookmark.
 */
public interface Bookmarkable extends Identifiable {

    FollowBriefcase.FollowType getBookmarkType();
}
