/*
 * Sets up a floating action menu with a bookmark button and a notes button for one item. Bookmark
 * state comes from BookmarkController for general items or from SessionReminderController for
 * sessions. Each overload refreshes its controller, sets colors and labels, and wires click and
 * menu-toggle handlers. Both then call setupNotes, which follows the briefcase store and switches
 * the notes button between adding a note and listing notes, depending on whether a note is tagged
 * with the item. The returned subscription must be unsubscribed by the caller when the screen goes
 * away, or updates keep touching the views.
 */
package com.brivivel.android.app.widget.controller;

import android.content.Context;
import android.graphics.Color;
import android.widget.Toast;

import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.data.Bookmarkable;
import com.brivivel.android.app.fragments.note.NewNoteFragment;
import com.brivivel.android.app.fragments.note.NotesFragment;
import com.brivivel.android.app.model.briefcase.notes.NoteBriefcase;
import com.brivivel.android.app.model.briefcase.notes.NoteTag;
import com.brivivel.android.app.model.briefcase.notes.ObjectTag;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.persistance.BriefcaseHelper;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.confj9jxmu.R;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import javax.inject.Inject;

public class GuideActionFabController {

    @Inject BookmarkController bookmarkController;

    @Inject SessionReminderController sessionReminderController;

    @Inject BriefcaseHelper briefcaseHelper;

    @Inject Context context;

    /**
     * Dependencies arrive by field injection, so the fields stay null until the injector has run.
     */
    @Inject public GuideActionFabController() { }

    public Subscription bindBookmarkAndNotesButton(Bookmarkable bookmarkable, FloatingActionMenu fab, BaseAppActivity baseAppActivity) {
        final FloatingActionButton fabBookmarks = (FloatingActionButton) fab.findViewById(R.id.menu_bookmarks);
        final FloatingActionButton fabNotes = (FloatingActionButton) fab.findViewById(R.id.menu_notes);

        fab.setClosedOnTouchOutside(true);
        int appColor = baseAppActivity.getAppColor();
        // Raises the HSV value by a fifth to get the menu button's pressed shade; for example, a
        // value of 0.5 becomes 0.6. The child buttons keep the plain app color when pressed.
        float[] hsv = new float[3];
        Color.colorToHSV(appColor, hsv);
        hsv[2] *= 1.2f;
        int normalColor = Color.HSVToColor(hsv);

        fab.setMenuButtonColorNormal(appColor);
        fabBookmarks.setColorNormal(appColor);
        fabNotes.setColorNormal(appColor);
        fab.setMenuButtonColorPressed(normalColor);
        fabBookmarks.setColorPressed(appColor);
        fabNotes.setColorPressed(appColor);

        final String itemId = bookmarkable.getId();

        // Reloads the map so the labels and the click toggle below start from the stored state.
        bookmarkController.updateBookmarks();

        // Relabels on each open, since the bookmark can change while the menu is closed.
        fab.setOnMenuToggleListener(open -> {
            if (open) {
                boolean isBookmared = bookmarkController.isBookmared(bookmarkable);
                fabBookmarks.setLabelText(context.getString(
                        isBookmared
                                ? R.string.remove_from_bookmarks
                                : R.string.add_to_bookmarks
                ));
                fabBookmarks.requestLayout();
            }
        });

        // onBookmarkClicked returns the new state, so true picks the added message; the menu
        // closes after a 100 ms delay rather than at once.
        fabBookmarks.setOnClickListener(v -> {
            boolean notAlreadyBookmared = bookmarkController.onBookmarkClicked(bookmarkable);
            fab.postDelayed(() -> fab.close(true), 100);
            Toast.makeText(context,
                    notAlreadyBookmared
                            ? R.string.added_to_bookmarks
                            : R.string.removed_from_your_bookmarks,
                    Toast.LENGTH_SHORT
            ).show();
        });

        // Sets the label shown before the menu is first opened.
        boolean isBookmared = bookmarkController.isBookmared(itemId);
        fabBookmarks.setLabelText(context.getString(
                isBookmared
                        ? R.string.remove_from_bookmarks
                        : R.string.add_to_bookmarks
        ));

        fab.invalidate();

        return setupNotes(fab, baseAppActivity, fabNotes, itemId);
    }

