/*
 * Shows a text post in the timeline inside the shared content holder frame. bindView prefers a
 * pending local edit over the server text, marks mentions, and either shows a hidden overlay or
 * makes the row open the post's details screen. createEditFragment starts editing from the same
 * local edit when one exists. The local timeline manager comes from the adapter and supplies both
 * lookups by post id.
 */
package com.brivivel.android.app.adapters.timeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivivel.android.app.fragments.PostDetailsFragment;
import com.brivivel.android.app.fragments.create_post.EditMessageFragment;
import com.brivivel.android.app.model.timeline.AbstractTimeLineContentItem;
import com.brivivel.android.app.model.timeline.TimeLineItem;
import com.brivivel.android.app.model.timeline.TimeLinePost;
import com.brivivel.android.app.model.timeline.TimeLinePostContentEntry;
import com.brivivel.android.app.model.timeline.attachment.Attachment;
import com.brivivel.android.app.providers.timeline.ContentEditAction;
import com.brivivel.android.app.providers.timeline.LocalTimelineManager;
import com.brivivel.android.app.providers.timeline.SendingStatus;
import com.brivivel.android.app.utils.AvatarUtils.AvatarHoldersHelper;
import com.brivivel.android.app.utils.MentionsHelper;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.conference.R;

import java.util.List;

public class PostViewHolder extends ContentViewHolder {

    TextView messageTextView;
    View hiddenLayout;

    /**
     * Set on each bind; the click handler and createEditFragment read it, so they act on the post
     * bound most recently.
     */
    private TimeLinePost mPost;
    private LocalTimelineManager mLocalTimelineManager;

    public PostViewHolder(BaseSocialContentAdapter baseSocialContentAdapter, AvatarHoldersHelper<TimelineViewHolder> avatarHoldersHelper, ViewGroup parent) {
        super(baseSocialContentAdapter, avatarHoldersHelper, createView(parent));
        mLocalTimelineManager = baseSocialContentAdapter.mLocalTimelineManager;
    }

    /**
     * Inflates the message layout into the container's content_frame and returns the container, so
     * the parent holder and this one bind against one view tree.
     */
    public static View createView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View containerView = ContentViewHolder.createView(inflater, parent);

        ViewGroup contentFrame = (ViewGroup) containerView.findViewById(R.id.content_frame);
        inflater.inflate(R.layout.timeline_message, contentFrame, true);

        return containerView;
    }

    @Override
    public void bindView(TimeLineItem item, final Context context) {
        super.bindView(item, context);
        mPost = (TimeLinePost) item;

        TimeLinePostContentEntry entry = mPost.entry;
        String text = entry.attrs.text;
        List<Attachment> attachments = entry.attachments;

        // Show a pending local edit unless sending it failed
        ContentEditAction contentEdit = mLocalTimelineManager.getContentEdit(mPost.id);
        // A FAILED edit falls back to the server's text and attachments; any other status shows
        // the edit's content.
        if (contentEdit != null && contentEdit.status != SendingStatus.FAILED) {
            text = contentEdit.text;
            attachments = contentEdit.attachments;
        }

        CharSequence message = MentionsHelper.markMentions(text, attachments, getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity());

        messageTextView.setText(message);

        // Read from the item passed in. When hidden, the overlay shows and the row is made
        // non-clickable instead of getting a new click listener.
        boolean isHidden = ((TimeLinePost) item).getContent().hidden.status;
        hiddenLayout.setVisibility(isHidden ? View.VISIBLE : View.GONE);
        if (isHidden) {
            itemView.setClickable(false);
        } else {
            // The listener reads mPost at click time, so it opens the post bound last; without a
            // network it only shows the alert.
            itemView.setOnClickListener((v) -> {
                if (!Utils.isNetworkAvailable(v.getContext())) {
                    Utils.showAlert(v.getContext(),
                            v.getContext().getString(R.string.alert),
                            v.getContext().getString(R.string.no_internet_connection)
                    );
                } else {
                    getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity()
                            .switchContent(PostDetailsFragment.newInstance(mPost.id, false));
                }
            });
        }
    }

    @Override
    protected EditMessageFragment createEditFragment(AbstractTimeLineContentItem item) {
        String rev = mPost.entry.rev;
        String text = mPost.entry.attrs.text;
        List<Attachment> attachments = mPost.entry.attachments;

        final ContentEditAction contentEdit = mLocalTimelineManager.getContentEdit(mPost.id);
        if (contentEdit != null) {
            rev = contentEdit.rev;
            text = contentEdit.text;
            attachments = contentEdit.attachments;
        }

        return EditMessageFragment.newInstance(null, mPost.id, rev, text, attachments);
    }

}
