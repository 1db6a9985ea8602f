/*
 * Lets the user pick attendee filters: interest tags shown as toggleable chips in a flow layout,
 * plus four social network checkboxes. Every change is written into the shared filterData and
 * followed by updateApplyButton, which for a non-empty filter recounts how many attendees pass via
 * getResultCount. The base class calls bindFilterViews from onViewCreated and again on reset, to
 * rebuild the views from filterData; onViewCreated here then hides networks and headers that have
 * no options. AttendeeFilterData holds the selection, is Serializable so it can travel in the
 * result Intent, and decides for each attendee whether it passes.
 */
package com.brivivel.android.app.fragments.guide.filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;

import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.guide.filter.AttendeeFilterFragment.AttendeeFilterData;
import com.brivivel.android.app.model.SocialNetwork;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.profile.tags.BadgeTag;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.confj9jxmu.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.apmem.tools.layouts.FlowLayout;

public class AttendeeFilterFragment extends BaseFilterFragment<AttendeeFilterData>
        implements AppStageInjectable {

    public FlowLayout mInterestsLayout;
    CheckBox twitterCheckbox;
    CheckBox linkedInCheckbox;
    CheckBox facebookCheckbox;
    CheckBox googleCheckbox;
    View interestsHeader;
    View socialsHeader;

    /**
     * getResultCount scans this whole list on every filter change, so each change costs one filter
     * pass per attendee.
     */
    ArrayList<StrippedAttendee> attendees;
    /**
     * Edited in place by every toggle and returned as is by getFilterData, so the result holds
     * exactly what is on screen.
     */
    AttendeeFilterData filterData;
    ArrayList<BadgeTag> interestTags;
    ArrayList<SocialNetwork> networks;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_filter_attendee;
    }

    @Override
    protected AttendeeFilterData getFilterData() {
        return filterData;
    }

    @Override
    protected void bindFilterViews() {
        // bindFilterViews runs again on reset; without clearing, every chip would be added a
        // second time.
        mInterestsLayout.removeAllViews();
        for (final BadgeTag tag : interestTags) {
            final CheckedTextView view = (CheckedTextView) LayoutInflater.from(getActivity()).inflate(R.layout.widget_filter_interest, mInterestsLayout, false);
            view.setText(tag.name);
            // Chip state comes from filterData, so after a reset empties tagIds every chip shows
            // unchecked.
            view.setChecked(filterData.tagIds.contains(tag.id));
            view.setOnClickListener((v) -> {
                // CheckedTextView does not toggle itself on click, so the state is flipped here
                // and then mirrored into tagIds.
                view.toggle();
                if (view.isChecked()) {
                    // tagIds is a Set, so adding an id that is already there changes nothing.
                    filterData.tagIds.add(tag.id);
                } else {
                    filterData.tagIds.remove(tag.id);
                }
                updateApplyButton();
            });
            mInterestsLayout.addView(view);
        }
        // Only checkboxes whose value differs fire their listener, which writes the same flag back
        // into filterData.
        twitterCheckbox.setChecked(filterData.twitter);
        linkedInCheckbox.setChecked(filterData.linkedIn);
        facebookCheckbox.setChecked(filterData.facebook);
        googleCheckbox.setChecked(filterData.google);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        twitterCheckbox.setVisibility(networks.contains(SocialNetwork.twitter) ? View.VISIBLE : View.GONE);
        linkedInCheckbox.setVisibility(networks.contains(SocialNetwork.linkedin) ? View.VISIBLE : View.GONE);
        facebookCheckbox.setVisibility(networks.contains(SocialNetwork.facebook) ? View.VISIBLE : View.GONE);
        googleCheckbox.setVisibility(networks.contains(SocialNetwork.google) ? View.VISIBLE : View.GONE);
        // With no networks at all, every checkbox is already hidden, so the header is hidden too.
        socialsHeader.setVisibility(networks.isEmpty() ? View.GONE : View.VISIBLE);
        // Hides only the header; the flow layout stays on screen, empty.
        interestsHeader.setVisibility(interestTags.isEmpty() ? View.GONE : View.VISIBLE);
    }

    protected void setTwitterFilter(boolean enabled) {
        filterData.twitter = enabled;
        updateApplyButton();
    }

    protected void setLinkedInFilter(boolean enabled) {
        filterData.linkedIn = enabled;
        updateApplyButton();
    }

    protected void setFacebookFilter(boolean enabled) {
        filterData.facebook = enabled;
        updateApplyButton();
    }

    protected void setGoogleFilter(boolean enabled) {
        filterData.google = enabled;
        updateApplyButton();
    }

    @Override
    protected int getResultCount() {
        int count = 0;
        for (StrippedAttendee attendee : attendees) {
            count = filterData.filter(attendee) ? count + 1 : count;
        }
        return count;
    }

    @Override
    public void injectMembers(AppStageComponent daggerAppComponent) {
        daggerAppComponent.inject(this);
    }

    /**
     * The chosen interest tag ids and social networks. An attendee passes when it has one of the
     * chosen tags (if any are chosen) and one of the chosen networks (if any are chosen).
     */
    public static class AttendeeFilterData extends FilterData implements Serializable {
        public final Set<String> tagIds = new HashSet<>();
        public boolean twitter;
        public boolean linkedIn;
        public boolean facebook;
        public boolean google;

        /**
         * Strips the attendee first, so the list and the result count both go through the single
         * rule below.
         */
        public boolean filter(Attendee attendee) {
            return filter(new StrippedAttendee(attendee));
        }

        public boolean filter(StrippedAttendee attendee) {
            // Starts true when no tag is chosen. With tagIds {a, b}, an attendee tagged {b, c}
            // passes, and one with no tags fails.
            boolean tagsPass = tagIds.isEmpty();
            for (String tagId : attendee.tagIds) {
                tagsPass |= tagIds.contains(tagId);
            }
            // No network flag set means the network test passes. With only twitter set, an
            // attendee with just linkedin fails.
            boolean anyNetwork = twitter || linkedIn || facebook || google;
            boolean networksPass = !anyNetwork
                    || (twitter && attendee.networks.contains(SocialNetwork.twitter))
                    || (linkedIn && attendee.networks.contains(SocialNetwork.linkedin))
                    || (facebook && attendee.networks.contains(SocialNetwork.facebook))
                    || (google && attendee.networks.contains(SocialNetwork.google));
            return tagsPass && networksPass;
        }

        @Override
        public boolean isEmpty() {
            // Matches clear: right after a clear this returns true, so the apply button shows the
            // show-all text.
            return tagIds.isEmpty() && !twitter && !linkedIn && !facebook && !google;
        }

        @Override
        public void clear() {
            tagIds.clear();
            twitter = false;
            linkedIn = false;
            facebook = false;
            google = false;
        }
    }
}
