/*
 * Shows a full-screen pager of photo posts, given by post id, with the post owner's badge
 * overlaid. onCreate creates one BehaviorSubject per post id and starts a fetch for each; every
 * fetched TimelineDetails is pushed into its subject, which the pager's pages observe. The first
 * fetch to finish also completes attendeeId, an AsyncSubject that feeds the owner badge and its
 * click target once the view exists. mSelectedItem tracks the current page across page changes and
 * saved state, and controlsStateSubject carries the tap-to-toggle state to the badge and to every
 * page footer.
 */
package com.brivivel.android.app.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.profiles.AttendeeProfileFragmentBuilder;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.profile.BadgeAttributes;
import com.brivivel.android.app.model.timeline.TimeLineDisplayGroup;
import com.brivivel.android.app.model.timeline.TimelineDetails;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.providers.timeline.LocalTimelineManager;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.AvatarUtils;
import com.brivivel.android.app.utils.FlowUtils;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.confj9jxmu.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.AsyncSubject;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

public class PhotoDetailsFragment extends BaseAppFragment implements AppStageInjectable {

    /**
     * Bundle key for the selected index in saved state. It takes precedence over the "selected"
     * argument.
     */
    public static final String SELECTED_ITEM = "selected_item";

    /**
     * One subject per post id, in the same order as photoPostIds. Each stays empty until its fetch
     * delivers.
     */
    List<BehaviorSubject<TimelineDetails>> mDetailsObservables;
    BehaviorSubject<Integer> mSelectedItem;
    @Inject
    LocalTimelineManager localTimelineManager;
    @Inject
    ReactiveDataFacade reactiveDataFacade;
    @Inject
    KeenHelper keenHelper;
    @Inject
    SocialProvider socialProvider;
    @Inject
    FlowUtils flowUtils;
    ViewPager viewPager;
    ImageView badgeAvatarImageView;
    TextView badgeNameTextView;
    TextView badgeCompanyTextView;
    TextView badgePositionTextView;
    View badgeLayout;
    View badgeBookmarksButton;
    View badgeContainer;
    int avatarSize;

    /**
     * An AsyncSubject emits only its last value, and only after completion. onPhotoFetched
     * completes it on the first delivered fetch, so later owner ids are ignored and the badge
     * shows whoever owns that first fetched post.
     */
    private final AsyncSubject<String> attendeeId = AsyncSubject.create();
    private String[] photoPostIds;
    /**
     * Stays null until a non-null attendee update arrives, and the pager's menu treats null as not
     * the owner.
     */
    String mMyAttendeeId = null;
    private PagerAdapter mAdapter;

    /**
     * Created without an initial value, so nothing animates until the first toggle.
     */
    BehaviorSubject<Pair<Float, Boolean>> controlsStateSubject = BehaviorSubject.create();

    public static PhotoDetailsFragment newInstance(TimeLineDisplayGroup item, final int selected) {
        // Despite the local name, the array holds each entry's id, in group order.
        final String[] photoUrls = new String[item.entry.size()];
        for (int i = 0; i < item.entry.size(); i++) {
            photoUrls[i] = item.entry.get(i).id;
        }
        return newInstance(photoUrls, selected);
    }

    /**
     * selected must be a valid index into photoPostIds, because onResume passes the stored index
     * straight to requestUpdateFor, which indexes the array.
     */
    public static PhotoDetailsFragment newInstance(final String[] photoPostIds, final int selected) {
        final Bundle args = new Bundle();
        args.putInt("selected", selected);
        args.putStringArray("photoPostIds", photoPostIds);
        final PhotoDetailsFragment fragment = new PhotoDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public PhotoDetailsFragment() {
        super();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_photo_details;
    }

    @Override
    public boolean hideSystemToolbar() {
        return true;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addSubscription(reactiveDataFacade.getMyAttendeeUpdates()
                .subscribe(this::onMyAttendeeUpdated));

        photoPostIds = getArguments().getStringArray("photoPostIds");

        final int selected;
        // On recreation the saved page wins over the original argument.
        if (null != savedInstanceState) {
            selected = savedInstanceState.getInt(PhotoDetailsFragment.SELECTED_ITEM);
        } else {
            selected = getArguments().getInt("selected");
        }
        mSelectedItem = BehaviorSubject.create(selected);

        // patch with placeholders
        final int size = photoPostIds.length;
        mDetailsObservables = new ArrayList<>(size);
        // Starts one fetch per post, and only the selected one reports a view. With 4 ids and
        // selected 2, four fetches start and only index 2 sends the view event.
        for (int i = 0; i < size; i++) {
            mDetailsObservables.add(BehaviorSubject.create());
            //begin update
            requestUpdateFor(i, selected == i);
        }

        // The adapter is built here so it already exists when onViewCreated hands it to the pager.
        mAdapter = new PhotoDetailsFragment$DetailsPhotoPager(this);
    }

    void onMyAttendeeUpdated(@Nullable Attendee attendee) {
        if (null != attendee) {
            mMyAttendeeId = attendee.id;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mSelectedItem was created with an initial value, so toBlocking().first() returns at once
        // with the current page.
        outState.putInt(PhotoDetailsFragment.SELECTED_ITEM, mSelectedItem.toBlocking().first());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the visible post on every resume without reporting a view.
        requestUpdateFor(mSelectedItem.toBlocking().first(), false);
    }

    void toggleControls() {
        // Only a badge alpha of exactly 1 counts as shown. For example, alpha 1 emits (0, true) to
        // hide; alpha 0 or any mid-animation value emits (1, false) to show.
        boolean toHide = badgeLayout.getAlpha() == 1f;
        Float targetAlpha = toHide ? 0f : 1f;
        controlsStateSubject.onNext(Pair.create(targetAlpha, toHide));
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        badgeBookmarksButton.setVisibility(View.GONE);

        badgeLayout.setBackgroundResource(0);

        // keeps 2 pages on each side of the current one in memory
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(mAdapter);
        // setCurrentItem runs before the listener below is added, so the initial selection does
        // not trigger a second fetch.
        viewPager.setCurrentItem(mSelectedItem.toBlocking().first());

        viewPager.addOnPageChangeListener(
                new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // Each page change records the new index and refetches that post with a
                        // view report.
                        mSelectedItem.onNext(position);

                        requestUpdateFor(position, true);
                    }
                }
        );

        // Looks up the owner's full attendee record. If that fails, the error is replaced by the
        // owner embedded in the selected post's details.
        addViewSubscription(attendeeId
                .flatMap(reactiveDataFacade::getAttendee)
                .onErrorResumeNext(this::fallbackToFirstItemOwner)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showOwnerBadge, PhotoDetailsFragment::onOwnerBadgeFailed));

