/*
 * Shows the polls of one session in a list that reloads when the user swipes, when the adapter
 * asks for it, and once when the view is created. Each trigger goes into the updates subject,
 * whose switchMap fetches the polls from the provider, filters and sorts them, and swaps them into
 * the adapter on the main thread. While the fragment is resumed, each scroll event re-reads the
 * visible rows, and any quick polls among them are reported to keenHelper along with the session
 * id.
 */
package com.brivivel.android.app.fragments.schedule;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivivel.android.app.adapters.timeline.SocialAdapterContainer;
import com.brivivel.android.app.adapters.timeline.TimeLineAdapter;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.timeline.quickpoll.QuickPollTimeLineItem;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.confj9jxmu.R;
import com.hannesdorfmann.fragmentargs.annotation.Arg;

import java.util.ArrayList;
import java.util.Collections;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

import timber.log.Timber;

/**
 * A simple {@link Fragment} subclass.
 */
public class SessionPollsFragment extends BaseAppFragment implements SocialAdapterContainer, AppStageInjectable {

    @Inject
    SocialProvider provider;

    @Inject
    KeenHelper keenHelper;

    /**
     * The three view fields are set by the ViewBinder and set to null again on unbind.
     */
    RecyclerView recyclerView;

    SwipeRefreshLayout swipeLayout;

    ProgressLayout progressLayout;

    /**
     * Pixel size set by the ViewBinder and used as the offset on every side of each row.
     */
    int timelineMargin;

    @Arg
    String sessionId;

    private LinearLayoutManager mLayoutManager;

    private TimeLineAdapter mSessionPollsAdapter;
    /**
     * The null seed gives the subscription made in onViewCreated an immediate value, so polls load
     * once without a swipe, and each new view reloads too.
     */
    private BehaviorSubject<Void> updates = BehaviorSubject.create((Void) null);
    /**
     * Every scroll pushes one event here; onResume also adds a starting event so rows visible
     * before any scroll are reported.
     */
    PublishSubject<Void> scrolls = PublishSubject.create();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_session_polls;
    }

    public SessionPollsFragment() {
        // Required empty public constructor
    }

    /**
     * Use {@link SessionPollsFragmentBuilder}
     *
     * @return A new instance of fragment SessionPollsFragment.
     */
    public static SessionPollsFragment newInstance(String sessionId) {
        // The builder carries sessionId into the fragment, which reads it back through its @Arg
        // field.
        return new SessionPollsFragmentBuilder(sessionId).build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is made once per fragment, so when the view is rebuilt it still holds the
        // rows loaded earlier.
        mSessionPollsAdapter = new TimeLineAdapter(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        swipeLayout.setColorSchemeResources(
                R.color.appearance_light_blue,
                R.color.appearance_light_blue,
                R.color.appearance_light_blue,
                R.color.appearance_light_blue);

        // For example, with 4 rows already in the adapter the content shows at once; with 0 rows
        // the spinner shows until the first load ends.
        progressLayout.switchState(mSessionPollsAdapter.getItemCount() > 0 ?
                        ProgressLayout.State.CONTENT : ProgressLayout.State.PROGRESS);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each row gets the margin on all four sides, so two neighbouring rows end up two
                // margins apart.
                outRect.set(timelineMargin, timelineMargin, timelineMargin, timelineMargin);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrolls.onNext((Void) null);
            }
        });

        recyclerView.setAdapter(mSessionPollsAdapter);

        // A swipe pushes into updates, and switchMap then drops any load still running and starts
        // a new one.
        swipeLayout.setOnRefreshListener(() -> updates.onNext((Void) null));

        // Update requests from the adapter are turned into plain events and fed into the same
        // subject.
        addViewSubscription(mSessionPollsAdapter.getUpdatesRequests()
                .map(request -> (Void) null)
                .subscribe(updates));

        // hidden and draft polls are dropped, the rest is sorted in reverse order
        addViewSubscription(updates.switchMap(v -> provider.pollsForSession(sessionId)
                .flatMap(response ->
                        Observable.from(response.items)
                                .filter(item -> (item.entry.hidden == null || !item.entry.hidden.status) &&
                                        !"draft".equals(item.entry.status))
                                .toList()
                                .doOnNext(list -> Collections.sort(list,
                                        Collections.reverseOrder(Utils.compareBy(item -> item.entry.endTime)))))
                .materialize())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(notification -> {
                    // Each notification stops the spinner and shows the content: a value, an error
                    // or the completion. Because materialize wraps each load, a failed load comes
                    // here as data and the outer stream keeps running, so a later swipe can still
                    // reload.
                    swipeLayout.setRefreshing(false);
                    progressLayout.switchState(ProgressLayout.State.CONTENT);

                    if (notification.isOnNext()) {
                        // Rows arrive sorted with the latest endTime first, and they are copied
                        // into a new list before the swap.
                        mSessionPollsAdapter.swap(new ArrayList<>(notification.getValue()));
                    } else if (notification.isOnError()) {
                        Utils.userError(getActivity(),
                                notification.getThrowable(),
                                getString(R.string.unable_to_update_polls),
                                "session polls load failed for %s", sessionId);
                    }
                }));
    }

    @Override
    public void onResume() {
        super.onResume();

        addResumeSubscription(RxUtils.visibleScrollableItems(scrolls.startWith((Void) null), () -> {
            // The layout manager returns -1 when no row is visible, so this clamps the value to 0.
            int firstVisiblePosition =
                    Math.max(0, mLayoutManager.findFirstVisibleItemPosition());

            int visibleCount =
                    Math.max(0, mLayoutManager.findLastVisibleItemPosition()) - firstVisiblePosition;

            // Example: the first visible row is 2 and the last is 5, so visibleCount is 3 and the
            // range covers rows 2 to 5. With no rows, both ends clamp to 0 and the added 0 gives
            // an empty range, so getItem is never called.
            return Observable.range(firstVisiblePosition,
                    visibleCount + (mSessionPollsAdapter.getItemCount() > 0 ? 1 : 0))
                    .map(mSessionPollsAdapter::getItem)
                    .ofType(QuickPollTimeLineItem.class);
        }).subscribe(item -> {
            // Only rows of the quick poll type reach this point, and each one is reported with the
            // "session" context and this fragment's session id.
            keenHelper.reportViewQuickPoll(item.entry, "session", sessionId);
        }, throwable -> Timber.e(throwable, "What the heck, error while poll reporting")));
    }

    @Override
    public void disableSwipeToRefresh(boolean disable) {
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.session_polls);
    }

    @Override
    public void injectMembers(AppStageComponent appStageComponent) {
        // Fills the provider and keenHelper fields, which the loading and reporting steps need.
        appStageComponent.inject(this);
    }
}
