/*
 * Shows the user's notes, optionally narrowed to those tagged with one object, in a sticky-header
 * list with pull-to-refresh and a multi-select mode for sharing and hiding notes. Once the view
 * exists, a subscription to the briefcase observable reduces each emitted list to visible
 * NoteBriefcase items, applies the tag filter, sorts newest first and rebuilds the adapter on the
 * main thread. Clicks and long clicks run through onListItemSelect and toggleMode, which swap the
 * toolbar between its default title and a context menu, with mActionMode recording which one is
 * live. Deleting marks the selected notes hidden and saves them locally, and the visible-only
 * filter then excludes them from any later list.
 */
package com.brivivel.android.app.fragments.note;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.View;

import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.adapters.NotesAdapter;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.briefcase.notes.NoteBriefcase;
import com.brivivel.android.app.model.briefcase.notes.NoteTag;
import com.brivivel.android.app.model.briefcase.notes.ObjectTag;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.confj9jxmu.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class NotesFragment extends BaseAppFragment {

    /**
     * Argument key for the object id whose notes are listed; a null value means every note is
     * shown.
     */
    private static final String PARAM_TAGGABLE_ID = "NotesFragment.PARAM_TAGGABLE_ID";
    StickyListHeadersListView listView;
    View emptyView;
    Toolbar toolbar;
    private NotesAdapter mNotesAdapter;
    /**
     * True while the toolbar shows the selection context menu; decides whether a plain click opens
     * a note or toggles its selection.
     */
    private boolean mActionMode = false;

    /**
     * Non-null only while in selection mode; it receives a new share intent on every selection
     * change.
     */
    private ShareActionProvider mShareActionProvider;
    /**
     * Both layouts share one refresh listener; the second serves as the list's empty view, so
     * pull-to-refresh works whether or not any notes are shown.
     */
    SwipeRefreshLayout swipeRefreshLayout1;
    SwipeRefreshLayout swipeRefreshLayout2;

    public static NotesFragment newInstance() {
        return newInstance(null);
    }

    /**
     * Keeping the id in the arguments lets it survive fragment recreation; getTaggableID reads it
     * back on each call.
     */
    public static NotesFragment newInstance(String taggableID) {
        Bundle args = new Bundle();
        args.putString(PARAM_TAGGABLE_ID, taggableID);
        NotesFragment notesFragment = new NotesFragment();
        notesFragment.setArguments(args);
        return notesFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getBaseActivity().setupTitle(this);
        setHasOptionsMenu(true);
    }

    @Override
    public boolean hideSystemToolbar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notes;
    }

    @Override
    public boolean isNotificationMenuVisible() {
        return true;
    }

    public void onNewNoteClick() {
        // Passes the current taggable id, which is null when all notes are listed.
        getBaseActivity().switchContent(NewNoteFragment.newInstanceFromFeatureItem(getTaggableID()));
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.notes);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Social apps use this fragment's toolbar as the action bar; otherwise its navigation icon
        // is removed.
        if ((((BaseAppActivity) getBaseActivity()).mAppMetadataHelper.isSocial())) {
            getBaseActivity().setSupportActionBar(toolbar);
        } else {
            toolbar.setNavigationIcon(null);
        }
        getBaseActivity().setupTitle(this);
        resetToolbar();

        // materialize turns errors and completion into ordinary notifications, so the subscriber
        // runs whether sync succeeds or fails and both spinners stop; without it an error would
        // reach a subscribe call that has no error handler.
        SwipeRefreshLayout.OnRefreshListener onRefreshListener = () -> {
            getBaseActivity().getBriefcaseHelper().sync()
                    .materialize()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(notification -> {
                        swipeRefreshLayout1.setRefreshing(false);
                        swipeRefreshLayout2.setRefreshing(false);
                    });
        };

        swipeRefreshLayout1.setColorSchemeResources(R.color.appearance_light_blue, R.color.appearance_green,
                R.color.appearance_yellow, R.color.appearance_red);
        swipeRefreshLayout2.setColorSchemeResources(R.color.appearance_light_blue, R.color.appearance_green,
                R.color.appearance_yellow, R.color.appearance_red);
        swipeRefreshLayout1.setOnRefreshListener(onRefreshListener);
        swipeRefreshLayout2.setOnRefreshListener(onRefreshListener);

        // For each emitted list, Observable.from streams its items and toSortedList gathers the
        // survivors into one list once that stream completes, ordered by timestamp descending,
        // e.g. 300, 200, 100, with equal timestamps comparing as 0.
        addSubscription(getBaseActivity().getBriefcaseHelper().getBriefcaseObservable()
                .flatMap(list -> Observable.from(list)
                        .ofType(NoteBriefcase.class)
                        .filter(noteBriefcase -> noteBriefcase.hidden != null && !noteBriefcase.hidden.status)
                        .filter(noteBriefcase -> {
                            // With no taggable id every note passes; otherwise a note passes only
                            // if one of its "object-tag" tags points to an object whose id equals
                            // the argument, e.g. id "a" with tags [text tag, object tag for "a"]
                            // passes, while a note with no tags fails.
                            if (getTaggableID() == null) {
                                return true;
                            } else {
                                if (noteBriefcase.attrs.tags == null || noteBriefcase.attrs.tags.isEmpty()) {
                                    return false;
                                }
                                for (NoteTag tag : noteBriefcase.attrs.tags) {
                                    if (tag.getType().equals("object-tag")) {
                                        // The cast relies on every tag reporting type "object-tag"
                                        // being an ObjectTag.
                                        ObjectTag object = (ObjectTag) tag;
                                        if (object.object.getId().equals(getTaggableID())) {
                                            return true;
                                        }
                                    }
                                }
                                return false;
                            }

                        })
                        .toSortedList((noteBriefcase, noteBriefcase2) -> noteBriefcase.timestamp < noteBriefcase2.timestamp ? 1
                                : noteBriefcase.timestamp > noteBriefcase2.timestamp ? -1 : 0)
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // When the adapter has no rows the list shows the second refresh layout in its
                    // place.
                    listView.setEmptyView(swipeRefreshLayout2);
                    // A new adapter is built on every emission, so any selection held by the
                    // previous adapter is not carried over.
                    mNotesAdapter = new NotesAdapter(getActivity(), list);
                    mNotesAdapter.setHideBottomLine(getTaggableID() == null);
                    mNotesAdapter.setOnNoteClickListener(new NotesAdapter.OnNoteClickListener() {
                        @Override
                        public void onNoteClick(int position) {
                            NotesFragment.this.onNoteItemClick(position);
                        }

                        @Override
                        public void onNoteLongClick(int position) {
                            NotesFragment.this.onNoteItemLongClick(position);
                        }
                    });
                    // The footer linking to the full notes list is added only when filtered, and
                    // the count check keeps repeated emissions from adding it again.
                    if (getTaggableID() != null && listView.getFooterViewsCount() == 0) {
                        View footerView = getBaseActivity().getLayoutInflater().inflate(R.layout.footer_see_all_your_notes, null);
                        footerView.setOnClickListener(v -> getBaseActivity().switchContent(NotesFragment.newInstance()));
                        listView.addFooterView(footerView);
                    }
                    listView.setDividerHeight(0);
                    listView.setAdapter(mNotesAdapter);
                }));
    }

    @Override
    public void onDestroyView() {
        // Detaches the adapter before the base class tears down the view.
        listView.setAdapter(null);
        super.onDestroyView();
    }

    public void onNoteItemClick(int position) {
        if (!mActionMode) {
            // The clicked position is used directly as the adapter index.
            NoteBriefcase noteBriefcase = (NoteBriefcase) mNotesAdapter.getItem(position);
            getBaseActivity().switchContent(ViewNoteFragment.newInstance(noteBriefcase.id));
        } else {
            onListItemSelect(position);
        }
    }

    public void onNoteItemLongClick(int position) {
        onListItemSelect(position);
    }

    private void toggleMode(boolean exit) {
        // Enters selection mode when something is selected and the mode is off; leaves it when
        // exit is requested or the selection empties while on; otherwise nothing changes, e.g.
        // selecting a second note keeps the context menu as it is.
        boolean isItemChecked = mNotesAdapter.getSelectedCount() > 0;
        if (isItemChecked && !mActionMode) {
            // Switch the toolbar into selection mode
            listView.getWrappedList().setFooterDividersEnabled(true);
            listView.setDividerHeight(Utils.dipToPixels(getActivity(), 1));
            listView.setDivider(getResources().getDrawable(R.drawable.notes_selection_divider));
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.notes_context);
            // The navigation button leaves selection mode and clears the selection.
            toolbar.setNavigationOnClickListener(v -> toggleMode(true));
            toolbar.setOnMenuItemClickListener(item -> {
                boolean result = true;
                if (item.getItemId() == R.id.menu_delete) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.confirm_deletion)
                            .setMessage(R.string.delete_notes_alert)
                            .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                                // With the selection still present and the mode on, this call
                                // changes nothing, so cancelling keeps the selected notes.
                                toggleMode(false);
                            })
                            .setPositiveButton(R.string.delete, (dialog, which) -> {
                                // Deletion must run first because toggleMode(true) clears the
                                // adapter selection that deleteNotes reads.
                                deleteNotes();
                                toggleMode(true);
                            })
                            .show();
                } else if (item.getItemId() == android.R.id.home) {
                    toggleMode(true);
                } else result = false;
                return result;
            });
            MenuItem item = toolbar.getMenu().findItem(R.id.menu_share);
            // The share item's provider is cached so onListItemSelect can give it each new intent.
            mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
            mActionMode = true;
        } else if (exit || !isItemChecked && mActionMode) {
            getBaseActivity().invalidateOptionsMenu();
            // Restores the default title and navigation state before the context menu is cleared.
            resetToolbar();
            toolbar.getMenu().clear();
            mActionMode = false;
            mNotesAdapter.removeSelection();
            mShareActionProvider = null;
            listView.setDividerHeight(Utils.dipToPixels(getActivity(), 0));
            listView.setDivider(null);

        }
    }

    private void resetToolbar() {
        Utils.setupDefaultToolbar(getBaseActivity(), toolbar);
        toolbar.setTitle(getTitle(getBaseActivity()));
        // Same rule as in onViewCreated: only social apps keep a navigation icon.
        if (!((BaseAppActivity) getBaseActivity()).mAppMetadataHelper.isSocial()) {
            toolbar.setNavigationIcon(null);
        }
    }


    private void onListItemSelect(int position) {
        // Selection is toggled before toggleMode so the count reflects this click, e.g. a first
        // long click makes the count 1, enters the mode and the title shows one selected item.
        mNotesAdapter.toggleSelection(position);
        toggleMode(false);
        if (mActionMode) {
            toolbar.setTitle(getString(R.string.selected_items, mNotesAdapter.getSelectedCount()));
            if (mShareActionProvider != null) {
                List<NoteBriefcase> allItems = mNotesAdapter.getItems();
                SparseBooleanArray sparseBooleanArray = mNotesAdapter.getSelectedIds();
                List<NoteBriefcase> selectedItems = new ArrayList<>();
                // SparseBooleanArray.get returns false for absent keys, so only positions marked
                // true are collected, in list order.
                for (int i = 0; i < allItems.size(); i++) {
                    if (sparseBooleanArray.get(i)) {
                        selectedItems.add(allItems.get(i));
                    }
                }
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, Utils.buildNotesShareText(getActivity(), selectedItems));
                mShareActionProvider.setShareIntent(share);

            }
        }
    }

    private void deleteNotes() {
        // Notes are only flagged hidden and saved locally; the adapter's list is not edited here.
        List<NoteBriefcase> allItems = mNotesAdapter.getItems();
        SparseBooleanArray sparseBooleanArray = mNotesAdapter.getSelectedIds();
        for (int i = 0; i < allItems.size(); i++) {
            if (sparseBooleanArray.get(i)) {
                NoteBriefcase noteBriefcase = allItems.get(i);
                noteBriefcase.hidden.status = true;
                getBaseActivity().getBriefcaseHelper().saveLocal(noteBriefcase);
            }
        }
    }

    public String getTaggableID() {
        // Returns null for a fragment made by newInstance() without an id, which turns off the tag
        // filter.
        return getArguments().getString(PARAM_TAGGABLE_ID);
    }


}
