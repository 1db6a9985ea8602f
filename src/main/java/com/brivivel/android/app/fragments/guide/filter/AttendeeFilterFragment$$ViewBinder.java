/*
 * Binds the attendee filter layout's views to fields of an AttendeeFilterFragment, on top of the
 * apply and reset buttons bound by the base binder. Each of the four social network checkboxes is
 * wired so that a change in its checked state calls the matching setter on the fragment. unbind
 * runs the base unbind first and then nulls every field that bind set here.
 */
package com.brivivel.android.app.fragments.guide.filter;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife.Finder;

import com.brivivel.confj9jxmu.R;

public class AttendeeFilterFragment$$ViewBinder<T extends AttendeeFilterFragment> extends BaseFilterFragment$$ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    // The base binding sets applyButton, which the setters reached from these listeners use
    // through updateApplyButton.
    super.bind(finder, target, source);

    View view;
    // Each lookup is required, so a layout that lacks one of these ids fails the whole bind; the
    // quoted text only labels that error.
    view = finder.findRequiredView(source, R.id.interests_layout, "field 'mInterestsLayout'");
    target.mInterestsLayout = finder.castView(view, R.id.interests_layout, "field 'mInterestsLayout'");
    view = finder.findRequiredView(source, R.id.twitter_checkbox, "field 'mTwitterCheckbox' and method 'onTwitterChecked'");
    target.twitterCheckbox = finder.castView(view, R.id.twitter_checkbox, "field 'mTwitterCheckbox'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        // Android also fires this when code calls setChecked with a different value, as
        // bindFilterViews does when it restores filterData, so the same value is written back and
        // the apply button refreshes.
        @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          target.setTwitterFilter(isChecked);
        }
      });
    view = finder.findRequiredView(source, R.id.linked_in_checkbox, "field 'mLinkedInCheckbox' and method 'onLinkedinhecked'");
    target.linkedInCheckbox = finder.castView(view, R.id.linked_in_checkbox, "field 'mLinkedInCheckbox'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          target.setLinkedInFilter(isChecked);
        }
      });
    view = finder.findRequiredView(source, R.id.facebook_checkbox, "field 'mFacebookCheckbox' and method 'onFacebookChecked'");
    target.facebookCheckbox = finder.castView(view, R.id.facebook_checkbox, "field 'mFacebookCheckbox'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          target.setFacebookFilter(isChecked);
        }
      });
    view = finder.findRequiredView(source, R.id.google_checkbox, "field 'mGoogleCheckbox' and method 'onGoogleChecked'");
    target.googleCheckbox = finder.castView(view, R.id.google_checkbox, "field 'mGoogleCheckbox'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          target.setGoogleFilter(isChecked);
        }
      });
    view = finder.findRequiredView(source, R.id.interests_category_text_view, "field 'mInterestsHeader'");
    // The headers are kept as plain Views because the fragment only changes their visibility.
    target.interestsHeader = view;
    view = finder.findRequiredView(source, R.id.social_category_text_view, "field 'mSocialsHeader'");
    target.socialsHeader = view;
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling these drops the fragment's references to the views once they are unbound.
    target.mInterestsLayout = null;
    target.twitterCheckbox = null;
    target.linkedInCheckbox = null;
    target.facebookCheckbox = null;
    target.googleCheckbox = null;
    target.interestsHeader = null;
    target.socialsHeader = null;
  }
}