    public Subscription bindBookmarkAndNotesButton(Session session, FloatingActionMenu fab, BaseAppActivity baseAppActivity) {
        final FloatingActionButton fabBookmarks = (FloatingActionButton) fab.findViewById(R.id.menu_bookmarks);
        final FloatingActionButton fabNotes = (FloatingActionButton) fab.findViewById(R.id.menu_notes);

        fab.setClosedOnTouchOutside(true);
        Utils.setFamColor(fab, baseAppActivity.getAppColor());

        final String itemId = session.getId();

        // Same refresh as for bookmarks, on the session controller.
        sessionReminderController.updateSessions();

        fab.setOnMenuToggleListener(open -> {
            if (open) {
                boolean isBookmared = sessionReminderController.isBookmared(session);
                fabBookmarks.setLabelText(context.getString(
                        isBookmared
                                ? R.string.remove_from_your_schedule
                                : R.string.add_to_your_schedule
                ));
                fabBookmarks.requestLayout();
            }
        });

        // The session controller receives the activity and a callback that closes the menu after
        // 100 ms; the meaning of the final true is decided by that controller.
        fabBookmarks.setOnClickListener(v -> sessionReminderController.onBookmarkClicked(session, baseAppActivity, () -> fab.postDelayed(() -> fab.close(true), 100), true));

        // This first label uses the favorites wording; once the menu opens, the toggle listener
        // above replaces it with the schedule wording.
        boolean isBookmared = sessionReminderController.isBookmared(session);
        fabBookmarks.setLabelText(context.getString(
                isBookmared
                        ? R.string.remove_from_favorites
                        : R.string.add_to_favorites
        ));

        return setupNotes(fab, baseAppActivity, fabNotes, itemId);
    }

    /**
     * Sets the add-note label and action first, so the button works before the store emits. Each
     * emitted briefcase list is scanned with exists, which yields true once a matching note is
     * found and false after the whole list. That result, delivered on the main thread, replaces
     * the label and click action. The returned subscription stays live until unsubscribed.
     */
    public Subscription setupNotes(FloatingActionMenu fab, BaseAppActivity baseAppActivity, FloatingActionButton fabNotes, String featureId) {
        fabNotes.setLabelText(context.getString(R.string.add_note));

        fabNotes.setOnClickListener(v -> {
            baseAppActivity.switchContent(NewNoteFragment.newInstanceFromFeatureItem(featureId));
            fab.postDelayed(() -> fab.close(false), 100);
        });

        return briefcaseHelper.getBriefcaseObservable()
                .flatMap(briefcases -> Observable
                        .from(briefcases)
                        .ofType(NoteBriefcase.class)
                        // true when a visible note carries an object tag for this item
                        .exists(briefcase -> {
                            // A note counts only when it has tags and is not hidden; a missing
                            // hidden record is treated as visible.
                            if (briefcase.attrs.tags != null && (briefcase.hidden == null || !briefcase.hidden.status)) {
                                for (NoteTag tag : briefcase.attrs.tags) {
                                    // The cast to ObjectTag relies on tags of type object-tag
                                    // being that class.
                                    if (tag.getType().equals("object-tag")
                                            && featureId.equals(((ObjectTag) tag).object.getId())) {
                                        return true;
                                    }
                                }
                            }
                            return false;
                        })
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(hasNotes -> {
                    // Each emission reassigns the listener, so the button follows notes being
                    // added or hidden.
                    if (hasNotes) {
                        fabNotes.setLabelText(context.getString(R.string.notes));
                        fabNotes.setOnClickListener(v -> {
                            baseAppActivity.switchContent(NotesFragment.newInstance(featureId));
                            fab.postDelayed(() -> fab.close(false), 100);
                        });
                    } else {
                        fabNotes.setLabelText(context.getString(R.string.add_note));
                        fabNotes.setOnClickListener(v -> {
                            baseAppActivity.switchContent(NewNoteFragment.newInstanceFromFeatureItem(featureId));
                            fab.postDelayed(() -> fab.close(false), 100);
                        });
                    }
                });
    }
}
