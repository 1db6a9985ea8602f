/*
 * Shows one day's sessions from a schedule feature as a list and republishes the list's scroll
 * direction through getScrollObservable. onCreate builds the adapter once, with a click handler
 * that reports the tap and opens the session's detail fragment. It also passes the adapter the
 * injected reminder controller, so injectMembers has to run first. onViewCreated attaches the
 * adapter to the bound recycler view and fills it from the app config stream.
 */
package com.brivivel.android.app.fragments.schedule;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.brivivel.android.app.adapters.guide.schedule.SessionsRecyclerAdapter;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.features.items.Day;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.ScrollableContainer;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.controller.SessionReminderController;
import com.brivivel.android.app.widget.decorators.TwoWayDividerDecoration;
import com.brivivel.confj9jxmu.R;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.hannesdorfmann.fragmentargs.annotation.Arg;

import javax.inject.Inject;

import butterknife.Bind;
import rx.Observable;
import rx.subjects.PublishSubject;

public class DayFragment extends BaseAppFragment
        implements AppStageInjectable, ScrollableContainer {

    @Bind(R.id.recycler_view) ObservableRecyclerView recyclerView;
    @Bind(R.id.no_content) View noContentView;

    /**
     * Created in onCreate and kept across view recreation; each onViewCreated attaches this same
     * instance to the new recycler view.
     */
    private SessionsRecyclerAdapter mSessionsAdapter;

    @Inject SessionReminderController sessionReminderController;
    @Inject KeenHelper keenHelper;

    @Arg String featureId;
    @Arg String dayId;
    @Arg int state;

    /**
     * Lives as long as the fragment, not its view, so subscribers keep receiving directions after
     * the view is rebuilt, until onDestroy completes it.
     */
    private final PublishSubject<Direction> scrollSubject = PublishSubject.create();

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_day;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSessionsAdapter = new SessionsRecyclerAdapter(getActivity(), sessionReminderController);
        mSessionsAdapter.setSessionClickListener(
                (session, pos) -> {
                    keenHelper.reportObjectDetails(
                            featureId, session.type, session.id,
                            featureId, "feature");

                    // The tapped session goes along as initial data, in addition to its id.
                    getBaseActivity().switchContent(
                            new SessionFragmentBuilder(session.id).initialSession(session).build());
                }
        );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Copied into locals so the stream lambdas capture the argument values instead of reading
        // the fields later.
        final String fid = featureId;
        final String did = dayId;
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mSessionsAdapter);
        recyclerView.addItemDecoration(new TwoWayDividerDecoration(
                        getResources().getDrawable(R.drawable.divider_guide_section_header),
                        getResources().getDrawable(R.drawable.divider_session_list),
                        1
                )
        );

        // Each config emission is flattened into the feature's days and narrowed to the day whose
        // id matches. If no day matches, nothing arrives and the views keep their layout
        // visibility. If two days share the id, both item lists are set in turn and the last one
        // stays.
        final Observable<AppStageConfig> configObservable =
                getBaseActivity().getHoustonProvider().getApplicationConfig();

        // Items of the day with the given id in the schedule feature
        addSubscription(configObservable
                .flatMapIterable(config -> ((ScheduleFeature) config.data.getFeatureById(fid)).days)
                .filter(day -> day.id.equals(did))
                .map(Day::getItems)
                .subscribe(listItems -> {
                    // Null and empty both show the no-content view; setItems runs in either
                    // branch, so the adapter always holds the latest list, even an empty or null
                    // one.
                    if (listItems == null || listItems.isEmpty()) {
                        noContentView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        noContentView.setVisibility(View.GONE);
                    }
                    mSessionsAdapter.setItems(listItems);
                }));

        // Directions reported by the scroll listener are pushed into scrollSubject, the source
        // behind getScrollObservable.
        Utils.bindScrollListener(scrollSubject::onNext, recyclerView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once completed, the subject ignores further onNext calls.
        scrollSubject.onCompleted();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reminders are refreshed first, so redrawing every row picks up the controller's current
        // state when the fragment comes back.
        sessionReminderController.updateSessions();
        mSessionsAdapter.notifyDataSetChanged();
    }

    @Override
    public Observable<Direction> getScrollObservable() {
        // asObservable hides the subject, so callers can listen but cannot push directions.
        return scrollSubject.asObservable();
    }

    @Override
    public Scrollable getScrollable() {
        return recyclerView;
    }

    @Override
    public void injectMembers(AppStageComponent appStageComponent) {
        appStageComponent.inject(this);
    }

    /**
     * Which way the list content moves: UP while the user scrolls further down the list.
     */
    public enum Direction {
        UP, DOWN
    }
}
