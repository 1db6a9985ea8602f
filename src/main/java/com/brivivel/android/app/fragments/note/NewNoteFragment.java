/*
 * Lets the user write a new note or edit a stored one, made of free text plus a horizontal list of
 * tags, and saves it locally through the activity's briefcase helper. The launch arguments carry
 * an optional note id, which selects edit mode when a matching note is found, and an optional
 * taggable id, which pre-adds a tag for a feature item or an attendee. onViewCreated builds the
 * TagsAdapter or reuses the existing one, wires the listeners and focuses the text field, while
 * the single menu action is enabled only when there is content. Tapping a tag opens AddTagFragment
 * with this fragment as its target, and mAddingTag tracks that trip until the view is created
 * again.
 */
package com.brivivel.android.app.fragments.note;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.brivivel.android.app.adapters.note.TagsAdapter;
import com.brivivel.android.app.dagger.annotations.BriefcaseEventId;
import com.brivivel.android.app.dagger.annotations.EventId;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.briefcase.notes.EventTag;
import com.brivivel.android.app.model.briefcase.notes.NoteBriefcase;
import com.brivivel.android.app.model.briefcase.notes.NoteTag;
import com.brivivel.android.app.model.briefcase.notes.ObjectTag;
import com.brivivel.android.app.model.briefcase.notes.Taggable;
import com.brivivel.android.app.model.features.HasTaggableItems;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.AppMetadataHelper;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.decorators.DividerItemDecoration;
import com.brivivel.conference.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.functions.Func0;

