/*
 * A shared compose screen for posts. It counts characters left against a 140-character budget,
 * watches the caret, and opens MentionsFragment when the caret lands on an attendee span. The
 * picked result comes back through onActivityResult and is only stored in mUpdateBundle.
 * applyUpdateBundle, which onViewCreated posts, later edits the text with it and then attaches the
 * selection and text listeners. canSend decides whether the send menu item is shown, and
 * subclasses supply the actual send.
 */
package com.brivivel.android.app.fragments.create_post;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.android.app.fragments.MentionsFragment;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.MentionsHelper;
import com.brivivel.android.app.widget.BrivivelEditText;
import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.confj9jxmu.R;
import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.List;

import javax.inject.Inject;

public abstract class BasePostFragment extends BaseAppFragment implements AppStageInjectable {

    /**
     * updateCharsLeft subtracts the current length from this budget, so the count shown goes
     * negative once the text is longer than 140 characters.
     */
    protected static final int MESSAGE_MAX_LENGTH = 140;

    /**
     * The request code is given to MentionsFragment through setTargetFragment and checked again in
     * onActivityResult.
     */
    private static final int REQUEST_ADD_MENTION = 1;

    /**
     * These four keys hold one MentionsFragment result inside mUpdateBundle; onActivityResult
     * writes them and applyUpdateBundle reads them.
     */
    private static final String KEY_UPDATE_BUNDLE_IS_MENTION =
            "UpdateBundle.KEY_UPDATE_BUNDLE_IS_MENTION";

    private static final String KEY_UPDATE_BUNDLE_TEXT =
            "UpdateBundle.KEY_UPDATE_BUNDLE_TEXT";

    private static final String KEY_UPDATE_BUNDLE_ATTENDEE_ID =
            "UpdateBundle.KEY_UPDATE_BUNDLE_ATTENDEE_ID";

    private static final String KEY_UPDATE_BUNDLE_IS_EDITED =
            "UpdateBundle.KEY_UPDATE_BUNDLE_IS_EDITED";

    /**
     * BasePostFragment$$ViewBinder assigns these fields, which is why they are package-private and
     * not private.
     */
    ImageView photoImageView;

    BrivivelEditText editText;

    TextView charsLeftTextView;

    List<CheckBox> socialCheckboxes;

    ProgressLayout progressLayout;

    @Inject
    ReactiveDataFacade reactiveDataFacade;

    /**
     * The photo Uri is read from the arguments in onCreate and is null when none was passed;
     * EditMessageFragment uses it to pick the title and to decide whether empty text is allowed.
     */
    protected Uri photoUri;

    /**
     * Holds a pending mentions result. It is non-null only from onActivityResult until the next
     * applyUpdateBundle, or until a text change of more than one character clears it.
     */
    private Bundle mUpdateBundle;

    /**
     * onPrepareOptionsMenu uses this to show or hide the send item, and subclasses clear it once
     * sending starts.
     */
    protected boolean canSend = true;

    /**
     * Set while a MentionsFragment is being opened. It stops onSelectionChanged from opening
     * another one and makes canClose return false. onViewCreated resets it.
     */
    boolean mIsOpeningMentionsFragment = false;

    @Override
    protected int getLayoutId () {
        return R.layout.fragment_send_message;
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be set before onCreate runs. The key is the same literal that
        // EditMessageFragment.newInstance writes.
        photoUri = getArguments().getParcelable("SendMessageFragment.PARAM_PHOTO_URI");
    }

    @Override
    public void onViewCreated (final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Re-enables mention opening when the view is created again, for example after coming back
        // from the mentions screen.
        mIsOpeningMentionsFragment = false;

        // RxTextView.textChanges also emits the current text when subscribed, so the counter is
        // right before the first edit.
        addSubscription(RxTextView.textChanges(editText)
                .subscribe(this::updateCharsLeft));

        final MentionsHelper mentionsHelper = new MentionsHelper(getActivity());
        // The call is posted so it runs after subclasses finish onViewCreated, which calls this
        // first and may then set the initial text.
        editText.post(() -> applyUpdateBundle(mentionsHelper));
    }

    final void updateCharsLeft (CharSequence text) {
        // For example, 25 characters give 140 - 25 = 115. That number both picks the plural form
        // and fills the format.
        final int charsLeft = MESSAGE_MAX_LENGTH - text.length();
        final String charsLeftStr = getResources().getQuantityString(R.plurals.d_symbols_left,
                charsLeft, charsLeft);
        charsLeftTextView.setText(charsLeftStr);
    }

