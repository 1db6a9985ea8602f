/*
 * Shows attendees as a name-sorted, fast-scrollable list with pull-to-refresh, or an empty layout
 * with a sign-up prompt. onCreate builds the adapter and takes the attendee update stream from the
 * injected data facade. onViewCreated then wires the bound views, an auto-hiding fast scroller,
 * and a subscription that drops banned or unnamed attendees, sorts the rest and switches between
 * list and empty layouts. onResume refreshes bookmarks, the options menu opens a filtered list,
 * and the sign-up button opens the login or profile completion screen.
 */
package com.brivivel.android.app.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivivel.android.app.adapters.AttendeeAdapter;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.guide.filter.AttendeeFilteredListFragmentBuilder;
import com.brivivel.android.app.fragments.profiles.AttendeeProfileFragmentBuilder;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.ui.Source;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.FlowUtils;
import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.android.app.widget.SingleLetterSectionTitleIndicator;
import com.brivivel.android.app.widget.controller.BookmarkController;
import com.brivivel.android.app.widget.decorators.TwoWayDividerDecoration;
import com.brivivel.confj9jxmu.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.internal.util.UtilityFunctions;
import rx.subjects.PublishSubject;

import timber.log.Timber;

import xyz.danoz.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;

public class AttendeeFragment extends BaseAppFragment implements
        AppStageInjectable {

    @Override
    public void injectMembers(AppStageComponent complimentComponent) {
        // Dagger fills the @Inject fields below; they must be set before onCreate, which uses the
        // facade and bookmark controller.
        complimentComponent.inject(this);
    }

    public static AttendeeFragment newInstance() {
        return new AttendeeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_attendee_list;
    }

    /**
     * These view fields are assigned by the generated view binder and nulled on unbind, so they
     * are only valid between view creation and unbind.
     */
    ProgressLayout progressLayout;

    SwipeRefreshLayout swipeRefreshLayout;

    View emptyContainer;

    RecyclerView recyclerView;

    TextView noProfilesTextView;

    TextView beTheFirstAttendeeTextView;

    LinearLayout signUpContainer;

    View divider;

    VerticalRecyclerViewFastScroller fastScroller;

    SingleLetterSectionTitleIndicator sectionIndicator;

    @Inject
    ReactiveDataFacade reactiveDataFacade;

    @Inject
    BookmarkController bookmarkController;

    @Inject
    FlowUtils flowUtils;

    private AttendeeAdapter mAttendeeAdapter;

    /**
     * Set in onCreate and subscribed in onViewCreated, so onCreate must run first.
     */
    private Observable<List<Attendee>> mAttendeeAllUpdates;

    /**
     * While true, the delayed hide in onViewCreated is skipped and the fast scroller stays on
     * screen.
     */
    boolean isScrollerActive = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter lives for the whole fragment instance and is reattached to each new
        // RecyclerView in onViewCreated.
        mAttendeeAdapter = new AttendeeAdapter(getActivity(), bookmarkController);
        reactiveDataFacade.updateAttendeeAll();
        // A tapped row opens that attendee's profile by its id.
        mAttendeeAdapter.setOnItemClickListener(item -> {
            getBaseActivity().switchContent(AttendeeProfileFragmentBuilder.newAttendeeProfileFragment(item.id));
        });

        mAttendeeAllUpdates = reactiveDataFacade.getAttendeeAllUpdates();

        getBaseActivity().setupTitle(this);
        // Without this call, onCreateOptionsMenu is not invoked and the filter item never appears.
        setHasOptionsMenu(true);
    }

    /**
     * true requests a hide and false a show; only the latest value after one quiet second takes
     * effect.
     */
    private final PublishSubject<Boolean> hideScrollbarActions = PublishSubject.create();

    final void showScroller() {
        hideScrollbarActions.onNext(false);
        // translationX 0 puts the scroller back at its laid-out position, undoing the hide below
        // that shifts it right by its own width.
        fastScroller.animate().translationX(0);
    }

    final void hideScroller() {
        hideScrollbarActions.onNext(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The progress state stays until the attendee subscription below delivers its first
        // notification.
        progressLayout.switchState(ProgressLayout.State.PROGRESS);

        int appColor = getBaseActivity().getAppColor();

        // The built-in scrollbar is turned off; the fast scroller bound below shows the position
        // instead.
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new TwoWayDividerDecoration(
                getResources().getDrawable(R.drawable.divider_guide_section_header),
                getResources().getDrawable(R.drawable.divider_guide_list),
                1
        ));
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setAdapter(mAttendeeAdapter);
        fastScroller.setRecyclerView(recyclerView);
        fastScroller.setOnTouchListener(new FastScrollerTouchListener(fastScroller, getBaseActivity()));
        // The scroller's own listener keeps its handle in step with the list; the next listener
        // also shows the scroller on every scroll.
        recyclerView.addOnScrollListener(fastScroller.getOnScrollListener());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                showScroller();
            }
        });
        // debounce passes only the last value after one second without new ones. For example,
        // hideScroller at 0 s and showScroller at 0.4 s let only false through at 1.4 s, the
        // identity filter drops it, and the scroller stays visible.
        fastScroller.setSectionIndicator(sectionIndicator);
        // slides the fast scroller out of sight unless it is being dragged
        addViewSubscription(
                hideScrollbarActions
                        .debounce(1L, TimeUnit.SECONDS)
                        .filter(UtilityFunctions.identity())
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter(hide -> !isScrollerActive)
                        .subscribe(hide -> {
                            fastScroller.animate().translationX(fastScroller.getWidth());
                        })
        );
        // Starts a pending hide, so the scroller slides out one second after the view is set up
        // unless a show follows.
        hideScroller();

        fastScroller.setBarColor(appColor);
        fastScroller.setHandleColor(appColor);
        sectionIndicator.setIndicatorBackgroundColor(appColor);

        // Each emitted list becomes an Observable of attendees with a non-empty badge name who are
        // not banned. For example, three attendees, one unnamed and one banned, leave one. In the
        // next step, publish shares a single upstream subscription. switchMap drops any earlier
        // list still being processed when a newer one arrives. isEmpty is evaluated synchronously
        // through toBlocking, and the sort uses compareToIgnoreCase. doOnEach moves to the content
        // state on any notification, including an error or completion.
        Observable<Observable<Attendee>> attendees = mAttendeeAllUpdates
                .map(list ->
                        Observable.from(list)
                                .filter(attendee -> !TextUtils.isEmpty(attendee.badge.attrs.name) && !attendee.isBanned())
                );

        // null when no attendee is left, otherwise the attendees sorted by name
        addViewSubscription(
                attendees
                        .publish(shared -> shared.switchMap(source -> source.isEmpty().toBlocking().last()
                                ? Observable.<List<Attendee>>just(null)
                                : source.toSortedList((first, second) ->
                                        first.badge.attrs.name.compareToIgnoreCase(second.badge.attrs.name))))
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnEach(notification -> progressLayout.switchState(ProgressLayout.State.CONTENT))
                        .subscribe(attendees_ -> {
                            // There are three outcomes. null shows the no-profiles text, the
                            // divider and the sign-up prompt. An empty list shows the
                            // no-search-result text and hides sign-up and divider as INVISIBLE,
                            // which keeps their space. Any other list fills the adapter and shows
                            // the refreshable list.
                            Timber.d("attendees = %s", attendees_);
                            if(attendees_ == null) {
                                swipeRefreshLayout.setVisibility(View.GONE);
                                emptyContainer.setVisibility(View.VISIBLE);
                                divider.setVisibility(View.VISIBLE);
                                signUpContainer.setVisibility(View.VISIBLE);

                                noProfilesTextView.setText(R.string.no_profiles);
                                beTheFirstAttendeeTextView.setVisibility(View.VISIBLE);
                            } else if(attendees_.isEmpty()) {
                                swipeRefreshLayout.setVisibility(View.GONE);
                                emptyContainer.setVisibility(View.VISIBLE);
                                signUpContainer.setVisibility(View.INVISIBLE);
                                divider.setVisibility(View.INVISIBLE);

                                noProfilesTextView.setText(R.string.no_search_result);
                                beTheFirstAttendeeTextView.setVisibility(View.GONE);
                            } else {
                                // The adapter is filled before the list becomes visible, so the
                                // list never shows stale rows when it reappears.
                                mAttendeeAdapter.setItems(attendees_);

                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                                emptyContainer.setVisibility(View.GONE);
                            }
                        })
        );

        // materialize plus first turns the first next, error or completion of the reload into one
        // item, so the spinner stops whether or not the reload fails.
        swipeRefreshLayout.setOnRefreshListener(() ->
                addSubscription(reactiveDataFacade.updateAttendeeAll()
                        .observeOn(AndroidSchedulers.mainThread())
                        .materialize()
                        .first()
                        .subscribe(notification -> {
                            // The callback can arrive after unbind has nulled the view, so the
                            // field is checked first.
                            if(swipeRefreshLayout != null) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        })));

        swipeRefreshLayout.setColorSchemeResources(R.color.appearance_light_blue,
                R.color.appearance_green, R.color.appearance_yellow, R.color.appearance_red);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bookmarks may have changed while the fragment was paused; notifyDataSetChanged redraws
        // every row with the refreshed state.
        bookmarkController.updateBookmarks();
        mAttendeeAdapter.notifyDataSetChanged();
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.people);
    }

    public void onSignUpClick() {
        // flowUtils supplies the fragment for login or profile completion, and switchContent runs
        // on the main thread with Source.LEFT_MENU and false.
        addViewSubscription(flowUtils.loginOrCompleteProfileFragment().observeOn(AndroidSchedulers.mainThread())
                .subscribe(f -> getBaseActivity().switchContent(f, Source.LEFT_MENU, false)));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.search_filter, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // true marks the filter item as consumed; any other item goes to the superclass, whose
        // result is returned.
        boolean handled = true;

        int id = item.getItemId();
        if(id == R.id.menu_filter) {
            getBaseActivity().switchContent(new AttendeeFilteredListFragmentBuilder().build());
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
}
