/*
 * Shows the timeline in a RecyclerView below a header and keeps the adapter in step with the
 * aggregator's item stream. It also asks the aggregator for newer items and for refreshes of the
 * items on screen. onCreate builds the adapter and hands its store to the aggregator.
 * onViewCreated wires the layout, toolbar hiding, header config, pull-to-refresh and scroll-idle
 * viewport updates. onResume subscribes to aggregated items, a periodic poll and view reporting of
 * polls and ads, and these subscriptions are released on pause. Adapter positions include the one
 * header row, so visible-position math subtracts one to get timeline indices.
 */
package com.brivivel.android.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivivel.android.app.activities.PhotoActivity;
import com.brivivel.android.app.adapters.HeaderViewAdapter;
import com.brivivel.android.app.adapters.timeline.BaseSocialContentAdapter;
import com.brivivel.android.app.adapters.timeline.SocialAdapterContainer;
import com.brivivel.android.app.adapters.timeline.TimeLineAdapter;
import com.brivivel.android.app.dagger.annotations.ForApplication;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.create_post.SendMessageFragment;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.ads.Advertisement;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.config.AppConfigDetails;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.config.EventConfigDetails;
import com.brivivel.android.app.model.timeline.AbstractTimeLineContentItem;
import com.brivivel.android.app.model.timeline.TimeLineItem;
import com.brivivel.android.app.model.timeline.quickpoll.QuickPollTimeLineItem;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.timeline.FailedAction;
import com.brivivel.android.app.providers.timeline.LocalTimelineManager;
import com.brivivel.android.app.providers.timeline.TimeLineAgregator;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.FlowUtils;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.android.app.utils.rx.SocialManagerUtils;
import com.brivivel.android.app.widget.HeaderView;
import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.confj9jxmu.R;
import com.github.clans.fab.FloatingActionMenu;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Notification;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.observables.BlockingObservable;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;

public class TimeLineFragment extends BaseAppFragment implements SocialAdapterContainer, AppStageInjectable {

    /**
     * Matched in onActivityResult to recognise the result of PhotoActivity.
     */
    private static final int REQUEST_IMAGE = 1240;

    @Inject
    TimeLineAgregator timeLineAgregator;

    @Inject
    HoustonProvider houstonProvider;

    @Inject
    ReactiveDataFacade dataFacade;

    @Inject
    KeenHelper keenHelper;

    @Inject
    FlowUtils flowUtils;

    @Inject
    LocalTimelineManager localTimelineManager;

    @Inject
    @ForApplication
    SharedPreferences preferences;

    /**
     * Assigned by the view binder and nulled on unbind, so these are usable only between view
     * creation and view destruction.
     */
    LinearLayout failedPostsLayout;
    SwipeRefreshLayout swipeLayout;
    RecyclerView recyclerView;
    TextView newItemsButton;
    FloatingActionMenu actionMenu;
    ProgressLayout progressLayout;

    LinearLayoutManager mLayoutManager;

    /**
     * When true, each new item list replaces the adapter content and scrolls to the top. When
     * false, onNewItems tries to keep the reading position or offers the new items behind a
     * button.
     */
    boolean followUpdates = true;
    /**
     * Emits each time scrolling has settled and the viewport has been refreshed; onResume uses it
     * to re-check which quick polls and ads are on screen.
     */
    PublishSubject<Void> scrollUpdates = PublishSubject.create();

    public static TimeLineFragment newInstance() {
        TimeLineFragment fragment = new TimeLineFragment();
        return fragment;
    }

    private static final int HEADERS_COUNT = 1;
    private ToolbarsStateUpdateListener mStateUpdateListener;
    /**
     * Remembers the last applied state, so disableSwipeToRefresh changes the layout only on a real
     * change.
     */
    private boolean swipeDisabled = false;

    TimeLineAdapter mTimeLineAdapter;

