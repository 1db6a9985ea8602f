/*
 * Shows one attendee's profile: a header pager with primary and optional secondary pages, a paged
 * activity timeline, a floating action menu and a toolbar. onCreate reads the first value of the
 * user's own attendee stream to decide whether the profile is the user's own, and publishes that
 * to isMeSubject. mAttendeeObservable then switches either to the user's live attendee or to
 * fetches that the updates subject triggers. onViewCreated wires the views to these shared
 * streams: the timeline with badge replacement and hidden-item filtering, the loading and error
 * states, the menu button and pull-to-refresh. onCreate already uses injected fields and
 * attendeeId, so both must be set before it runs.
 */
package com.brivivel.android.app.fragments.profiles;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.brivivel.android.app.adapters.HeaderViewAdapter;
import com.brivivel.android.app.adapters.timeline.SocialAdapterContainer;
import com.brivivel.android.app.adapters.timeline.TimeLineAdapter;
import com.brivivel.android.app.dagger.annotations.IsSingle;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.settings.GeneralSettingsFragment;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.AttendeeActivityItem;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.attendee.AttendeeActivityItemsResponse;
import com.brivivel.android.app.model.profile.Badge;
import com.brivivel.android.app.model.timeline.UserTimelineContent;
import com.brivivel.android.app.providers.ItemStreamer;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.providers.timeline.TimeLineAgregator;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.FlowUtils;
import com.brivivel.android.app.utils.MultipleListenerScrollable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.android.app.widget.controller.GuideActionFabController;
import com.brivivel.confj9jxmu.R;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.clans.fab.FloatingActionMenu;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.internal.util.UtilityFunctions;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;

