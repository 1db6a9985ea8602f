/*
 * Keeps an in-memory map from item id to follow record, filled from the briefcase store and used
 * to show and toggle bookmark state for bookmarkable items. The constructor runs updateBookmarks
 * once to build the map. Each toggle then updates the map and writes a new record locally, so the
 * two stay in step. Callers that read state after other code may have changed the store should
 * call updateBookmarks first.
 */
package com.brivivel.android.app.widget.controller;

import android.widget.ImageView;

import com.brivivel.android.app.dagger.annotations.BriefcaseEventId;
import com.brivivel.android.app.data.Bookmarkable;
import com.brivivel.android.app.model.briefcase.FollowBriefcase;
import com.brivivel.android.app.persistance.BriefcaseHelper;
import com.brivivel.confj9jxmu.R;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action0;
import javax.inject.Inject;

public class BookmarkController {

    private final BriefcaseHelper mBriefcaseHelper;
    private final String mBriefcaseEventId;
    /**
     * Holds only records that are not hidden, keyed by item id; a later record for the same id
     * replaces an earlier one.
     */
    private Map<String, FollowBriefcase> mFollowBriefcases = new HashMap<>();

    @Inject public BookmarkController(
            BriefcaseHelper briefcaseHelper,
            @BriefcaseEventId String briefcaseEventId) {
        mBriefcaseHelper = briefcaseHelper;
        mBriefcaseEventId = briefcaseEventId;
        updateBookmarks();
    }

    public void updateBookmarks() {
        // Cleared first so records that became hidden or were removed since the last refresh drop
        // out.
        mFollowBriefcases.clear();
        mBriefcaseHelper.forEach(
                FollowBriefcase.class,
                o -> {
                    if (!o.isBriefcaseHidden()) {
                        mFollowBriefcases.put(o.getItemId(), o);
                    }
                }
        );
    }

    /**
     * Toggles the bookmark and returns the new state. A fresh record with the flipped flag is
     * built and saved in both directions, so removal is stored as a record marked false rather
     * than as a delete. Example: an id not in the map gives isBookmared false, so a record with
     * true is put in the map, saved, and true is returned.
     */
    public boolean onBookmarkClicked(Bookmarkable entity) {
        FollowBriefcase followBriefcase = mFollowBriefcases.get(entity.getId());
        boolean isBookmared = followBriefcase != null;
        followBriefcase = new FollowBriefcase(
                mBriefcaseEventId,
                entity.getId(),
                entity.getBookmarkType(),
                !isBookmared
        );

        if (isBookmared) {
            mFollowBriefcases.remove(entity.getId());
        } else {
            mFollowBriefcases.put(entity.getId(), followBriefcase);
        }
        mBriefcaseHelper.saveLocal(followBriefcase);
        return !isBookmared;
    }

    public boolean isBookmared(Bookmarkable entity) {
        return isBookmared(entity.getId());
    }

    public boolean isBookmared(String id) {
        return mFollowBriefcases.get(id) != null;
    }

    public void bindBookmarkButton(Bookmarkable entity, ImageView bookmarkButton) {
        bindBookmarkButton(entity, bookmarkButton, null);
    }

    public void bindBookmarkButton(
            Bookmarkable entity, ImageView bookmarkButton,
            Action0 listener) {

        // The icon reflects state only at bind time; the click handler below toggles the state and
        // runs the optional listener, but does not change the icon itself.
        bookmarkButton.setImageResource(
                isBookmared(entity)
                        ? R.drawable.ic_session_added
                        : R.drawable.ic_add
        );

        bookmarkButton.setOnClickListener(
                v -> {
                    onBookmarkClicked(entity);
                    if (listener != null) {
                        listener.call();
                    }
                }
        );

    }
}
