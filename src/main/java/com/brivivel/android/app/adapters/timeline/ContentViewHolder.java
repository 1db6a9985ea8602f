/*
 * Binds one timeline post or photo entry into the shared timeline_content card and handles the
 * actions on it. bindView fills the author badge, avatar and relative time, then bindButtons sets
 * the like and reply counts and wires the like, reply and more buttons. The more button opens a
 * popup whose choices depend on whether the current user owns the entry and whether it is hidden.
 * Each network action checks connectivity first, calls the adapter's social provider, observes the
 * result on the main thread, updates the entry's fields in place on success and asks the adapter
 * to refresh. Subclasses supply the edit screen through createEditFragment.
 */
package com.brivivel.android.app.adapters.timeline;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.PopupMenu;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.android.app.fragments.PostDetailsFragment;
import com.brivivel.android.app.fragments.create_post.EditMessageFragment;
import com.brivivel.android.app.fragments.profiles.AttendeeProfileFragmentBuilder;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.timeline.AbstractTimeLineContentEntry;
import com.brivivel.android.app.model.timeline.AbstractTimeLineContentItem;
import com.brivivel.android.app.model.timeline.TimeLineItem;
import com.brivivel.android.app.utils.AvatarUtils;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.conference.R;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public abstract class ContentViewHolder extends TimelineViewHolder {
    /**
     * Avatar size in dp, converted to pixels once in the constructor and passed to the letter
     * avatar helper on every bind.
     */
    private static final int PHOTO_ICON_WIDTH_DP = 56;
    /**
     * The view binder fills these views and the small margin before bindView runs; the three
     * button fields may be null.
     */
    int smallMargin;
    TextView badgeName;
    TextView badgePosition;
    TextView badgeCompany;
    TextView timeText;
    ImageView badgeIcon;
    CheckedTextView likeButton;
    CheckedTextView replyButton;
    View moreButton;
    View badgeLayout;
    /**
     * The item most recently passed to bindView; hiddenStatus and openOwnerProfile read it, so
     * they reflect whatever the holder was last bound to.
     */
    private AbstractTimeLineContentItem post;
    private int iconSize = 0;
    /**
     * Produces the letter drawable that bindView passes to AvatarUtils.loadAvatarOrDefault as the
     * default image for the badge icon.
     */
    private final AvatarUtils.AvatarHoldersHelper<TimelineViewHolder> mLetterHelper;

    /**
     * Lets each subclass choose the edit screen for its kind of content; editContent shows the
     * returned fragment.
     */
    protected abstract EditMessageFragment createEditFragment(AbstractTimeLineContentItem item);

    public ContentViewHolder(BaseSocialContentAdapter adapter,
                             AvatarUtils.AvatarHoldersHelper<TimelineViewHolder> letterAvatarHelper,
                             View itemView) {

        super(adapter, itemView);

        iconSize = Utils.dipToPixels(itemView.getContext(), PHOTO_ICON_WIDTH_DP);
        this.mLetterHelper = letterAvatarHelper;
    }

    @Override
    public void bindView(TimeLineItem timeLineItem, final Context context) {
        super.bindView(timeLineItem, context);

        // The cast requires the adapter to give this holder only content items; any other
        // TimeLineItem throws ClassCastException here.
        post = (AbstractTimeLineContentItem) timeLineItem;
        final AbstractTimeLineContentEntry contentEntry = post.getContent();

        // setting time
        final String relativeTimeSpanString
                = Utils.getRelativeTimeSpanString(post.getTimeStamp().getTime(), context);

        timeText.setText(relativeTimeSpanString);

        // The owner, badge and attrs are dereferenced here and below without null checks, so every
        // entry must carry a full owner badge.
        final String badgeUrl = contentEntry.owner.badge.attrs.icon;

        final BitmapDrawable letterDrawable = mLetterHelper.getAvatarDrawable(
                context, this, badgeIcon, contentEntry.owner.badge, iconSize);

        AvatarUtils.loadAvatarOrDefault(context, badgeUrl, badgeIcon, letterDrawable);

        badgeName.setText(contentEntry.owner.badge.attrs.name);

        Utils.setValueOrHide(contentEntry.owner.badge.attrs.position, badgePosition);
        Utils.setValueOrHide(contentEntry.owner.badge.attrs.company, badgeCompany);

        // The hidden status is read through Utils.nullSafe with false as the fallback value.
        final Boolean hidden = Utils.nullSafe(this::hiddenStatus, false);

        // Layouts without the optional buttons skip all button wiring.
        if (likeButton != null && replyButton != null && moreButton != null) {
            bindButtons(post, context, likeButton, replyButton, moreButton);
        }

        // A hidden entry's badge does not open the owner's profile.
        setBadgeClickable(!hidden);
    }

    /**
     * Supplier for Utils.nullSafe in bindView; reads the hidden status of the post last bound.
     */
    final Boolean hiddenStatus() {
        return post.getContent().hidden.status;
    }

    /**
     * When disabling, the layout is only made non-clickable and the method returns early; when
     * enabling, a click on the badge opens the owner's profile.
     */
    protected void setBadgeClickable(boolean enable) {
        if (!enable) {
            badgeLayout.setClickable(false);
            return;
        }

        badgeLayout.setOnClickListener(this::openOwnerProfile);
    }

    /**
     * Builds the profile fragment from the bound post's owner id and switches the activity's
     * content to it.
     */
    final void openOwnerProfile(View view) {
        getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity()
                .switchContent(
                        new AttendeeProfileFragmentBuilder(
                                post.getContent().owner.id)
                                .build()
                );
    }

    /**
     * Runs on every bind, and each branch below sets both text and padding, so a later bind
     * overwrites everything an earlier one left on the same buttons.
     */
    protected void bindButtons(
            final AbstractTimeLineContentItem content,
            final Context context,
            CheckedTextView likeButton,
            CheckedTextView replyButton,
            View moreButton) {

        final AbstractTimeLineContentEntry contentEntry = content.getContent();

        likeButton.setChecked(contentEntry.isLiked);
        replyButton.setChecked(contentEntry.isReplied);

        // Example: likes 3 shows "3" with smallMargin between icon and number, while likes 0 shows
        // only the icon with no gap; replies follow the same rule.
        if (contentEntry.likes > 0) {
            likeButton.setText("" + contentEntry.likes);
            likeButton.setCompoundDrawablePadding(smallMargin);
        } else {
            likeButton.setText(null);
            likeButton.setCompoundDrawablePadding(0);
        }

        if (contentEntry.replies > 0) {
            replyButton.setText("" + contentEntry.replies);
            replyButton.setCompoundDrawablePadding(smallMargin);
        } else {
            replyButton.setText(null);
            replyButton.setCompoundDrawablePadding(0);
        }
        // Without an id there is nothing to send to the provider, so all three listeners are
        // removed.
        if (content.id == null) {
            likeButton.setOnClickListener(null);
            replyButton.setOnClickListener(null);
            moreButton.setOnClickListener(null);
        } else {

            final Boolean hiddenStatus = Utils.nullSafe(
                    () -> hiddenStatusOf(contentEntry),
                    false);

            // Hidden entries still get the more listener below, so the owner can reach Unhide, but
            // like and reply stop responding to clicks.
            if (hiddenStatus) {
                likeButton.setClickable(false);
                replyButton.setClickable(false);
            } else {
                likeButton.setOnClickListener(
                        v -> onLikeClick(context, contentEntry, content, v));

                replyButton.setOnClickListener(
                        v -> openPostDetails(context, content, v)
                );
            }

            moreButton.setOnClickListener(
                    v -> onMoreClick(contentEntry, context, content, v));
        }
    }

    /**
     * Static helper used by the Utils.nullSafe suppliers in bindButtons and showMoreMenu.
     */
    static Boolean hiddenStatusOf(AbstractTimeLineContentEntry contentEntry) {
        return contentEntry.hidden.status;
    }

    /**
     * When offline, it shows an alert and sends nothing; otherwise the like runs through the
     * adapter's loginedAction, which hands the current attendee to likeOrUnlike.
     */
    final void onLikeClick(Context context,
                           AbstractTimeLineContentEntry contentEntry,
                           AbstractTimeLineContentItem content,
                           View v) {

        if (!Utils.isNetworkAvailable(context)) {
            Utils.showAlert(context, context.getString(R.string.alert),
                    context.getString(R.string.no_internet_connection));
            return;
        }

        getBaseSocialContentAdapter().loginedAction(
                myAttendee -> likeOrUnlike(contentEntry, content, context, myAttendee));
    }

    final void likeOrUnlike(AbstractTimeLineContentEntry contentEntry,
                            AbstractTimeLineContentItem content,
                            Context context,
                            Attendee myAttendee) {

        // Captured before the request, so both the choice of call and the later toggle use the
        // state at click time: true sends unlike with the content id, false sends like with the
        // content id and the user's attendee id.
        final boolean isLiked = contentEntry.isLiked;

        socialContentAdapter.notifyDataSetChanged();

        final Observable<String> likeCall = isLiked
                ? getBaseSocialContentAdapter().mSocialProvider.unlike(content.id)
                : getBaseSocialContentAdapter().mSocialProvider.like(content.id, myAttendee.id);

        // Results are observed on the main thread because the callbacks change entry state and
        // refresh the adapter.
        likeCall.observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        likeId -> onLikeToggled(content, isLiked, likeId),
                        throwable -> showLikeError(context, throwable)
                );
    }

    /**
     * On success only: a liked entry with 4 likes becomes unliked with 3, and an unliked one with
     * 4 becomes liked with 5; on failure the entry stays unchanged.
     */
    final void onLikeToggled(AbstractTimeLineContentItem content,
                             boolean isLiked,
                             String likeId) {

        content.getContent().isLiked = !isLiked;
        content.getContent().likes += isLiked ? -1 : 1;
        socialContentAdapter.refreshContent();
    }

    /**
     * Static because it needs only the context; the error goes to Utils.userError with the network
     * error message and a short description.
     */
    static void showLikeError(Context context, Throwable throwable) {
        Utils.userError(context, throwable,
                context.getString(R.string.network_error), "like/dislike error");
    }

    /**
     * After the connectivity check, opens the post details screen for the entry id, passing
     * whether this holder shows a photo.
     */
    final void openPostDetails(Context context,
                               AbstractTimeLineContentItem content,
                               View v) {

        if (!Utils.isNetworkAvailable(context)) {
            Utils.showAlert(context, context.getString(R.string.alert),
                    context.getString(R.string.no_internet_connection));
            return;
        }

        // Only the two photo holder types count as photo posts; any other subclass opens details
        // as a plain post.
        final boolean isPhotoPost
                = this instanceof PhotoGroupViewHolder
                || this instanceof PhotoViewHolder;

        getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity()
                .switchContent(PostDetailsFragment.newInstance(content.id, isPhotoPost));
    }

    /**
     * The menu is shown only through the adapter's loginedAction; the attendee it supplies is not
     * used here.
     */
    final void onMoreClick(AbstractTimeLineContentEntry contentEntry,
                           Context context,
                           AbstractTimeLineContentItem content,
                           View v) {
        getBaseSocialContentAdapter()
                .loginedAction(myAttendee
                        -> showMoreMenu(v, contentEntry, context, content));
    }

    final void showMoreMenu(View v,
                            AbstractTimeLineContentEntry contentEntry,
                            Context context,
                            AbstractTimeLineContentItem content) {

        // The theme wrapper applies the MyPopupMenu style to the popup.
        final ContextThemeWrapper wrapper
                = new ContextThemeWrapper(v.getContext(), R.style.MyPopupMenu);

        final PopupMenu menu = new PopupMenu(wrapper, v);

        // The owner gets Unhide, or Hide plus an optional Edit; anyone else gets only the
        // inappropriate report.
        if (contentEntry.owner.id.equals(getBaseSocialContentAdapter().getMyId())) {

            // Unhide is offered only when the entry is hidden and hidden.by is "owner"; an entry
            // hidden by anyone else shows Hide, the same as a visible one.
            if (Utils.nullSafe(() -> hiddenStatusOf(contentEntry), false)
                    && "owner".equals(contentEntry.hidden.by)) {
                menu.getMenu().add(context.getString(R.string.unhide))
                        .setOnMenuItemClickListener(
                                i -> unhideContent(context, contentEntry, i));
            } else {
                menu.getMenu().add(context.getString(R.string.hide))
                        .setOnMenuItemClickListener(
                                i -> hideContent(context, contentEntry, i));

                // Edit appears only when the entry has a rev value.
                if (contentEntry.rev != null) {
                    menu.getMenu().add(context.getString(R.string.edit))
                            .setOnMenuItemClickListener(
                                    i -> ContentViewHolder.this.editContent(context, content, i));
                }
            }
        } else {
            menu.getMenu().add(context.getString(R.string.mark_as_inappropriate))
                    .setOnMenuItemClickListener(
                            i -> markInappropriate(context, contentEntry, i));
        }

        menu.show();
    }

    /**
     * Returns true in every branch, including the offline one, which tells the menu the click was
     * handled.
     */
    final boolean unhideContent(Context context,
                                AbstractTimeLineContentEntry contentEntry,
                                MenuItem i) {

        if (!Utils.isNetworkAvailable(context)) {
            Utils.showAlert(context, context.getString(R.string.alert),
                    context.getString(R.string.no_internet_connection));
            return true;
        }

        socialContentAdapter
                .mSocialProvider
                .contentUnhide(contentEntry.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        id -> onContentUnhidden(contentEntry, id),
                        throwable -> showUnhideError(context, throwable)
                );

        return true;
    }

    /**
     * Only the local flag is cleared; the refresh then redraws the list from the updated entry.
     */
    final void onContentUnhidden(AbstractTimeLineContentEntry contentEntry, String id) {
        contentEntry.hidden.status = false;
        getBaseSocialContentAdapter().refreshContent();
    }

    /**
     * The error is logged with Timber and shown in an alert on the adapter's context.
     */
    final void showUnhideError(Context context, Throwable throwable) {
        Timber.e(throwable, "unable to unhide content");
        Utils.showAlert(
                getBaseSocialContentAdapter().getContext(),
                context.getString(R.string.can_not_unhide)
        );
    }

    final boolean hideContent(Context context,
                              AbstractTimeLineContentEntry contentEntry,
                              MenuItem i) {

        if (!Utils.isNetworkAvailable(context)) {
            Utils.showAlert(context, context.getString(R.string.alert),
                    context.getString(R.string.no_internet_connection));
            return true;
        }

        socialContentAdapter
                .mSocialProvider
                .contentHide(contentEntry.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        id -> onContentHidden(contentEntry, context, id),
                        throwable -> showHideError(context, throwable)
                );

        return true;
    }

    /**
     * Sets the local flag, tells the user the content is now hidden, and then refreshes the list.
     */
    final void onContentHidden(AbstractTimeLineContentEntry contentEntry,
                               Context context,
                               String id) {

        contentEntry.hidden.status = true;

        Utils.showAlert(
                getBaseSocialContentAdapter().getContext(),
                context.getString(R.string.content_hidden),
                context.getString(R.string.this_content_is_hidden_message)
        );

        getBaseSocialContentAdapter().refreshContent();
    }

    final void showHideError(Context context, Throwable throwable) {
        Timber.e(throwable, "unable to hide content");
        Utils.showAlert(
                getBaseSocialContentAdapter().getContext(),
                context.getString(R.string.can_not_hide)
        );
    }

    /**
     * Unlike the other actions, it has no early return: offline shows the alert, online shows the
     * subclass's edit fragment, and both paths return true.
     */
    final boolean editContent(Context context,
                              AbstractTimeLineContentItem content,
                              MenuItem i) {

        if (!Utils.isNetworkAvailable(context)) {
            Utils.showAlert(context, context.getString(R.string.alert),
                    context.getString(R.string.no_internet_connection));
        } else {
            final EditMessageFragment fragment = createEditFragment(content);

            getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity()
                    .switchContent(fragment);
        }

        return true;
    }

    /**
     * Reports the entry and, on success, only refreshes the list; no local field changes.
     */
    final boolean markInappropriate(Context context,
                                    AbstractTimeLineContentEntry contentEntry,
                                    MenuItem i) {

        if (!Utils.isNetworkAvailable(context)) {
            Utils.showAlert(context, context.getString(R.string.alert),
                    context.getString(R.string.no_internet_connection));
            return true;
        }

        socialContentAdapter
                .mSocialProvider
                .contentMarkInappropriate(contentEntry.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMarkedInappropriate,
                        throwable -> showMarkInappropriateError(context, throwable)
                );

        return true;
    }

    final void onMarkedInappropriate(String id) {
        getBaseSocialContentAdapter().refreshContent();
    }

    final void showMarkInappropriateError(Context context, Throwable throwable) {
        Timber.e(throwable, "unable to mark as inaproppriate");
        Utils.showAlert(getBaseSocialContentAdapter().getContext(),
                context.getString(R.string.error));
    }


    /**
     * Inflates the card into the container from inflateContainer with attachToRoot set to true, so
     * the returned view is that container rather than the card's own root.
     */
    public static View createView(LayoutInflater inflater, ViewGroup parent) {
        final ViewGroup container = inflateContainer(parent);
        return inflater.inflate(R.layout.timeline_content, container, true);
    }
}
