/*
 * Keeps an in-memory map of visible schedule bookmarks and uses it to drive the bookmark button
 * and its dialogs. bindBookmarkButton paints the button from the map and sends clicks to
 * onBookmarkClicked. That method either confirms a removal or opens the reminder dialog, and both
 * paths end in saveBookmark. saveBookmark updates the map first, then persists the record, reports
 * additions and refreshes reminder notifications. The map and the stored records stay in step only
 * while every change goes through saveBookmark.
 */
package com.brivivel.android.app.widget.controller;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.dagger.annotations.BriefcaseEventId;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.briefcase.ScheduleBriefcase;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.persistance.BriefcaseHelper;
import com.brivivel.android.app.providers.ReminderHelper;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.confj9jxmu.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action0;
import javax.inject.Inject;

public class SessionReminderController {

    /**
     * Keyed by item id, and hidden briefcases are left out, so a hidden bookmark reads as not
     * saved.
     */
    private Map<String, ScheduleBriefcase> mScheduleBriefcases = new HashMap<>();

    @Inject public SessionReminderController(BriefcaseHelper briefcaseHelper,
                                     @BriefcaseEventId String briefcaseEventId,
                                     KeenHelper keenHelper,
                                     ReminderHelper reminderHelper) {
        mBriefcaseHelper = briefcaseHelper;
        mBriefcaseEventId = briefcaseEventId;
        mKeenHelper = keenHelper;
        mReminderHelper = reminderHelper;

        // This runs only after the fields are assigned, because updateSessions reads
        // mBriefcaseHelper.
        updateSessions();
    }

    public void updateSessions() {
        // The map is rebuilt from scratch on each call; if two briefcases share an item id, the
        // later one in the list wins.
        mScheduleBriefcases.clear();
        for (ScheduleBriefcase ts: mBriefcaseHelper.getBriefcasesByType(ScheduleBriefcase.class)) {
            if (!ts.isBriefcaseHidden()) {
                mScheduleBriefcases.put(ts.getItemId(), ts);
            }
        }
    }

    public void onBookmarkClicked(Session session, Context context, Action0 callback) {
        onBookmarkClicked(session, context, callback, false);
    }

    public void onBookmarkClicked(Session session, Context context, Action0 callback, boolean deleteForce) {
        final boolean isSaved = mScheduleBriefcases.get(session.getId()) != null;
        if (isSaved) {
            // deleteForce skips the confirmation and removes the bookmark at once, and it still
            // calls the callback.
            if (deleteForce) {
                saveBookmark(session.id, 0, false);
                if (callback != null) {
                    callback.call();
                }

            } else {
                // Asks before removing; cancel only dismisses the dialog, so nothing is saved and
                // the callback is not called.
                new AlertDialog.Builder(context)
                        .setTitle(R.string.remove_from_my_schedule_dialog_title)
                        .setMessage(R.string.remove_from_my_schedule_dialog_message)
                        .setPositiveButton(R.string.remove, (dialogInterface, which) -> onRemoveBookmarkConfirmed(session, callback, dialogInterface, which))
                        .setNegativeButton(android.R.string.cancel, null)
                        .create().show();
            }
        } else {
            showReminderDialog(session.id, context, callback);
        }
    }

    void onRemoveBookmarkConfirmed(Session session, Action0 callback, DialogInterface dialogInterface, int i) {
        // A removal is stored as a record with reminder 0 and status false, through the same
        // saveBookmark path as an addition.
        saveBookmark(session.id, 0, false);
        if (callback != null) {
            callback.call();
        }
    }

    public boolean isBookmared(Session session) {
        return mScheduleBriefcases.get(session.getId()) != null;
    }

    public void bindBookmarkButton(Session session, ImageView addToSchedule, TextView timeToStartSession) {
        bindBookmarkButton(session, addToSchedule, timeToStartSession, null);
    }

