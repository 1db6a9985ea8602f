/*
 * Shows a single timeline post or photo with its replies and lets the user like it, comment on it
 * and edit their own comments. One shared details stream is fetched again whenever the updates
 * subject emits. Three view-lifetime subscribers consume that stream: one fills the header and
 * reply list, one refreshes the owner's badge, and one turns like-button clicks into like or
 * unlike calls. Every successful like, reply or edit, and every matching local broadcast, pushes
 * into updates. editedPosition holds the reply being edited, or null, and tells comment() whether
 * to post a new reply or edit an existing one.
 */
package com.brivivel.android.app.fragments;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.brivivel.android.app.adapters.timeline.RepliesAdapter;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.profiles.AttendeeProfileFragmentBuilder;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.profile.Badge;
import com.brivivel.android.app.model.profile.BadgeAttributes;
import com.brivivel.android.app.model.timeline.TimelineDetails;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.AvatarUtils;
import com.brivivel.android.app.utils.FlowUtils;
import com.brivivel.android.app.utils.MentionsHelper;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.android.app.widget.AvatarsCirclesView;
import com.brivivel.conference.R;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.jakewharton.rxbinding.view.RxView;

import java.util.ArrayList;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

public class PostDetailsFragment extends BaseAppFragment
    implements AppStageInjectable {

    /**
     * These are filled by the view binder. Fields it looks up optionally may be null, and every
     * view field is nulled on unbind.
     */
    ViewGroup addCommentView;
    View badgeLayout;
    View bookmarkButton;
    ImageView badgeIconImageView;
    View progressBar;
    EditText commentEditText;
    ImageView sendButton;
    TextView commentsCount;
    ListView listView;
    View emptyView;
    TextView badgeNameTextView;
    TextView badgeCompanyTextView;
    TextView badgePositionTextView;
    AvatarsCirclesView likesView;
    TextView postTimeTextView;
    TextView messageTextView;
    CheckedTextView likeButton;

    @Inject FlowUtils flowUtils;
    @Inject SocialProvider socialProvider;
    @Inject ReactiveDataFacade dataFacade;
    @Inject KeenHelper keenHelper;

    /**
     * This is the shared, replayed details stream built in onCreate. It is delivered on the main
     * thread.
     */
    private Observable<TimelineDetails> mDetailsObservable;
    /**
     * Seeded with null so that the first subscriber triggers a fetch at once. Each later onNext
     * starts a fresh fetch.
     */
    private final BehaviorSubject<Void> updates = BehaviorSubject.create((Void) null);

    Drawable sendIcon;
    int likeDrawablePadding;
    ColorStateList sendButtonColors;
    @Arg String itemId;
    @Arg boolean isPhoto;

    /**
     * Holds the reply under edit, or null when composing a new reply. The null seed lets
     * toBlocking().first() in comment() return immediately.
     */
    private BehaviorSubject<TimelineDetails.Reply> editedPosition = BehaviorSubject.create((TimelineDetails.Reply) null);
    /**
     * Stays null until the attendee stream emits. Until then reply.ownerId.equals(null) is false,
     * so no reply menu is offered.
     */
    private String myAttendeeId = null;

    /**
     * The builder takes its arguments in the order isPhoto, then itemId.
     */
    public static PostDetailsFragment newInstance(final String itemId, final boolean isPhoto) {
        return new PostDetailsFragmentBuilder(isPhoto, itemId).build();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_post_details;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getBaseActivity().setupTitle(this);
        // With a retained instance, onCreate runs once, so this stream and both subjects outlive
        // view rebuilds. Per-view subscriptions are therefore released with the view.
        setRetainInstance(true);

        // switchMap abandons an in-flight fetch when a newer update arrives. replay(1).refCount()
        // shares one fetch among the subscribers and hands the latest details to anyone who
        // subscribes later.
        mDetailsObservable = updates.switchMap(ignore -> isPhoto ?
                    socialProvider.fetchTimelinePhotoThread(itemId) :
                    socialProvider.fetchTimelinePostThread(itemId))
                .replay(1)
                .refCount()
                .observeOn(AndroidSchedulers.mainThread());

        // Takes the first non-null attendee and keeps only its id.
        unsubscribeOnDestroy(dataFacade.getMyAttendeeUpdates()
                .filter(RxUtils.notNull).take(1)
                .map(attendee -> attendee.id)
                .subscribe(myAttendeeId -> {
                    this.myAttendeeId = myAttendeeId;
                }));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_details, container, false);
        // The header is added only for posts and before binding, so the binder can find the header
        // views. For photos those fields stay null and the !isPhoto branches skip them.
        if (!isPhoto) {
            ListView listView = (ListView)view.findViewById(R.id.list);
            View listHeader = inflater.inflate(R.layout.post_details_header, listView, false);
            listView.addHeaderView(listHeader);
        }
        ButterKnife.bind(this, view);

        if (bookmarkButton != null) {
            bookmarkButton.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        commentEditText.setHint(R.string.add_a_comment);

        // Wrapping the icon lets the colour state list tint it by enabled state. Sending starts
        // disabled until text is typed.
        sendIcon = DrawableCompat.wrap(sendIcon);
        DrawableCompat.setTintList(sendIcon, sendButtonColors);
        sendButton.setImageDrawable(sendIcon);
        sendButton.setEnabled(false);

        progressBar.setVisibility(View.VISIBLE);
        // Letting the container take focus before its children keeps the comment field from
        // grabbing focus when the screen opens.
        addCommentView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        addCommentView.setFocusableInTouchMode(true);

        unsubscribeOnDestroyView(editedPosition.observeOn(AndroidSchedulers.mainThread()).subscribe(RxUtils.nop()));
        // A like or reply change broadcast for this item triggers a refetch. A broadcast without a
        // matching itemId extra is ignored.
        unsubscribeOnDestroyView(RxUtils.fromLocalBroadcast(getActivity(),
                new IntentFilter("COM.BRIVIVEL.LIKE_REPLY_UPDATE"))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(intent -> {
                    final String itemId = intent.getStringExtra("itemId");
                    if (PostDetailsFragment.this.itemId.equals(itemId)) {
                        updates.onNext((Void) null);
                    }
                }));

        unsubscribeOnDestroyView(mDetailsObservable.subscribe(
                details -> {

                    keenHelper.reportViewContentScreenOf(details.owner.id, details.id);
                    if (!isPhoto) {
                        badgeLayout.setOnClickListener(ignore ->
                                getBaseActivity().switchContent(
                                        new AttendeeProfileFragmentBuilder(details.owner.id).build()));

                        // Marked mentions become links, and LinkMovementMethod makes them
                        // clickable.
                        CharSequence message = MentionsHelper.markMentions(
                                details.attrs.get("text"),
                                details.attachments,
                                getBaseActivity());
                        messageTextView.setText(message);
                        messageTextView.setMovementMethod(LinkMovementMethod.getInstance());

                        likeButton.setChecked(details.isLiked);

                        final ArrayList<String> likedAttendeeIds = new ArrayList<>();
                        ArrayList<Badge> visibleLikes = new ArrayList<>();

                        // Hidden likes are left out of the count, the avatars and the ids passed
                        // to the likes list. For example, three likes with one hidden show "2" and
                        // two avatars.
                        for (TimelineDetails.Like like : details.likes) {
                            if (!like.hidden.status) {
                                visibleLikes.add(like.owner.badge);
                                likedAttendeeIds.add(like.ownerId);
                            }
                        }
                        int likesCount = likedAttendeeIds.size();

                        // With no visible likes, the text and drawable padding are both cleared,
                        // leaving the icon alone.
                        if (likesCount == 0) {
                            likeButton.setText(null);
                            likeButton.setCompoundDrawablePadding(0);
                        } else {
                            likeButton.setText(likesCount + "");
                            likeButton.setCompoundDrawablePadding(likeDrawablePadding);
                        }

                        likesView.setAvatarsBadges(visibleLikes);

                        likesView.setOnClickListener(ignore ->
                                getBaseActivity().switchContent(
                                        new LikesListFragmentBuilder(isPhoto, likedAttendeeIds, itemId).build()));

                        postTimeTextView.setText(
                                Utils.getRelativeTimeSpanString(details.createdAt.getTime(), getActivity()));

                        commentsCount.setVisibility(details.replies.size() > 0? View.VISIBLE : View.GONE);
                        commentsCount.setText(getString(R.string.comments_count, details.replies.size()));
                    }

                    // A new adapter is built on every emission. Its callback opens showReplyMenu
                    // for the reply at the given position.
                    final RepliesAdapter adapter = new RepliesAdapter(
                            getActivity(),
                            details.replies,
                            PostDetailsFragment.this::showReplyMenu);

                    final boolean hasReplies = Utils.nullSafe(() -> details.replies.size() > 0, false);

                    // The empty view and header dividers both follow whether any replies exist.
                    // Removing the progress bar marks the load as finished.
                    emptyView.setVisibility(! hasReplies ? View.VISIBLE : View.GONE);
                    listView.setHeaderDividersEnabled(hasReplies);

                    progressBar.setVisibility(View.INVISIBLE);
                    listView.setAdapter(adapter);
                },
                e -> {
                    Utils.userError(getActivity(), e, getString(R.string.comments_loading_error), "like/dislike error");
                    closeFragment();
                }));

        // switchMap follows the attendee updates for the latest owner. On error it falls back once
        // to the owner embedded in the details.
        unsubscribeOnDestroyView(mDetailsObservable
                .switchMap(details -> dataFacade.getAttendeeUpdates(details.owner.id).onErrorResumeNext(Observable.just(details.owner)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(attendee -> {
                    if (!isPhoto) {
                        BadgeAttributes badgeAttrs = attendee.badge.attrs;
                        AvatarUtils.loadAvatarForAttendee(
                                getActivity(),
                                attendee,
                                badgeIconImageView,
                                getResources().getDimensionPixelSize(R.dimen.avatar_size));
                        Utils.setValueOrHide(badgeAttrs.name, badgeNameTextView);
                        Utils.setValueOrHide(badgeAttrs.company, badgeCompanyTextView);
                        Utils.setValueOrHide(badgeAttrs.position, badgePositionTextView);
                    }
                }, e -> Timber.e(e, "can not set profile")));

        // likeButton is null for photos, so like handling is wired only for posts.
        if (likeButton != null) {
            // Each click is paired with the latest isLiked, so after a refresh a click toggles
            // against the current state.
            unsubscribeOnDestroyView(mDetailsObservable
                    .switchMap(details -> RxView.clicks(likeButton).map(ignore -> details.isLiked))
                    .subscribe(hasLiked -> {
                        // The attendee supplied by loginedAction provides the id for like(). A
                        // successful call refetches the details, which refreshes isLiked and the
                        // count.
                        unsubscribeOnDestroyView(flowUtils.loginedAction(attendee -> {
                            final Observable<String> o = hasLiked ?
                                    socialProvider.unlike(itemId) :
                                    socialProvider.like(itemId, attendee.id);
                            unsubscribeOnDestroyView(o.subscribe(ignore -> updates.onNext((Void) null),
                                    e -> Timber.e(e, "Not liked/unliked")));
                        }, getBaseActivity()));
                    }));
        }

        commentEditText.setOnClickListener(ignore -> {
            // While the user's attendee id is still unknown, a tap runs an empty action through
            // loginedAction.
            if (myAttendeeId == null) {
                unsubscribeOnDestroyView(flowUtils.loginedAction(() -> {}, getBaseActivity()));
            }
        });
    }

    @Override
    public String getTitle(final Context context) {
        return isPhoto ? context.getString(R.string.photo) : context.getString(R.string.message);
    }

    /**
     * Whitespace-only text only shows a toast. Otherwise send is disabled during the request.
     * Clearing the field on success fires onTextChanged with empty text, which keeps send
     * disabled. On failure only a log entry is written, and the button stays disabled until the
     * text changes.
     */
    protected void comment() {
        final String message = commentEditText.getText().toString();

        if (TextUtils.isEmpty(message.trim())) {
            Toast.makeText(getActivity(),
                    R.string.please_enter_your_comment,
                    Toast.LENGTH_SHORT)
                    .show();
        } else {
            sendButton.setEnabled(false);
            final TimelineDetails.Reply edited = editedPosition.toBlocking().first();
            //Send comment
            if (edited == null) {
                // Posting a new reply is tied to the fragment's lifetime rather than the view's,
                // so it completes across view rebuilds.
                unsubscribeOnDestroy(flowUtils.loginedAction(attendee -> unsubscribeOnDestroy(
                        socialProvider.replyTo(itemId, message, attendee.id).observeOn(AndroidSchedulers.mainThread()).subscribe(
                                ignore -> {
                                    commentEditText.setText("");
                                    updates.onNext((Void) null);
                                    Utils.hideKeyboard(getActivity(), commentEditText);
                                },
                                e -> Timber.e(e, "Not commented"))), getBaseActivity()));
            } else {
                //Edit comment
                unsubscribeOnDestroy(socialProvider.editReply(edited.id, edited.rev, message)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ignore -> {
                                commentEditText.setText("");
                                updates.onNext((Void) null);
                                editedPosition.onNext((TimelineDetails.Reply) null);
                                Utils.hideKeyboard(getActivity(), commentEditText);
                            }, e -> Timber.e(e, "Not edited")));
            }
        }
    }

    protected void onTextChanged(final CharSequence text) {
        // Any non-empty text enables send, including whitespace only; comment() rejects that case.
        sendButton.setEnabled(text.length() > 0);
    }

    final void showReplyMenu(final int position, final TimelineDetails.Reply reply) {
        // The menu appears only for the user's own replies. Its single item has index 0, which
        // means edit.
        if (reply.ownerId.equals(myAttendeeId)) {
            new AlertDialog.Builder(getActivity(), R.style.MediumTextDialog)
                    .setItems(new String[]{
                                    getString(R.string.edit_reply),
                            },
                            (dialog, which) -> {
                                if (which == 0) {
                                    editedPosition.onNext(reply);
                                    commentEditText.setText(reply.text);
                                    commentEditText.setSelection(commentEditText.getText().length());
                                    // Focus, the keyboard and the scroll to the reply run 100 ms
                                    // later, after the dialog has closed.
                                    commentEditText.postDelayed(() -> {
                                        commentEditText.requestFocus();
                                        commentEditText.requestFocusFromTouch();
                                        final InputMethodManager keyboard =
                                                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        keyboard.showSoftInput(commentEditText, 0);

                                        listView.setSelection(position);
                                    }, 100);
                                }
                            })
                    .show();
        }
    }

    @Override
    public void injectMembers(AppStageComponent stageComponent) {
        stageComponent.inject(this);
    }
}
