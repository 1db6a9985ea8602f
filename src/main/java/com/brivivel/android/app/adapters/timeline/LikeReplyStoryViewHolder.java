/*
 * Shows a story that someone liked or commented on a post or photo: a relative time and a sentence
 * built from a string template, with the target owner's name spliced in as a blue link. Tapping
 * the name opens the owner's profile. Tapping anywhere else on the text or the item opens the
 * target, either as post details in place or as photo details in a full-screen activity. The
 * holder is its own click listener and keeps the bound story in mStory for the click handlers.
 */
package com.brivivel.android.app.adapters.timeline;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivivel.android.app.activities.FullScreenActivity;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.fragments.PhotoDetailsFragment;
import com.brivivel.android.app.fragments.PostDetailsFragment;
import com.brivivel.android.app.fragments.profiles.AttendeeProfileFragmentBuilder;
import com.brivivel.android.app.model.attendee.AbstractStory;
import com.brivivel.android.app.model.timeline.AbstractTimeLineContentEntry;
import com.brivivel.android.app.model.timeline.TimeLineItem;
import com.brivivel.android.app.model.timeline.TimeLinePhotoContentEntry;
import com.brivivel.android.app.model.timeline.TimeLinePostContentEntry;
import com.brivivel.android.app.model.timeline.TimelineDetails.LikeOrReply;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.conference.R;

public class LikeReplyStoryViewHolder extends TimelineViewHolder
        implements View.OnClickListener {
    private AbstractStory mStory;

    TextView contentText;

    TextView timeText;

    Drawable likeIcon;
    Drawable commentIcon;

    /**
     * Inflates its own layout; the view binder then fills the view fields.
     */
    public LikeReplyStoryViewHolder(BaseSocialContentAdapter adapter, ViewGroup parent) {
        super(adapter, createView(LayoutInflater.from(parent.getContext()), parent));
    }

    private static View createView(LayoutInflater inflater, ViewGroup parentView) {
        final ViewGroup container = inflateContainer(parentView);
        return inflater.inflate(R.layout.adapter_item_story, container, true);
    }

    @Override
    public void bindView(TimeLineItem timeLineItem, Context context) {
        mStory = (AbstractStory) timeLineItem;

        final LikeOrReply likeOrReply = mStory.entry.object;
        timeText.setText(
                Utils.getRelativeTimeSpanString(likeOrReply.createdAt.getTime(), context));

        final String targetOwnerName = mStory.entry.target.owner.badge
                .attrs.name;

        // Any target that is not a post is treated as a photo: 1 selects the post strings and 2
        // the photo strings.
        final int targetType = mStory.entry.target
                instanceof TimeLinePostContentEntry ? 1 : 2;

        setBadgeNameOnTextView(this.contentText, targetOwnerName, this, targetType);
        this.contentText.setLinksClickable(true);
        this.contentText.setMovementMethod(LinkMovementMethod.getInstance());
        // The whole item also opens the target through onClick.
        itemView.setOnClickListener(this);
    }

    /**
     * Builds the sentence from a template that must contain "%s". The text before and after the
     * placeholder gets a span that forwards taps to the listener, and the name replaces the
     * placeholder with its own profile span.
     */
    private void setBadgeNameOnTextView(
            final TextView view, String name, final View.OnClickListener listener, int targetType) {

        // Forwards clicks on the text around the name to the item's listener.
        class ClickPropagationSpan extends ClickableSpan {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // keeps the plain text look
            }
        }

        final int resId;

        // Any verb other than "like" is shown as a comment, with the comment icon and strings.
        if (mStory.entry.verb.equals("like")) {
            contentText.setCompoundDrawablesWithIntrinsicBounds(likeIcon, null, null, null);
            resId = targetType == 1 ? R.string.liked_s_post : R.string.liked_s_photo;
        } else {
            contentText.setCompoundDrawablesWithIntrinsicBounds(commentIcon, null, null, null);
            resId = targetType == 1 ? R.string.commented_s_post : R.string.commented_s_photo;
        }

        String liked = getBaseSocialContentAdapter().getContext().getString(resId);

        final SpannableStringBuilder strBuilder = new SpannableStringBuilder(liked);

        // indexOf gives -1 when "%s" is missing, so the template must contain it for these spans
        // to be valid. Example: in a 20-character template with "%s" at index 6, the before span
        // covers 0 to 6 and the after span covers 8 to 20, which skips the two placeholder
        // characters.
        int start = strBuilder.toString().indexOf("%s");
        ClickableSpan beforeSpan = new ClickPropagationSpan();
        ClickableSpan afterSpan = new ClickPropagationSpan();
        strBuilder.setSpan(beforeSpan, 0, start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        strBuilder.setSpan(
                afterSpan,
                start + 2,
                strBuilder.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // Exclusive bounds keep this span on the name itself.
        SpannableStringBuilder span = new SpannableStringBuilder(name);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openAttendee();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(view.getResources().getColor(R.color.brivivel_blue));
                ds.setUnderlineText(false);
            }
        }, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // TextUtils.replace keeps the template's spans and puts the name, with its span, where
        // "%s" was.
        final CharSequence res = TextUtils
                .replace(strBuilder, new String[]{"%s"}, new CharSequence[]{span});

        view.setText(res);
        // LinkMovementMethod routes taps on the text to the clickable spans.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View view) {
        // open post or photo
        final BaseAppActivity baseActivity =
                getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity();
        final AbstractTimeLineContentEntry target = mStory.entry.target;

        // A photo opens in FullScreenActivity as a single-photo list at index 0; a target that is
        // neither a post nor a photo does nothing.
        if (target instanceof TimeLinePostContentEntry) {
            final String postId = ((TimeLinePostContentEntry) target).id;
            baseActivity.switchContent(PostDetailsFragment.newInstance(postId, false));
        } else if (target instanceof TimeLinePhotoContentEntry) {
            final String photoId = ((TimeLinePhotoContentEntry) target).id;
            final PhotoDetailsFragment photoDetailsFragment = PhotoDetailsFragment.newInstance(
                    new String[]{photoId}, 0);
            final Intent intent = FullScreenActivity.intent(getBaseSocialContentAdapter()
                            .getSocialAdapterContainer().getBaseActivity(),
                    photoDetailsFragment);
            getBaseSocialContentAdapter().getContext().startActivity(intent);
        }

    }

    /**
     * Opens the profile of the target's owner, the person whose post or photo was liked or
     * commented on, not the person who acted.
     */
    final void openAttendee() {
        final String attendeeId = mStory.entry.target.owner.id;

        getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity()
                .switchContent(new AttendeeProfileFragmentBuilder(attendeeId).build());
    }
}
