/*
 * Pages through photo posts, one page for each entry of the fragment's mDetailsObservables.
 * instantiateItem reuses a pooled layout or inflates one, then subscribes it to the fragment's
 * controls-state subject and to the details subject at its position. Each details emission runs
 * bindDetails, which fills the caption, like and reply counts, the hidden overlay and the more
 * button, and starts the image load. All of a page's subscriptions hang off one
 * CompositeSubscription kept in the layout's tag, which destroyItem unsubscribes before returning
 * the layout to the pool. Menu actions call the social provider, and on success they ask the
 * fragment to refetch that position.
 */
package com.brivivel.android.app.fragments;

import android.net.Uri;
import android.support.v4.util.Pools;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.PopupMenu;
import android.text.method.LinkMovementMethod;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivel.android.app.BaseBrivivelApplication;
import com.brivivel.android.app.model.timeline.TimelineDetails;
import com.brivivel.android.app.model.timeline.attachment.Attachment;
import com.brivivel.android.app.providers.timeline.ContentEditAction;
import com.brivivel.android.app.providers.timeline.SendingStatus;
import com.brivivel.android.app.utils.AvatarUtils;
import com.brivivel.android.app.utils.MentionsHelper;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.ProgressWheel;
import com.brivivel.confj9jxmu.R;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

class PhotoDetailsFragment$DetailsPhotoPager extends PagerAdapter {

    /**
     * The adapter reads the fragment's package-level fields directly (subjects, managers,
     * providers, badgeContainer, mMyAttendeeId), so those must be set before pages are built.
     */
    final PhotoDetailsFragment fragment;

    /**
     * Holds at most 10 detached page layouts. destroyItem releases into it and instantiateItem
     * takes from it; when the pool is full, SimplePool.release returns false and the layout is
     * dropped.
     */
    private Pools.Pool<RelativeLayout> layoutPool = new Pools.SimplePool<>(10);


    PhotoDetailsFragment$DetailsPhotoPager(PhotoDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // acquire returns null when the pool is empty. Inflation then passes attachToRoot false,
        // because addView below attaches the layout.
        RelativeLayout mainLayout = layoutPool.acquire();
        if (mainLayout == null) {
            final LayoutInflater inflater = LayoutInflater.from(container.getContext());
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.details_photo_item, container, false);
        }