public class NewNoteFragment extends BaseAppFragment implements
        AppStageInjectable
{
        /**
         * Parameters
         */

        private static final String PARAM_NOTE_ID = "NewNoteFragment.PARAM_NOTE_ID";
        private static final String PARAM_TAGGABLE_ID = "NewNoteFragment.PARAM_TAGGABLE_ID";

        /**
         * Variables
         */

        private static final int REQUEST_ADD_TAG = 1;

        /**
         * Set by openAddTag and cleared at the end of onViewCreated; while true,
         * isNavigationAllowed returns false, and the next onViewCreated only restarts input
         * instead of showing the keyboard.
         */
        private boolean mAddingTag;

        /**
         * Non-null only when onViewCreated found the stored note matching the note id;
         * onOptionsItemSelected uses this to choose between updating that object in place and
         * creating a new note.
         */
        private NoteBriefcase mEditNoteBriefcase;

        /**
         * Services
         */

        @Inject ReactiveDataFacade dataFacade;
        /**
         * Id of the current event; when the app is not single-event, onViewCreated looks it up
         * among the event tuples to pre-add an EventTag.
         */
        @Inject @EventId String eventId;
        /**
         * Passed to each ObjectTag built by findTaggable; new notes take their briefcase event id
         * from the activity instead.
         */
        @Inject @BriefcaseEventId String briefcaseEventId;
        @Inject AppMetadataHelper metadataHelper;

        /**
         * Views and listeners
         */

        EditText messageEditText;

        /**
         * Package-private, like messageEditText, so the ViewBinder can assign and clear it.
         */
        RecyclerView tagsRecyclerView;
        /**
         * Kept across view recreation within the same fragment instance, so the chosen tags
         * survive; onViewCreated builds it only while it is still null.
         */
        private TagsAdapter mTagsAdapter;
        /**
         * Held so that a later onViewCreated can unregister it before registering a new one, which
         * keeps this code's observer count on the retained adapter at one.
         */
        private RecyclerView.AdapterDataObserver mTagsDataObserver;

        /**
         * Factory methods
         */

        public static NewNoteFragment newInstance()
        {
                // Plain new note, with neither a note id nor a taggable id.
                return newInstance(null);
        }

        public static NewNoteFragment newInstance(String editNoteItemId)
        {
                // Edit mode when the id is non-null; no item is pre-tagged.
                return newInstance(editNoteItemId, null);
        }

        /**
         * Creates a new note instance that tags the item with the given id.
         * @param nableId Taggable id.
         * @return {@link NewNoteFragment} instance.
         */
        public static NewNoteFragment newInstanceFromFeatureItem(@NonNull final String nableId)
        {
                // Delegates with a null note id, so the fragment never enters edit mode.
                return newInstance(null, nableId);
        }

        /**
         * Creates an instance for editing a note and/or tagging an item.
         * @param editNoteItemId Edit note item id.
         * @param taggableId Id of the item to tag.
         * @return {@link NewNoteFragment} instance.
         */
        public static NewNoteFragment newInstance(@Nullable String editNoteItemId, @Nullable String taggableId)
        {

                // Both keys are always written, even with null values, so getNoteId and
                // getTaggableId read null back for an absent id.
                final Bundle args = new Bundle();
                args.putString(PARAM_NOTE_ID, editNoteItemId);
                args.putString(PARAM_TAGGABLE_ID, taggableId);

                NewNoteFragment fragment = new NewNoteFragment();
                fragment.setArguments(args);
                return fragment;
        }

        /**
         * Inherited methods
         */

        @Override
        protected int getLayoutId()
        {
                return R.layout.fragment_new_note;
        }

        @Override
        public String getTitle(Context context)
        {
                // Chooses the title from the note id argument alone, without checking that such a
                // note exists.
                return getArguments().getString(PARAM_NOTE_ID) == null
                        ? context.getString(R.string.new_note) : context.getString(R.string.edit_note);
        }

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
                super.onCreate(savedInstanceState);
                // Needed for the framework to call onCreateOptionsMenu and onPrepareOptionsMenu on
                // this fragment.
                setHasOptionsMenu(true);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
        {
                // Item id 1 must match the id looked up in onPrepareOptionsMenu and
                // onOptionsItemSelected.
                final MenuItem actionDone = menu.add(Menu.NONE, 1, Menu.NONE, R.string.add_note);
                actionDone.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        @Override
        public void onPrepareOptionsMenu(Menu menu)
        {
                // The menu can be prepared before the views are bound; onViewCreated invalidates
                // it again once they exist.
                if (messageEditText == null) {
                        return;
                }

                final MenuItem item = menu.findItem(1);
                final Drawable icon = getResources().getDrawable(R.drawable.ic_action_note_add);
                // Enabled when the adapter holds more than one item or the text has a
                // non-whitespace character; for example, text of three spaces trims to empty, so
                // with one adapter item the action stays disabled.
                if ((mTagsAdapter != null && mTagsAdapter.getItemCount() > 1)
                        || (!TextUtils.isEmpty(messageEditText.getText())
                        && !TextUtils.isEmpty(messageEditText.getText().toString().trim())))
                {
                        icon.setAlpha(255);
                        item.setEnabled(true);
                }
                else
                {
                        // 255 is fully opaque and 77 is about 30% of 255, which dims the icon
                        // while the action is disabled.
                        icon.setAlpha(77);
                        item.setEnabled(false);
                }

                item.setIcon(icon);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item)
        {
                boolean result;

                switch (item.getItemId())
                {
                        case 1:
                                // Edit mode depends on whether a stored note was found, not on the
                                // raw note id argument.
                                if (mEditNoteBriefcase == null) {
                                        saveNewNote();
                                } else {
                                        saveEditedNote();
                                }
                                result = true;
                                break;
                        default:
                                result = super.onOptionsItemSelected(item);
                                break;
                }

                return result;
        }

        private void saveEditedNote()
        {
                final String messageText = messageEditText.getText().toString();
                final List<NoteTag> tags = mTagsAdapter.getTags();

                // Overwrites the tags, text and timestamp of the found note object, then saves
                // that same object locally.
                mEditNoteBriefcase.attrs.tags = tags;
                mEditNoteBriefcase.attrs.text = messageText;
                // The timestamp is stored in whole seconds; for example, 12345 ms becomes 12.
                mEditNoteBriefcase.timestamp = System.currentTimeMillis() / 1000;

                getBaseActivity().getBriefcaseHelper().saveLocal(mEditNoteBriefcase);

                closeFragment();
        }

        private void saveNewNote()
        {
                final String messageText = messageEditText.getText().toString();

                // Repeats the content rule from onPrepareOptionsMenu; when it fails, nothing is
                // saved and the fragment stays open.
                boolean isTagsEmpty = !(mTagsAdapter != null && mTagsAdapter.getItemCount() > 1);

                // Add note only if we have tags or non empty text.
                if (!isTagsEmpty || (!TextUtils.isEmpty(messageText) && !TextUtils.isEmpty(messageText.trim())))
                {
                        final List<NoteTag> tags = mTagsAdapter.getTags();
                        // The event id comes from the activity rather than from the injected
                        // briefcaseEventId field.
                        final NoteBriefcase briefcase = new NoteBriefcase(getBaseActivity().getBriefcaseEventId(),
                                messageText, tags, true);

                        getBaseActivity().getBriefcaseHelper().saveLocal(briefcase);

                        closeFragment();
                }

        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState)
        {
                super.onViewCreated(view, savedInstanceState);

                // Re-runs onPrepareOptionsMenu now that messageEditText is bound, so the action's
                // state reflects any restored text or tags.
                getBaseActivity().supportInvalidateOptionsMenu();

                // Avoid multiple adapter creation if edit fragment create view due to modified configuration.

                if (getNoteId() != null && mTagsAdapter == null)
                {
                        // Search for note briefcase via id.
                        String noteItemId = getArguments().getString(PARAM_NOTE_ID);
                        NoteBriefcase briefcase = null;

                        // A linear search over the stored notes, where the first note with an
                        // equal id wins.
                        for (NoteBriefcase brf : getBaseActivity().getBriefcaseHelper().getBriefcasesByType(NoteBriefcase.class)) {
                                if (brf.id.equals(noteItemId)) {
                                        briefcase = brf;
                                        break;
                                }
                        }

                        if (briefcase != null)
                        {
                                mEditNoteBriefcase = briefcase;
                                mTagsAdapter = new TagsAdapter(briefcase.attrs.tags);
                                messageEditText.setText(briefcase.attrs.text);
                                // Puts the cursor at the end of the pre-filled text; for example,
                                // a 12-character note gets selection 12.
                                messageEditText.setSelection(briefcase.attrs.text.length());
                        }
                        else
                        {
                                // No note with this id: nothing to edit.
                                closeFragment();
                                // Returning here skips all the wiring below, since the fragment is
                                // closing.
                                return;
                        }
                }

                // Null here only on a first view creation for a new note, because the edit branch
                // above has already built the adapter.
                if (mTagsAdapter == null)
                {
                        final List<NoteTag> tags = new ArrayList<NoteTag>();

                        if (!metadataHelper.isSingle()) {
                                // Blocks on the first emission of the event list; the first tuple
                                // whose event id matches adds a single EventTag, and the loop
                                // stops.
                                List<ReactiveDataFacade.EventCardTuple> list = dataFacade.getEventTuplesListUpdates().toBlocking().first();
                                for (final ReactiveDataFacade.EventCardTuple tuple : list) {
                                        if (tuple.first.id.equals(eventId)) {
                                                // The icon URL is read through Utils.nullSafe with
                                                // an empty string as the fallback value.
                                                tags.add(new EventTag(eventId, tuple.second.name, Utils.nullSafe(new Func0<String>() {
                                                        @Override
                                                        public String call() {
                                                                return tuple.second.icon.origin.cropUrl;
                                                        }
                                                }, "")));
                                                break;
                                        }
                                }
                        }

                        // The object tag, if found, goes after the event tag, so a note opened
                        // from a feature item can start with both.
                        if (getTaggableId() != null)
                        {
                                final ObjectTag objTag = findTaggable();
                                if (objTag != null) {
                                        tags.add(objTag);
                                }
                        }

                        mTagsAdapter = new TagsAdapter(tags);
                }

                // Set object click listener.
                mTagsAdapter.setOnTagClickListener(new TagsAdapter.TagViewHolder.OnTagClickListener() {
                        @Override
                        public void onTagClick(NoteTag tag)
                        {
                                // Event tags can't be opened or edited.
                                if (tag.getType().equals("event-tag")) {
                                        return;
                                }

                                openAddTag(tag);
                        }

                        @Override
                        public void onTagLongClick(NoteTag tag)
                        {
                                // A long press on a tag does nothing here.
                        }

                        @Override
                        public void onAddTagClick()
                        {
                                // Passing null asks for a new tag rather than an edit.
                                openAddTag(null);
                        }
                });

                // Register data observer.
                if (mTagsDataObserver != null) {
                        // Without this step, each view recreation would add one more observer to
                        // the retained adapter and repeat the delayed input restart.
                        mTagsAdapter.unregisterAdapterDataObserver(mTagsDataObserver);
                }
                mTagsDataObserver = new RecyclerView.AdapterDataObserver() {
                        @Override
                        public void onChanged()
                        {
                                super.onChanged();

                                // When the tags list changes, restart input on the message field.
                                messageEditText.postDelayed(new Runnable() {
                                        @Override
                                        public void run()
                                        {
                                                InputMethodManager imm = (InputMethodManager) getBaseActivity()
                                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                                messageEditText.onWindowFocusChanged(true);
                                                imm.restartInput(messageEditText);
                                        }
                                }, 50);
                        }
                };
                mTagsAdapter.registerAdapterDataObserver(mTagsDataObserver);

                // A horizontal, non-reversed list, which is why the scroll below moves along x to
                // reach the end.
                tagsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                tagsRecyclerView.setAdapter(mTagsAdapter);
                tagsRecyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.notes_divider_item_decorations)));

                // Every edit re-runs onPrepareOptionsMenu, so typing the first non-space character
                // enables the action.
                messageEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {}

                        @Override
                        public void afterTextChanged(Editable s)
                        {
                                getBaseActivity().supportInvalidateOptionsMenu();
                        }
                });

                // Focus the message field after a short delay: when returning from
                // adding a tag only restart input, otherwise show the keyboard.
                if (mAddingTag) {
                        // Returning from AddTagFragment: after 50 ms, refocus the field and
                        // restart input without asking for the keyboard.
                        messageEditText.postDelayed(new Runnable() {
                                @Override
                                public void run()
                                {
                                        messageEditText.requestFocus();
                                        final InputMethodManager imm = (InputMethodManager) getBaseActivity()
                                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.restartInput(messageEditText);
                                }
                        }, 50);
                }
                else
                {
                        // On a normal display, after 200 ms, focus the field and ask the input
                        // method to show the keyboard implicitly.
                        messageEditText.postDelayed(new Runnable() {
                                @Override
                                public void run()
                                {
                                        messageEditText.requestFocus();
                                        final InputMethodManager imm = (InputMethodManager) getBaseActivity()
                                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.showSoftInput(messageEditText, InputMethodManager.SHOW_IMPLICIT);
                                }
                        }, 200);
                }
                // Cleared only after the branch above has read it; clearing it also lets
                // isNavigationAllowed return true again.
                mAddingTag = false;

                // Scroll the tags list to the end.
                tagsRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                                // Posted so it runs after layout; a large offset reaches the end
                                // because RecyclerView limits scrolling to the available content,
                                // which brings the last tags into view.
                                tagsRecyclerView.scrollBy(10000, 0);
                        }
                });
        }

        /**
         * Looks up the feature item or attendee with the taggable id.
         *
         * @return {@link ObjectTag} for the found item or null if it was not found.
         */
        private ObjectTag findTaggable() {
                // Blocks on the first emission of the application config, then scans its features
                // in order.
                final List<Feature> features = getBaseActivity().getHoustonProvider()
                        .getApplicationConfig().toBlocking().first().data.features;

                for (Feature feature : features) {
                        if (feature instanceof HasTaggableItems) {
                                final List<Taggable> items = ((HasTaggableItems) feature).getTaggableItems();
                                for (Taggable item : items) {
                                        // The first feature item whose id equals the taggable id
                                        // wins, before any attendee is checked.
                                        if (item.getId().equals(getTaggableId())) {
                                                return new ObjectTag(item, briefcaseEventId);
                                        }
                                }
                        }
                }

                // Try to search attendee note.

                final List<Attendee> attendees = dataFacade.getAttendeeAllUpdates().toBlocking().first();
                // As a fallback, blocks on the first emission of the attendee list and matches by
                // id in the same way.
                for (Attendee attendee : attendees) {
                        if (attendee.getId().equals(getTaggableId())) {
                                return new ObjectTag(attendee, briefcaseEventId);
                        }
                }

                // Null when neither source matches, in which case onViewCreated adds no object
                // tag.
                return null;
        }

        /**
         * Handles user click to add tag with editing option.
         * @param tag Tag to edit of null if new should be added.
         */
        /* package */ final void openAddTag(@Nullable NoteTag tag)
        {
                // Set before switching fragments, so the next onViewCreated restarts input instead
                // of showing the keyboard, and navigation is refused in the meantime.
                mAddingTag = true;

                // The tag's title serves as its id for AddTagFragment; null means a new tag.
                final String id = tag != null ? tag.getTitle() : null;
                final ArrayList<String> localObjectIds = new ArrayList<String>();
                final ArrayList<String> textTagsIds = new ArrayList<String>();

                // Splits the current tags: text tags by title, event tags by event id and object
                // tags by object id, while any other type is left out.
                for (NoteTag t : mTagsAdapter.getTags()) {
                        if (t.getType().equals("text-tag")) {
                                textTagsIds.add(t.getTitle());
                        } else if (t.getType().equals("event-tag")) {
                                localObjectIds.add(((EventTag) t).event);
                        } else if (t.getType().equals("object-tag")) {
                                localObjectIds.add(((ObjectTag) t).object.getId());
                        }
                }

                final AddTagFragment fragment = AddTagFragment.newInstance(localObjectIds, textTagsIds, id);
                // Registers this fragment as the target with request code REQUEST_ADD_TAG.
                fragment.setTargetFragment(this, REQUEST_ADD_TAG);
                getBaseActivity().switchInnerFragment(fragment);
        }

        public void removeTag(String title)
        {
                // The size is read once, so the loop must stop right after the removal, because
                // continuing would index past the shortened list; only the first tag with a
                // matching title is removed.
                final int size = mTagsAdapter.getTags().size();
                for (int i = 0; i < size; i++) {
                        NoteTag t = mTagsAdapter.getTags().get(i);
                        if (t.getTitle().equals(title)) {
                                mTagsAdapter.getTags().remove(i);
                                break;
                        }
                }
        }

        public void editTag(String previousTitle, NoteTag newTag)
        {
                // Replaces only the first tag whose title equals previousTitle; the list length
                // stays the same, and nothing changes when no title matches.
                final int size = mTagsAdapter.getTags().size();
                for (int i = 0; i < size; i++) {
                        NoteTag t = mTagsAdapter.getTags().get(i);
                        if (t.getTitle().equals(previousTitle)) {
                                mTagsAdapter.getTags().set(i, newTag);
                                break;
                        }
                }
        }

        public void handleAddTag(NoteTag tag)
        {
                // Appends to the end of the adapter's list, which is the end that onViewCreated
                // scrolls to.
                mTagsAdapter.getTags().add(tag);
        }

        @Override
        protected boolean isNavigationAllowed()
        {
                // Navigation is refused from openAddTag until the next onViewCreated clears the
                // flag.
                return !mAddingTag;
        }

        /**
         * Helpers
         */

        public String getNoteId()
        {
                return getArguments().getString(PARAM_NOTE_ID);
        }

        public String getTaggableId()
        {
                return getArguments().getString(PARAM_TAGGABLE_ID);
        }

        /**
         * Injection
         */

        @Override
        public void injectMembers(AppStageComponent appStageComponent)
        {
                // Fills the @Inject fields, which must be set before onViewCreated reads
                // metadataHelper, dataFacade and eventId.
                appStageComponent.inject(this);
        }
}