    /**
     * Applies a pending mentions result at the caret, then clears it and attaches the listeners.
     * When no result is pending, only the clearing and the listener setup take place.
     */
    final void applyUpdateBundle (MentionsHelper mentionsHelper) {
        if (mUpdateBundle != null) {
            String text = mUpdateBundle.getString(KEY_UPDATE_BUNDLE_TEXT);
            String attendeeId = mUpdateBundle.getString(KEY_UPDATE_BUNDLE_ATTENDEE_ID);
            boolean isMention = mUpdateBundle.getBoolean(KEY_UPDATE_BUNDLE_IS_MENTION);
            boolean isEdited = mUpdateBundle.getBoolean(KEY_UPDATE_BUNDLE_IS_EDITED);

            Editable editable = editText.getText();
            // For a new entry, only the one character just before the caret is removed, so the
            // caret must be after at least one character.
            if (!isEdited) {
                editable.delete(editText.getSelectionEnd() - 1, editText.getSelectionEnd());
            } else {
                // For an edited entry, the code looks for an image or attendee span whose range
                // holds the caret, edges included (spanStart <= caret <= spanEnd). It removes that
                // span and deletes its text. For example, with a span over 4..10 and the caret at
                // 10, characters 4..10 are deleted. With no match, delete(0,0) changes nothing;
                // with several matches, the range of the last one is used.
                Object[] spans = editable.getSpans(0, editable.length(), Object.class);
                int selection = editText.getSelectionEnd();
                int start = 0, end = 0;
                for (Object span : spans) {
                    if (span instanceof ImageSpan || span instanceof MentionsHelper.AttendeeSpan) {
                        int spanStart = editable.getSpanStart(span);
                        int spanEnd = editable.getSpanEnd(span);
                        if (selection < spanEnd + 1 && selection > spanStart - 1) {
                            start = spanStart;
                            end = spanEnd;
                            editable.removeSpan(span);
                        }
                    }
                }
                editable.delete(start, end);
            }

            // Plain text goes in as is at the caret, while a mention is built by MentionsHelper
            // from the attendee id and the text.
            if (!isMention) {
                editable.insert(editText.getSelectionEnd(), text);
            } else {
                CharSequence mention = mentionsHelper.mentionForAttendee(attendeeId, text);
                editable.insert(editText.getSelectionEnd(), mention);
                // If an edited mention ended up in the middle of the text, the caret moves to the
                // end. In every other case a space is added after the mention.
                if (isEdited && editText.getSelectionEnd() != editText.getText().length()) {
                    editText.setSelection(editable.length());
                } else {
                    editable.insert(editText.getSelectionEnd(), " ");
                }
            }
        }
        // The result is cleared on every call, so it is applied only once.
        mUpdateBundle = null;
        // The listeners are attached after the edits above, so those edits are never passed to the
        // listeners added here.
        editText.setOnSelectionChangedListener(this::onSelectionChanged);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {
                // Inserting more than one character in one change, such as a paste, drops any
                // pending result.
                if (count > 1) {
                    mUpdateBundle = null;
                }
            }

            @Override
            public void afterTextChanged (Editable s) {
            }
        });
    }

    /**
     * Opens MentionsFragment when the caret is inside or at either edge of an attendee span, and
     * passes that span's text as the query. For example, with a span over 3..9 and the caret at 9,
     * the query is characters 3..9. The flag blocks repeat openings, and return stops at the first
     * span that matches.
     */
    final void onSelectionChanged (int selStart, int selEnd) {
        if (!mIsOpeningMentionsFragment) {
            Editable editable = editText.getText();
            Object[] spans = editable.getSpans(0, editable.length(),
                    MentionsHelper.AttendeeSpan.class);
            int selection = editText.getSelectionEnd();
            for (Object span : spans) {
                int start = editable.getSpanStart(span);
                int end = editable.getSpanEnd(span);
                if (selection < end + 1 && selection > start - 1) {
                    mIsOpeningMentionsFragment = true;
                    String query = editable.subSequence(start, end).toString();
                    MentionsFragment fragment = MentionsFragment.newInstance(getTitle
                            (getActivity()), query);
                    // The target fragment and request code send the MentionsFragment result back
                    // to onActivityResult here.
                    fragment.setTargetFragment(this, REQUEST_ADD_MENTION);
                    getBaseActivity().switchInnerFragment(fragment);
                    return;
                }
            }
        }
    }

    @Override
    protected boolean canClose () {
        // Returns false while a MentionsFragment opening is in progress.
        return !mIsOpeningMentionsFragment;
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes and non-OK results are ignored. A RESULT_OK reply must carry an
        // Intent, because data is read without a null check. The values are only stored here, and
        // applyUpdateBundle applies them once the view is ready.
        if (requestCode == REQUEST_ADD_MENTION && resultCode == Activity.RESULT_OK) {
            String text = data.getStringExtra("MentionsFragment.RESULT_TEXT");
            boolean isTagging = data.getBooleanExtra("MentionsFragment.RESULT_IS_ATTENEE", false);
            boolean isEdited = data.getBooleanExtra("MentionsFragment.RESULT_IS_EDITED", false);
            String attendeeId = data.getStringExtra("MentionsFragment.RESULT_ATTENDEE_ID");
            mUpdateBundle = new Bundle();
            mUpdateBundle.putString(KEY_UPDATE_BUNDLE_TEXT, text);
            mUpdateBundle.putString(KEY_UPDATE_BUNDLE_ATTENDEE_ID, attendeeId);
            mUpdateBundle.putBoolean(KEY_UPDATE_BUNDLE_IS_MENTION, isTagging);
            mUpdateBundle.putBoolean(KEY_UPDATE_BUNDLE_IS_EDITED, isEdited);
        }
    }

    @Override
    public void onPrepareOptionsMenu (Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The menu must contain send_send_send, because findItem is used without a null check.
        menu.findItem(R.id.send_send_send).setVisible(canSend);
    }

    // Types a separating space if needed, then '@'
    protected void onAddMention () {
        int selectionStart = editText.getSelectionStart();
        // The separating space is typed only when the caret is past the start and the previous
        // character is not a space. The key events go through the EditText as if typed, so its
        // listeners see them.
        if (selectionStart > 0 && editText.getText().charAt(selectionStart - 1) != ' ') {
            editText.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_SPACE, 0));
            editText.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent
                    .KEYCODE_SPACE,
                    0));
        }
        editText.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent
                .KEYCODE_AT, 0));
        editText.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent
                .KEYCODE_AT, 0));
    }
}
