/*
 * Edits an existing post. newInstance puts the photo, post id, revision, text and attachments into
 * arguments. onCreate rebuilds the text with mention markup from the Mention attachments.
 * onViewCreated shows that text, hides the social checkboxes, loads the photo, then moves the
 * caret to the end and forces the keyboard open. The send menu item calls editMessage, which
 * passes the new text and mentioned attendee ids to LocalTimelineManager and closes the fragment.
 */
package com.brivivel.android.app.fragments.create_post;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.model.timeline.attachment.Attachment;
import com.brivivel.android.app.model.timeline.attachment.Mention;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.providers.timeline.LocalTimelineManager;
import com.brivivel.android.app.transformation.RoundedTransformation;
import com.brivivel.android.app.utils.MentionsHelper;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.confj9jxmu.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;

public class EditMessageFragment extends BasePostFragment {
    /**
     * The photo key used below must equal the literal that BasePostFragment.onCreate reads.
     */
    private static final String PARAM_INITIAL_TEXT = "SendMessageFragment.PARAM_INITIAL_TEXT";
    private static final String PARAM_POST_ID = "SendMessageFragment.PARAM_POST_ID";
    private static final String PARAM_POST_REV = "SendMessageFragment.PARAM_POST_REV";
    private static final String PARAM_ATTACHMENTS = "SendMessageFragment.PARAM_ATTACHMENTS";

    /**
     * The post id and revision come from the arguments and are passed unchanged to
     * timelineManager.edit.
     */
    private String mPostId;
    private String mPostRev;
    /**
     * This text is built once in onCreate and set into the EditText only when the view is new.
     */
    private CharSequence mInitialText;

    @Inject LocalTimelineManager timelineManager;
    @Inject SocialProvider socialProvider;
    @Inject ReactiveDataFacade reactiveDataFacade2;

    public static EditMessageFragment newInstance(Uri photoUri,
                                                  String postId,
                                                  String postRev,
                                                  String initialText,
                                                  List<Attachment> attachments) {
        Bundle args = new Bundle();
        args.putParcelable("SendMessageFragment.PARAM_PHOTO_URI", photoUri);
        args.putString(PARAM_POST_ID, postId);
        args.putString(PARAM_POST_REV, postRev);
        args.putString(PARAM_INITIAL_TEXT, initialText);
        // Null attachments become an empty list, so onCreate always has a list to read. The copy
        // gives putParcelableArrayList the ArrayList it needs.
        args.putParcelableArrayList(PARAM_ATTACHMENTS,
                attachments != null ? new ArrayList<>(attachments) : new ArrayList<>());
        EditMessageFragment fragment = new EditMessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle(Context context) {
        // The title depends only on whether a photo Uri was passed.
        return photoUri != null ? context.getString(R.string.edit_caption)
                : context.getString(R.string.edit_post);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mPostId = getArguments().getString(PARAM_POST_ID);
        mPostRev = getArguments().getString(PARAM_POST_REV);
        String initialText = getArguments().getString(PARAM_INITIAL_TEXT);
        // Keeps only the Mention attachments. toList emits a single list, empty when there are
        // none, and toBlocking().last() returns it at once because the source is a finite list.
        List<Mention> mentions = Observable.from(getArguments().getParcelableArrayList
                (PARAM_ATTACHMENTS)).ofType(Mention.class).toList().toBlocking().last();
        // Makes sure the text ends in a separator: "Hi @Ann" becomes "Hi @Ann ", while text ending
        // in a space or newline stays as it is. initialText must not be null here.
        initialText += initialText.endsWith(" ") || initialText.endsWith("\n") ? "" : " ";
        mInitialText = new MentionsHelper(getActivity()).buildEditableText(initialText, mentions);
        getBaseActivity().setupTitle(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_send_message, menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This runs only on first creation. After a state restore, the EditText keeps its restored
        // content.
        if (savedInstanceState == null) {
            editText.setText(mInitialText);
        }

        // Editing hides the cross-posting checkboxes.
        ButterKnife.apply(socialCheckboxes, Utils.visibilityAction(View.GONE));

        if (photoUri == null) {
            photoImageView.post(() -> photoImageView.setVisibility(View.GONE));
        } else {
            photoImageView.setVisibility(View.VISIBLE);
            // The rounded transformation gets round_radius minus event_icon_border as its first
            // argument and event_icon_border as its second.
            Picasso.with(getActivity())
                    .load(photoUri)
                    .placeholder(R.drawable.placeholder_event)
                    .fit()
                    .transform(new RoundedTransformation(getActivity().getResources()
                            .getDimensionPixelSize(R.dimen.round_radius)
                            - getActivity().getResources()
                            .getDimensionPixelSize(R.dimen.event_icon_border),
                            getActivity().getResources()
                                    .getDimensionPixelSize(R.dimen.event_icon_border)))
                    .into(photoImageView);
        }

        // This post is queued after the applyUpdateBundle post from super.onViewCreated, so it
        // runs later: it moves the caret to the end, takes focus and forces the soft keyboard.
        editText.post(() -> {
            editText.setSelection(editText.getText().length());
            editText.requestFocus();
            ((InputMethodManager) getBaseActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // The send item is handled here and everything else goes to the base class.
        switch (item.getItemId()) {
            case R.id.send_send_send:
                editMessage();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    public void editMessage() {
        String text = editText.getText().toString();

        // Empty or whitespace-only text is refused only when there is no photo, so a photo post
        // may keep an empty caption.
        if (photoUri == null && TextUtils.isEmpty(text.trim())) {
            Toast.makeText(getActivity(), getString(R.string.message_is_empty),
                    Toast.LENGTH_SHORT).show();
        } else if (canSend) {
            canSend = false;

            // Copies what MentionsHelper.findMentions returns for the current editable into a new
            // list.
            ArrayList attendeeIds = new ArrayList<>(MentionsHelper.findMentions(editText.getText()));

            Toast.makeText(getActivity(), getString(R.string.sending), Toast.LENGTH_SHORT).show();

            // The post id and revision come from the arguments, and the last argument is true only
            // when a photo is attached.
            timelineManager.edit(mPostId, mPostRev, text, attendeeIds, photoUri != null);

            closeFragment();
        }
    }

    @Override public void injectMembers (AppStageComponent appStageComponent) {
        appStageComponent.inject(this);
    }
}
