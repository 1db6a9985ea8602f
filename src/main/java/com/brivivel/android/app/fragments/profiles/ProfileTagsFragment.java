/*
 * Shows an attendee's location, bio and tag chips on a profile header page, and lets each tag open
 * a list of attendees filtered by that tag. View fields are bound in onCreateView, and
 * onViewCreated refills them on every emission of the parent AttendeeProfileHost's attendee
 * stream. canShowFragment lets callers check beforehand whether the page has anything to show.
 */
package com.brivivel.android.app.fragments.profiles;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.guide.filter.AttendeeFilteredListFragment;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.profile.BadgeAttributes;
import com.brivivel.android.app.model.profile.tags.BadgeTag;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.conference.R;

import java.util.Collections;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class ProfileTagsFragment extends BaseAppFragment implements AppStageInjectable {

    TextView locationTextView;
    TextView bioTextView;
    FlowLayout tagsLayout;
    LinearLayout addressLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_profile_header_page_tags;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final AttendeeProfileHost parentFragment = ((AttendeeProfileHost) getParentFragment());
        addSubscription(parentFragment.getAttendeeObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(
                attendee -> {
                    BadgeAttributes attrs = attendee.badge.attrs;
                    Utils.setValueOrHide(attrs.bio, bioTextView);
                    // The address row is hidden as a whole when the address is null or empty, and
                    // the location text is set only when there is an address to show.
                    addressLayout.setVisibility(TextUtils.isEmpty(attrs.address) ? View.GONE : View.VISIBLE);

                    if (!TextUtils.isEmpty(attrs.address)) {
                        locationTextView.setText(attrs.address);
                    }

                    final List<BadgeTag> tags = attrs.tags;
                    // Old chips are removed first so that a repeated attendee emission rebuilds
                    // the tags instead of appending duplicates.
                    tagsLayout.removeAllViews();
                    final LayoutInflater inflater = LayoutInflater.from(view.getContext());
                    if (tags != null) {
                        // The sort works in place on the attendee's own tag list, ordering the
                        // chips by their addedAt value.
                        Collections.sort(tags, Utils.compareBy(tag -> tag.addedAt));
                        for (final BadgeTag tag : tags) {
                            // attachToRoot is false so the chip gets layout params from tagsLayout
                            // without being attached yet; addView below attaches it once.
                            final LinearLayout child =
                                    (LinearLayout) inflater.inflate(
                                            R.layout.view_badge_tag,
                                            tagsLayout,
                                            false
                                    );

                            // The text view is expected to be the first child of the inflated
                            // view_badge_tag layout.
                            final TextView textView = (TextView) child.getChildAt(0);
                            textView.setText(tag.name);
                            textView.setOnClickListener(v -> {
                                getBaseActivity().getKeenHelper()
                                        .reportTagSearch(tag.id);
                                getBaseActivity().switchContent(AttendeeFilteredListFragment
                                        .newInstance(tag.id)
                                );
                            });

                            tagsLayout.addView(child);
                        }
                    }
                },
                e -> Timber.e(e, "can not load attendee")
        ));
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // ButterKnife.bind runs the view binder so the fields are set before onViewCreated reads
        // them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the view fields so no reference to the destroyed views remains.
        ButterKnife.unbind(this);
    }

    /**
     * True when the attendee has an address, a bio or at least one tag; for example, an empty
     * address, a null bio and an empty tag list give false. attendee.badge.attrs must be non-null.
     */
    public static boolean canShowFragment(Attendee attendee) {
        BadgeAttributes attrs = attendee.badge.attrs;
        return !TextUtils.isEmpty(attrs.address) ||
                !TextUtils.isEmpty(attrs.bio) ||
                (attrs.tags != null && !attrs.tags.isEmpty());
    }

    @Override
    public void injectMembers(AppStageComponent injector) {
        injector.inject(this);
    }
}
