/*
 * Timeline row that shows a display group as a single photo, its first entry, with caption, hidden
 * overlay and progress wheel. bindView picks the photo, applies any pending local edit to the
 * caption, subscribes to load progress and starts loadImage. On failure loadImage turns the whole
 * row into a retry button, and on success into a link to the detail screen. createEditFragment
 * reuses the same photo and pending edit to open the editor.
 */
package com.brivivel.android.app.adapters.timeline;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.android.app.BaseBrivivelApplication;
import com.brivivel.android.app.activities.FullScreenActivity;
import com.brivivel.android.app.fragments.PhotoDetailsFragment;
import com.brivivel.android.app.fragments.create_post.EditMessageFragment;
import com.brivivel.android.app.model.timeline.AbstractTimeLineContentItem;
import com.brivivel.android.app.model.timeline.TimeLineDisplayGroup;
import com.brivivel.android.app.model.timeline.TimeLineItem;
import com.brivivel.android.app.model.timeline.TimeLinePhoto;
import com.brivivel.android.app.model.timeline.attachment.Attachment;
import com.brivivel.android.app.providers.timeline.ContentEditAction;
import com.brivivel.android.app.providers.timeline.LocalTimelineManager;
import com.brivivel.android.app.providers.timeline.SendingStatus;
import com.brivivel.android.app.utils.AvatarUtils.AvatarHoldersHelper;
import com.brivivel.android.app.utils.MentionsHelper;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.ProgressWheel;
import com.brivivel.conference.R;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class PhotoViewHolder extends ContentViewHolder {

    TextView messageTextView;

    ImageView imageView;

    View hiddenLayout;

    View retryHolder;

    ProgressWheel progressWheel;

    private LocalTimelineManager mLocalTimelineManager;

    /**
     * Set by bindView; openDetailedScreen and createEditFragment read it, so they must follow a
     * bind.
     */
    private TimeLinePhoto mCurrentPhoto;

    public PhotoViewHolder(BaseSocialContentAdapter adapter,
                           AvatarHoldersHelper<TimelineViewHolder> helper, ViewGroup parent) {
        super(adapter, helper, createView(parent));
        mLocalTimelineManager = adapter.mLocalTimelineManager;
    }

    /**
     * Inflates the shared row frame, then inflates the photo layout into its content_frame, and
     * returns the frame.
     */
    public static View createView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View container = createView(inflater, parent);
        ViewGroup contentViewGroup = (ViewGroup) container.findViewById(R.id.content_frame);
        inflater.inflate(R.layout.timeline_photo, contentViewGroup, true);

        return container;
    }

    @Override
    public void bindView(TimeLineItem entry, Context context) {
        TimeLineDisplayGroup dGroup = (TimeLineDisplayGroup) entry;
        // Only the first photo is shown, so the group must hold at least one entry or get(0)
        // throws IndexOutOfBoundsException.
        mCurrentPhoto = dGroup.entry.get(0);
        // The superclass binds the photo item itself, not the group, and uses the adapter's
        // context rather than the argument.
        super.bindView(mCurrentPhoto, getBaseSocialContentAdapter().getContext());

        // a pending local edit overrides the text and attachments
        String text = mCurrentPhoto.entry.attrs.title;
        List<Attachment> attachments = mCurrentPhoto.entry.attachments;

        ContentEditAction editAction = mLocalTimelineManager.getContentEdit(mCurrentPhoto.id);
        if (editAction != null) {
            if (editAction.status != SendingStatus.FAILED) {
                // unless sending it failed
                text = editAction.text;
                attachments = editAction.attachments;
            }
        }

        CharSequence markedMentions = MentionsHelper.markMentions(text, attachments,
                getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity());

        messageTextView.setText(markedMentions);

        // false is the fallback given to Utils.nullSafe for the field chain and Boolean unboxing
        // in getHiddenStatus.
        boolean hidden = Utils.nullSafe(
                () -> getHiddenStatus(mCurrentPhoto),
                false);
        hiddenLayout.setVisibility(hidden ? View.VISIBLE : View.GONE);

        // The remote url wins; otherwise the local image uri is used.
        final Uri uri = mCurrentPhoto.entry.attrs.url != null
                ? Uri.parse(mCurrentPhoto.entry.attrs.url)
                : mCurrentPhoto.entry.attrs.localImageUri;

        Observable<Integer> pivot = BaseBrivivelApplication.getApp(context)
                .getImageLoadingProgress(uri)
                .observeOn(AndroidSchedulers.mainThread());

        // Progress is observed on the main thread because it updates the wheel; the subscription
        // goes through addSubscription, like the image load.
        addSubscription(pivot.subscribe(progressWheel::setProgress));
        loadImage(context, uri, hidden);
    }

    private Boolean getHiddenStatus(TimeLinePhoto photo) {
        return photo.entry.hidden.status;
    }

    private void loadImage(final Context context, final Uri uri, final boolean hidden) {
        // Clicks are off while loading and setOnClickListener re-enables them, so a hidden photo
        // that loads stays unclickable.
        itemView.setClickable(false);
        retryHolder.setVisibility(View.GONE);
        progressWheel.resetProgress();
        progressWheel.setVisibility(View.VISIBLE);
        addSubscription(Utils.loadTimelineImageObservable(context, uri, imageView)
                .subscribe(aVoid -> {
                            progressWheel.setVisibility(View.GONE);
                            if (!hidden) {
                                // The listener sits on itemView, so a tap anywhere on the row
                                // opens the details.
                                itemView.setOnClickListener((view) -> openDetailedScreen(context));
                            }
                        },
                        t -> {
                            progressWheel.setVisibility(View.GONE);
                            retryHolder.setVisibility(View.VISIBLE);
                            // A retry reruns this method with the same arguments, which resets
                            // progress and hides the retry view. Each attempt adds a new
                            // subscription.
                            itemView.setOnClickListener((view) -> loadImage(context, uri, hidden));
                        }));
    }

    private void openDetailedScreen(Context context) {
        if (!Utils.isNetworkAvailable(context)) {
            Utils.showAlert(context, context.getString(R.string.alert),
                    context.getString(R.string.no_internet_connection));
        } else {
            PhotoDetailsFragment photoDetailsFragment =
                    PhotoDetailsFragment.newInstance(new String[]{mCurrentPhoto.id}, 0);
            Intent intent = FullScreenActivity.intent(getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity(),
                    photoDetailsFragment);
            getBaseSocialContentAdapter().getContext().startActivity(intent);
        }
    }

    @Override
    protected EditMessageFragment createEditFragment(AbstractTimeLineContentItem item) {
        // Values come from the photo set by bindView; a pending edit replaces the revision, title
        // and attachments even if its sending failed.
        String rev = mCurrentPhoto.entry.rev;
        String title = mCurrentPhoto.entry.attrs.title;
        List<Attachment> attachments = mCurrentPhoto.entry.attachments;

        ContentEditAction editAction = mLocalTimelineManager.getContentEdit(mCurrentPhoto.id);
        if (editAction != null) {
            rev = editAction.rev;
            title = editAction.text;
            attachments = editAction.attachments;
        }

        final Uri uri = mCurrentPhoto.entry.attrs.url != null
                ? Uri.parse(mCurrentPhoto.entry.attrs.url)
                : mCurrentPhoto.entry.attrs.localImageUri;
        return EditMessageFragment.newInstance(uri, mCurrentPhoto.id,
                rev, title, attachments);
    }

}
