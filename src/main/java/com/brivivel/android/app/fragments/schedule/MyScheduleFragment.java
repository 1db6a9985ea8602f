/*
 * Lists the sessions the user has bookmarked within one schedule feature, sorted by time, or shows
 * an empty view when there are none. onCreate builds the adapter with the injected reminder
 * controller and a click handler that opens the session's detail fragment. onViewCreated attaches
 * the adapter and subscribes to bookmarks and app config together, recomputing the list whenever
 * either changes. The activity's toolbar gets a clear icon on each resume, and getTitle supplies
 * the screen title.
 */
package com.brivivel.android.app.fragments.schedule;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivivel.android.app.adapters.guide.schedule.PersonalScheduleAdapter;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.briefcase.ScheduleBriefcase;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.OperatorToObservableSet;
import com.brivivel.android.app.widget.controller.SessionReminderController;
import com.brivivel.android.app.widget.decorators.BottomItemDividerDecoration;
import com.brivivel.confj9jxmu.R;
import com.hannesdorfmann.fragmentargs.annotation.Arg;

import java.util.Collections;

import javax.inject.Inject;

import butterknife.Bind;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.internal.util.UtilityFunctions;
import rx.schedulers.Schedulers;

public class MyScheduleFragment extends BaseAppFragment implements AppStageInjectable {

    @Bind(R.id.empty) View emptyView;
    @Bind(R.id.recycler_view) RecyclerView recyclerView;

    @Arg String featureId;

    @Inject SessionReminderController sessionReminderController;

    private PersonalScheduleAdapter adapter;

    /**
     * The builder carries featureId as a fragment argument, so the value is restored when the
     * fragment is recreated.
     */
    public static MyScheduleFragment newInstance(String featureId) {
        return new MyScheduleFragmentBuilder(featureId).build();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_my_schedule;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once per fragment instance and attached to each new recycler view in
        // onViewCreated.
        adapter = new PersonalScheduleAdapter(getActivity(), sessionReminderController);
        adapter.setSessionClickListener(
                (session, pos) ->
                        getBaseActivity().switchContent(
                                new SessionFragmentBuilder(session.id).initialSession(session).build()
                        )
        );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reminder state is refreshed before the adapter is attached, so the first rows bind
        // against current reminders.
        sessionReminderController.updateSessions();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        Drawable divider = getResources().getDrawable(R.drawable.divider_light);
        recyclerView.addItemDecoration(new BottomItemDividerDecoration(divider));
        recyclerView.setAdapter(adapter);

        // combineLatest waits until both bookmarks and config have emitted, then recomputes on
        // every later emission from either, using the other's latest value. Bookmarks are reduced
        // to the ids of ScheduleBriefcase entries that are not hidden. The combiner returns an
        // Observable of one list, which flatMap with identity unwraps. For example, with
        // bookmarked ids a and c and days holding [a, b] and [c], the result is [a, c]. A
        // bookmarked session listed under two days appears twice. Config emissions are moved to a
        // computation thread before combining.
        String fid = featureId;
        // Ids of the visible bookmarked sessions, combined with the schedule's sessions
        addSubscription(Observable
                .combineLatest(
                        getBaseActivity().getBriefcaseHelper()
                                .getBriefcaseObservable()
                                .flatMap(briefcases ->
                                        Observable.from(briefcases)
                                                .ofType(ScheduleBriefcase.class)
                                                .filter(sb -> !sb.isBriefcaseHidden())
                                                .map(ScheduleBriefcase::getItemId)
                                                .lift(OperatorToObservableSet.instance())
                                ),
                        getBaseActivity().getHoustonProvider().getApplicationConfig()
                                .observeOn(Schedulers.computation()),
                        (bookmarkedIds, config) ->
                                Observable.from(
                                        Utils.emptyIfNull(
                                                ((ScheduleFeature) config.data.getFeatureById(fid)).days
                                        )
                                )
                                        .flatMapIterable(day -> day.sessions)
                                        .filter(session -> bookmarkedIds.contains(session.id))
                                        .toList())
                .flatMap(UtilityFunctions.identity())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sessions -> {
                    // Results are moved to the main thread before this point, so views can change
                    // here. An empty result also clears the adapter's old rows. A non-empty one is
                    // sorted in place, which touches nothing shared because toList builds a new
                    // list for each combination.
                    if (sessions.isEmpty()) {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        adapter.setItems(Collections.emptyList());
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        Collections.sort(sessions, ScheduleFeature.SESSION_TIME_SORT_COMPARATOR);
                        adapter.setItems(sessions);
                    }
                }));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar belongs to the activity, so the clear icon is set again every time this
        // screen resumes.
        getBaseActivity().getToolbar().setNavigationIcon(R.drawable.abc_ic_clear_mtrl_alpha);
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.my_schedule);
    }

    @Override
    public void injectMembers(AppStageComponent appStageComponent) {
        appStageComponent.inject(this);
    }
}
