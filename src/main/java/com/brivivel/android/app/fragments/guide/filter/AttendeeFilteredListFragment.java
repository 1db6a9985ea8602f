/*
 * Shows a searchable list of attendees that can be narrowed by badge tags and social networks. Its
 * overrides feed the base list fragment: the attendee update stream, a sort and prefilter of the
 * items, the per-item filter test and the adapter update. getFilterFragment builds the filter
 * screen from the options found among the current attendees. In pick mode a tap returns the chosen
 * attendee to the calling activity instead of opening the attendee's profile. Non-empty search
 * texts are reported to keenHelper.
 */
package com.brivivel.android.app.fragments.guide.filter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.brivivel.android.app.adapters.AttendeeAdapter;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.guide.filter.AttendeeFilterFragment.AttendeeFilterData;
import com.brivivel.android.app.fragments.profiles.AttendeeProfileFragmentBuilder;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.SocialNetwork;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.profile.tags.BadgeTag;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.controller.BookmarkController;
import com.brivivel.android.app.widget.decorators.TwoWayDividerDecoration;
import com.brivivel.confj9jxmu.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;

import timber.log.Timber;
import javax.inject.Inject;

public class AttendeeFilteredListFragment extends
        BaseFilteredListFragment<AttendeeFilterData, Attendee, List<Attendee>>
        implements AppStageInjectable {

    @Inject KeenHelper keenHelper;
    @Inject ReactiveDataFacade dataFacade;
    @Inject BookmarkController bookmarkController;

    /**
     * Starts empty; newInstance hands a preset one through the builder.
     */
    AttendeeFilterData filterData = new AttendeeFilterData();
    /**
     * Read only in onCreate, so it must be set before then to change click behaviour.
     */
    boolean pickMode = false;

    private AttendeeAdapter mAttendeeAdapter;

    /**
     * Presets the filter to a single tag id, so the list opens on attendees carrying that badge
     * tag.
     */
    public static AttendeeFilteredListFragment newInstance(String badgeId) {
        AttendeeFilterData data = new AttendeeFilterData();
        data.tagIds.add(badgeId);
        return new AttendeeFilteredListFragmentBuilder()
                .filterData(data)
                .build();
    }

    @Override
    protected AttendeeFilterData getCurrentFilter() {
        return filterData;
    }

    @Override
    protected Observable<List<Attendee>> getFeatureMetadataObservable() {
        return dataFacade.getAttendeeAllUpdates();
    }

    @Override
    protected boolean isFilterable(List<Attendee> items, List<Attendee> sortedItems) {
        // A filter screen is offered only when the attendees have at least one tag or one
        // offerable network between them.
        Pair<ArrayList<BadgeTag>, ArrayList<SocialNetwork>> filters = getFilters(items);
        return !!(!filters.first.isEmpty() || !filters.second.isEmpty());
    }

    @Override
    protected Observable<Attendee> loadItems(List<Attendee> items) {
        // Sorts the given list in place, ignoring case, before the filter below drops entries.
        Collections.sort(items, (attendee, attendee2) -> attendee.badge.attrs.name.compareToIgnoreCase(attendee2.badge.attrs.name));
        return Observable.from(items)
                .filter((attendee -> !TextUtils.isEmpty(attendee.badge.attrs.name) && !attendee.isBanned()));
    }

    @Override
    public AttendeeFilterFragment getFilterFragment(List<Attendee> items, List<Attendee> sortedItems) {
        Pair<ArrayList<BadgeTag>, ArrayList<SocialNetwork>> filters = getFilters(items);
        // The filter screen counts results on stripped copies of all the given attendees.
        ArrayList<StrippedAttendee> strippedAttendees = new ArrayList<>(items.size());
        for (Attendee attendee : items) {
            strippedAttendees.add(new StrippedAttendee(attendee));
        }
        // Passes the current value of filterSubject as the starting selection.
        return new AttendeeFilterFragmentBuilder(filters.first, strippedAttendees, filterSubject.getValue(), filters.second).build();
    }

    @Override
    public void injectMembers(AppStageComponent daggerAppComponent) {
        daggerAppComponent.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAttendeeAdapter = new AttendeeAdapter(getActivity(), bookmarkController);
        // In pick mode the bookmark icon is hidden and a tap returns the attendee instead of
        // opening a profile.
        if (pickMode) {
            mAttendeeAdapter.setShowBookmarkIcon(false);
        }

        if (!pickMode) {
            mAttendeeAdapter.setOnItemClickListener(attendee -> getBaseActivity().switchContent(
                    AttendeeProfileFragmentBuilder.newAttendeeProfileFragment(attendee.id)
            ));
        } else {
            mAttendeeAdapter.setOnItemClickListener(attendee -> {
                Intent intent = new Intent();
                // The caller reads the chosen attendee from the result under the key "attendee".
                intent.putExtra("attendee", attendee);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bookmarkController.updateBookmarks();

        recyclerView.addItemDecoration(new TwoWayDividerDecoration(
                getResources().getDrawable(R.drawable.divider_guide_section_header),
                getResources().getDrawable( R.drawable.divider_guide_list), 1));

        recyclerView.setAdapter(mAttendeeAdapter);

        if (pickMode) {
            // In pick mode the navigation icon is a clear icon.
            toolbar.setNavigationIcon(R.drawable.abc_ic_clear_mtrl_alpha);
        }

        // Empty texts are not reported; errors are only logged, and addSubscription keeps the
        // subscription.
        addSubscription(queryObservable.filter(text -> !TextUtils.isEmpty(text))
                .subscribe(filteringText -> {
                            Timber.d("attendee search report for \"%s\"", filteringText);
                            keenHelper.reportAttendeeSearch(filteringText.toString());
                        },
                        throwable ->
                                Timber.e(throwable, "some error during listening for attendee search")
                )
        );
    }

    @Override
    public void setItemsToAdapter(List<Attendee> items) {
        mAttendeeAdapter.setItems(items);
    }

    @Override
    public boolean filterItem(Attendee item, AttendeeFilterData filter) {
        // Delegates to the same rule the filter screen uses for its result count.
        return filter.filter(item);
    }

    // Collects the social networks and the distinct badge tags present among the attendees.
    private static Pair<ArrayList<BadgeTag>, ArrayList<SocialNetwork>> getFilters(List<Attendee> items) {
        // The tagsIds set removes duplicate tag ids; tags keeps one BadgeTag per id.
        final ArrayList<BadgeTag> tags = new ArrayList<>();
        final ArrayList<SocialNetwork> networks = new ArrayList<>();
        final Set<String> tagsIds = new HashSet<>();

        for (Attendee attendee : items) {
            // SocialNetwork.brivivel is never offered as a filter option. Every other network is
            // added once, in order of first appearance.
            for (SocialNetwork network : SocialNetwork.values()) {
                if (!network.equals(SocialNetwork.brivivel)
                        && attendee.profile.hasSocialNetwork(network)
                        && !networks.contains(network)) {
                    networks.add(network);
                }
            }

            List<BadgeTag> badgeTags = attendee.badge.attrs.tags;
            // Attendees whose badge has no tag list add no tags.
            if (badgeTags != null) {
                for (BadgeTag tag : badgeTags) {
                    if (!tagsIds.contains(tag.id)) {
                        tagsIds.add(tag.id);
                        tags.add(tag);
                    }
                }
            }
        }
        // Tags are ordered by id: ids b, a, b give a then b. Networks keep their order of first
        // appearance.
        Collections.sort(tags, Utils.compareBy(tag -> tag.id));
        return Pair.create(tags, networks);
    }

}