    /**
     * Filled by the view binder from resources: the margin in pixels and the background before
     * tinting.
     */
    int timelineMargin;
    Drawable newItemsBackground;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_timeline;
    }

    @Override
    public boolean isBelowToolbar() {
        return true;
    }

    /**
     * Offline, only an alert is shown. Otherwise the screen is opened through
     * flowUtils.loginedAction, and the returned subscription is released when the fragment is
     * destroyed.
     */
    public void sendMessage() {
        if (!Utils.isNetworkAvailable(getActivity())) {
            Utils.showAlert(getActivity(), getString(R.string.alert),
                    getString(R.string.no_internet_connection));
        } else {
            unsubscribeOnDestroy(flowUtils.loginedAction(this::lambdaSendMessage, getBaseActivity()));
        }
    }

    void lambdaSendMessage() {
        getBaseActivity().switchContent(SendMessageFragment.newInstance(null));
    }

    public void sendPhoto() {
        if (!Utils.isNetworkAvailable(getActivity())) {
            Utils.showAlert(getActivity(), getString(R.string.alert),
                    getString(R.string.no_internet_connection));
        } else {
            unsubscribeOnDestroy(flowUtils.loginedAction(this::lambdaSendPhoto, getBaseActivity()));
        }
    }

    void lambdaSendPhoto() {
        // The result comes back to onActivityResult under REQUEST_IMAGE, which then opens the
        // message screen with the chosen image.
        startActivityForResult(new Intent(getActivity(), PhotoActivity.class), REQUEST_IMAGE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keenHelper.reportViewTimeline();

        SocialManagerUtils.initializeSocialManager(this);
        mTimeLineAdapter = new TimeLineAdapter(this);

        // The store must be set before onResume subscribes to agregate().
        timeLineAgregator.setCustomStore(mTimeLineAdapter.getCustomStore());

        // ambWith mirrors whichever source emits first and drops the other, so the id comes either
        // from already known updates or from a fresh fetch.
        Observable<Attendee> myAttendeeChanges = dataFacade.getMyAttendeeUpdates()
                .ambWith(dataFacade.updateMyAttendee());

        // An error becomes a null id instead of ending the stream with onError, so the adapter is
        // given null.
        unsubscribeOnDestroy(myAttendeeChanges
                .map(attendee -> attendee.id)
                .onErrorReturn(error -> null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mTimeLineAdapter::setMyAttendeeId));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        actionMenu.setClosedOnTouchOutside(true);
        Utils.setFamColor(actionMenu, getBaseActivity().getAppColor());

        // The wrapper replaces the field so the tint applies and the tinted drawable is the one
        // set as the button background.
        newItemsBackground = DrawableCompat.wrap(newItemsBackground);
        DrawableCompat.setTint(newItemsBackground, getBaseActivity().getAppColor());
        Utils.setBackgroundSavePadding(newItemsButton, newItemsBackground);

        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                // Integer halving gives half the margin above and below and two halves on each
                // side. For example, 16 gives 16 at the sides and 8 at top and bottom, so
                // neighbouring items are a full margin apart. An odd 15 gives 14 and 7.
                int halfMargin = timelineMargin / 2;
                outRect.set(halfMargin * 2, halfMargin, halfMargin * 2, halfMargin);
            }
        });

        // Failed posts live in their own layout, not in the adapter; each update also redraws the
        // list and refreshes the viewport.
        unsubscribeOnDestroyView(localTimelineManager.getFakeUpdates()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFailedPostsLoaded));


        // Stays in the progress state until onNewItems first switches it to content.
        progressLayout.switchState(ProgressLayout.State.PROGRESS);

        Toolbar toolbar = getBaseActivity().getToolbar();
        // Always holds the header view; when there is a toolbar, a padding view goes above it.
        LinearLayout container = new LinearLayout(getActivity());  // for header
        if (toolbar != null) {
            // modify toolbar younger brother and swipe layout to support hide toolbar on scroll
            failedPostsLayout.setPadding(0, toolbar.getHeight(), 0, 0);
            // The action bar size is also the furthest the toolbar can slide up in
            // ToolbarsStateUpdateListener.
            toolbar.setTranslationY(0);
            int swipeHeight = Utils.getActionBarSize(getActivity());
            // The spinner travels from the bar height to 64 dp below it; for example, density 2
            // and a 112 px bar give an end offset of 240 px.
            int swipeWidth = (int) (getResources().getDisplayMetrics().density * 64 + swipeHeight);
            swipeLayout.setProgressViewOffset(true, swipeHeight, swipeWidth);
            // hack: we need some margin at the top (this margin should be equals to height of toolbar)
            // but we can hide it, so we need to store this margin inside recycler view.
            container.setOrientation(LinearLayout.VERTICAL);
            container.addView(Utils.createToolbarPaddingView(getActivity()));
            mStateUpdateListener = new ToolbarsStateUpdateListener(toolbar, swipeHeight);
            recyclerView.addOnScrollListener(mStateUpdateListener);
            // On view destruction the toolbar is moved back and the scroll listener removed, so a
            // half-hidden toolbar is not left behind.
            unsubscribeOnDestroyView(Subscriptions.create(() -> restoreToolbar(toolbar)));
        }
        HeaderView headerView = new HeaderView(getActivity());
        container.addView(headerView);
        // The single header comes before all timeline items, so adapter position p shows timeline
        // index p - 1.
        recyclerView.setAdapter(
                new HeaderViewAdapter<>(Collections.singletonList(container), mTimeLineAdapter)
        );

        // If the config cannot be applied, applyAppConfig falls back to the header placeholder.
        unsubscribeOnDestroyView(houstonProvider.getApplicationConfig()
                .subscribe(timelineConfig -> applyAppConfig(headerView, timelineConfig)));

        swipeLayout.setOnRefreshListener(this::refreshAll);

        swipeLayout.setColorSchemeResources(
            R.color.appearance_light_blue, R.color.appearance_green,
            R.color.appearance_yellow, R.color.appearance_red);

        // refresh the viewport once scrolling has been idle for a second
        unsubscribeOnDestroyView(Observable.<Integer>create(this::addViewportScrollListener)
                .throttleWithTimeout(1L, TimeUnit.SECONDS)
                .filter(TimeLineFragment::isZero)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onScrollPositionChanged));

        // The adapter asks here for a viewport refresh or a reload of newer items; see
        // onUpdateRequest.
        unsubscribeOnDestroyView(mTimeLineAdapter.getUpdatesRequests()
                .subscribe(this::onUpdateRequest));

        // Only a recreated view refreshes the viewport here; onResume does it in every case.
        if (savedInstanceState != null) {
            updateViewport();
        }
    }

    void onFailedPostsLoaded(List<FailedAction> failedActions) {
        updateFailedPosts(failedActions);
        mTimeLineAdapter.notifyDataSetChanged();
        updateViewport();
    }

    void restoreToolbar(Toolbar toolbar) {
        toolbar.setTranslationY(0);
        recyclerView.removeOnScrollListener(mStateUpdateListener);
    }

    /**
     * A single-app config sets the header appearance, while other configs set an event card tinted
     * with the app color. Any exception while reading or applying the config shows the placeholder
     * instead.
     */
    void applyAppConfig(HeaderView headerView, final AppStageConfig appStageConfig) {
        try {
            int appColor = getBaseActivity().getAppColor();
            if (appStageConfig.data.isSingle()) {
                headerView.setApperence(((AppConfigDetails) appStageConfig.data).appearance);
            } else {
                headerView.setEventCard(((EventConfigDetails) appStageConfig.data).card, appColor);
            }
            Utils.setFamColor(actionMenu, appColor);
        } catch (Exception e) {
            headerView.showPlaceholder();
        }
    }

    /**
     * The spinner is stopped later by stopRefreshing or by onNewItems.
     */
    void refreshAll() {
        loadNewer();
        houstonProvider.refresh();
    }

    /**
     * Passes every scroll-state change of the list to the subscriber; RecyclerView's idle state is
     * 0.
     */
    void addViewportScrollListener(Subscriber<? super Integer> scrollStates) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                scrollStates.onNext(newState);
            }
        });
    }

    /**
     * Only the idle state passes; because of throttleWithTimeout, a state reaches this filter only
     * if no other state follows it within a second.
     */
    static Boolean isZero(Integer i) {
        return i == 0;
    }

    /**
     * The aggregator refresh comes first, then scrollUpdates prompts poll and ad view reporting
     * for what is now visible.
     */
    void onScrollPositionChanged(Integer __) {
        updateViewport();
        scrollUpdates.onNext(null);
    }

    void onUpdateRequest(BaseSocialContentAdapter.UpdateRequest request) {
        if (request == BaseSocialContentAdapter.UpdateRequest.VIEWPORT) {
            updateViewport();
        } else if (request == BaseSocialContentAdapter.UpdateRequest.POLLS) {
            loadNewer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Debouncing by 200 ms delivers only the last list of a burst, and results arrive on the
        // main thread for the adapter.
        unsubscribeOnPause(timeLineAgregator.agregate()
                .debounce(200L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(this::onNewItems));

        // The first tick comes after 2 seconds, then one every 60 seconds, and each loads newer
        // items while the fragment is resumed.
        unsubscribeOnPause(Observable.interval(2L, 60L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPollTick));
        // Errors in either reporting stream are only logged.
        unsubscribeOnPause(RxUtils.visibleScrollableItems(scrollUpdates, this::quickPollItems)
                .subscribe(this::reportQuickPoll, TimeLineFragment::logPollError));
        unsubscribeOnPause(RxUtils.visibleScrollableItems(scrollUpdates, this::adItems)
                .subscribe(this::reportAd, TimeLineFragment::logAdError));
        updateViewport();
    }

    void onNewItems(List<TimeLineItem> list) {
        Timber.d("new items arrived, size = %d", list.size());
        progressLayout.switchState(ProgressLayout.State.CONTENT);
        if (followUpdates) {
            mTimeLineAdapter.swap(list);
            scrollToTop();
            newItemsButton.setVisibility(View.INVISIBLE);
        } else {
            // Adapter position including the header; used to keep the same item at the top of the
            // screen.
            final int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

            boolean containsOldItems = false;
            int delta = 0;

            if (mTimeLineAdapter.getItemCount() > 0) {
                String lastId = mTimeLineAdapter.getItem(0).getId();
                // Finds where the top visible item sits in the new list. For example, if the first
                // visible position is 5, that item is index 4; if the new list has it at index 7,
                // then delta is 3. If the item is not found, delta stays 0.
                final String comparatorId = mTimeLineAdapter.getItem(Math.max(firstVisibleItem - 1, 0)).getId();
                final int minPosition = Math.max(firstVisibleItem - 1, 0);
                final int startDelta = 0;
                for (int i = startDelta; i < list.size(); i++) {
                    final TimeLineItem item = list.get(i);
                    if (item.getId() != null && item.getId().equals(comparatorId)) {
                        delta = (i - minPosition);
                        break;
                    }
                }

                // Starts at 1, so the old first item counts as old content only when new items
                // were put above it; unchanged order at index 0 does not count.
                for (int i = 1; i < list.size(); i++) {
                    final TimeLineItem item = list.get(i);
                    if (item.getId() != null && item.getId().equals(lastId)) {
                        containsOldItems = true;
                        break;
                    }
                }
            }

            // Pixel offset of the top child, reused so the restored position lines up exactly.
            final View topView = mLayoutManager.getChildAt(0);
            final int offset = topView == null ? 0 : topView.getTop();

            // When items were added at the top, the list is left as it is and the button applies
            // them on tap.
            if (containsOldItems) {
                newItemsButton.setVisibility(View.VISIBLE);
                newItemsButton.setOnClickListener(v -> {
                    mTimeLineAdapter.swap(list);
                    scrollToTop();
                    newItemsButton.setVisibility(View.INVISIBLE);
                });
            } else {
                mTimeLineAdapter.swap(list);
                int newPosition = firstVisibleItem + delta;
                // Continuing the example, position 5 plus delta 3 scrolls to 8 with the same
                // offset; a negative result is clamped to 0.
                mLayoutManager.scrollToPositionWithOffset(newPosition < 0 ? 0 : newPosition, offset);
                newItemsButton.setVisibility(View.INVISIBLE);
            }
        }

        // Runs on every delivery, so a pull-to-refresh spinner ends once items arrive.
        swipeLayout.setRefreshing(false);
    }

    void onPollTick(Long __) {
        loadNewer();
    }

    Observable<QuickPollTimeLineItem> quickPollItems() {
        return getVisibleTimeLineItems().ofType(QuickPollTimeLineItem.class);
    }

    void reportQuickPoll(QuickPollTimeLineItem item) {
        keenHelper.reportViewQuickPoll(item.entry);
    }

    static void logPollError(Throwable __) {
        Timber.e("What the heck, error while poll reporting");
    }

    Observable<Advertisement> adItems() {
        return getVisibleTimeLineItems().ofType(Advertisement.class);
    }

    void reportAd(Advertisement ad) {
        keenHelper.reportAdsView(ad, mTimeLineAdapter.getMyAttendeeId());
    }

    static void logAdError(Throwable __) {
        Timber.e("What the heck, error while ads reporting");
    }

    @Override
    public void onStop() {
        // Closed without animation, so the menu is not found open when the screen returns.
        actionMenu.close(false);
        super.onStop();
    }

    @Override
    public void disableSwipeToRefresh(boolean disabled) {
        if (swipeDisabled != disabled) {
            swipeDisabled = disabled;
            Timber.d("disable swipe to refresh, %b", disabled);
            swipeLayout.setEnabled(!disabled);
        }
    }

    protected void scrollToTop() {
        // The toolbar is also shown again, since the list is back at the header.
        mLayoutManager.scrollToPosition(0);
        if (mStateUpdateListener != null) {
            mStateUpdateListener.resetToolbar();
        }
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.timeline);
    }

    @Override
    public boolean isNotificationMenuVisible() {
        return true;
    }

    private Observable<TimeLineItem> getVisibleTimeLineItems() {
        // Converts visible adapter positions to timeline indices, clamped at 0. For example,
        // positions 3 to 7 give indices 2 to 6 and a count of 5. An empty list gives a count of 0.
        int first = Math.max(0, mLayoutManager.findFirstVisibleItemPosition() - 1);
        int last = Math.max(0, mLayoutManager.findLastVisibleItemPosition() - 1);
        int count = (last - first) + (mTimeLineAdapter.getItemCount() > 0 ? 1 : 0);
        return Observable.range(first, count).map(mTimeLineAdapter::getItem);
    }

    private void loadNewer() {
        // Takes the id of the first content item in adapter order, or null when there is none.
        String newerItemId = Observable.from(mTimeLineAdapter.getItems())
                .ofType(AbstractTimeLineContentItem.class)
                .map(item -> item.id)
                .toBlocking()
                .firstOrDefault((String) null);
        // materialize then first turns the first item, an error or completion into one
        // Notification, so the spinner stops in each case and the subscription ends.
        unsubscribeOnDestroyView(timeLineAgregator.loadNewer(newerItemId)
                .materialize()
                .first()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::stopRefreshing));
    }

    void stopRefreshing(Notification __) {
        swipeLayout.setRefreshing(false);
    }

    private void updateViewport() {
        // The range is stretched past the last visible item by its own length and capped at the
        // last index. For example, indices 2 to 6 extend to 10, or to count - 1 if the list is
        // shorter. An empty list gives -4, which fails the check below.
        int firstVisible = Math.max(0, mLayoutManager.findFirstVisibleItemPosition() - 1);
        int lastVisible = mLayoutManager.findLastVisibleItemPosition() - 1; // minus the header
        int preload_C = lastVisible - firstVisible;
        int lastVisibleAndPreload = Math.min(lastVisible + preload_C, mTimeLineAdapter.getItemCount() - 1);
        if (firstVisible >= 0 && lastVisibleAndPreload >= firstVisible) {
            BlockingObservable<String> turple = Observable.from(mTimeLineAdapter.getItems())
                    .skip(firstVisible)
                    .take(lastVisibleAndPreload - firstVisible + 1)
                    .ofType(AbstractTimeLineContentItem.class)
                    .map(item -> item.id)
                    .toBlocking();
            // Each blocking call runs the chain again over the same range. The first content id is
            // passed as null when the range starts at index 0, and the last content id in the
            // range is passed second.
            String lastItemId = (firstVisible == 0) ? null : turple.firstOrDefault((String) null);
            String firstItemId = turple.lastOrDefault(null);
            timeLineAgregator.updateItems(lastItemId, firstItemId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("onActivityResult, data = %s", data);
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    // The path is read from the extra that PhotoActivity returns and is opened as
                    // a file Uri in the message screen.
                    String imagePath = data.getStringExtra("PhotoActivity.RESULT_IMAGE_PATH");
                    getBaseActivity().switchContent(
                            SendMessageFragment.newInstance(Uri.fromFile(new File(imagePath)))
                    );
                }
                break;
        }
    }

    @Override
    public void injectMembers(AppStageComponent appStageComponent) {
        appStageComponent.inject(this);
    }

    /**
     * Rebuilds the whole strip from the list. If the fragment has no activity, the strip is left
     * empty. For each row, tapping the text retries and tapping the icon cancels. A row that fails
     * to inflate or bind is logged and skipped, and the rest are still added.
     */
    public void updateFailedPosts(List<FailedAction> failedActions) {
        failedPostsLayout.removeAllViews();
        if (getActivity() != null) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (final FailedAction action : failedActions) {
                try {
                    View view = inflater.
                            inflate(R.layout.adapter_item_failed_post, failedPostsLayout, false);
                    TextView text = (TextView) view.findViewById(R.id.text);
                    ImageView btnCancel = (ImageView) view.findViewById(R.id.btn_cancel);
                    text.setText(action.text);
                    // retry action
                    text.setOnClickListener(v -> action.retry.call());
                    // cancel action
                    btnCancel.setOnClickListener(v -> action.cancel.call());
                    failedPostsLayout.addView(view);
                } catch (Exception e) {
                    Timber.e(e, "Can not add failed post");
                }
            }
        }
    }

    // update toolbar panel state depending on scroll position
    private class ToolbarsStateUpdateListener extends RecyclerView.OnScrollListener {
        /**
         * maxOffset is the action bar size, and currentOffset is how far the toolbar is slid up,
         * kept within 0 to maxOffset.
         */
        final int maxOffset;
        int currentOffset;
        private final Toolbar toolbar;

        ToolbarsStateUpdateListener(Toolbar toolbar, int swipeHeight) {
            this.maxOffset = swipeHeight;
            this.toolbar = toolbar;
        }

        /**
         * Animates only when the toolbar is moved, so repeated calls at the top do nothing.
         */
        void resetToolbar() {
            if (currentOffset != 0) {
                currentOffset = 0;
                toolbar.animate().translationY(0).start();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int firstItem = mLayoutManager.findFirstVisibleItemPosition();
            // While the header is the first visible item, the toolbar follows the scroll, clamped.
            // For example, with a maximum of 112 and a current offset of 100, dy 30 gives 112 and
            // dy -150 gives 0. Past the header, it stays fully hidden.
            if (firstItem == 0) {
                int newOffset = Math.min(maxOffset,
                        Math.max(0, currentOffset + dy));
                if (newOffset != currentOffset) {
                    currentOffset = newOffset;
                    toolbar.setTranslationY(-currentOffset);
                }
            } else {
                currentOffset = maxOffset;
                toolbar.setTranslationY(-currentOffset);
            }
        }
    }
}