        addViewSubscription(attendeeId.observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setBadgeClickListener));

        addViewSubscription(controlsStateSubject.asObservable()
                .subscribe(this::animateControls));
    }

    /**
     * Follows the currently selected index to that position's details subject and takes the owner
     * from the first details it emits. If that post has not been fetched yet, this waits for it.
     */
    Observable<Attendee> fallbackToFirstItemOwner(Throwable throwable) {
        Timber.e(throwable, "failed to update attendees, fallback to owner details from first item");
        return mSelectedItem
                .flatMap(mDetailsObservables::get)
                .map(PhotoDetailsFragment::ownerOf)
                .first();
    }

    static Attendee ownerOf(TimelineDetails details) {
        return details.owner;
    }

    void showOwnerBadge(Attendee attendee) {
        // All three badge texts are forced to white. setValueOrHide is given each name, company
        // and position attribute together with its TextView.
        BadgeAttributes attrs = attendee.badge.attrs;
        badgeNameTextView.setTextColor(Color.WHITE);
        badgeCompanyTextView.setTextColor(Color.WHITE);
        badgePositionTextView.setTextColor(Color.WHITE);
        Utils.setValueOrHide(attrs.name, badgeNameTextView);
        Utils.setValueOrHide(attrs.company, badgeCompanyTextView);
        Utils.setValueOrHide(attrs.position, badgePositionTextView);

        AvatarUtils.loadAvatarForAttendee(getActivity(), attendee, badgeAvatarImageView, avatarSize);
    }

    static void onOwnerBadgeFailed(Throwable throwable) {
        Timber.e("can not show profile attrs");
    }

    void openOwnerProfile(String id, View view) {
        getBaseActivity().switchContent(
                new AttendeeProfileFragmentBuilder(id).build()
        );
    }

    void setBadgeClickListener(String id) {
        // The listener captures the owner id that attendeeId emitted, so the badge always opens
        // that profile.
        badgeLayout.setOnClickListener(v -> openOwnerProfile(id, v));
    }

    void animateControls(Pair<Float, Boolean> alphaAndVisibility) {
        Utils.runHidingAnimation(badgeLayout, alphaAndVisibility.first, alphaAndVisibility.second);
    }

    /**
     * Each call starts a new fetch and adds its subscription to the fragment. It is called from
     * onCreate, onResume, page changes and successful menu actions.
     */
    void requestUpdateFor(int index, boolean reportKeen) {
        String postId = photoPostIds[index];

        final boolean sendView = reportKeen;
        addSubscription(socialProvider.fetchTimelinePhotoThread(postId)
                .subscribe(details -> onPhotoFetched(sendView, postId, index, details),
                        PhotoDetailsFragment::onPhotoFetchFailed));
    }

    static void onPhotoFetchFailed(Throwable e) {
        Timber.e(e, "Failed to fetch photo details");
    }

    void onPhotoFetched(boolean sendView, String postId, int index, TimelineDetails details) {
        // attendeeId is fed before the details are published. Once it has completed, these calls
        // no longer change it.
        attendeeId.onNext(details.owner.id);
        attendeeId.onCompleted();

        if (sendView) {
            keenHelper.reportViewContentScreenOf(details.owner.id, postId);
        }

        // Publishing into the subject rebinds any live page at this index and sets the value that
        // new pages replay.
        mDetailsObservables.get(index).onNext(details);
    }

    @Override
    public void injectMembers(AppStageComponent injector) {
        injector.inject(this);
    }
}