    public void bindBookmarkButton(Session session, ImageView addToSchedule, TextView timeToStartSession, Action0 doOnClick) {
        ScheduleBriefcase sessionBriefcase = mScheduleBriefcases.get(session.id);

        if (sessionBriefcase != null) {
            // A reminder of 0 means bookmarked without a reminder, so only the added icon shows
            // and the badge is hidden.
            if (sessionBriefcase.attrs.reminder == 0) {
                timeToStartSession.setVisibility(View.GONE);
            } else {
                timeToStartSession.setVisibility(View.VISIBLE);
                // The badge shows the stored reminder value as text; for example, 30 becomes "30".
                timeToStartSession.setText(Integer.toString(sessionBriefcase.attrs.reminder));

                Drawable drawable = timeToStartSession.getBackground();
                if (drawable instanceof GradientDrawable) {
                    // mutate() gives this view its own drawable state, so the color change does
                    // not spread to other views that share the same background resource; reminder
                    // values other than 10, 30 and 60 keep the existing color.
                    GradientDrawable background = (GradientDrawable) drawable.mutate();
                    if (sessionBriefcase.attrs.reminder == 10)
                        background.setColor(0xffe48235); // 10
                    else if (sessionBriefcase.attrs.reminder == 30)
                        background.setColor(0xff6fba45); // 30
                    else if (sessionBriefcase.attrs.reminder == 60)
                        background.setColor(0xff3498db); // 60
                }
            }
            addToSchedule.setImageResource(R.drawable.ic_session_added);
        } else {
            timeToStartSession.setVisibility(View.GONE);
            addToSchedule.setImageResource(R.drawable.ic_add);
        }

        // The listener is set on every bind and replaces any earlier one, so a reused view acts on
        // the session it was last bound to.
        addToSchedule.setOnClickListener(v -> onBookmarkButtonClicked(session, addToSchedule, doOnClick, v));
    }

    void onBookmarkButtonClicked(Session session, ImageView addToSchedule, Action0 callback, View v1) {
        onBookmarkClicked(session, addToSchedule.getContext(), callback);
    }

    private void showReminderDialog(String session, Context context, Action0 callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_session_reminder, null);
        DialogViewHolder holder = new DialogViewHolder(view);

        Dialog dialog = builder.setView(view).create();

        // These values line up by index with holder.buttons. Position 3, the no-reminder button,
        // maps to 0, which saveBookmark still stores with status true, meaning saved without a
        // reminder.
        final int[] options = new int[]{
                10,
                30,
                60,
                0
        };

        ButterKnife.apply(holder.buttons, (button, position) -> onReminderOptionBound(options, session, callback, dialog, button, position));

        dialog.show();

        // The window width is set to 300 dp after show(), and the height is kept from the window's
        // current attributes.
        Window wn = dialog.getWindow();
        WindowManager.LayoutParams wlp = wn.getAttributes();

        wn.setLayout(Utils.dipToPixels(context, 300), wlp.height);
    }

    void onReminderOptionBound(int[] options, String session, Action0 callback, Dialog dialog, View button, int position) {
        // Read into a local so that each button's listener captures its own delay.
        final int delay = options[position];
        button.setOnClickListener(v -> onReminderOptionClicked(session, delay, callback, dialog, v));
    }

    void onReminderOptionClicked(String session, int delay, Action0 callback, Dialog dialog, View v) {
        saveBookmark(session, delay, true);
        if (callback != null) {
            callback.call();
        }
        // The dialog is dismissed after the save and the callback, so the callback runs while the
        // dialog is still showing.
        dialog.dismiss();
    }

    //region Saved Items

    protected void saveBookmark(String sessionId, int reminder, boolean status) {
        ScheduleBriefcase scheduleBriefcase = new ScheduleBriefcase(mBriefcaseEventId, sessionId, reminder, status);

        // The map is updated before persisting, so isBookmared and later binds see the change at
        // once.
        if (status) {
            mScheduleBriefcases.put(sessionId, scheduleBriefcase);
        } else {
            mScheduleBriefcases.remove(sessionId);
        }

        // Both additions and removals are persisted, but only additions are reported to
        // KeenHelper.
        mBriefcaseHelper.saveLocal(scheduleBriefcase);

        if (status) {
            mKeenHelper.reportFavorite(sessionId, reminder);
        }

        // Runs after every addition or removal.
        mReminderHelper.updateReminderNotifications();
    }

    //endregion

    private final KeenHelper mKeenHelper;
    private final BriefcaseHelper mBriefcaseHelper;
    private final String mBriefcaseEventId;
    private final ReminderHelper mReminderHelper;

    /**
     * ButterKnife.bind fills buttons through the generated view binder for this class.
     */
    static class DialogViewHolder {
        List<View> buttons;

        DialogViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
