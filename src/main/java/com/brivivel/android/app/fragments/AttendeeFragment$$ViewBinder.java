/*
 * Binds the attendee list fragment's views from its layout onto the fragment's package-level
 * fields and hooks the sign-up button to the fragment's onSignUpClick. bind must run after the
 * layout exists and before anything reads those fields. unbind nulls each field that bind sets,
 * but leaves the click listener on the button view.
 */
package com.brivivel.android.app.fragments;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class AttendeeFragment$$ViewBinder<T extends com.brivivel.android.app.fragments.AttendeeFragment> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the layout, and the quoted text names the
    // field in that error; castView then converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
    target.progressLayout = finder.castView(view, R.id.progress_layout, "field 'mProgressLayout'");
    view = finder.findRequiredView(source, R.id.swipe_layout, "field 'mSwipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_layout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.empty_container, "field 'mEmtpyContainer'");
    // emptyContainer and divider are declared as plain View, so no castView step is needed.
    target.emptyContainer = view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.no_profiles_text_view, "field 'mNoProfilesTextView'");
    target.noProfilesTextView = finder.castView(view, R.id.no_profiles_text_view, "field 'mNoProfilesTextView'");
    view = finder.findRequiredView(source, R.id.be_the_first_attendee_textview, "field 'mBeTheFirstAttendeeTextview'");
    target.beTheFirstAttendeeTextView = finder.castView(view, R.id.be_the_first_attendee_textview, "field 'mBeTheFirstAttendeeTextview'");
    view = finder.findRequiredView(source, R.id.sign_up_container, "field 'mSignUpContainer'");
    target.signUpContainer = finder.castView(view, R.id.sign_up_container, "field 'mSignUpContainer'");
    view = finder.findRequiredView(source, R.id.divider, "field 'mDivider'");
    target.divider = view;
    view = finder.findRequiredView(source, R.id.fast_scroller, "field 'mFastScroller'");
    target.fastScroller = finder.castView(view, R.id.fast_scroller, "field 'mFastScroller'");
    view = finder.findRequiredView(source, R.id.fast_scroller_section_title_indicator, "field 'mSectionIndicator'");
    target.sectionIndicator = finder.castView(view, R.id.fast_scroller_section_title_indicator, "field 'mSectionIndicator'");
    view = finder.findRequiredView(source, R.id.sign_up_button, "method 'onSignUpClick'");
    // ButterKnife's DebouncingOnClickListener ignores a click that follows too closely on the
    // previous one, so rapid taps do not start several sign-up flows.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View v
        ) {
          target.onSignUpClick();
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Each field assigned in bind is cleared here, so the fragment holds no bound view after
    // unbind.
    target.progressLayout = null;
    target.swipeRefreshLayout = null;
    target.emptyContainer = null;
    target.recyclerView = null;
    target.noProfilesTextView = null;
    target.beTheFirstAttendeeTextView = null;
    target.signUpContainer = null;
    target.divider = null;
    target.fastScroller = null;
    target.sectionIndicator = null;
  }
}