        // Children are looked up again on every call because a pooled layout may come from another
        // position. bindDetails overwrites its text, counts and listeners.
        final View retryContainer = mainLayout.findViewById(R.id.retry_container);
        final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) mainLayout.findViewById(R.id.image_view);
        final ProgressWheel progress = (ProgressWheel) mainLayout.findViewById(R.id.progress);
        final View retryHolder = mainLayout.findViewById(R.id.retry_holder);
        final TextView text = (TextView) mainLayout.findViewById(R.id.text);
        final View hiddenLayout = mainLayout.findViewById(R.id.hidden_layout);
        final CheckedTextView likeButton = (CheckedTextView) mainLayout.findViewById(R.id.likeButton);
        final CheckedTextView replyButton = (CheckedTextView) mainLayout.findViewById(R.id.replyButton);
        final ImageView moreButton = (ImageView) mainLayout.findViewById(R.id.moreButton);
        Utils.setWhiteTintForLikeReplyMoreButtons(likeButton, replyButton, moreButton);
        final ViewGroup footer = (ViewGroup) mainLayout.findViewById(R.id.details_photo_footer);

        //adjust footer to bottom overlapped ui area
        footer.setPadding(0, 0, 0, fragment.badgeContainer.getPaddingBottom());

        // minimum dpi allow to scale image always (not only after big zoom in)
        imageView.setMinimumDpi(80);
        // A tap goes to fragment.toggleControls, which emits on controlsStateSubject. Both this
        // page's footer and the fragment's badge animate from that emission.
        imageView.setOnClickListener(this::onImageClicked);

        likeButton.setBackgroundResource(R.drawable.bg_timeline_photo_button);
        replyButton.setBackgroundResource(R.drawable.bg_timeline_photo_button);
        moreButton.setBackgroundResource(R.drawable.bg_timeline_photo_button);

        text.setMovementMethod(LinkMovementMethod.getInstance());

        // controlsStateSubject is a BehaviorSubject, so a freshly built page receives the latest
        // toggle at once, and its footer matches the current shown or hidden state.
        CompositeSubscription compositeSubscription = new CompositeSubscription(
                fragment.controlsStateSubject
                        .asObservable()
                        .subscribe(animationState -> animateControls(footer, animationState))
        );
        // Image work gets its own nested composite so that bindDetails can clear it on rebind
        // without dropping the controls and details subscriptions.
        final CompositeSubscription imageSubscriptions = new CompositeSubscription();
        compositeSubscription.add(imageSubscriptions);

        // The details subject replays its latest post if one was already fetched, and emits again
        // on every requestUpdateFor, so the page rebinds each time that position is refetched.
        // observeOn moves binding onto the main thread.
        compositeSubscription.add(
                fragment.mDetailsObservables
                        .get(position)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(details ->
                                bindDetails(text, likeButton, replyButton,
                                        container, hiddenLayout, moreButton, position, imageSubscriptions,
                                        progress, retryContainer, retryHolder, imageView, details))
        );

        // read back in destroyItem
        mainLayout.setTag(compositeSubscription);

        container.addView(mainLayout, 0);
        // The layout itself is the page key, which is why isViewFromObject can compare the view
        // with the object.
        return mainLayout;
    }

    private void onImageClicked(View v) {
        fragment.toggleControls();
    }

    private static void animateControls(ViewGroup container, Pair<Float, Boolean> alphaAndVisibility) {
        Utils.runHidingAnimation(container, alphaAndVisibility.first, alphaAndVisibility.second);
    }

    /**
     * Binds one fetched post into the page's views. It replaces click listeners each time and
     * restarts the progress and image subscriptions.
     */
    void bindDetails(final TextView text,
                     final CheckedTextView likeButton,
                     final CheckedTextView replyButton,
                     final ViewGroup container,
                     final View hiddenLayout,
                     final ImageView moreButton,
                     final int position,
                     final CompositeSubscription subscription,
                     final ProgressWheel progress,
                     final View retryForCallback,
                     final View retryClickHolder,
                     final SubsamplingScaleImageView imageView,
                     final TimelineDetails details) {
        //presumably can be overridden by local edit

        String textToShow = details.attrs.get("title");
        List<Attachment> photoAttachmentsToShow = details.attachments;

        // A local edit for this post overrides the server caption and attachments unless its
        // status is FAILED. A FAILED edit leaves the fetched values in place.
        ContentEditAction currentEdit = fragment.localTimelineManager.getContentEdit(details.id);

        if (currentEdit != null) {
            if (currentEdit.status != SendingStatus.FAILED) {
                textToShow = currentEdit.text;
                photoAttachmentsToShow = currentEdit.attachments;
            }
        }

        text.setText(MentionsHelper.markMentions(textToShow, photoAttachmentsToShow, fragment.getBaseActivity()));

        likeButton.setChecked(details.isLiked);
        replyButton.setChecked(details.isReplied);

        // Only likes whose hidden status is false are counted. The same filtered list is later
        // handed to the likes screen.
        ArrayList<String> validLikerIds = new ArrayList<>(details.likes.size());
        for (TimelineDetails.Like like : details.likes) {
            if (!like.hidden.status) {
                validLikerIds.add(like.ownerId);
            }
        }

        // Counting runs synchronously over an in-memory list, so toBlocking().last() returns right
        // away. For example, 3 replies with 1 hidden gives 2.
        int validRepliesCount = Observable.from(details.replies)
                .filter(PhotoDetailsFragment$DetailsPhotoPager::isReplyVisible)
                .count()
                .toBlocking()
                .last();

        // The 8dp gap between icon and count is used only when a count is shown. With no count the
        // padding is 0 and the icon stands alone.
        final int padding = Utils.dipToPixels(container.getContext(), 8);

        // Zero visible likes gives null text rather than "0". For example, 5 likes with 2 hidden
        // shows "3".
        if (validLikerIds.size() > 0) {
            likeButton.setText("" + validLikerIds.size());
            likeButton.setCompoundDrawablePadding(padding);
        } else {
            likeButton.setText(null);
            likeButton.setCompoundDrawablePadding(0);
        }

        if (validRepliesCount > 0) {
            replyButton.setText("" + validRepliesCount);
            replyButton.setCompoundDrawablePadding(padding);
        } else {
            replyButton.setText(null);
            replyButton.setCompoundDrawablePadding(0);
        }

        final boolean isHidden = details.hidden.status;

        //add transparent view on top of everything to not allow user interact with anything inside hidden post
        hiddenLayout.setClickable(isHidden);
        hiddenLayout.setVisibility(isHidden ? View.VISIBLE : View.GONE);

        // For a hidden post no new like or reply listeners are attached here; the buttons are only
        // made non-clickable.
        if (isHidden) {
            likeButton.setClickable(false);
            replyButton.setClickable(false);
        } else {
            likeButton.setOnClickListener(v -> openLikes(validLikerIds, details, v));
            replyButton.setOnClickListener(v -> openPost(details, v));
        }

        // The more button is wired whatever the hidden state is, because its menu is where an
        // owner unhides the post.
        moreButton.setOnClickListener(v ->
                onMoreClicked(container, moreButton, details, position, v));

        // The progress feed and the image loader share a composite inside the page's subscription.
        // It is cleared on each rebind, and both stop when destroyItem releases the page.
        subscription.clear();
        // The image URI comes from the post's "url" attribute. Its loading progress drives the
        // page's ProgressWheel.
        final Uri uri = Uri.parse(details.attrs.get("url"));
        subscription.add(BaseBrivivelApplication.getApp(fragment.getActivity())
                .getImageLoadingProgress(uri)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(progress::setProgress));

        new AvatarUtils.RetryableImageLoader(
                retryForCallback,
                retryClickHolder,
                progress,
                subscription,
                uri,
                imageView)
                .load();
    }

    /**
     * Returns a boxed Boolean so it fits RxJava's filter function type.
     */
    private static Boolean isReplyVisible(TimelineDetails.Reply it) {
        return !it.hidden.status;
    }

    /**
     * Opens the likes list with the already filtered liker ids, so hidden likers are not passed
     * on.
     */
    private void openLikes(ArrayList<String> validLikerIds, TimelineDetails details, View view) {
        fragment.getBaseActivity()
                .switchContent(
                        new LikesListFragmentBuilder(true, validLikerIds, details.id)
                                .build()
                );
    }

    private void openPost(TimelineDetails details, View view) {
        fragment.getBaseActivity().switchContent(
                PostDetailsFragment.newInstance(details.id, true)
        );
    }

    /**
     * The menu is not shown directly; it is built inside the action handed to
     * flowUtils.loginedAction.
     */
    void onMoreClicked(ViewGroup container, ImageView moreButton, TimelineDetails details, int position, View view) {
        fragment.flowUtils.loginedAction(() ->
                showMoreMenu(container, moreButton, details, position), fragment.getBaseActivity());
    }

    /**
     * Adds exactly one item. An owner whose post is hidden by "owner" gets Unhide; an owner
     * otherwise, including when hidden by someone else, gets Hide; anyone else gets
     * mark-as-inappropriate. Until mMyAttendeeId arrives it is null, equals returns false, and the
     * non-owner item is shown.
     */
    void showMoreMenu(ViewGroup container, ImageView moreButton, TimelineDetails details, int position) {
        final PopupMenu popupMenu = new PopupMenu(container.getContext(), moreButton);
        final MenuItem menuItem;

        if (details.owner.id.equals(fragment.mMyAttendeeId)) {
            if (details.hidden.status && "owner".equals(details.hidden.by)) {
                menuItem = popupMenu.getMenu().add(R.string.unhide);
                menuItem.setOnMenuItemClickListener(item -> onUnhideSelected(details, position, item));
            } else {
                menuItem = popupMenu.getMenu().add(R.string.hide);
                menuItem.setOnMenuItemClickListener(item -> onHideSelected(details, position, item));
            }
        } else {
            menuItem = popupMenu.getMenu().add(R.string.mark_as_inappropriate);
            menuItem.setOnMenuItemClickListener(item -> onMarkInappropriateSelected(details, position, item));
        }

        popupMenu.show();
    }

    /**
     * Returns true to consume the menu click at once; the unhide result arrives later on the main
     * thread.
     */
    boolean onUnhideSelected(TimelineDetails details, int position, MenuItem item) {
        fragment.socialProvider.contentUnhide(details.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(msg -> this.onUnhideSucceeded(position, msg),
                        this::onUnhideFailed);
        return true;
    }

    /**
     * Refetches the position without reporting a view, so the page rebinds with the updated hidden
     * state.
     */
    void onUnhideSucceeded(int position, String ignored) {
        fragment.requestUpdateFor(position, false);
    }

    void onUnhideFailed(Throwable throwable) {
        Timber.e(throwable, "unable to unhide content");
        Utils.showAlert(fragment.getActivity(), fragment.getString(R.string.can_not_unhide));
    }

    boolean onHideSelected(TimelineDetails details, int position, MenuItem item) {
        fragment.socialProvider.contentHide(details.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(msg -> onHideSucceeded(position, msg),
                        this::onHideFailed);
        return true;
    }

    private void onHideSucceeded(int position, String ignored) {
        // The reply can arrive after the fragment has left its activity. getString would then
        // fail, so nothing is shown.
        if (!fragment.isAdded()) {
            return;
        }
        Utils.showAlert(fragment.getActivity(), fragment.getString(R.string.content_hidden), fragment.getString(R.string.this_content_is_hidden_message));
        fragment.requestUpdateFor(position, false);
    }

    private void onHideFailed(Throwable throwable) {
        // The failure is logged before the attachment check, so it is recorded even when no alert
        // can be shown.
        Timber.e(throwable, "unable to hide content");
        if (!fragment.isAdded()) {
            return;
        }
        Utils.showAlert(fragment.getActivity(), fragment.getString(R.string.can_not_hide));
    }

    private boolean onMarkInappropriateSelected(TimelineDetails details, final int position, MenuItem item) {
        fragment.socialProvider.contentMarkInappropriate(details.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(msg -> onMarkInappropriateSucceeded(position, msg),
                        this::onMarkInappropriateFailed);
        return true;
    }

    private void onMarkInappropriateSucceeded(int position, String ignored) {
        fragment.requestUpdateFor(position, false);
    }

    private void onMarkInappropriateFailed(Throwable throwable) {
        Timber.e(throwable, "unable to mark as inaproppriate");
        Utils.showAlert(fragment.getActivity(), fragment.getString(R.string.error));
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        RelativeLayout view = (RelativeLayout) object;
        Subscription subscription = (Subscription) view.getTag();
        // Unsubscribing the tag stops the controls, details, progress and image subscriptions of
        // this page together, before the layout goes back to the pool.
        subscription.unsubscribe(); // release subscriptions bound to this view

        container.removeView(view);

        layoutPool.release(view);
    }

    @Override
    public int getCount() {
        // The fragment makes one subject per post id, so the page count equals the number of post
        // ids.
        return fragment.mDetailsObservables.size();
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view.equals(object);
    }
}