public class AttendeeProfileFragment extends BaseAppFragment
        implements SocialAdapterContainer, AttendeeProfileHost, AppStageInjectable {

    ObservableRecyclerView recyclerView;
    SwipeRefreshLayout swipeLayout;

    ProgressLayout progressLayout;
    FloatingActionMenu menuFab;

    Toolbar toolbar;
    int timelineMargin;

    @Inject SocialProvider socialProvider;
    @Inject ReactiveDataFacade reactiveDataFacade;
    @Inject ObjectMapper objectMapper;
    @Inject KeenHelper keenHelper;
    @Inject FlowUtils flowUtils;
    @Inject @IsSingle boolean isSingle;
    @Inject GuideActionFabController guideActionFabController;

    private ItemStreamer<AttendeeActivityItem, AttendeeActivityItemsResponse> mStreamer;
    private TimeLineAdapter mTimeLineAdapter;
    HeaderPagerAdapter mPagerAdapter;

    /**
     * Starts with a null value, so the first subscriber fetches at once. Each later onNext(null)
     * from pull-to-refresh starts a new fetch, and switchMap drops the one still running.
     */
    private BehaviorSubject<Void> updates = BehaviorSubject.create((Void) null);
    /**
     * Has no initial value. It emits once, from the first value of the user's own attendee
     * updates, telling whether this profile is theirs.
     */
    private BehaviorSubject<Boolean> isMeSubject = BehaviorSubject.create();

    private Observable<Attendee> mAttendeeObservable;
    private ViewPager mPager;

    public static final String STATE_PAGER_PAGE = "STATE_pager_page";

    String attendeeId;
    private String myAttendeeBadgeId;

    //true when the shown profile is the current user's own
    private boolean mIsOurAttendee = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_attendee_activity;
    }

    @Override
    public boolean hideSystemToolbar() {
        return true;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        keenHelper.reportViewActivityScreenOf(attendeeId);

        // The streamer pages by cursor: the last loaded id is handed back as lastId and passed,
        // together with attendeeId, to the activity fetch.
        mStreamer = ItemStreamer.createStreamer(lastId -> socialProvider.activityFetch((String) lastId, attendeeId));


        // Only the first value is used. A null attendee or one with another id counts as someone
        // else's profile.
        addSubscription(reactiveDataFacade.getMyAttendeeUpdates().first()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(attendee -> {

                    if (attendee != null && attendee.id.equals(attendeeId)) {
                        mIsOurAttendee = true;
                        isMeSubject.onNext(true);
                        mTimeLineAdapter.setMyAttendeeId(attendee.id);
                        myAttendeeBadgeId = attendee.badge.id;
                        invalidateToolbarMenu();
                    } else {
                        isMeSubject.onNext(false);
                    }
                }));


        // distinctUntilChanged keeps switchMap from restarting when isMe repeats the same value.
        // replay(1).refCount() shares one upstream among all subscribers, hands the latest
        // attendee to late subscribers and disconnects when the last one leaves.
        mAttendeeObservable = isMeSubject.distinctUntilChanged()
                .switchMap(isMe -> {
                    Timber.d("isMe == %b", isMe);
                    return isMe
                            ? reactiveDataFacade.getMyAttendeeUpdates()
                            : updates.switchMap(v -> socialProvider.attendeeFetch(attendeeId));
                })
                .replay(1).refCount();

        mPagerAdapter = new HeaderPagerAdapter(getChildFragmentManager());

        // Pairs the attendee's hasContacts flag with the contacts-page check, which also depends
        // on the social settings. distinctUntilChanged on each flag means the pager adapter is
        // only told when a value actually changes.
        addSubscription(Observable
                .combineLatest(
                        mAttendeeObservable.map(Attendee::hasContacts).distinctUntilChanged(),
                        Observable.combineLatest(mAttendeeObservable, reactiveDataFacade.getSocialSettings(), Pair::create)
                                .map(pair -> ProfileContactsFragment.canShowFragment(pair.first, pair.second))
                                .distinctUntilChanged(), Pair::create)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair1 -> {
                    mPagerAdapter.setSecondaryPages(pair1.first, pair1.second);
                }, throwable -> Timber.e(throwable, "check if has secondary pages error")));

        mTimeLineAdapter = new TimeLineAdapter(this);
    }

    @Override
    public void injectMembers(AppStageComponent appStageComponent) {
        appStageComponent.inject(this);
    }

    @Override
    public Observable<Attendee> getAttendeeObservable() {
        // Subscribers through the host interface see an error as plain completion, so they never
        // get the error itself.
        return mAttendeeObservable.onErrorResumeNext(Observable.empty());
    }

    @Override
    public Observable<Boolean> isMe() {
        return isMeSubject;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Utils.setupDefaultToolbar(getBaseActivity(), toolbar);
        toolbar.setTitle(getString(R.string.profile));
        createOptionsMenu();

        progressLayout.switchState(ProgressLayout.State.PROGRESS);
        progressLayout.setSaveEnabled(false);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with the RecyclerView as parent, so layout params are set correctly, but not
        // attached; the HeaderViewAdapter places it as a row.
        View headerView = inflater.inflate(R.layout.layout_attendee_profile_header, recyclerView, false);

        View felloutText = inflater.inflate(R.layout.empty_attendee_activity, recyclerView, false);
        final View activityPlaceholderText = felloutText.findViewById(R.id.activity_placeholder_text_view);

        headerView.setBackgroundColor(getBaseActivity().getAppColor());

        mPager = (ViewPager) headerView.findViewById(R.id.pager);
        // Keeps up to two pages on each side of the current one alive, so header pages are not
        // rebuilt while swiping.
        mPager.setOffscreenPageLimit(2);

        CirclePageIndicator pageIndicator = (CirclePageIndicator) headerView.findViewById(R.id.view_pager_indicator);

        // Turns pull-to-refresh off while a finger is on the header pager, so horizontal swipes
        // are not read as a refresh. It turns back on at ACTION_UP or ACTION_CANCEL. Returning false leaves the
        // event to the pager.
        mPager.setOnTouchListener((v, event) -> {
            swipeLayout.setEnabled(false);

            switch (event.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:

                    swipeLayout.setEnabled(true);

                default:
                    break;
            }

            return false;
        });

        // When the adapter's page set changes, the indicator is attached again so the number of
        // dots matches the new page count.
        DataSetObserver dataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                pageIndicator.setViewPager(mPager);
            }
        };

        mPagerAdapter.registerDataSetObserver(dataSetObserver);
        // Ties the unregistering to the view subscriptions, so the observer is removed along with
        // them and does not hold this view's indicator.
        addViewSubscription(Subscriptions.create(() -> mPagerAdapter.unregisterDataSetObserver(dataSetObserver)));

        mPager.setAdapter(mPagerAdapter);

        pageIndicator.setViewPager(mPager);

        if (savedInstanceState != null) {
            // Restores the page saved in onSaveInstanceState.
            mPager.setCurrentItem(savedInstanceState.getInt(STATE_PAGER_PAGE));
        }

        // The header and the empty-activity view become the first two rows, ahead of the timeline
        // items.
        HeaderViewAdapter headerViewAdapter = new HeaderViewAdapter<>(Arrays.asList(headerView, felloutText), mTimeLineAdapter);

        MultipleListenerScrollable scrollable = new MultipleListenerScrollable(recyclerView);
        Utils.setupToolbarAlphaAnimation(headerView, scrollable, toolbar);
        // Draws a divider above the topmost visible timeline row, meaning a row lying below the
        // empty-activity view.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

                // Orders views by their Y position truncated to int. Two views at the same whole Y
                // compare as equal, so only one of them is kept, and first() yields the highest
                // row on screen.
                SortedSet<View> availableViews = new TreeSet<>((lhs, rhs) -> {
                    int firstY = (int) lhs.getY();
                    int secondY = (int) rhs.getY();

                    return (firstY > secondY) ? 1 : ((firstY == secondY) ? 0 : -1);
                });

                for (int i = 0, count = parent.getChildCount(); i < count; i++) {
                    View child = parent.getChildAt(i);
                    // The Y check leaves out the two header rows, so the divider never lands above
                    // them.
                    if ((child.getVisibility() == View.VISIBLE) && (child.getY() > felloutText.getBottom())) {
                        availableViews.add(child);
                    }
                }

                if (availableViews.size() > 0) {
                    View firstAvailableView = availableViews.first();

                    // The line sits half the margin above the row, using integer division. For
                    // example, a margin of 15 gives 7, so a row at y=200 gets its line at y=193.
                    c.drawLine(firstAvailableView.getLeft(),
                            (int) (firstAvailableView.getY() - timelineMargin / 2),
                            firstAvailableView.getRight(),
                            (int) (firstAvailableView.getY() - timelineMargin / 2), Utils.getDividerPaint(getActivity()));
                }
            }
        });
        recyclerView.setAdapter(headerViewAdapter);
        // Any update request from the adapter calls updateFromTo with both bounds null and a size
        // of 30; the emitted lastPost is ignored.
        addViewSubscription(mTimeLineAdapter.getUpdatesRequests().subscribe(lastPost -> mStreamer.updateFromTo(null, null, 30)));

        // Turns each full attendee list into a map from id to badge. Observable.from ends after
        // the list, so toMap emits one map per list, and for a duplicate id the later attendee
        // wins.
        Observable<Map<String, Badge>> allAttendeesObservable = reactiveDataFacade.getAttendeeAllUpdates().flatMap(
                input -> Observable.from(input).toMap(attendee -> attendee.id, attendee -> attendee.badge));

        Observable<List<AttendeeActivityItem>> timelineObservable = Observable.combineLatest(
                mStreamer.getStream(30).withLatestFrom(
                        allAttendeesObservable,
                        (List<AttendeeActivityItem> attendeeActivityItems, Map<String, Badge> stringAttendeeMap) -> {
                            for (AttendeeActivityItem item : attendeeActivityItems) {
                                if (item instanceof UserTimelineContent) {
                                    ((UserTimelineContent) item).replaceBadge(attendee -> {
                                        Badge badge = stringAttendeeMap.get(attendee.id);
                                        // Keeps the item's own badge when the attendee is missing
                                        // from the map.
                                        return badge == null ? attendee.badge : badge;
                                    });
                                }
                            }
                            return attendeeActivityItems;
                        }),
                reactiveDataFacade.getMyAttendeeUpdates(),
                Pair::create
        )
                .map(pair -> {
                    // Filters hidden items against the user's own id, or null when there is none,
                    // and passes an empty map.
                    return TimeLineAgregator.filterHidden(pair.first,
                            pair.second != null ? pair.second.id : null,
                            Collections.emptyMap());
                })
                .replay(1).refCount();

        addViewSubscription(timelineObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(filteredTimelineItems -> {
                    // The placeholder shows only when the filtered list is empty.
                    activityPlaceholderText.setVisibility(filteredTimelineItems.isEmpty() ? View.VISIBLE : View.GONE);
                    mTimeLineAdapter.swap(filteredTimelineItems);
                }, throwable -> Timber.e(throwable, "attendee activity error")));

        // Only the first attendee sets up the menu button, using mIsOurAttendee as it stands at
        // that moment. Someone else's profile gets the bookmark and notes actions; the user's own
        // profile hides the button.
        addViewSubscription(mAttendeeObservable
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(attendee1 -> {
                    if (!mIsOurAttendee) {
                        menuFab.showMenuButton(false);
                        Utils.hideFABOnScroll(menuFab, scrollable);

                        addViewSubscription(guideActionFabController.bindBookmarkAndNotesButton(attendee1, menuFab, getBaseActivity()));
                    } else {
                        menuFab.hideMenuButton(false);
                    }
                }, throwable -> {
                    menuFab.hideMenuButton(false);
                    Timber.e(throwable, "failed to setup fab on attendee screen");
                }));

        // materialize turns values, errors and completion alike into notifications. That way the
        // refresh spinner stops after any outcome without ending this subscription with an error.
        addViewSubscription(mAttendeeObservable
                .materialize()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(stateNotification -> swipeLayout.post(() -> swipeLayout.setRefreshing(false))));

        // Joins a readiness flag from the timeline and one from the attendee. An error in either
        // reaches the error branch below.
        addViewSubscription(Observable.combineLatest(
                timelineObservable.map(list -> true).startWith(false),
                mAttendeeObservable.map(attendee -> true).startWith(false), (first, second) -> first && second)
                .filter(UtilityFunctions.identity())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ignore -> {
                    // Runs only when both flags are true: startWith(false) lets combineLatest emit
                    // before the data arrives, and the identity filter drops every false result.
                    toolbar.getBackground().setAlpha(0);
                    // fully transparent white
                    toolbar.setTitleTextColor(0x00FFFFFF);
                    progressLayout.switchState(ProgressLayout.State.CONTENT);
                }, throwable -> {
                    // An error from either the timeline or the attendee stream replaces the
                    // content with an error message.
                    progressLayout.switchState(ProgressLayout.State.ERROR,
                            getString(R.string.can_not_load_attendee_details));
                    Timber.e(throwable, "attendee profile error");
                }));

        // Only for the user's own profile. After the first true value, each value of updates, the
        // initial one and each refresh, calls updateMyAttendee. materialize().take(1) ends that
        // call on its first notification, success or failure, and then stops the spinner.
        addViewSubscription(isMeSubject
                .filter(UtilityFunctions.identity())
                .distinctUntilChanged()
                .switchMap(me -> updates)
                .switchMap(lastUpdate -> reactiveDataFacade.updateMyAttendee().materialize().take(1))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(voidStateNotification -> swipeLayout.setRefreshing(false)));

        addViewSubscription(mAttendeeObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(attendee -> {
                    // The title follows every attendee emission, so it changes when the name
                    // changes.
                    String name = attendee.badge.attrs.name;

                    toolbar.setTitle(name);
                }, throwable -> {
                    // If the attendee cannot be loaded, the user is told and the activity is
                    // closed.
                    Utils.userError(getActivity(),
                            throwable,
                            getString(R.string.can_not_load_attendee_details),
                            "attendee loading error");

                    getActivity().finish();
                }));

        swipeLayout.setOnRefreshListener(() -> {
            // Pushes into updates. That refetches someone else's attendee in the switchMap, or
            // triggers updateMyAttendee for the user's own profile.
            updates.onNext(null);
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onViewCreated to restore the pager page.
        outState.putInt(STATE_PAGER_PAGE, mPager.getCurrentItem());
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.profile);
    }

    @Override
    public void disableSwipeToRefresh(boolean disable) {
        // The flag is inverted: true disables swipe-to-refresh.
        swipeLayout.setEnabled(!disable);
    }

    private void createOptionsMenu() {
        // Item id 1 is the same id invalidateToolbarMenu looks up to show or hide the item.
        MenuItem item = toolbar.getMenu().add(Menu.NONE, 1, Menu.NONE, getString(R.string.settings));
        item.setIcon(R.drawable.ic_action_attendee_settings);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Starts hidden because mIsOurAttendee is false until the own-profile check in onCreate
        // sets it.
        invalidateToolbarMenu();

        toolbar.setOnMenuItemClickListener(menuItem -> {
            // Opens settings with the user's own badge id only when the network is available;
            // otherwise it shows an alert. Returning true marks the click as handled in both
            // cases.
            if (!Utils.isNetworkAvailable(getActivity())) {
                Utils.showAlert(getActivity(), getString(R.string.alert), getString(R.string.no_internet_connection));
            } else {
                getBaseActivity().switchContent(GeneralSettingsFragment.newInstance(myAttendeeBadgeId));
            }
            return true;
        });
    }

    private void invalidateToolbarMenu() {
        // Shows the settings item only on the user's own profile.
        toolbar.getMenu().findItem(1).setVisible(mIsOurAttendee);
    }
}
